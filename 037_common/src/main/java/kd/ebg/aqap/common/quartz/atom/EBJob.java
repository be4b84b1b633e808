/*
 * Extends the Quartz Job contract so each job also reports a name, description, bank version ID,
 * time rule and start flag.
 */
package kd.ebg.aqap.common.quartz.atom;

import org.quartz.Job;

/**
 * 定时作业
 */
public interface EBJob extends Job {

    String name();
    String desc();
    String bankVersionID();
    String timeRule();
    Boolean onStart();
}
