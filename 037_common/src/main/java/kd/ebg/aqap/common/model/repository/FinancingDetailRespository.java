/*
 * Reads and writes financing product detail records in the "aqap_financ_detail" entity, keyed by
 * bank version ID and, within a version, by product code stored in billno. findByBankVersionID
 * loads one page of rows and runs a second id-only query to count all matches for the page total.
 * updateWhenSourceNotEmpty merges incoming values into a stored record, filling only its blank
 * fields, while insertAll always creates new records in batches. transDetailInfo and
 * packDetailInfo convert between FinancingProductDetail and DynamicObject, turning LocalDate
 * values into Date at the start of day in the system default zone.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class FinancingDetailRespository {

    private String ENTITY_KEY = "aqap_financ_detail";
    /**
     * Every field this class reads from a loaded object is listed here, so a newly read field must
     * be added to this list as well.
     */
    private String SELECT_PROPERTIES = "id,billno,bank_version_id,product_name,currency,publish_start_date,publish_end_date," +
            "buy_price,redeem_max,redeem_min,risk_lev," +
            "reserved1,reserved2,reserved3,reserved4,reserved5," +
            "modifytime";

    /**
     * Rows are ordered by id ascending so each page request sees a stable order. If the load
     * returns null, the empty PageImpl created first is returned.
     */
    public Page<FinancingProductDetail> findByBankVersionID(String bankVersionID, String productCode, Pageable pageRequest) {
        Page<FinancingProductDetail> page = new PageImpl();
        List<FinancingProductDetail> detailInfos = new ArrayList<>(16);
        int pageNumber = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();
        String orderBy = "id asc";
        QFilter bankVersionIdFilter = QFilter.of("bank_version_id=?", bankVersionID);

        // When productCode is null or empty, no billno condition is built and the filter arrays
        // below carry a null entry in its place.
        QFilter productCodeFilter = null;
        if (StringUtils.isNotEmpty(productCode)) {
            productCodeFilter = QFilter.of("billno=?", productCode);
        }

        // Loads only the rows of the requested page, using the same filters as the count query
        // below.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_PROPERTIES, new QFilter[]{bankVersionIdFilter, productCodeFilter}, orderBy, pageNumber, pageSize);
        // Selects only id over the same filters so the count covers every match, not just this
        // page: with 45 matches and a page size of 20, the page holds up to 20 details while the
        // total is 45.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), ENTITY_KEY, "id", new QFilter[]{bankVersionIdFilter, productCodeFilter}, "");

        try {
            if (dynamicObjects != null) {
                for (int i = 0; i < dynamicObjects.length; i++) {

                    detailInfos.add(transDetailInfo(dynamicObjects[i]));
                }
                long total = ds.count("id", false);

                page = new PageImpl(detailInfos, pageRequest, total);

            }
        } finally {
            // Closed in finally so the dataset is released even if converting a row throws.
            ds.close();
        }

        return page;
    }

    /**
     * Looks up the record by product code and bank version. If none exists, a new one is built
     * from info. Otherwise a stored non-empty string is kept (trimmed) and an empty one takes the
     * trimmed incoming value: a stored currency of "" with incoming " CNY " becomes "CNY", while a
     * stored "USD" stays "USD".
     */
    public void updateWhenSourceNotEmpty(FinancingProductDetail info) {
        QFilter financingProdcutDetailFilter = QFilter.of("billno=? and bank_version_id=?", info.getProductCode(), info.getBankVersionID());

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY, SELECT_PROPERTIES, financingProdcutDetailFilter.toArray());
        if (dynamicObject == null) {
            dynamicObject = packDetailInfo(null, info);
        } else {
            dynamicObject.set("product_name", this.getFirstNotEmpty(dynamicObject.getString("product_name"), info.getProductName()));
            dynamicObject.set("currency", this.getFirstNotEmpty(dynamicObject.getString("currency"), info.getCurrency()));

            // A LocalDate becomes a Date at midnight in the JVM default zone; a null date stays
            // null.
            Date publicStartDate = info.getPublishStartDate() == null ? null : Date.from(info.getPublishStartDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            Date publicEndDate = info.getPublishEndDate() == null ? null : Date.from(info.getPublishEndDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            // Stored dates are replaced only when they are null, matching the fill-only-blanks
            // rule used for the strings.
            if (dynamicObject.getDate("publish_start_date") == null) {
                dynamicObject.set("publish_start_date", publicStartDate);
            }
            if (dynamicObject.getDate("publish_end_date") == null) {
                dynamicObject.set("publish_end_date", publicEndDate);
            }
            dynamicObject.set("buy_price", this.getFirstNotEmpty(dynamicObject.getString("buy_price"), info.getBuyPrice()));
            dynamicObject.set("redeem_max", this.getFirstNotEmpty(dynamicObject.getString("redeem_max"), info.getRedeemMax()));
            dynamicObject.set("redeem_min", this.getFirstNotEmpty(dynamicObject.getString("redeem_min"), info.getRedeemMin()));
            dynamicObject.set("risk_lev", this.getFirstNotEmpty(dynamicObject.getString("risk_lev"), info.getRiskLev()));
            dynamicObject.set("reserved1", this.getFirstNotEmpty(dynamicObject.getString("reserved1"), info.getReserved1()));
            dynamicObject.set("reserved2", this.getFirstNotEmpty(dynamicObject.getString("reserved2"), info.getReserved2()));
            dynamicObject.set("reserved3", this.getFirstNotEmpty(dynamicObject.getString("reserved3"), info.getReserved3()));
            dynamicObject.set("reserved4", this.getFirstNotEmpty(dynamicObject.getString("reserved4"), info.getReserved4()));
            dynamicObject.set("reserved5", this.getFirstNotEmpty(dynamicObject.getString("reserved5"), info.getReserved5()));
            // On the merge path modifytime is refreshed even if no field changed.
            dynamicObject.set("modifytime", new Date());
        }

        // The same save call serves both branches, the newly built record and the loaded one.
        DynamicObject[] dynamicObjects = {dynamicObject};
        SaveServiceHelper.save(dynamicObjects);
    }

    /**
     * The first argument wins whenever it is non-empty; otherwise the second is returned, trimmed,
     * even if it is also empty.
     */
    String getFirstNotEmpty(String type, String value) {
        if (StringUtils.isNotEmpty(type)) return StringUtils.trim(type);
        else return StringUtils.trim(value);
    }

    /**
     * Removes every detail row under the given bank version.
     */
    public void deleteByBankVersionID(String bankVersionID) {
        QFilter bankVersionIDFilter = QFilter.of("bank_version_id=?", bankVersionID);
        DeleteServiceHelper.delete(ENTITY_KEY, bankVersionIDFilter.toArray());
    }

    public boolean exitsByBankVersionID(String bankVersionID) {
        // True when at least one detail row exists for the bank version.
        return QueryServiceHelper.exists(ENTITY_KEY, QFilter.of("bank_version_id = ?", bankVersionID).toArray());
    }

    /**
     * A null or empty list does nothing. Each item becomes a new record, and rows that already
     * exist with the same product code and version are not checked.
     */
    public void insertAll(List<FinancingProductDetail> detailInfos) {
        if (detailInfos != null && detailInfos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(16);
            for (int i = 0; i < detailInfos.size(); i++) {
                dynamicObjectList.add(packDetailInfo(null, detailInfos.get(i)));
                // save in batches of 10000
                if (dynamicObjectList.size() >= 10000) {
                    SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
                    dynamicObjectList.clear();
                }
            }
            // Saves the remainder. When the item count is an exact multiple of 10000, this call
            // receives an empty array.
            SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
        }
    }

    /**
     * Dates come back as strings and are parsed with DTFactoryUtil. An empty string leaves the
     * field null, and modifytime is parsed as a date-time rather than a date. The record id is not
     * copied.
     */
    private FinancingProductDetail transDetailInfo(DynamicObject dynamicObject) {
        FinancingProductDetail detailInfo = new FinancingProductDetail();
        detailInfo.setProductCode(dynamicObject.getString("billno"));
        detailInfo.setProductName(dynamicObject.getString("product_name"));
        detailInfo.setBankVersionID(dynamicObject.getString("bank_version_id"));
        detailInfo.setCurrency(dynamicObject.getString("currency"));
        String publishStartDate = dynamicObject.getString("publish_start_date");
        if (kd.bos.util.StringUtils.isNotEmpty(publishStartDate))
            detailInfo.setPublishStartDate(DTFactoryUtil.parseDate(publishStartDate));
        String publishEndDate = dynamicObject.getString("publish_end_date");
        if (kd.bos.util.StringUtils.isNotEmpty(publishEndDate))
            detailInfo.setPublishEndDate(DTFactoryUtil.parseDate(publishEndDate));

        detailInfo.setBuyPrice(dynamicObject.getString("buy_price"));
        detailInfo.setRedeemMax(dynamicObject.getString("redeem_max"));
        detailInfo.setRedeemMin(dynamicObject.getString("redeem_min"));
        detailInfo.setRiskLev(dynamicObject.getString("risk_lev"));
        String modifytime = dynamicObject.getString("modifytime");
        if (kd.bos.util.StringUtils.isNotEmpty(modifytime))
            detailInfo.setModifyTime(DTFactoryUtil.parseDateTime(modifytime));
        detailInfo.setReserved1(dynamicObject.getString("reserved1"));
        detailInfo.setReserved2(dynamicObject.getString("reserved2"));
        detailInfo.setReserved3(dynamicObject.getString("reserved3"));
        detailInfo.setReserved4(dynamicObject.getString("reserved4"));
        detailInfo.setReserved5(dynamicObject.getString("reserved5"));

        return detailInfo;
    }

    /**
     * Given null, this creates a new object and stamps createtime. Every field is then overwritten
     * with the trimmed incoming value, nulls included. createtime and modifytime share one Date,
     * so a new record's two stamps are equal.
     */
    private DynamicObject packDetailInfo(DynamicObject dynamicObject, FinancingProductDetail info) {
        Date date = new Date();
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
            dynamicObject.set("createtime", date);
        }
        dynamicObject.set("billno", StringUtils.trim(info.getProductCode()));
        dynamicObject.set("bank_version_id", StringUtils.trim(info.getBankVersionID()));
        dynamicObject.set("product_name", StringUtils.trim(info.getProductName()));
        dynamicObject.set("currency", StringUtils.trim(info.getCurrency()));
        Date publicStartDate = info.getPublishStartDate() == null ? null : Date.from(info.getPublishStartDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        Date publicEndDate = info.getPublishEndDate() == null ? null : Date.from(info.getPublishEndDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());

        dynamicObject.set("publish_start_date", publicStartDate);
        dynamicObject.set("publish_end_date", publicEndDate);
        dynamicObject.set("buy_price", StringUtils.trim(info.getBuyPrice()));
        dynamicObject.set("redeem_max", StringUtils.trim(info.getRedeemMax()));
        dynamicObject.set("redeem_min", StringUtils.trim(info.getRedeemMin()));
        dynamicObject.set("risk_lev", StringUtils.trim(info.getRiskLev()));

        dynamicObject.set("reserved1", StringUtils.trim(info.getReserved1()));
        dynamicObject.set("reserved2", StringUtils.trim(info.getReserved2()));
        dynamicObject.set("reserved3", StringUtils.trim(info.getReserved3()));
        dynamicObject.set("reserved4", StringUtils.trim(info.getReserved4()));
        dynamicObject.set("reserved5", StringUtils.trim(info.getReserved5()));

        dynamicObject.set("modifytime", date);
        return dynamicObject;
    }
}
