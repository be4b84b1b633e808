/*
 * Stores and queries connection-check records for bank logins in the aqap_login_link_check entity.
 * Every read builds its LoginLinkCheckInfo through transFormat(DynamicObject), and every write
 * goes through transFormat(LoginLinkCheckInfo). Lookups are scoped by custom_id and usually
 * bank_login_id. They filter on update_time for check history and on notify_time for counting and
 * spacing alerts. Each save inserts a new row, and deleteHistory prunes rows by age.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.model.monitor.LoginLinkCheckInfo;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class BankLoginLinkCheckRepository {

    /**
     * Entity name shared by every query, save and delete in this class.
     */
    String ENTITY_KEY = "aqap_login_link_check";
    /**
     * Columns loaded by every read; transFormat(DynamicObject) reads these names, so the two must
     * change together.
     */
    String PROPERTIES = "custom_id,bank_version_id,bank_login_id,update_time,type,status,message,notify_time";


    /**
     * Returns the checks for one login whose update_time lies in the closed range from startTime
     * to endTime, one entry per row. A null load yields an empty list, never null.
     */
    public List<LoginLinkCheckInfo> findByCustomIDAndLoginAndSearchTime(String customID, String bankLoginID,
                                                                        LocalDateTime startTime, LocalDateTime endTime) {

        List<LoginLinkCheckInfo> list = new ArrayList<>(16);
        QFilter filter = QFilter.of("custom_id=? and bank_login_id=? and update_time >= ? and update_time <= ?",
                customID, bankLoginID, startTime, endTime);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                list.add(transFormat(dynamicObject));
            }
        }
        return list;
    }

    /**
     * Uses the same closed update_time range as the method above, but across every bank login of
     * the customer.
     */
    public List<LoginLinkCheckInfo> findByCustomIDAndSearchTime(String customID, LocalDateTime startTime,
                                                                LocalDateTime endTime) {

        List<LoginLinkCheckInfo> list = new ArrayList<>();
        String sql = "custom_id=?  and update_time >= ? and update_time <= ?";
        QFilter filter = QFilter.of(sql, customID, startTime, endTime);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                list.add(transFormat(dynamicObject));
            }
        }
        return list;
    }


    /**
     * 获取近一天内每个账号的连接状态，按账号分组
     */
    public Map<String, List<LoginLinkCheckInfo>> findLastState(String customID) {


        // Loads rows newer than DateUtil.getLastDay(now, 1) and groups them by bank_login_id. Each
        // group is re-sorted with LoginLinkCheckInfo's natural ordering after every insert, so the
        // final order comes from its compareTo and not from the update_time desc load order.
        Map<String, List<LoginLinkCheckInfo>> map = new HashMap<>(16);
        Date now = new Date();

        QFilter filter = QFilter.of("custom_id=? and update_time >= ?", customID, DateUtil.getLastDay(now, 1));
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, PROPERTIES, filter.toArray(), "update_time desc");
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                String bankLoginID = dynamicObject.getString("bank_login_id");
                List<LoginLinkCheckInfo> list = null;
                if (map.containsKey(bankLoginID)) {
                    list = map.get(bankLoginID);
                } else {
                    list = new ArrayList<>(16);
                    map.put(bankLoginID, list);
                }
                list.add(transFormat(dynamicObject));
                // 排序
                Collections.sort(list);
            }
        }
        // A login with no rows in the window gets no key at all, so callers see a missing entry
        // rather than an empty list.
        return map;

    }

    /**
     * 获取近一天内指定账号最近一条连接状态
     */
    public List<LoginLinkCheckInfo> findLastState(String customID, String bankLoginId) {

        Date now = new Date();
        List<LoginLinkCheckInfo> list = new ArrayList<>();
        QFilter filter = QFilter.of("custom_id=?  and bank_login_id=? and update_time >= ?",
                customID, bankLoginId, DateUtil.getLastDay(now, 1));
        // The trailing 1, combined with update_time desc, loads only the newest row, so the list
        // holds zero or one element.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, PROPERTIES,
                filter.toArray(), "update_time desc", 1);
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                list.add(transFormat(dynamicObject));
            }
        }
        return list;
    }


    /**
     * 状态、时间 查询
     */
    public Page<LoginLinkCheckInfo> findByStateAndSearchTime(String customID, String bankLoginID,
                                                             String state,
                                                             LocalDateTime startTime, LocalDateTime endTime, Pageable pageRequest) {
        int pageNumber = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();
        PageImpl impl = new PageImpl();


        List<LoginLinkCheckInfo> loginLinkCheckInfos = new ArrayList<>(1);
        DynamicObject[] dynamicObjects = null;
        QFilter filter = null;
        // The status clause is added only when state is non-empty; otherwise every status matches.
        // The same filter drives both the page load and the total count, so the two agree.
        if (StringUtils.isNotEmpty(state)) {
            StringBuilder str = new StringBuilder(1).append("custom_id=? and bank_login_id=? and status=?").
                    append(" and update_time>=? and update_time<=?");
            filter = QFilter.of(str.toString(), customID, bankLoginID, state, startTime, endTime);
        } else {
            StringBuilder str = new StringBuilder(1).append("custom_id=? and bank_login_id=?").
                    append(" and update_time>=? and update_time<=?");
            filter = QFilter.of(str.toString(), customID, bankLoginID, startTime, endTime);
        }
        dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, PROPERTIES, filter.toArray(), "update_time desc",
                pageNumber, pageSize);

        // A separate DataSet over the same filter supplies the total row count for the page. It is
        // closed in the finally block even if conversion throws.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), ENTITY_KEY, "id", filter.toArray(), "");
        try {

        // If the load returns null, the empty PageImpl created above is returned with no rows and
        // no total.
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                loginLinkCheckInfos.add(transFormat(dynamicObjects[i]));
            }
            long total = ds.count("id", Boolean.FALSE);
            impl = new PageImpl(loginLinkCheckInfos, pageRequest, total);
        }
        } finally {
            ds.close();
        }
        return impl;
    }


    public boolean isHasAlertIn30Min(String customID, String bankLoginID) {
        return isHasAlertInMin(customID, bankLoginID, 30);
    }


    /**
     * Checks notify_time, not update_time, in the closed window from now minus min up to now; for
     * example, min 30 at 10:00 tests 09:30 to 10:00.
     */
    public boolean isHasAlertInMin(String customID, String bankLoginID, long min) {

        LocalDateTime startTime = LocalDateTime.now().minusMinutes(min);
        LocalDateTime endTime = LocalDateTime.now();

        QFilter filter = QFilter.of("custom_id=? and bank_login_id=? and notify_time >= ? and notify_time <= ?",
                customID, bankLoginID, startTime, endTime);
        return QueryServiceHelper.exists(ENTITY_KEY, filter.toArray());
    }

    /**
     * Same pattern as the alert check, but on update_time with bounds given by the caller. It
     * tells whether any check was recorded for the login in that range.
     */
    public boolean isHasChecked(String customID, String bankLoginID, LocalDateTime startTime,
                                LocalDateTime endTime) {
        QFilter filter = QFilter.of("custom_id=? and bank_login_id=? and update_time >= ? and update_time <= ?",
                customID, bankLoginID, startTime, endTime);
        return QueryServiceHelper.exists(ENTITY_KEY, filter.toArray());
    }


    /**
     * transFormat always creates a new entity object, so each call inserts a row and never updates
     * an existing one.
     */
    public void save(LoginLinkCheckInfo info) {
        DynamicObject dynamicObject = transFormat(info);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }


    /**
     * Deletes rows of every customer whose update_time is at or before now minus historyDays; with
     * 7 at noon, the cutoff is noon seven days earlier. The exists check skips the delete call
     * when nothing matches.
     */
    public void deleteHistory(int historyDays) {
        LocalDateTime historyTime = LocalDateTime.now().minusDays(historyDays);
        QFilter filter = QFilter.of("update_time <= ?", historyTime);
        if (QueryServiceHelper.exists(ENTITY_KEY, filter.toArray())) {
            DeleteServiceHelper.delete(ENTITY_KEY, filter.toArray());
        }
    }

    /**
     * Maps an info to a new entity object. The update time must be set because it is converted
     * unconditionally, while the notify time is written only when present. Both LocalDateTime
     * values become Date through the system default zone.
     */
    private DynamicObject transFormat(LoginLinkCheckInfo info) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);

        dynamicObject.set("custom_id", info.getCustomID());
        dynamicObject.set("bank_version_id", info.getBankVersionID());
        dynamicObject.set("bank_login_id", info.getBankLoginID());

        dynamicObject.set("update_time", Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant()));

        dynamicObject.set("type", info.getType());

        dynamicObject.set("status", info.getStatus());

        // UTF-8编码下
        String message = StringUtils.substringChinese(info.getMessage(), "UTF-8", 500);
        // The stored message is the value already cut by substringChinese with a limit of 500, not
        // the raw text.
        dynamicObject.set("message", message);

        if (info.getNotifyTime() != null) {
            dynamicObject.set("notify_time", Date.from(info.getNotifyTime().atZone(ZoneId.systemDefault()).toInstant()));
        }
        return dynamicObject;
    }


    /**
     * Maps a row back to an info. Type codes active and passive match case-insensitively and
     * become localized labels; any other value, including null, becomes a dash. Dates are read as
     * strings and parsed by DTFactoryUtil.
     */
    private LoginLinkCheckInfo transFormat(DynamicObject dynamicObject) {
        LoginLinkCheckInfo info = new LoginLinkCheckInfo();
        info.setCustomID(dynamicObject.getString("custom_id"));
        info.setBankLoginID(dynamicObject.getString("bank_login_id"));
        info.setBankVersionID(dynamicObject.getString("bank_version_id"));
        info.setMessage(dynamicObject.getString("message"));
        info.setStatus(dynamicObject.getString("status"));
        String type = dynamicObject.getString("type");
        if ("active".equalsIgnoreCase(type))
            info.setType(ResManager.loadKDString("主动检测", "BankLoginLinkCheckRepository_0", "ebg-aqap-common", new Object[0]));
        else if ("passive".equalsIgnoreCase(type))
            info.setType(ResManager.loadKDString("业务请求", "BankLoginLinkCheckRepository_1", "ebg-aqap-common", new Object[0]));
        else {
            info.setType("-");
        }
        // A missing update_time is filled with the current time, so such a row looks freshly
        // checked.
        if (StringUtils.isEmpty(dynamicObject.getString("update_time"))) {
            info.setUpdateTime(LocalDateTime.now());
        } else {
            info.setUpdateTime(DTFactoryUtil.parseDateTime(dynamicObject.getString("update_time")));
        }
        // A missing notify_time becomes now minus 100 years, so the field reads as a time long
        // past instead of null.
        if (StringUtils.isEmpty(dynamicObject.getString("notify_time"))) {
            info.setNotifyTime(LocalDateTime.now().minusYears(100));
        } else {
            info.setNotifyTime(DTFactoryUtil.parseDateTime(dynamicObject.getString("notify_time")));
        }
        return info;
    }

    /**
     * 获取当天连接异常提醒次数
     */
    public int getBLoginNoticeNum(String customID, String bankLoginID) {

        int count = 0;
        LocalDateTime now = LocalDateTime.now();
        // The window runs on notify_time from midnight today until now; at 14:30 it covers 00:00
        // to 14:30. Each notified row counts once, and a null result counts as 0.
        LocalDateTime startTime = LocalDateTime.of(
                now.getYear(),
                now.getMonthValue(),
                now.getDayOfMonth(),
                0,
                0,
                0
        );
        LocalDateTime endTime = LocalDateTime.now();

        QFilter filter = QFilter.of("custom_id=? and bank_login_id=? and notify_time >= ? and notify_time <= ?",
                customID, bankLoginID, startTime, endTime);
        DynamicObjectCollection collection = QueryServiceHelper.query(ENTITY_KEY, PROPERTIES,
                filter.toArray());
        if (collection != null) {
            count = collection.size();
        }
        return count;
    }
}
