/*
 * Builds the request string for one same-bank transfer from the first payment in the array.
 * Payment fields go into a body element from PackerUtil.buildBody. A pipe-joined text of user
 * number, payer account, payee account and amount is attached to that body as the sign plain text.
 * buildRoot then wraps the body under the payment's bank batch sequence id, and getPackedStr
 * renders it with service id YQ265.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner;

import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * @Description 广州农商行同城汇款业务提交打包
 */
public class PackPay {

    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only index 0 is read, so any further payments are ignored, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos[0]; // 广州农商行同城只支持单笔报文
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
        //交易金额
        JDomUtils.addChild(reqBody, "JIOYJE", paymentInfo.getAmount().toString());
        //钞汇标志
        JDomUtils.addChild(reqBody, "CHUIBZ", "0");
        //货币代号
        JDomUtils.addChild(reqBody, "HUOBDH", paymentInfo.getCurrency());
        //摘要说明（摘要代码）
        if (BankBusinessConfig.isAddKDFlag()) {
            // With the flag on, BizNoUtil.cont builds the summary from the bank detail sequence id
            // and the explanation, instead of using the explanation alone.
            JDomUtils.addChild(reqBody, "ZHYODM", BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), paymentInfo.getExplanation()));
        } else {
            JDomUtils.addChild(reqBody, "ZHYODM", paymentInfo.getExplanation());
        }
        //备用1  置空
        JDomUtils.addChild(reqBody, "BEIY01", "");
        //备用2  置空
        JDomUtils.addChild(reqBody, "BEIY02", "");

        //需要签名的格式：（{用户号}|{付款方账号}|{收款方账号}|{汇款金额}）
        StringBuilder signPlainText = new StringBuilder();
        // For user U1, payer A, payee B and amount 100.00 this gives U1|A|B|100.00. The accounts
        // and amount come from the same getters used for the body fields above.
        signPlainText.append(RequestContextUtils.getBankParameterValue("userNo")).append("|")
                .append(paymentInfo.getAccNo()).append("|").append(paymentInfo.getIncomeAccNo())
                .append("|").append(paymentInfo.getAmount().toString());

        //设置签名原文
        PackerUtil.setSignPlainText(reqBody, signPlainText.toString());

        //构建报文根节点，交易码 YQ265
        Element root = PackerUtil.buildRoot(reqBody, paymentInfo.getBankBatchSeqId());
        String serviceId = "YQ265";

        // The bank batch sequence id given to buildRoot is the key QueryPayParser uses to find
        // this payment's result, so a different id here would need the same change there.
        return PackerUtil.getPackedStr(serviceId, root);
    }

}
