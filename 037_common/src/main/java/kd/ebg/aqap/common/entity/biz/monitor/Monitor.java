/*
 * Serializable class with no fields or methods of its own.
 */
package kd.ebg.aqap.common.entity.biz.monitor;

import java.io.Serializable;

public class Monitor implements Serializable {
}
