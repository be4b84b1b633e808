/*
 * Turns one cross-bank payment into the XML request string. The head carries transaction code 0101
 * and uses the payment's bank batch sequence id as packet id. The body holds name/value parameters
 * taken from the payment.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.otherbank;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Constant;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {
  public String packPay(PaymentInfo[] paymentInfos) {
    // One payment per request, which matches PaymentImpl.getBatchSize. Two or more payments throw
    // a service exception. An empty array passes this check and then fails at paymentInfos[0] with
    // ArrayIndexOutOfBoundsException.
    if (paymentInfos.length > 1) {
      throw EBExceiptionUtil.serviceException(
          ResManager.loadKDString("不支持多笔付款", "PayPacker_0", "ebg-aqap-banks-ncb-dc",
                  new Object[0]));
    }
    Element root = kd.ebg.aqap.banks.ncb.dc.helper.Packer.buildHead(
        Constant.PAYOTHERBANK,
        paymentInfos[0].getBankBatchSeqId());
    Element body = JDomUtils.getChildElement(root, Constant.BODY);

    // LinkedHashMap keeps the parameters in the order they are put below when buildBody writes
    // them.
    Map<String, String> parameterMap = new LinkedHashMap<>();
    parameterMap.put("PayerAcctNo", paymentInfos[0].getAccNo());
    // 1 for an individual payee, 0 otherwise; UsgentSign below uses the same 1/0 form for urgency.
    parameterMap.put("PayeeFlag", paymentInfos[0].is2Individual() ? "1" : "0");
    parameterMap.put("PayeeAcctName", paymentInfos[0].getIncomeAccName());
    parameterMap.put("PayeeAcctNo", paymentInfos[0].getIncomeAccNo());
    parameterMap.put("PayeeAcctBank", paymentInfos[0].getIncomeBankName());
    parameterMap.put("PayeeAcctBankCode", paymentInfos[0].getIncomeCnaps());
    parameterMap.put("PayCurr", paymentInfos[0].getCurrency());
    parameterMap.put("PayAmount", paymentInfos[0].getAmount().toString());
    parameterMap.put("PayUsage", paymentInfos[0].getExplanation());

    parameterMap.put("UsgentSign", paymentInfos[0].is2Urgent() ? "1" : "0");
    kd.ebg.aqap.banks.ncb.dc.helper.Packer.buildBody(body, parameterMap);
    // Serialized with the charset of the current request context, which is the same charset
    // PayParser uses to read the reply.
    return JDomUtils.root2String(root, RequestContextUtils.getCharset());
  }
}
