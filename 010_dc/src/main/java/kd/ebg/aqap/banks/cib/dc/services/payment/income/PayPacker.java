/*
 * Builds one collection request holding a GATHERTRNRQ per payment, each with the payment's bank
 * detail sequence id as TRNUID. The payment's own account (getAccNo) is the receiving ACCTTO. The
 * counterparty's income account, name, bank and CNAPS code form the paying ACCTFROM inside
 * PAYINFO. Firm code, business code, contract id, amount and purpose are added per entry, and the
 * whole tree is serialised with the context charset.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.income;

import static kd.ebg.egf.common.utils.xml.JDomUtils.addChild;
import static kd.ebg.egf.common.utils.xml.JDomUtils.root2String;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class PayPacker {
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = CIB_DC_Packer.buildHeadMessage();

        // 子报文体
        Element msgsv = addChild(root, "SECURITIES_MSGSRQV1");
        for (int i = 0; i < paymentInfos.length; i++) {
            Element stmt = addChild(msgsv, "GATHERTRNRQ");

            addChild(stmt, "TRNUID", paymentInfos[i].getBankDetailSeqId());

            Element gatherRq = addChild(stmt, "GATHERRQ");

            Element info = addChild(gatherRq, "GATHERINFO");

            // 收方信息
            Element ACCTTO = addChild(info, "ACCTTO");
            addChild(ACCTTO, "ACCTID", paymentInfos[i].getAccNo());

            addChild(info, "FIRMCODE", BankBusinessConfig.getFirmCodeByAcnt(paymentInfos[0].getAccNo()));
            // The business code comes from the keyword lookup in getBIZCODE, based on the
            // payment's explanation.
            addChild(info, "BIZCODE", getBIZCODE(paymentInfos[i]));
            // LIMITDAYS is always 3 and TITLE is always empty.
            addChild(info, "LIMITDAYS", "3");
            addChild(info, "TITLE", "");
            String exp = paymentInfos[i].getExplanation();
            String kdPurpose = "";
            // The same KD flag step as for transfers runs for each payment before its id is read
            // into kdPurpose.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[i]);
                kdPurpose = BizNoUtil.cont(paymentInfos[i].getBankDetailSeqId(), exp);
            }
            addChild(info, "MEMO", exp);
            addChild(info, "TRNTYPE", "1");

            Element PAYINFO = addChild(info, "PAYINFO");
            // INDX is the zero-based loop position, so the third payment is sent as "2".
            addChild(PAYINFO, "INDX", String.valueOf(i));
            // The contract id is looked up by the counterparty's income account, not by the
            // receiving account.
            addChild(PAYINFO, "CONTRACTID", BankBusinessConfig.getContractIdByAcnt(paymentInfos[i].getIncomeAccNo()));

            // 付方信息
            Element ACCTFROM = addChild(PAYINFO, "ACCTFROM");
            String incomeAcco = paymentInfos[i].getIncomeAccNo();
            addChild(ACCTFROM, "ACCTID", incomeAcco);
            addChild(ACCTFROM, "NAME", paymentInfos[i].getIncomeAccName());
            addChild(ACCTFROM, "BANKDESC", paymentInfos[i].getIncomeBankName());
            addChild(ACCTFROM, "BANKNUM", paymentInfos[i].getIncomeCnaps());

            // PAYMODE is "0" for a same-bank counterparty and "1" otherwise.
            addChild(PAYINFO, "PAYMODE", paymentInfos[i].is2SameBank() ? "0" : "1");
            // The amount is truncated to two decimals, so 7.999 is sent as "7.99".
            addChild(PAYINFO, "APPLYAMT", paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());

            // PURPOSE is appended to GATHERINFO after PAYINFO, so it follows PAYINFO in element
            // order.
            if (StringUtils.isEmpty(kdPurpose)) {
                addChild(info, "PURPOSE", exp);
            } else {
                addChild(info, "PURPOSE", kdPurpose);
            }

            addChild(PAYINFO, "BIZCODE1", "");
            addChild(PAYINFO, "BIZCODE2", "");
        }


        String encoding = RequestContextUtils.getCharset();

        return root2String(root, encoding);
    }

    /**
     * Passes the context customer id, the explanation text, the interface name GATHERRQ, the
     * default 09900 and the bank version CIB_DC to UseKeyWordService.getUseByKey, and returns the
     * service's result unchanged. An execution context must be set, because the customer id is
     * read from EBContext.
     */
    private String getBIZCODE(PaymentInfo paymentInfo) {
        String useCode = "09900";
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "GATHERRQ";
        String bankVersion = "CIB_DC";
        String useCn = paymentInfo.getExplanation();
        useCode = UseKeyWordService.getUseByKey(customId, useCn, interfaceName, useCode, bankVersion);
        return useCode;
    }

}
