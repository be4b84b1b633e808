/*
 * Builds the CostReimb request for one same-bank payment. Arrays of more than one payment are
 * refused. The body under the shared head holds a new trnId, the package id, the payer and payee
 * accounts, the payee name and account type, the amount rounded to two places and the converted
 * explanation. The message is written out in the request's charset.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.ExplanationUtil;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 单笔费用报销
 */
public class PayPacker implements Constants {
    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        if (paymentInfos.length > 1) {
            throw new EBServiceException(ResManager.loadKDString("单笔费用报销(CostReimb)不支持批量",
                    "PayPacker_1", "ebg-aqap-banks-cmbc-dc"));
        }
        // An empty array passes the length check and fails here.
        PaymentInfo paymentInfo = paymentInfos[0];

        Element root = Packer.createMessageWithHead("CostReimb");

        // xDataBody
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        // trnId is a newly generated sequence, not the bank request sequence that the qryXfer
        // query packer takes from the context.
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());
        // The package id is also what the qryXfer query packer sends as insId.
        JDomUtils.addChild(xdataBody, "insId", paymentInfo.getPackageId());
        JDomUtils.addChild(xdataBody, "acntNo", paymentInfo.getAccNo());//付款方帐号
        JDomUtils.addChild(xdataBody, "acntToNo", paymentInfo.getIncomeAccNo());//收款方帐号
        JDomUtils.addChild(xdataBody, "acntToName", paymentInfo.getIncomeAccName());//收款方户名
        // The payee account type comes from configuration and is looked up by the payee account
        // number.
        JDomUtils.addChild(xdataBody, "payeeAcctType", BankBusinessConfig.getPayeeAcctType(paymentInfo.getIncomeAccNo()));
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 100.005 becomes 100.01 and 100.004
        // becomes 100.00.
        BigDecimal amt = paymentInfo.getAmount().setScale(2, 4);
        JDomUtils.addChild(xdataBody, "amount", amt.toString());//交易金额
        // The explanation conversion gets the unrounded amount, not amt.
        JDomUtils.addChild(xdataBody, "explain", ExplanationUtil.convertExplToBank(paymentInfo.getExplanation(), paymentInfo.getAmount()));

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
