/*
 * Builds Quartz trigger and job keys from either a job bean or a schedule rule. In every case the
 * name becomes the key name and the bank version ID becomes the group. A bean and a rule with
 * equal name and bank version ID therefore map to the same Quartz key.
 */
package kd.ebg.aqap.common.quartz.utils;

import kd.ebg.aqap.common.model.ScheduleRule;
import kd.ebg.aqap.common.quartz.bean.EBJobBean;

import org.quartz.JobKey;
import org.quartz.TriggerKey;

public class EBScheduleUtil {

    public final static TriggerKey genTriggerKey(EBJobBean bean) {
        return TriggerKey.triggerKey(bean.getName(), bean.getBankVersionID());
    }


    public final static JobKey genJobKey(EBJobBean bean) {
        return JobKey.jobKey(bean.getName(), bean.getBankVersionID());
    }

    public final static TriggerKey genTriggerKey(ScheduleRule rule) {
        return TriggerKey.triggerKey(rule.getName(), rule.getBankVersionID());
    }


    public final static JobKey genJobKey(ScheduleRule rule) {
        return JobKey.jobKey(rule.getName(), rule.getBankVersionID());
    }


}
