/*
 * Builds the XML request for a CostReimbGroup payment of one reimbursement from a subsidiary
 * account. Packer.createMessageWithHead supplies the header, and an xDataBody then gets a new
 * transaction serial, the package id, the payer and payee accounts, a payee account type, the
 * rounded amount and a summary prefixed with a use code. The string it returns is what
 * PaymentImpl.pack in this package sends.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub;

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

public class PayPacker implements Constants {

    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only arrays longer than one are rejected, which matches the batch size of 1 that
        // PaymentImpl declares.
        if (paymentInfos.length > 1) {
            throw new EBServiceException(ResManager.loadKDString("操作子公司账户单笔费用报销(CostReimbGroup)不支持批量", "PayPacker_3", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos[0];
        //构造报文头
        Element root = Packer.createMessageWithHead("CostReimbGroup");
        //构造报文体
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        //trnId	 char(16)	M	16	交易流水
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());

        //insId	 char(10)	M	30	渠道流水号
        JDomUtils.addChild(xdataBody, "insId", paymentInfo.getPackageId());

        //acntNo	char(22)	M	22	付款账号
        JDomUtils.addChild(xdataBody, "acntNo", paymentInfo.getAccNo());

        //acntToNo	char(21)	M	21	收款账号
        JDomUtils.addChild(xdataBody, "acntToNo", paymentInfo.getIncomeAccNo());

        //acntToName	char(60)	M	60	收款方账号户名
        JDomUtils.addChild(xdataBody, "acntToName", paymentInfo.getIncomeAccName());
        // The payee account type is looked up from the payee account number through
        // BankBusinessConfig, not read from the payment.
        String payeeAcctType = BankBusinessConfig.getPayeeAcctType(paymentInfo.getIncomeAccNo());
        //payeeAcctType	 char(2)	M		收款人账户类型 0:对公 1:对私
        JDomUtils.addChild(xdataBody, "payeeAcctType", payeeAcctType);

        //amount 	char(16)	M	18,2	交易金额，由右向左对齐，小数点前13位，小数点后2位
        BigDecimal amt = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        // setScale(2, HALF_UP) fixes two decimals, so 1234.565 becomes "1234.57" and 100 becomes
        // "100.00". ExplanationUtil below still receives the unrounded amount.
        JDomUtils.addChild(xdataBody, "amount", amt.toString());

        //explain	char(30)	M	30	摘要，格式为 用途代码|摘要
        String useCode = ExplanationUtil.convertExplToBank(paymentInfo.getExplanation(), paymentInfo.getAmount());
        // The use code and the raw explanation are joined by a pipe, so use code U and explanation
        // travel give "U|travel".
        String explainStr = String.format("%s|%s", useCode, paymentInfo.getExplanation());
        JDomUtils.addChild(xdataBody, "explain", explainStr);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
