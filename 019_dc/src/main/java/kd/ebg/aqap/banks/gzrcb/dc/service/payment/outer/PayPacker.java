/*
 * Builds the request string for one interbank transfer from the first payment in the array, under
 * service id YQ266. Compared with the same-bank packer, it adds the payee bank number and name and
 * the same-city and urgent flags, and drops CHUIBZ. The payee bank number also joins the signed
 * text. The body is signed with setSignPlainText, then wrapped by buildRoot under the bank batch
 * sequence id that the query parser matches results by.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.outer;

import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * @Description 广州农商行本地跨行同城汇款业务提交打包
 */
public class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only index 0 is used; later payments are ignored and an empty array throws
        // ArrayIndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos[0]; // 只支持单笔报文
        //构建请求报文体
        Element reqBody = PackerUtil.buildBody();
        // 用户账号（付方账号）
        JDomUtils.addChild(reqBody, "FUKZHH", paymentInfo.getAccNo());
        // 用户名称（付方账户名称）
        JDomUtils.addChild(reqBody, "FUKHUM", paymentInfo.getAccName());
        // 收款人账号（收方账号）
        JDomUtils.addChild(reqBody, "SHKZHH", paymentInfo.getIncomeAccNo());
        // 收款人/客户（收方名称）
        JDomUtils.addChild(reqBody, "SHKHUM", paymentInfo.getIncomeAccName());
        //收款人/客户（收方行号）
        String incomeCnaps = StringUtils.isEmpty(paymentInfo.getIncomeCnaps()) ? "" : paymentInfo.getIncomeCnaps();
        // The same fallback value feeds the signed text below, where StringBuilder.append would
        // otherwise write a null as the four letters null.
        JDomUtils.addChild(reqBody, "SHKHHO", incomeCnaps);
        //SHKHMC 收款人/客户（收方行名）
        JDomUtils.addChild(reqBody, "SHKHMC", paymentInfo.getIncomeBankName());
        //交易金额
        JDomUtils.addChild(reqBody, "JIOYJE", paymentInfo.getAmount().toString());
        //货币代号
        JDomUtils.addChild(reqBody, "HUOBDH", paymentInfo.getCurrency());
        //附言（摘要代码）
        if (BankBusinessConfig.isAddKDFlag()) {
            // With the flag on, BizNoUtil.cont builds this field from the bank detail sequence id
            // and the explanation.
            JDomUtils.addChild(reqBody, "YONGTU", BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), paymentInfo.getExplanation()));
        } else {
            JDomUtils.addChild(reqBody, "YONGTU", paymentInfo.getExplanation());
        }
        //TCYDBZ 跨行跨地区标志 0为同城跨行 1为异地跨行
        JDomUtils.addChild(reqBody, "TCYDBZ", paymentInfo.is2SameCity() ? "0" : "1");
        //JIAJBZ 加急标志 0为普通  1为加急
        JDomUtils.addChild(reqBody, "JIAJBZ", paymentInfo.is2Urgent() ? "1" : "0");
        //备用1  置空
        JDomUtils.addChild(reqBody, "BEIY01", "");
        //备用2  置空
        JDomUtils.addChild(reqBody, "BEIY02", "");
        //需要签名的格式：（{用户号}|{付款方账号}|{收款方账号}|{收款行号}|{汇款金额}）
        StringBuilder signPlainText = new StringBuilder();

        // For user U1, payer A, payee B, no bank number and amount 100.00 the text is
        // U1|A|B||100.00. The empty bank number leaves two adjacent bars, which keeps the field
        // count fixed.
        signPlainText.append(RequestContextUtils.getBankParameterValue("userNo")).append("|")
                .append(paymentInfo.getAccNo()).append("|").append(paymentInfo.getIncomeAccNo())
                .append("|").append(incomeCnaps).append("|")
                .append(paymentInfo.getAmount().toString());

        //设置签名原文
        PackerUtil.setSignPlainText(reqBody, signPlainText.toString());

        //构建报文根节点，交易码 YQ266
        Element root = PackerUtil.buildRoot(reqBody, paymentInfo.getBankBatchSeqId());
        String serviceId = "YQ266";

        // The batch sequence id placed in the root is what QueryPayParser looks results up by, so
        // submit and query must agree on it.
        return PackerUtil.getPackedStr(serviceId, root);
    }

}
