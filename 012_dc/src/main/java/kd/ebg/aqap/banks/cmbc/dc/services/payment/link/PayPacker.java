/*
 * Builds the topXfer XML request for one linked payment. The parent account number and name come
 * from the account record that BankAcntService returns for the payer's account number. Cross-bank
 * and area flags are derived from the payment. getLocalFlag4Pay chooses the area code from the two
 * cities, whether the bank is the same, the CNAPS code, the amount and a config flag.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.link;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {
    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only arrays longer than one are rejected, which matches the batch size of 1 that this
        // package's PaymentImpl declares.
        if (paymentInfos.length > 1) {
            //联动支付交易(topXfer)不支持批量
            throw new EBServiceException(ResManager.loadKDString("联动支付交易(topXfer)不支持批量", "PayPacker_4", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos[0];
        //构造报文头
        Element root = Packer.createMessageWithHead("topXfer");
        //构造报文体
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        //trnId	 char(16)	M	16	交易流水
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        //insId	 char(16)	M	16	渠道流水号
        JDomUtils.addChild(xdataBody, "insId", paymentInfo.getPackageId());

        BankAcntService acntService = BankAcntService.getInstance();
        // The record is fetched by the payer's own account number, and its number and name fill
        // both topAcntNo and topAcntName.
        BankAcnt parentAcc = acntService.selectByAccNo(paymentInfos[0].getAccNo());

        //付款母账号
        JDomUtils.addChild(xdataBody, "topAcntNo", parentAcc.getAccNo());
        //付款母账户户名
        JDomUtils.addChild(xdataBody, "topAcntName", parentAcc.getAccName());
        //付款方账号
        JDomUtils.addChild(xdataBody, "acntNo", paymentInfo.getAccNo());
        //付款方账号户名
        JDomUtils.addChild(xdataBody, "acntName", paymentInfo.getAccName());

        //收款方账号
        JDomUtils.addChild(xdataBody, "acntToNo", paymentInfo.getIncomeAccNo());

        //收款方账号户名
        JDomUtils.addChild(xdataBody, "acntToName", paymentInfo.getIncomeAccName());

        //是否跨行 char(1)	M		跨行标识 0:本行 1:跨行
        String sameBank = (true == paymentInfo.is2SameBank()) ? "0" : "1";
        JDomUtils.addChild(xdataBody, "externBank", sameBank);
        //是否同城 char(1)	M		账号区域标识
        //0:同城（不包括本城所有县镇） 1: 异地 3:同城（包括本城所有县镇，含本县镇） 4:上海地区
        String localFlagStr = getLocalFlag4Pay(paymentInfo);
        JDomUtils.addChild(xdataBody, "localFlag", localFlagStr);
        // The bankCode element is written only for cross-bank payments, so same-bank messages
        // carry no CNAPS code.
        if (!paymentInfo.is2SameBank()) {
            JDomUtils.addChild(xdataBody, "bankCode", paymentInfo.getIncomeCnaps());
        }

        //开户行名 char(60)	M		收款方银行名称
        JDomUtils.addChild(xdataBody, "bankName", paymentInfo.getIncomeBankName());
        // 开户行地址 char(90) M
        JDomUtils.addChild(xdataBody, "bankAddr", paymentInfo.getIncomeBankAddress());
        //amount 	char(16)	M	18,2	交易金额，由右向左对齐，小数点前13位，小数点后2位
        BigDecimal amt = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        // With HALF_UP rounding, 99.995 becomes "100.00".
        JDomUtils.addChild(xdataBody, "amount", amt.toString());
        //explain	char(30)	M	30	摘要
        JDomUtils.addChild(xdataBody, "explain", paymentInfo.getExplanation());
        // The body is serialized with the charset of the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * 账号区域标识
     */
    private static String getLocalFlag4Pay(PaymentInfo pay) {
        // Both cities are later searched with indexOf, so a null city would throw
        // NullPointerException.
        String payerCity = pay.getAccCity();
        String payeeCity = pay.getIncomeCity();
        // The Shanghai rule is checked first and applies within the same bank or across banks. It
        // needs either city to contain the configured SHANGHAI text and the payment to be in the
        // same city.
        boolean tag = isShangHaiCity(payerCity, payeeCity) && pay.is2SameCity();
        if (tag) {
            return "4";
        }
        //是否同城
        if (pay.is2SameBank()) {
            //北京不区分同城异地
            if (-1 != payeeCity.indexOf(PropertiesConstants.getValue("BEIJING"))) {
                // For same-bank payments, a payee city containing the configured BEIJING text
                // always gives "1", even within the same city.
                return "1";
            }
            return pay.is2SameCity() ? "0" : "1";
        } else {
            // A cross-bank payment without a payee CNAPS code falls back to "1".
            if (StringUtils.isEmpty(pay.getIncomeCnaps())) {
                return "1";
            }
            // The amount is rounded before the threshold test, so 49999.995 becomes 50000.00 and
            // is not below it.
            BigDecimal amount = pay.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
            if (BankBusinessConfig.isCyberFlag()) {
                // With the cyber flag on, amounts below 50000.00 give "5". Otherwise, as in the
                // next branch, they give "3".
                return amount.compareTo(new BigDecimal("50000.00")) < 0 ? "5" : "3";
            } else {
                // For example, 49999.99 gives "2" and 50000.00 gives "3".
                return amount.compareTo(new BigDecimal("50000.00")) < 0 ? "2" : "3";
            }
        }
    }

    private static boolean isShangHaiCity(String payerCity, String payeeCity) {
        // This is a substring test, so any city text that contains the configured SHANGHAI value
        // counts, for either the payer or the payee.
        return -1 != payerCity.indexOf(PropertiesConstants.getValue("SHANGHAI")) || -1 != payeeCity.indexOf(PropertiesConstants.getValue("SHANGHAI"));
    }
}
