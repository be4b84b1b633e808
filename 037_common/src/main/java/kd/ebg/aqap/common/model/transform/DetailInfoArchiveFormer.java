/*
 * Maps a DetailInfoArchive onto a DynamicObject of the aqap_bd_detail_archive entity, ready to be
 * saved. getInstance lazily creates and returns one shared instance. The one-argument pack method
 * passes a null object, so a new record is made; the two-argument form fills an existing object
 * and sets its id. Java time values are converted to Date in the system default zone. Fixed values
 * for enable and status are written on every call.
 */
package kd.ebg.aqap.common.model.transform;

import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.model.DetailInfoArchive;

public class DetailInfoArchiveFormer {

    /**
     * Created on first use, inside the class lock in getInstance.
     */
    private static DetailInfoArchiveFormer detailInfoArchiveFormer;

    public final String ENTITY = "aqap_bd_detail_archive";


    public static DetailInfoArchiveFormer getInstance() {

        // The lock is taken on every call, so two threads cannot both see null and create two
        // instances.
        synchronized (DetailInfoArchiveFormer.class) {
            if (detailInfoArchiveFormer == null) {
                detailInfoArchiveFormer = new DetailInfoArchiveFormer();
            }
        }
        return detailInfoArchiveFormer;
    }

    /**
     * 封装对象
     */
    public DynamicObject packDetailInfoArchive(DetailInfoArchive detailInfoArchive) {
        // Passing null makes the two-argument method create a new object without setting its id.
        return this.packDetailInfoArchive(null, detailInfoArchive);
    }

    /**
     * 封装对象
     */
    public DynamicObject packDetailInfoArchive(DynamicObject dynamicObject, DetailInfoArchive info) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);

        } else {
            // The archive id is held as a string here; for an existing object it must parse as a
            // long, or Long.parseLong throws NumberFormatException.
            dynamicObject.set("id", Long.parseLong(info.getId()));
        }

        dynamicObject.set("acc_name", info.getAccName());
        dynamicObject.set("acc_no", info.getAccNo());
        dynamicObject.set("acc_type", info.getAccType());
        dynamicObject.set("agent_acc_bank_name", info.getAgentAccBankName());
        dynamicObject.set("agent_acc_name", info.getAgentAccName());
        // Filled from getAgentAccNo, the agent's own account number.
        dynamicObject.set("agent_acc_no", info.getAgentAccNo());

        dynamicObject.set("available_balance", info.getAvailableBalance());
        dynamicObject.set("balance", info.getBalance());
        dynamicObject.set("bank_login_id", info.getBankLoginID());
        dynamicObject.set("bank_name", info.getBankName());
        dynamicObject.set("bank_version_id", info.getBankVersionID());
        dynamicObject.set("biz_ref_no", info.getBizRefNo());
        dynamicObject.set("bus_type", info.getBusType());
        dynamicObject.set("credit_amount", info.getCreditAmount());
        dynamicObject.set("currency", info.getCurrency());
        dynamicObject.set("custom_id", info.getCustomID());
        dynamicObject.set("debit_amount", info.getDebitAmount());
        dynamicObject.set("explanation", info.getExplanation());
        dynamicObject.set("impl_class_name", info.getImplClassName());
        // Insert time, trans time and update time must be non-null: each getter result is
        // converted with atZone in the system default zone, so a null throws NullPointerException.
        Date insertTime = Date.from(info.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("insert_time", insertTime);

        dynamicObject.set("kd_flag", info.getKdFlag());
        dynamicObject.set("opp_acc_name", info.getOppAccName());
        dynamicObject.set("opp_acc_no", info.getOppAccNo());
        dynamicObject.set("opp_bank_name", info.getOppBankName());
        dynamicObject.set("pay_detail_seq_id", info.getPayBankDetailSeqID());
        dynamicObject.set("receipt_no", info.getReceiptNo());

        dynamicObject.set("serial_no", info.getSerialNo());
        dynamicObject.set("sort_id", info.getSortID());
        // detail_id keeps the id as a string, alongside the numeric id that is set above only for
        // existing objects.
        dynamicObject.set("detail_id", info.getId());
        // The trans date has no time part, so it is stored as midnight of that day in the system
        // default zone.
        Date transDate = Date.from(info.getTransDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("trans_date", transDate);
        Date transTime = Date.from(info.getTransTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("trans_time", transTime);
        dynamicObject.set("trans_type", info.getTransType());
        // Falls back to the archive id when the unique sequence is null or empty: id "123" with an
        // empty sequence stores "123".
        dynamicObject.set("unique_seq", StringUtils.isEmpty(info.getUniqueSeq()) ? info.getId() : info.getUniqueSeq());
        dynamicObject.set("bank_detail_no", info.getBankDetailNo());
        // Stored as text through String.valueOf.
        dynamicObject.set("is_key_repeat", String.valueOf(info.getIsKeyRepeat()));
        dynamicObject.set("is_confirm", info.getIsConfirm());
        // Written as "1" on every call, replacing any value already on an existing object.
        dynamicObject.set("enable", "1");

        dynamicObject.set("match_node", info.getMatchNode());
        Date updateTime = Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("update_time", updateTime);
        dynamicObject.set("use_cn", info.getUseCN());
        dynamicObject.set("vouh_no", info.getVouhNo());
        dynamicObject.set("transfer_charge", info.getTransferCharge());
        dynamicObject.set("reversed1", info.getReversed1());
        dynamicObject.set("reversed2", info.getReversed2());
        dynamicObject.set("reversed3", info.getReversed3());
        dynamicObject.set("reversed4", info.getReversed4());
        dynamicObject.set("reversed_biz_field", info.getReversedBizField());
        dynamicObject.set("reversed_sys_field", info.getReversedSysField());
        // Status is likewise reset to "A" each time an object is packed.
        dynamicObject.set("status", "A");



        return dynamicObject;
    }
}
