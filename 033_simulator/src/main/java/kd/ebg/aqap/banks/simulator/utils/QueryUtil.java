/*
 * Keeps a simulated bank ledger as a JSON array of account entries (acc, name, balance, city,
 * lockedBalance), stored encrypted in the bank_config_value_tag field of an aqap_bd_cert record
 * whose config id is acc_detail. fetchDetail reads and decrypts that array, and seeds it through
 * build when no record exists. The lookups match accounts by number, ignoring case, and append
 * unknown ones with a fixed opening balance and zero lock. The synchronized tx methods lock funds
 * on payment and move them on settlement, editing entries in place, then hand the array to update,
 * which merges it with the stored copy and saves it. queryPayments separately loads stored payment
 * records as PaymentInfo objects.
 */
package kd.ebg.aqap.banks.simulator.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.banks.simulator.SimMetaDataImpl;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QueryUtil {


    /**
     * Loads each aqap_bd_paymentinfo record matching the filter with the listed columns and
     * converts it through PaymentTransFormer, keeping load order; no match gives an empty list.
     */
    public static List<PaymentInfo> queryPayments(QFilter filter) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(8);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_paymentinfo", "id,custom_id,version,bank_login_id,ebg_id,bank_version_id,biz_type,sub_biz_type,impl_class_name,query_impl_class_name,package_key," +
            "total_count," +
            "total_amount,batch_seq_id,detail_seq_id,detail_biz_no,insert_batch_seq,insert_time,request_seq,request_time,update_time,update_batch_seq,update_operation," +
            "verify_field,amount,currency,use_code,use_cn,explanation,same_bank,same_city,urgent,individual," +
            "force,merge,fee_type,booking_time,emails,mobiles,acc_no,acc_name,bank_name,bank_address," +
            "area_code,acc_dept,acc_country,acc_province,acc_city,third_acc_no,third_acc_name,third_bank_name,third_bank_address,third_area_code," +
            "third_acc_dept,income_acc_no,income_acc_name,income_bank_name,income_bank_address,income_area_code,income_acc_dept,income_swift_code,income_cnaps,income_country," +
            "income_province,income_city,status_id,status_name,status_msg,bank_status,bank_msg,error_msg,error_stack,back_status," +
            "back_status_msg,back_bank_status,back_bank_msg,back_error_msg,back_error_stack,package_time,bank_batch_seq_id,bank_detail_seq_id,bank_serial_no,last_submit_time," +
            "last_submit_request_req,submit_count,submit_success_time,last_sync_time,last_sync_request_req,sync_count,pay_finish_date,to_give_up,payer_fee_type,payer_fee_acc_no," +
            "payer_fee_currency,exchange_rate,actual_amount,payee_bank_code,transaction_remarks,proxy_acc_no,proxy_acc_name,proxy_bank_country,proxy_bank_area,proxy_bank_swift_code," +
            "proxy_bank_name,proxy_bank_address,proxy_fee_type,proxy_fee_currency,pay_currency,ex_contract,bochk_message_bank,bbc_code_words,bank_ref_id,to_ground," +
            "iso_currency_code,iso_currency_name,clearing_code,clearing_branch_code,clearing_branch_sub_code,delivery_method,cheque_type,payment_method,service_level,trans_up," +
            "linkpay_type,relative_id,linkpay_detail_seq_id,reason,operator,reversed1,reversed2,reversed3,reversed4,reversed_biz_field," +
            "reversed_sys_field", filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Returns the balance of the first entry whose acc matches the account number ignoring case;
     * if none matches, addAcnt appends the account to details with the opening balance, so the
     * caller's array grows but nothing is saved here.
     */
    public static BigDecimal balanceOf(BankAcnt acnt, JSONArray details) {
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            if (detail.getString("acc").equalsIgnoreCase(acnt.getAccNo())) {
                return new BigDecimal(detail.getString("balance"));
            }
        }
        return addAcnt(acnt, details);
    }

    /**
     * Same lookup as balanceOf, but an unknown account yields zero and details is left unchanged.
     */
    public static BigDecimal lockedBalanceOf(BankAcnt acnt, JSONArray details) {
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            if (detail.getString("acc").equalsIgnoreCase(acnt.getAccNo())) {
                return new BigDecimal(detail.getString("lockedBalance"));
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Returns the matching entry or appends a new one with the opening balance and zero lock;
     * callers mutate the returned object in place, so changes reach details and are persisted only
     * by a later update.
     */
    private static JSONObject query(JSONArray details, String accNo, String accName, String city) {
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            if (detail.getString("acc").equalsIgnoreCase(accNo)) {
                return detail;
            }
        }
        JSONObject acnt = new JSONObject();
        acnt.put("acc", accNo);
        acnt.put("name", accName);
        acnt.put("balance", "100000000.00");
        acnt.put("city", city);
        acnt.put("lockedBalance", "0.00");
        details.add(acnt);
        return acnt;
    }


    /**
     * Applies one payment under the class lock. With op "pay" it checks available funds (balance
     * minus locked) and adds the amount to the payer's lock; any other op settles it by taking the
     * amount off both payer balance and lock and adding it to the payee. Example: balance 500,
     * locked 200, amount 100: pay needs 300 ≥ 100 and the lock becomes 300; settlement then gives
     * balance 400, locked 200 and payee +100. Returns payer and payee balances, or null when a QF
     * account fails the payment.
     */
    public static synchronized BalPair tx(PaymentInfo paymentInfo, String op, BankHeader header) {
        JSONArray details = fetchDetail(header);
        // Both lookups may create entries; these are stored only if the method goes on to call
        // update.
        JSONObject payer = query(details, paymentInfo.getAccNo(), paymentInfo.getAccName(), paymentInfo.getAccCity());
        JSONObject payee = query(details, paymentInfo.getIncomeAccNo(), paymentInfo.getIncomeAccName(), paymentInfo.getIncomeCity());
        BigDecimal balance = payer.getBigDecimal("balance");
        BigDecimal payeeBalance = payee.getBigDecimal("balance");
        BigDecimal locked = payer.getBigDecimal("lockedBalance");
        if ("pay".equalsIgnoreCase(op)) {
            // The QF checks come before the funds check, so such payments are marked failed
            // through PaymentInfoSysFiled and return without any change being saved.
            if (paymentInfo.getAccNo().startsWith("QF")) {
                PaymentInfoSysFiled.set(paymentInfo, "fail", ResManager.loadKDString("QF 付款账户，交易失败！", "QueryUtil_0", "ebg-aqap-banks-simulator", new Object[0]));
                return null;
            }
            if (paymentInfo.getIncomeAccNo().startsWith("QF")) {
                PaymentInfoSysFiled.set(paymentInfo, "fail", ResManager.loadKDString("QF 收款账户，交易失败！", "QueryUtil_1", "ebg-aqap-banks-simulator", new Object[0]));
                return null;

            }
            // Too little available money throws a service exception before anything is written.
            if (balance.subtract(locked).compareTo(paymentInfo.getAmount()) < 0) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("可用余额不足！", "QueryUtil_2", "ebg-aqap-banks-simulator", new Object[0]));
            }
            locked = locked.add(paymentInfo.getAmount());
            payer.put("lockedBalance", locked);
        } else {
            // Settlement subtracts the amount from both balance and lock, so it expects an earlier
            // "pay" call to have locked the same amount.
            balance = balance.subtract(paymentInfo.getAmount());
            locked = locked.subtract(paymentInfo.getAmount());
            payeeBalance = payeeBalance.add(paymentInfo.getAmount());
            payer.put("balance", balance);
            payer.put("lockedBalance", locked);
            payee.put("balance", payeeBalance);
        }
        update(details, header);
        // In the pay branch the balances are unchanged, so the pair reports current balances
        // rather than post-payment ones.
        return new BalPair(balance, payeeBalance);
    }

    /**
     * Locks a batch whose payments all draw on the payer account of the first item; an empty list
     * fails at get(0). After one funds check, payments with a QF account are marked failed, those
     * with a U-prefixed account unknown, and each remaining amount is added to the lock.
     */
    public static synchronized void tx(List<PaymentInfo> paymentInfos, BankHeader header) {
        JSONArray details = fetchDetail(header);
        JSONObject payer = query(details, paymentInfos.get(0).getAccNo(), paymentInfos.get(0).getAccName(), paymentInfos.get(0).getAccCity());
        BigDecimal balance = payer.getBigDecimal("balance");
        BigDecimal locked = payer.getBigDecimal("lockedBalance");
        // The check uses the batch total carried on the first payment and is made before any
        // payment is skipped below.
        if (balance.subtract(locked).compareTo(paymentInfos.get(0).getTotalAmount()) < 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("可用余额不足！", "QueryUtil_2", "ebg-aqap-banks-simulator", new Object[0]));
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (paymentInfo.getAccNo().startsWith("QF")) {
                PaymentInfoSysFiled.set(paymentInfo, "fail", ResManager.loadKDString("QF 付款账户，交易失败！", "QueryUtil_0", "ebg-aqap-banks-simulator", new Object[0]));
                continue;
            }
            if (paymentInfo.getIncomeAccNo().startsWith("QF")) {
                PaymentInfoSysFiled.set(paymentInfo, "fail",ResManager.loadKDString("QF 收款账户，交易失败！", "QueryUtil_1", "ebg-aqap-banks-simulator", new Object[0]));
                continue;
            }
            // Runs after the QF tests, so a payment whose payee starts with QF is marked failed
            // even when the payer starts with U.
            if (paymentInfo.getAccNo().startsWith("U") || paymentInfo.getIncomeAccNo().startsWith("U")) {
                PaymentInfoSysFiled.set(paymentInfo, "unknown", ResManager.loadKDString("U 交易未知", "QueryUtil_3", "ebg-aqap-banks-simulator", new Object[0]));
                continue;
            }
            locked = locked.add(paymentInfo.getAmount());
        }
        // Saves only when the lock changed, so a batch in which every payment was skipped writes
        // nothing.
        if (locked.compareTo(payer.getBigDecimal("lockedBalance")) != 0) {
            payer.put("lockedBalance", locked);
            update(details, header);
        }
    }


    /**
     * Appends each stored entry whose account is absent from details, so accounts added elsewhere
     * since the read are kept, while entries already in details override stored ones. Then loads
     * the acc_detail bank-login cert record for the header's login and customer, replaces its
     * value with the merged JSON encrypted as UTF-8 under the customer id, and saves it. It
     * expects the record that build creates to exist.
     */
    public static synchronized void update(JSONArray details, BankHeader header) {
        JSONArray dbDetails = fetchDetail(header);
        for (int i = 0; i < dbDetails.size(); i++) {
            JSONObject d = dbDetails.getJSONObject(i);
            boolean flag = true;
            for (int j = 0; j < details.size(); j++) {
                JSONObject t = details.getJSONObject(j);
                if (t.getString("acc").equalsIgnoreCase(d.getString("acc"))) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                details.add(d);
            }
        }
        String selectProperties =
            "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id, bank_version_id, acnt_no, type, cert_type, custom_id, " + "file_name, " +
                "expire_time, modifytime, is_alert, alert_day, cert_password, cert_source";
        DynamicObject dynamicObject =
            BusinessDataServiceHelper.loadSingle("aqap_bd_cert", selectProperties, new QFilter[]{new QFilter("bank_config_id", "=", "acc_detail"),
                new QFilter("bank_login_id", "=", header.getBankLoginID()), new QFilter("custom_id", "=", header.getCustomerID()),
                new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())});
        dynamicObject.set("bank_config_value_tag",
            DesUtil.encryptProxyCert(details.toJSONString().getBytes(StandardCharsets.UTF_8), header.getCustomerID()));
        SaveServiceHelper.save(dynamicObject.getDataEntityType(), new DynamicObject[]{dynamicObject});
    }

    /**
     * Looks up the stored ledger using the login and customer ids of the current request context;
     * the header is used only when none exists, in which case build seeds and saves one and its
     * JSON is parsed. Otherwise the content is decoded, decrypted with the cert's customer id,
     * cipher version and cert id, and parsed.
     */
    public static JSONArray fetchDetail(BankHeader header) {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("acc_detail", RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            String build = build(header);
            return JSONObject.parseArray(build);
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        String d = StringUtils.byteToString(fileContent);
        return JSONObject.parseArray(d);
    }

    /**
     * Appends an entry for x using its province as city, with the opening balance and zero lock,
     * and returns that balance; the array is not saved here.
     */
    public static BigDecimal addAcnt(BankAcnt x, JSONArray details) {
        JSONObject acnt = new JSONObject();
        acnt.put("acc", x.getAccNo());
        acnt.put("name", x.getAccName());
        acnt.put("balance", "100000000.00");
        acnt.put("city", x.getProvince());
        acnt.put("lockedBalance", "0.00");
        details.add(acnt);
        return acnt.getBigDecimal("balance");
    }

    /**
     * Splits stored content into cipher data and version via AESCipherSecurity; version 0 data is
     * decoded with the JDK Base64 decoder, any other version with Commons Codec's decoder.
     */
    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    /**
     * Seeds the ledger with one entry for the header's account, saves it as a new BANKLOGIN_CER
     * record of the acc_detail config encrypted under the customer id, and returns the plain JSON
     * so the caller can parse it without reading it back.
     */
    public static String build(BankHeader header) {
        BankAcnt ba = header.getAcnt();
        JSONArray acnts = new JSONArray();
        JSONObject acnt = new JSONObject();
        acnt.put("acc", ba.getAccNo());
        acnt.put("name", ba.getAccName());
        acnt.put("balance", "100000000.00");
        acnt.put("city", ba.getProvince());
        acnt.put("lockedBalance", "0.00");
        acnts.add(acnt);
        String base = acnts.toJSONString();
        DynamicObject entity = BusinessDataServiceHelper.newDynamicObject("aqap_bd_cert");
        setDynamicParamater(entity, "bank_config_id", "acc_detail");
        setDynamicParamater(entity, "bank_config_value_tag", DesUtil.encryptProxyCert(base.getBytes(), header.getCustomerID()));
        setDynamicParamater(entity, "bank_config_name", SimMetaDataImpl.getAccDetailTitle());
        setDynamicParamater(entity, "bank_login_id", header.getBankLoginID());
        setDynamicParamater(entity, "bank_version_id", header.getBankVersionID());
        setDynamicParamater(entity, "custom_id", header.getCustomerID());
        setDynamicParamater(entity, "file_name", "bank.txt");
        Date expire_time = Date.from(LocalDateTime.of(2099, 1, 1, 23, 59, 59).atZone(ZoneId.systemDefault()).toInstant());
        setDynamicParamater(entity, "expire_time", expire_time);
        setDynamicParamater(entity, "alert_day", 7);
        setDynamicParamater(entity, "type", "BANKLOGIN_CER");
        setDynamicParamater(entity, "is_alert", "true");
        setDynamicParamater(entity, "cert_source", "0");
        setDynamicParamater(entity, "cert_type", "9");
        SaveServiceHelper.save(entity.getDataEntityType(), new DynamicObject[]{entity});
        return base;
    }

    /**
     * Replaces string values that StringUtils.isEmpty reports as empty with a single space before
     * setting the field.
     */
    public static void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        if (value instanceof String) {
            if (StringUtils.isEmpty((String)value)) {
                value = " ";
            }
        } else if (value instanceof Integer && value == null) {
            value = 0;
        }
        dynamicObject.set(key, value);
    }

    /**
     * Holds the payer and payee balances returned by the single-payment tx.
     */
    public static class BalPair {
        BigDecimal payer;
        BigDecimal payee;

        BalPair(BigDecimal payer, BigDecimal payee) {
            this.payee = payee;
            this.payer = payer;
        }

        public BigDecimal getPayer() {
            return payer;
        }

        public void setPayer(BigDecimal payer) {
            this.payer = payer;
        }

        public BigDecimal getPayee() {
            return payee;
        }

        public void setPayee(BigDecimal payee) {
            this.payee = payee;
        }
    }
}
