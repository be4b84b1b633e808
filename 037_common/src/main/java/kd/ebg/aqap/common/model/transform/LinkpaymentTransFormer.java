/*
 * Converts between the LinkPaymentInfo model and platform DynamicObject records of entity
 * aqap_bd_linkpaymentinfo, in both directions. packLinkPaymentInfo fills a new record, or
 * overwrites an existing one, field by field, and turns LocalDateTime values into Date using the
 * JVM default zone. transLinkPaymentInfo reads a record back, parsing time strings and scaling
 * amounts to two decimals. Both directions pass the model through setIdempotency, which may
 * rewrite detailBizNo and backBankStatus on the caller's object. Callers share one instance from
 * getInstance, and the class keeps no other state.
 */
package kd.ebg.aqap.common.model.transform;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

//存到数据库
public class LinkpaymentTransFormer {

    /**
     * Lazily created shared instance; it is assigned only inside getInstance while holding the
     * class lock.
     */
    private static LinkpaymentTransFormer instance;

    /**
     * Entity key passed to BusinessDataServiceHelper when packLinkPaymentInfo has no existing
     * record to update.
     */
    public static final String ENTITY = "aqap_bd_linkpaymentinfo";
    /**
     * Comma-separated property names for loading records of ENTITY; every property that
     * transLinkPaymentInfo reads is in this list.
     */
    public static final String SELECT_ALL_PROPERTIES =
            "id,version,amount,bank_batch_seq_id,bank_status,bank_status_msg,batch_biz_no,batch_seq_id,biz_type,booking_date,child_acnt1,child_acnt2,child_acnt3,child_acnt4,child_acnt5,create_time,"
            + "currency,custom_id,desc_msg,detail_biz_no,detail_seq_id,eb_seq_id,eb_status,eb_status_msg,ebg_id,email,fee_type,force_manual,insert_batch_seq,mobile,parent_acnt,payee_acc_name,"
            + "payee_acc_no,payee_area_code,payee_bank_addr,payee_bank_name,payee_city,payee_cnaps_code,payee_country,payee_province,payee_swift_code,payee_type,sub_biz_type,total_amount,"
            + "total_count,update_time,urgent,use_code,use_msg,verify_field,linkpay_type,reserved1,reserved2,reserved3,reserved4,reversed_biz_field,reversed_sys_field,back_bank_status";

    public static LinkpaymentTransFormer getInstance() {
        // Every call takes the class lock, including after creation, so concurrent first calls
        // cannot build two instances.
        synchronized (LinkpaymentTransFormer.class) {
            if (instance == null) {
                instance = new LinkpaymentTransFormer();
            }

        }
        return instance;
    }

    /**
     * Insert variant: passing null makes the two-argument overload create a fresh record instead
     * of updating one.
     */
    public DynamicObject packLinkPaymentInfo(LinkPaymentInfo linkPaymentInfo) {
        return packLinkPaymentInfo(null, linkPaymentInfo);
    }

    /**
     * Returns the given record mutated in place, or a new one when it is null; the model itself is
     * also changed by setIdempotency.
     */
    public DynamicObject packLinkPaymentInfo(final DynamicObject dynamicObject, LinkPaymentInfo linkPaymentInfo) {
        DynamicObject dynamicObjectTmp;
        if (dynamicObject == null) {//插入
            dynamicObjectTmp = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        } else {//更新
            dynamicObjectTmp = dynamicObject;
            // The update path needs a numeric id string on the model: a null or non-numeric id
            // makes Long.parseLong throw NumberFormatException before any field is copied.
            dynamicObjectTmp.set("id", Long.parseLong(linkPaymentInfo.getId()));
        }

        // Runs before the field copy so that detail_biz_no and back_bank_status written below
        // carry the adjusted values rather than the caller's originals.
        setIdempotency(linkPaymentInfo);

        //对应领域模型  Linkpaymentinfo
        dynamicObjectTmp.set("version", linkPaymentInfo.getVersion());
        dynamicObjectTmp.set("amount", linkPaymentInfo.getAmount());
        dynamicObjectTmp.set("bank_batch_seq_id", linkPaymentInfo.getBankBatchSeqId());
        dynamicObjectTmp.set("bank_status", linkPaymentInfo.getBankStatus());
        dynamicObjectTmp.set("bank_status_msg", linkPaymentInfo.getBankStatusMsg());
        dynamicObjectTmp.set("batch_biz_no", linkPaymentInfo.getBatchBizNo());
        dynamicObjectTmp.set("batch_seq_id", linkPaymentInfo.getBatchSeqId());
        dynamicObjectTmp.set("biz_type", linkPaymentInfo.getBizType());

        // A null date is skipped rather than written, so on an update the record keeps whatever
        // booking_date it already held; the stored instant depends on the server's default zone.
        LocalDateTime bookingDate = linkPaymentInfo.getBookingDate();
        if (bookingDate != null) {
            Date bookTime = Date.from(bookingDate.atZone(ZoneId.systemDefault()).toInstant());
            dynamicObjectTmp.set("booking_date", bookTime);
        }

        dynamicObjectTmp.set("child_acnt1", linkPaymentInfo.getChildAcnt1());
        dynamicObjectTmp.set("child_acnt2", linkPaymentInfo.getChildAcnt2());
        dynamicObjectTmp.set("child_acnt3", linkPaymentInfo.getChildAcnt3());
        dynamicObjectTmp.set("child_acnt4", linkPaymentInfo.getChildAcnt4());
        dynamicObjectTmp.set("child_acnt5", linkPaymentInfo.getChildAcnt5());

        // Same null rule and default-zone conversion as booking_date.
        LocalDateTime createTime = linkPaymentInfo.getCreateTime();
        if (createTime != null) {
            Date time = Date.from(createTime.atZone(ZoneId.systemDefault()).toInstant());
            dynamicObjectTmp.set("create_time", time);
        }
        dynamicObjectTmp.set("currency", linkPaymentInfo.getCurrency());
        dynamicObjectTmp.set("custom_id", linkPaymentInfo.getCustomId());
        dynamicObjectTmp.set("desc_msg", linkPaymentInfo.getDescMsg());
        dynamicObjectTmp.set("detail_biz_no", linkPaymentInfo.getDetailBizNo());
        dynamicObjectTmp.set("detail_seq_id", linkPaymentInfo.getDetailSeqId());
        dynamicObjectTmp.set("eb_seq_id", linkPaymentInfo.getEbSeqId());
        dynamicObjectTmp.set("eb_status", linkPaymentInfo.getEbStatus());
        dynamicObjectTmp.set("eb_status_msg", linkPaymentInfo.getEbStatusMsg());
        dynamicObjectTmp.set("ebg_id", linkPaymentInfo.getEbgId());
        dynamicObjectTmp.set("email", linkPaymentInfo.getEmail());
        dynamicObjectTmp.set("fee_type", linkPaymentInfo.getFeeType());
        dynamicObjectTmp.set("force_manual", linkPaymentInfo.getForceManual());
        dynamicObjectTmp.set("insert_batch_seq", linkPaymentInfo.getInsertBatchSeq());
        dynamicObjectTmp.set("mobile", linkPaymentInfo.getMobile());
        dynamicObjectTmp.set("parent_acnt", linkPaymentInfo.getParentAcnt());
        dynamicObjectTmp.set("payee_acc_name", linkPaymentInfo.getPayeeAccName());
        dynamicObjectTmp.set("payee_acc_no", linkPaymentInfo.getPayeeAccNo());
        dynamicObjectTmp.set("payee_area_code", linkPaymentInfo.getPayeeAreaCode());
        dynamicObjectTmp.set("payee_bank_addr", linkPaymentInfo.getPayeeBankAddr());
        dynamicObjectTmp.set("payee_bank_name", linkPaymentInfo.getPayeeBankName());
        dynamicObjectTmp.set("payee_city", linkPaymentInfo.getPayeeCity());
        dynamicObjectTmp.set("payee_cnaps_code", linkPaymentInfo.getPayeeCnapsCode());
        dynamicObjectTmp.set("payee_country", linkPaymentInfo.getPayeeCountry());
        dynamicObjectTmp.set("payee_province", linkPaymentInfo.getPayeeProvince());
        dynamicObjectTmp.set("payee_swift_code", linkPaymentInfo.getPayeeSwiftCode());
        dynamicObjectTmp.set("payee_type", linkPaymentInfo.getPayeeType());
        dynamicObjectTmp.set("sub_biz_type", linkPaymentInfo.getSubBizType());
        dynamicObjectTmp.set("total_amount", linkPaymentInfo.getTotalAmount());
        dynamicObjectTmp.set("total_count", linkPaymentInfo.getTotalCount());

        // Same null rule and default-zone conversion as booking_date.
        LocalDateTime updateTime = linkPaymentInfo.getUpdateTime();
        if (updateTime != null) {
            Date time = Date.from(updateTime.atZone(ZoneId.systemDefault()).toInstant());
            dynamicObjectTmp.set("update_time", time);
        }

        dynamicObjectTmp.set("urgent", linkPaymentInfo.getUrgent());
        dynamicObjectTmp.set("use_code", linkPaymentInfo.getUseCode());
        dynamicObjectTmp.set("use_msg", linkPaymentInfo.getUseMsg());
        dynamicObjectTmp.set("verify_field", linkPaymentInfo.getVerifyField());
        dynamicObjectTmp.set("linkpay_type", linkPaymentInfo.getLinkpayType());
        dynamicObjectTmp.set("reserved1", linkPaymentInfo.getReserved1());
        dynamicObjectTmp.set("reserved2", linkPaymentInfo.getReserved2());
        dynamicObjectTmp.set("reserved3", linkPaymentInfo.getReserved3());
        dynamicObjectTmp.set("reserved4", linkPaymentInfo.getReserved4());
        // Holds the value chosen by setIdempotency: either the detail sequence id or the literal
        // "1".
        dynamicObjectTmp.set("back_bank_status", linkPaymentInfo.getBackBankStatus());
        dynamicObjectTmp.set("reversed_biz_field", linkPaymentInfo.getReversedBizField());
        dynamicObjectTmp.set("reversed_sys_field", linkPaymentInfo.getReversedSysField());

        // Written on both insert and update, regardless of anything in the model.
        dynamicObjectTmp.set("status", "A");

        return dynamicObjectTmp;
    }


    /**
     * Builds a new model from a loaded record; amount and total_amount must be present, since
     * setScale is called on them directly.
     */
    public LinkPaymentInfo transLinkPaymentInfo(DynamicObject dynamicObject) {
        LinkPaymentInfo linkPaymentInfo = new LinkPaymentInfo();
        // Reused for the three time fields; each holds the record's string form of the date,
        // handed to DTFactoryUtil.parseDateTime.
        String time = "";
        linkPaymentInfo.setId(dynamicObject.getString("id"));
        linkPaymentInfo.setVersion(dynamicObject.getInt("version"));
        // setScale(2) has no rounding mode: 12.5 becomes 12.50, but a value such as 1.005 needs
        // rounding and throws ArithmeticException.
        linkPaymentInfo.setAmount(dynamicObject.getBigDecimal("amount").setScale(2));
        linkPaymentInfo.setBankBatchSeqId(dynamicObject.getString("bank_batch_seq_id"));
        linkPaymentInfo.setBankStatus(dynamicObject.getString("bank_status"));
        linkPaymentInfo.setBankStatusMsg(dynamicObject.getString("bank_status_msg"));
        linkPaymentInfo.setBatchBizNo(dynamicObject.getString("batch_biz_no"));
        linkPaymentInfo.setBatchSeqId(dynamicObject.getString("batch_seq_id"));
        linkPaymentInfo.setBizType(dynamicObject.getString("biz_type"));

        time = dynamicObject.getString("booking_date");
        // A null or zero-length value leaves bookingDate unset on the model instead of parsing it.
        if (!this.isEmpty(time)) {
            linkPaymentInfo.setBookingDate(DTFactoryUtil.parseDateTime(time));
        }

        linkPaymentInfo.setChildAcnt1(dynamicObject.getString("child_acnt1"));
        linkPaymentInfo.setChildAcnt2(dynamicObject.getString("child_acnt2"));
        linkPaymentInfo.setChildAcnt3(dynamicObject.getString("child_acnt3"));
        linkPaymentInfo.setChildAcnt4(dynamicObject.getString("child_acnt4"));
        linkPaymentInfo.setChildAcnt5(dynamicObject.getString("child_acnt5"));

        time = dynamicObject.getString("create_time");
        if (!this.isEmpty(time)) {
            linkPaymentInfo.setCreateTime(DTFactoryUtil.parseDateTime(time));
        }
        linkPaymentInfo.setCurrency(dynamicObject.getString("currency"));
        linkPaymentInfo.setCustomId(dynamicObject.getString("custom_id"));
        linkPaymentInfo.setDescMsg(dynamicObject.getString("desc_msg"));
        linkPaymentInfo.setDetailBizNo(dynamicObject.getString("detail_biz_no"));
        linkPaymentInfo.setDetailSeqId(dynamicObject.getString("detail_seq_id"));
        linkPaymentInfo.setEbSeqId(dynamicObject.getString("eb_seq_id"));
        linkPaymentInfo.setEbStatus(dynamicObject.getString("eb_status"));
        linkPaymentInfo.setEbStatusMsg(dynamicObject.getString("eb_status_msg"));
        linkPaymentInfo.setEbgId(dynamicObject.getString("ebg_id"));
        linkPaymentInfo.setEmail(dynamicObject.getString("email"));
        linkPaymentInfo.setFeeType(dynamicObject.getString("fee_type"));
        // Read as a boolean, matching the flag that packLinkPaymentInfo writes from
        // getForceManual.
        linkPaymentInfo.setForceManual(dynamicObject.getBoolean("force_manual"));
        linkPaymentInfo.setInsertBatchSeq(dynamicObject.getString("insert_batch_seq"));
        linkPaymentInfo.setMobile(dynamicObject.getString("mobile"));
        linkPaymentInfo.setParentAcnt(dynamicObject.getString("parent_acnt"));
        linkPaymentInfo.setPayeeAccName(dynamicObject.getString("payee_acc_name"));
        linkPaymentInfo.setPayeeAccNo(dynamicObject.getString("payee_acc_no"));
        linkPaymentInfo.setPayeeAreaCode(dynamicObject.getString("payee_area_code"));
        linkPaymentInfo.setPayeeBankAddr(dynamicObject.getString("payee_bank_addr"));
        linkPaymentInfo.setPayeeBankName(dynamicObject.getString("payee_bank_name"));
        linkPaymentInfo.setPayeeCity(dynamicObject.getString("payee_city"));
        linkPaymentInfo.setPayeeCnapsCode(dynamicObject.getString("payee_cnaps_code"));
        linkPaymentInfo.setPayeeCountry(dynamicObject.getString("payee_country"));
        linkPaymentInfo.setPayeeProvince(dynamicObject.getString("payee_province"));
        linkPaymentInfo.setPayeeSwiftCode(dynamicObject.getString("payee_swift_code"));
        linkPaymentInfo.setPayeeType(dynamicObject.getString("payee_type"));
        linkPaymentInfo.setSubBizType(dynamicObject.getString("sub_biz_type"));
        // Same two-decimal scaling rule as amount; a null total_amount or one with more than two
        // significant decimals makes this line throw.
        linkPaymentInfo.setTotalAmount(dynamicObject.getBigDecimal("total_amount").setScale(2));
        linkPaymentInfo.setTotalCount(dynamicObject.getInt("total_count"));

        time = dynamicObject.getString("update_time");
        if (!this.isEmpty(time)) {
            linkPaymentInfo.setUpdateTime(DTFactoryUtil.parseDateTime(time));
        }
        linkPaymentInfo.setUrgent(dynamicObject.getBoolean("urgent"));
        linkPaymentInfo.setUseCode(dynamicObject.getString("use_code"));
        linkPaymentInfo.setUseMsg(dynamicObject.getString("use_msg"));
        linkPaymentInfo.setVerifyField(dynamicObject.getString("verify_field"));
        linkPaymentInfo.setLinkpayType(dynamicObject.getString("linkpay_type"));
        linkPaymentInfo.setReserved1(dynamicObject.getString("reserved1"));
        linkPaymentInfo.setReserved2(dynamicObject.getString("reserved2"));
        linkPaymentInfo.setReserved3(dynamicObject.getString("reserved3"));
        linkPaymentInfo.setReserved4(dynamicObject.getString("reserved4"));
        linkPaymentInfo.setReversedBizField(dynamicObject.getString("reversed_biz_field"));
        linkPaymentInfo.setReversedSysField(dynamicObject.getString("reversed_sys_field"));

        // back_bank_status is never read from the record; it is recomputed here from the detail
        // sequence id and eb status. The branch taken depends on the new model's idempotency flag,
        // which this method does not set.
        setIdempotency(linkPaymentInfo);

        return linkPaymentInfo;
    }

    /**
     * When idempotent, an empty detailBizNo is filled from detailSeqId. backBankStatus then
     * becomes detailSeqId if ebStatus equals the BANK_FAIL name, ignoring case, and "1" otherwise.
     * When not idempotent, backBankStatus is always detailSeqId. For example, with idempotency on,
     * detailSeqId "D1", an empty detailBizNo and an ebStatus other than BANK_FAIL, the result is
     * detailBizNo "D1" and backBankStatus "1".
     */
    private void setIdempotency(LinkPaymentInfo linkPaymentInfo) {
        if(linkPaymentInfo.isIdempotency()){
            if (StringUtils.isEmpty(linkPaymentInfo.getDetailBizNo()))
            {
                linkPaymentInfo.setDetailBizNo(linkPaymentInfo.getDetailSeqId());
            }

            // In the idempotent branch ebStatus must be non-null, because equalsIgnoreCase is
            // called on it.
            if (linkPaymentInfo.getEbStatus().equalsIgnoreCase(EbStatus.BANK_FAIL.getName())) {
                linkPaymentInfo.setBackBankStatus(linkPaymentInfo.getDetailSeqId());
            } else {
                linkPaymentInfo.setBackBankStatus("1");
            }

        }else{
            linkPaymentInfo.setBackBankStatus(linkPaymentInfo.getDetailSeqId());
        }
    }

    /**
     * Only null or zero length counts as empty, so a whitespace-only time string still goes to
     * parseDateTime.
     */
    private boolean isEmpty(String time) {
        return time == null || time.length() == 0;
    }


}
