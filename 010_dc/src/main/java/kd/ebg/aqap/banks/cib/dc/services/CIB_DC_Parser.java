/*
 * Reads bank replies. parseString2Root turns the raw string into a JDOM root using the request
 * charset. parseResponse takes the status code and message from the
 * SECURITIES_MSGSRSV1/XPMTTRNRS/STATUS path and puts them into a BankResponse. checkRspCode
 * compares that code with the expected success code and throws a localized service exception on a
 * mismatch.
 */
package kd.ebg.aqap.banks.cib.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CIB_DC_Parser implements CIB_DC_Constants {

    public static Element parseString2Root(String rspStr) throws EBServiceException {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        return root;
    }


    public static BankResponse parseResponse(Element root) throws EBServiceException {
        BankResponse rsp = new BankResponse();

        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element eb = eb1.getChild("XPMTTRNRS");
        Element pub = eb.getChild("STATUS");
        String recode = pub.getChildTextTrim("CODE");
        String reMessage = pub.getChildTextTrim("MESSAGE");
        String errorMessage = pub.getChildText("MESSAGE");
        rsp.setResponseCode(recode);
        // The message is first read trimmed; only when that trimmed text is empty is the raw,
        // untrimmed text stored instead.
        if (StringUtils.isEmpty(reMessage)) {
            rsp.setResponseMessage(errorMessage);
        } else {
            rsp.setResponseMessage(reMessage);
        }
        return rsp;
    }

    public static void checkRspCode(BankResponse rsp, String successCode) throws EBServiceException {
        // The comparison ignores case and is called on successCode, so successCode must not be
        // null, while a null response code simply counts as a failure.
        if (!successCode.equalsIgnoreCase(rsp.getResponseCode())) {
            String bankName = RequestContextUtils.getRequestContext().getAcnt().getBankName();
            String bizName = RequestContextUtils.getRequestContext().getBizNameCN();
            // The error text combines the account's bank name, the business name, the response
            // code and the bank's message.
            String errorMsg = String.format(ResManager.loadKDString("%1$s%2$S失败 ,银行返回 :%3$s",
                    "CIB_DC_Parser_1", "ebg-aqap-banks-cib-dc", new Object[0]), bankName, bizName, StringUtils.catWithSpace(
                    rsp.getResponseCode()), rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
    }

}
