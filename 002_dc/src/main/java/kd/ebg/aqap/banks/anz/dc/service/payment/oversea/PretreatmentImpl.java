/*
 * Pretreatment step that picks the payment implementation class for each payment from its use
 * field and the payer account's country. It also builds a grouping key from the account and
 * payment flags, and appendData stores the choices on the PaymentInfo. match accepts every
 * payment, and the descriptive getters and doBiz return null.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.FPS.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PretreatmentImpl implements IPretreat {

    /**
     * The key has the form "accNo=123;sameBank=false;urgent=true;individual=false", so payments
     * that differ in any of these flags never share a key.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=");
        packageKey.append(paymentInfo.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=");
        packageKey.append(paymentInfo.is2SameBank());
        packageKey.append(";");
        packageKey.append("urgent=");
        packageKey.append(paymentInfo.is2Urgent());
        packageKey.append(";");
        packageKey.append("individual=");
        packageKey.append(paymentInfo.is2Individual());
        String use = paymentInfo.getUseCn();
        // The country is required for every use, even FPS, BPAY and NPP, whose routing does not
        // depend on it.
        String ctry = BankBusinessConfig.getBankCity(paymentInfo.getAccNo());
        if(StringUtils.isEmpty(ctry)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行国家/地区不能为空，请在银企云帐号管理-附加属性中维护","PretreatmentImpl_0",
                    "ebg-aqap-banks-anz-dc", new Object[0]));
        }
        // Use is compared case-insensitively. FPS always routes to the HK implementation, and BPAY
        // and NPP to the AU ones. CBFT, ACH and RTGS go to AU only when the country is AU, and to
        // HK for any other country. A null or unlisted use throws an exception naming the value.
        if("FPS".equalsIgnoreCase(use)){
            busiImplInfo.setImplName(PaymentImpl.class.getName());
        }else if("CBFT".equalsIgnoreCase(use)){
            if("AU".equalsIgnoreCase(ctry)){
                busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.CBFT.PaymentImpl.class.getName());
            }else {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.CBFT.PaymentImpl.class.getName());
            }
        }else if("ACH".equalsIgnoreCase(use)){
            if("AU".equalsIgnoreCase(ctry)){
                busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.ACH.PaymentImpl.class.getName());
            }else {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.ACH.PaymentImpl.class.getName());
            }
        }else if("RTGS".equalsIgnoreCase(use)){
            if("AU".equalsIgnoreCase(ctry)){
                busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.RTGS.PaymentImpl.class.getName());
            }else {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.RTGS.PaymentImpl.class.getName());
            }
        }else if("BPAY".equalsIgnoreCase(use)){
            busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.BPAY.PaymentImpl.class.getName());
        }else if("NPP".equalsIgnoreCase(use)){
            busiImplInfo.setImplName(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.NPP.PaymentImpl.class.getName());
        } else{
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不支持的业务类型：%1$s, 请检查该业务类型是否正确.",
                    "PretreatmentImpl_3", "ebg-aqap-banks-anz-dc",
                    new Object[0]), use));
        }
        // The key is set only after routing succeeds, so an unsupported use leaves no partial
        // result.
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

    /**
     * Must run before submission so that the chosen implementation and key are on the payment.
     * getBusiImplInfo never sets a query implementation, so the query class copied here is
     * whatever BusiImplInfo holds by default.
     */
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }
}
