/*
 * Extracts the session id from the login reply, which is the id, a pipe, then an XML document,
 * possibly wrapped in double quotes. For example, "S1|<xml>" yields S1, provided the XML's
 * response code is 0.
 */
package kd.ebg.aqap.banks.bjb.dc.service.login;

import com.google.common.base.Preconditions;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LoginParser {
    public static EBGLogger logger = EBGLogger.getInstance().getLogger(LoginParser.class);

    public static String parser(String loginReq) {
        logger.info("北京银行获取session接口响应报文：{}", loginReq);
        if (loginReq.startsWith("\"") && loginReq.endsWith("\"")) {
            // The quotes are removed only when the reply both starts and ends with one; a single
            // stray quote stays in the string.
            loginReq = loginReq.substring(1, loginReq.length() - 1);
        }
        int index = loginReq.indexOf("|");
        // A reply with no pipe fails here with IllegalArgumentException, before any XML is parsed.
        Preconditions.checkArgument(index >= 0, ResManager.loadKDString("登录交易出现异常，银行未返回约定格式数据", "LoginParser_0", "ebg-aqap-banks-bjb-dc", new Object[0]));
        Element root = JDomUtils.string2Root(loginReq.substring(index + 1), "GB18030");
        BankResponse bankResponse = ParserUtil.parserRep(root);
        // A non-zero code fails the login even when a session id is present; the message carries
        // the bank's code and text.
        Preconditions.checkArgument("0".equalsIgnoreCase(bankResponse.getResponseCode()), String.format(ResManager.loadKDString("登录交易出现异常，银行返回码：[%1$s],错误信息：[%2$s]", "LoginParser_3", "ebg-aqap-banks-bjb-dc", new Object[0]), new Object[]{bankResponse
                .getResponseCode(), bankResponse.getResponseMessage()}));

        String sessionId = loginReq.substring(0, index);
        logger.info("本次获得session:[{}]", sessionId);
        return sessionId;
    }
}
