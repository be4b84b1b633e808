/*
 * Offers schedule-rule repository methods without touching any storage. Each finder returns a new
 * empty list whatever its arguments, save returns the rule it was given, delete does nothing, and
 * getOne returns a freshly constructed ScheduleRule for any id.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.ScheduleRule;

import org.springframework.stereotype.Component;

@Component
public class ScheduleRuleRepository {

    public List<ScheduleRule> findByBankVersionID(String bankVersionID) {
        List<ScheduleRule> result = new ArrayList<>(1);
        return result;
    }

    public List<ScheduleRule> findByBankVersionIDAndName(String bankVersionID, String name) {
        List<ScheduleRule> result = new ArrayList<>(1);
        return result;
    }

    public List<ScheduleRule> findAll() {
        List<ScheduleRule> result = new ArrayList<>(1);
        return result;
    }

    public ScheduleRule save(ScheduleRule scheduleRule) {
        return scheduleRule;
    }

    public void delete(ScheduleRule scheduleRule) {

    }

    public ScheduleRule getOne(String id) {
        return new ScheduleRule();
    }
}
