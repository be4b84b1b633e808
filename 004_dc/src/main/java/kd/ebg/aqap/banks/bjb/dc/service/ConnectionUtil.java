/*
 * Declares an empty utility class with no fields or methods.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

public class ConnectionUtil {
}
