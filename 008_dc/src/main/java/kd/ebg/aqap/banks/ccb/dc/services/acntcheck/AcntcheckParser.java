/*
 * Reads the bank's 6W1101 reply and reduces it to a match result. The reply must carry response
 * code 000000, and TX_INFO/IS_RIGHT then decides the outcome.
 */
package kd.ebg.aqap.banks.ccb.dc.services.acntcheck;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class AcntcheckParser {
    public boolean parseAcntCheck(String accNo, String accName, String rspStr) throws EBServiceException {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
      // <IS_RIGHT>-是否匹配:0-匹配，1-不匹配
        if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账号、户名是否匹配校验交易(6W1101)异常：%1$s,%2$s", "AcntcheckParser_2",
                    "ebg-aqap-banks-ccb-dc", new Object[0]), new Object[] { response.getResponseCode(),
                    response.getResponseMessage() }));
        }
        Element txInfo = root.getChild("TX_INFO");
        String isRight = ParserUtils.checkUnNullableElement(txInfo, "IS_RIGHT");
        if ("0".equalsIgnoreCase(isRight))
            return true;
        if ("1".equalsIgnoreCase(isRight))
            return false;
        // IS_RIGHT values other than 0 and 1 count as neither match nor mismatch. They raise an
        // error showing the received value rather than defaulting either way.
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的<IS_RIGHT>字段值未知.期待值是0或1.当前值=%s", "AcntcheckParser_3",
                "ebg-aqap-banks-ccb-dc", new Object[0]), new Object[] { isRight }));
    }
}
