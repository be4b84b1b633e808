/*
 * Builds the XML payment request sent to the bank and decides which localFlag code that request
 * carries. packPayMsg starts from the message head that Packer builds for the given transaction
 * code. It then fills an xDataBody element from the PaymentInfo fields and writes the result out
 * in the request's charset. getLocalFlag4Pay chooses the flag from four inputs: same bank or not,
 * payer and payee cities, the rounded amount, and the cyber configuration flag. When that flag
 * comes out as "5", packPayMsg takes the payee bank code and name from ClearCode instead of
 * PaymentInfo.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.context.RequestContext;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.ClearCode;
import kd.ebg.aqap.banks.cmbc.dc.services.DateHelper;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PaymentPacker {
    /**
     * oppAcntType is written as rcvCustType and also decides whether a usage text is added to the
     * explanation. When the KD flag configuration is on, this method also changes paymentInfo,
     * because PaymentUtil.setKdFlagIDByBankDetailSeqID is called on it.
     */
    public static String packPayMsg(PaymentInfo paymentInfo, String tranCode, String oppAcntType) throws EBServiceException {
        Element root = Packer.createMessageWithHead(tranCode);

        // xDataBody
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());
        JDomUtils.addChild(xdataBody, "insId", paymentInfo.getPackageId());
        JDomUtils.addChild(xdataBody, "acntNo", paymentInfo.getAccNo());
        JDomUtils.addChild(xdataBody, "acntName", paymentInfo.getAccName());
        JDomUtils.addChild(xdataBody, "acntToNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(xdataBody, "acntToName", paymentInfo.getIncomeAccName());
        // externBank is "0" for a same-bank transfer and "1" for a transfer to another bank.
        String sameBank = paymentInfo.is2SameBank() ? "0" : "1";
        JDomUtils.addChild(xdataBody, "externBank", sameBank);
        String localFlagStr = getLocalFlag4Pay(paymentInfo);
        JDomUtils.addChild(xdataBody, "localFlag", localFlagStr);
        JDomUtils.addChild(xdataBody, "rcvCustType", oppAcntType);

        if (!paymentInfo.is2SameBank()) {
            String incomeCnaps = paymentInfo.getIncomeCnaps();
            String incomeBankName = paymentInfo.getIncomeBankName();
            // The ClearCode value is split on "@_": "X@_Y" gives bank code X and bank name Y. A
            // value without "@_" leaves the PaymentInfo code and name in place.
            if (BankBusinessConfig.isCyberFlag() && "5".equalsIgnoreCase(localFlagStr)) {
                String bankCnapCode = ClearCode.instance().getBackConpAndName(paymentInfo);
                if (!StringUtils.isEmpty(bankCnapCode) && (bankCnapCode.indexOf("@_") != -1)) {
                    incomeCnaps = bankCnapCode.split("@_")[0];
                    incomeBankName = bankCnapCode.split("@_")[1];
                }
            }
            JDomUtils.addChild(xdataBody, "bankCode", incomeCnaps);
            JDomUtils.addChild(xdataBody, "bankName", incomeBankName);
        } else {
            // A same-bank transfer gets only bankName; no bankCode element is written.
            JDomUtils.addChild(xdataBody, "bankName", paymentInfo.getIncomeBankName());
        }
        JDomUtils.addChild(xdataBody, "bankAddr", paymentInfo.getIncomeBankAddress());
        // The amount is rounded half-up to two decimals, e.g. 12.345 becomes 12.35.
        BigDecimal amt = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        JDomUtils.addChild(xdataBody, "amount", amt.toString());

        String exp = paymentInfo.getExplanation();
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // The flagged explanation is built from the bank detail sequence id. The usage lookup
            // below still uses the unflagged paymentInfo explanation.
            exp = BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), exp);
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }


        // With oppAcntType "2", the usage found for the original explanation under the "CostReimb"
        // key replaces the explanation for a same-bank transfer. For another bank it becomes a
        // prefix joined by "|".
        if ("2".equalsIgnoreCase(oppAcntType)) {
            String use = UseKeyWordService.getUseByKey(RequestContext.get().getTenantId(),
                    paymentInfo.getExplanation(),
                    "CostReimb",
                    "",
                    paymentInfo.getBankVersionID());
            if (paymentInfo.is2SameBank()) {
                exp = use;
            } else {
                exp = use + "|" + exp;
            }
        }
        // The cut is applied after the usage and flag are added, so they count toward the
        // 40-character limit. For example, a 55-character text keeps only its first 40.
        if (!StringUtils.isEmpty(exp) && exp.length() > 40) {
            exp = exp.substring(0, 40);
        }

        JDomUtils.addChild(xdataBody, "explain", exp);
        LocalDateTime bookingDate = paymentInfo.getBookingTime();
        // A missing or past booking time falls back to now. A future booking time keeps its own
        // date, and only the date part is sent.
        if (bookingDate == null || bookingDate.isBefore(LocalDateTime.now())) {
            bookingDate = LocalDateTime.now();
        }
        JDomUtils.addChild(xdataBody, "actDate", DateHelper.formatDate(bookingDate.toLocalDate()));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Same bank: "1" if the payee city contains the configured BEIJING value, otherwise "0" for
     * the same city and "1" for different cities. Other bank: "4" if either city contains the
     * SHANGHAI value and both cities are the same. Otherwise, amounts of 50000.00 and above give
     * "3". Lower amounts give "5" when the cyber flag is on and ClearCode returns a value, and "2"
     * otherwise.
     */
    public static String getLocalFlag4Pay(PaymentInfo pay) {
        String payerCity = pay.getAccCity();
        String payeeCity = pay.getIncomeCity();
        if (pay.is2SameBank()) {
            if (payeeCity.contains(PropertiesConstants.getValue("BEIJING"))) {
                return "1";
            } else {
                return pay.is2SameCity() ? "0" : "1";
            }
        } else {
            if (isShangHaiCity(payerCity, payeeCity) && pay.is2SameCity()) {
                return "4";
            } else {
                // Rounding happens before the comparison, so 49999.995 becomes 50000.00 and yields
                // "3".
                BigDecimal amount = pay.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);

                //走电子汇兑的情况
                String backConpAndName = ClearCode.instance().getBackConpAndName(pay);
                if (BankBusinessConfig.isCyberFlag() && !StringUtils.isEmpty(backConpAndName)) {
                    return amount.compareTo(new BigDecimal("50000.00")) < 0 ? "5" : "3";
                } else {
                    return amount.compareTo(new BigDecimal("50000.00")) < 0 ? "2" : "3";
                }
            }
        }
    }

    /**
     * True when either city contains the configured SHANGHAI value, not just both.
     */
    private static boolean isShangHaiCity(String payerCity, String payeeCity) {
        return (payerCity.contains(PropertiesConstants.getValue("SHANGHAI"))
                || payeeCity.contains(PropertiesConstants.getValue("SHANGHAI")));
    }


}
