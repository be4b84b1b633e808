/*
 * Reads and writes account balance records of one platform entity through the platform's business
 * data and save helpers. Lookups filter on account number, custom id, bank version and currency
 * plus a date window, and turn the first row into an OverseaBalance through
 * transferOverseaBalance. Writes go through updateBalanceMt942 or updateBalanceMt940, which fix
 * the time of day of each balance date and then call updateOrInsertCurBalance. That method looks
 * for an enabled row on the same calendar day and updates it, or inserts a new row built by
 * packBalanceInfo. When a balance has no custom id, both the lookup and the stored row use the one
 * from the current EBContext.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class OverseaBalanceRepository {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaBalanceRepository.class);
    private String OVERSEA_BALANCE_ENTITY = "aqap_oversea_balance"; 
    /**
     * Every load asks for this list, and transferOverseaBalance reads properties by these names,
     * so any property read there must appear here.
     */
    private String SELECT_ALL_PROPERTIES = "id,number,name,status,creator,enable,custom_id,bank_name,bank_version,currency,update_source,balance_date,current_balance,available_balance,last_day_balance,frozen_balance,ext_system_field,ext_biz_field,ext_config_field,ext_field1,ext_field2,ext_field3,ext_field4";


    /**
     * 根据账号获取最新的一笔余额（七天内）
     *
     * @param accNo
     * @param customId
     * @param bankVersion
     * @param currency
     * @return
     */
    public OverseaBalance getLastestBalance(String accNo, String customId, String bankVersion,String currency) {
        LocalDate now = LocalDate.now();
        // Example: if today is day D, the window runs from D minus seven days up to 23:59:59 on D,
        // so it covers eight calendar days.
        LocalDate startDate = now.minusDays(7);
        DynamicObject dynamicObject = null;
        QFilter filter = QFilter.of("number = ? and custom_id = ? and bank_version = ? and currency = ? and balance_date>=? and balance_date<=?", new Object[]{accNo, customId, bankVersion,currency, startDate, now.atTime(23,59,59)});
        // Newest first, so index 0 below is the latest balance in the window.
        String orderBy = "balance_Date desc";
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(OVERSEA_BALANCE_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), orderBy);

        // Returns null when no row falls inside the window.
        if (dynamicObjects != null && dynamicObjects.length >= 1) {
            dynamicObject = dynamicObjects[0];
            // 获取dynamicObject数据并封装为OverSeaBalance
            OverseaBalance overseaBalance = transferOverseaBalance(dynamicObject);

            return overseaBalance;
        } else {
            return null;
        }
    }

    /**
     * 根据余额日期查询余额信息
     *
     * @param accNo
     * @param customId
     * @param bankVersion
     * @param balanceDate
     * @return
     */
    public OverseaBalance getBalanceByDate(String accNo, String customId, String bankVersion, String currency,LocalDate balanceDate) {
        DynamicObject dynamicObject = null;
        // The window spans the whole calendar day, from 00:00:00 to 23:59:59.
        LocalDateTime start = balanceDate.atStartOfDay();
        LocalDateTime end = balanceDate.atTime(23,59,59);

        QFilter filter = QFilter.of("number = ? and custom_id = ? and bank_version = ? and currency = ? and balance_date>= ? and balance_date<=?", new Object[]{accNo, customId, bankVersion, currency,start,end});
        // No order is requested, so when several rows fall on the day, the one returned is
        // whichever the load yields first.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(OVERSEA_BALANCE_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObjects != null && dynamicObjects.length>= 1) {
            dynamicObject = dynamicObjects[0];
            // 获取dynamicObject数据并封装为OverSeaBalance
            OverseaBalance overseaBalance = transferOverseaBalance(dynamicObject);
            return overseaBalance;
        } else {
            return null;
        }
    }

    /**
     * 将DynamicObject转换为OverseaBalance
     *
     * @param dynamicObject
     * @return
     */
    public OverseaBalance transferOverseaBalance(DynamicObject dynamicObject) {
        OverseaBalance overseaBalance = new OverseaBalance();
        // 英文字段名
        overseaBalance.setId(dynamicObject.getLong("id"));
        overseaBalance.setNumber(dynamicObject.getString("number"));
        overseaBalance.setName(dynamicObject.getString("name"));
        overseaBalance.setStatus(dynamicObject.getString("status"));
        overseaBalance.setEnable(dynamicObject.getString("enable"));
        overseaBalance.setCustomId(dynamicObject.getString("custom_id"));
        overseaBalance.setBankName(dynamicObject.getString("bank_name"));
        overseaBalance.setBankVersion(dynamicObject.getString("bank_version"));
        overseaBalance.setCurrency(dynamicObject.getString("currency"));
        overseaBalance.setUpdateSource(dynamicObject.getString("update_source"));
        // balance_date is read as a string and parsed back into a LocalDateTime.
        overseaBalance.setBalanceDate(DTFactoryUtil.parseDateTime(dynamicObject.getString("balance_date")));
        overseaBalance.setCurrentBalance(dynamicObject.getBigDecimal("current_balance"));
        overseaBalance.setAvailableBalance(dynamicObject.getBigDecimal("available_balance"));
        overseaBalance.setLastDayBalance(dynamicObject.getBigDecimal("last_day_balance"));
        overseaBalance.setFrozenBalance(dynamicObject.getBigDecimal("frozen_balance"));
        overseaBalance.setExtSystemField(dynamicObject.getString("ext_system_field"));
        overseaBalance.setExtBizField(dynamicObject.getString("ext_biz_field"));
        overseaBalance.setExtConfigField(dynamicObject.getString("ext_config_field"));
        overseaBalance.setExtField1(dynamicObject.getString("ext_field1"));
        overseaBalance.setExtField2(dynamicObject.getString("ext_field2"));
        overseaBalance.setExtField3(dynamicObject.getString("ext_field3"));
        overseaBalance.setExtField4(dynamicObject.getString("ext_field4"));

        return overseaBalance;
    }

    /**
     * 更新mt942余额
     */
    public void updateBalanceMt942(List<OverseaBalance> balanceInfoList) {
        for (OverseaBalance balanceInfo : balanceInfoList) {
            // 取余额日期的日期部分，将时间部分改为当前时间
            String date = balanceInfo.getBalanceDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
            // 更新或插入账户余额
            updateOrInsertCurBalance(balanceInfo, LocalDateTime.parse(date + time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            // The log line runs after the save. An exception from a save leaves the loop, so the
            // remaining entries are not handled.
            logger.info("更新账号" + balanceInfo.getNumber() + "的余额信息：" + parseBalanceInfo(balanceInfo));
        }
    }


    /**
     * 更新mt940余额
     */
    public void updateBalanceMt940(List<OverseaBalance> balanceInfoList) {
        for (OverseaBalance balanceInfo : balanceInfoList) {
            // 取余额日期的日期部分，将时间部分改为23:59:59
            String date = balanceInfo.getBalanceDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            // 更新或插入账户余额
            updateOrInsertCurBalance(balanceInfo, LocalDateTime.parse(date + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            logger.info("更新账号" + balanceInfo.getNumber() + "的余额信息：" + parseBalanceInfo(balanceInfo));
        }
    }

    /**
     * 更新或插入账户余额表
     */
    private void updateOrInsertCurBalance(OverseaBalance balanceInfo, LocalDateTime balanceDateTime) {
        DynamicObject dynamicObject;
        //按余额日期当天的时间范围查询对应的余额记录
        LocalDateTime balanceDate = balanceInfo.getBalanceDate();
        // The day window comes from the incoming date before it is replaced below; both callers
        // keep the same day and change only the time.
        String startStr = balanceDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "000000";
        String endStr = balanceDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "235959";
        LocalDateTime startTime = LocalDateTime.parse(startStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        LocalDateTime endTime = LocalDateTime.parse(endStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String customId = balanceInfo.getCustomId();
        // The same fallback is used in packBalanceInfo, so the row searched for and the row
        // written carry the same custom id.
        if (StringUtils.isEmpty(customId)) {
            customId = EBContext.getContext().getCustomID();
        }
        // 构造查询条件
        StringBuilder str = new StringBuilder();
        // Only enabled rows match. If the day has only a disabled row, it is not found, and a new
        // row is inserted.
        str.append("custom_id=? and bank_version=? and number=? and currency=?")
                .append(" and balance_date>=? and balance_date<=? and enable='1'");
        // 构造filter
        QFilter filter = QFilter.of(str.toString(), new Object[]{customId, balanceInfo.getBankVersion()
                , balanceInfo.getNumber(), balanceInfo.getCurrency()
                , startTime, endTime});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(OVERSEA_BALANCE_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObjects == null || dynamicObjects.length == 0) { // 查询无记录，insert new balance record
            // Changes the caller's object, so after this call the list entry holds the adjusted
            // time, and the log line shows it.
            balanceInfo.setBalanceDate(balanceDateTime);
            dynamicObject = packBalanceInfo(null, balanceInfo);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        } else { // 查询有记录,update
            balanceInfo.setBalanceDate(balanceDateTime);
            // Only the first matching row is updated; any other rows on the same day stay as they
            // were.
            dynamicObject = dynamicObjects[0];
            packBalanceInfo(dynamicObject, balanceInfo);
            SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Builds a new entity object when given null, otherwise overwrites the given one. Every field
     * listed below is set, even to null when balanceInfo holds null, while id, status and enable
     * are not set here.
     */
    private DynamicObject packBalanceInfo(DynamicObject dynamicObject, OverseaBalance balanceInfo) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(OVERSEA_BALANCE_ENTITY);
        }

        dynamicObject.set("number", balanceInfo.getNumber());
        dynamicObject.set("name", balanceInfo.getName());

            //未指定加盟用户标识时取当前上下文的
            String customId = balanceInfo.getCustomId();

            if (StringUtils.isEmpty(customId)) {
                customId = EBContext.getContext().getCustomID();
            }
        dynamicObject.set("custom_id", customId);
        dynamicObject.set("bank_name", balanceInfo.getBankName());
        dynamicObject.set("bank_version", balanceInfo.getBankVersion());
        dynamicObject.set("currency", balanceInfo.getCurrency());
        // The LocalDateTime is turned into a Date through the server's default time zone, so the
        // stored instant depends on that zone.
        dynamicObject.set("balance_date", Date.from(balanceInfo.getBalanceDate().atZone(ZoneId.systemDefault()).toInstant()));
        dynamicObject.set("current_balance", balanceInfo.getCurrentBalance());
        dynamicObject.set("available_balance", balanceInfo.getAvailableBalance());
        dynamicObject.set("last_day_balance", balanceInfo.getLastDayBalance());
        dynamicObject.set("frozen_balance", balanceInfo.getFrozenBalance());
        dynamicObject.set("update_source", balanceInfo.getUpdateSource());
        dynamicObject.set("ext_system_field", balanceInfo.getExtSystemField());
        dynamicObject.set("ext_biz_field", balanceInfo.getExtBizField());
        dynamicObject.set("ext_config_field", balanceInfo.getExtConfigField());
        dynamicObject.set("ext_field1", balanceInfo.getExtField1());
        dynamicObject.set("ext_field2", balanceInfo.getExtField2());
        dynamicObject.set("ext_field3", balanceInfo.getExtField3());
        dynamicObject.set("ext_field4", balanceInfo.getExtField4());
        return dynamicObject;
    }

    /**
     * 解析余额信息（日志打印用）
     */
    private static String parseBalanceInfo(OverseaBalance balanceInfo) {
        // Labels come from resource strings looked up by key. The result is used only to build the
        // log lines in the two update methods.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ResManager.loadKDString("账号:", "OverseaBalanceRepository_0", "ebg-aqap-proxy", new Object[0])).append(balanceInfo.getNumber());
        sb.append(ResManager.loadKDString(",余额:", "OverseaBalanceRepository_1", "ebg-aqap-proxy", new Object[0])).append(balanceInfo.getCurrentBalance());
        sb.append(ResManager.loadKDString(",可用余额:", "OverseaBalanceRepository_2", "ebg-aqap-proxy", new Object[0])).append(balanceInfo.getAvailableBalance());
        sb.append(ResManager.loadKDString(",余额日期:", "OverseaBalanceRepository_3", "ebg-aqap-proxy", new Object[0])).append(balanceInfo.getBalanceDate());
        sb.append("]");
        return sb.toString();
    }
}
