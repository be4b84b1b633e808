package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Reads an ASYNBATCHMRCHAGENTTRNRS reply (to the payment and to its query alike) and sets the
 * payments' states through PayCodeUtils; a missing code counts as blank.
 * <p>
 * STATUS/CODE "0" means the bank read the request; the batch result is then RSBODY/XFERPRCSTS
 * (XFERPRCCODE PAYOUT, FAIL, EXPIRED, PROCESSING or PART_PAYOUT, and MESSAGE). RSBODY/XFERINFOTEXT
 * holds the detail lines as sent, each followed by its own result code and message:
 * index|detail sequence id|bank serial|payee account|payee name|CNAPS|check code|payee bank|amount|use|code|message|
 */
public class Parser {

    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element secMsg = JDomUtils.getChildElementNotNull(root, "SECURITIES_MSGSRSV1");
        Element trnrs = JDomUtils.getChildElementNotNull(secMsg, "ASYNBATCHMRCHAGENTTRNRS");
        Element status = JDomUtils.getChildElementNotNull(trnrs, "STATUS");

        BankResponse bankResponse = new BankResponse();
        // A missing CODE becomes blank, so the "0" test below cannot throw on null.
        bankResponse.setResponseCode(JDomUtils.getChildTextNullAsBlank(status, "CODE").trim());
        bankResponse.setResponseMessage(status.getChildTextTrim("MESSAGE"));
        // Keyed by detail sequence id (field 1 of a line); when two lines share an id, the later
        // one wins.
        Map<String, BankResponse> codeMap = new HashMap<>(16);
        Element rsBody = trnrs.getChild("RSBODY");
        // Any header code but "0" is no batch result, so PayCodeUtils leaves the batch UNKNOWN.
        if ("0".equals(bankResponse.getResponseCode()) && rsBody != null) {
            Element prcSts = rsBody.getChild("XFERPRCSTS");
            if (prcSts != null) {
                // Without XFERPRCSTS the header code "0" and its message stay as the batch result.
                bankResponse.setResponseCode(JDomUtils.getChildTextNullAsBlank(prcSts, "XFERPRCCODE").trim());
                bankResponse.setResponseMessage(prcSts.getChildTextTrim("MESSAGE"));
            }
            // Read untrimmed so the line breaks that separate the details are kept.
            String text = rsBody.getChildText("XFERINFOTEXT");
            if (text != null) {
                for (String line : text.split("\n")) {
                    // The limit of -1 keeps trailing empty fields. For example
                    // "1|D1|S1|acc|name|cnaps|chk|bank|1.00|use|0|ok|" splits into 13 fields, with
                    // id "D1", code "0" and message "ok".
                    String[] fields = line.trim().split("\\|", -1);
                    // Blank or short lines, with fewer than 12 fields, are skipped.
                    if (fields.length > 11) {
                        BankResponse detail = new BankResponse();
                        // The detail code and message are taken as they stand, without trimming.
                        detail.setResponseCode(fields[10]);
                        detail.setResponseMessage(fields[11]);
                        codeMap.put(fields[1], detail);
                    }
                }
            }
        }
        // Reached on every path; with a non-"0" header code the map is empty.
        PayCodeUtils.setPaymentInfoStatus(paymentInfos, bankResponse, codeMap);
    }
}
