/*
 * Builds the shared XML envelope for requests to the bank and resolves the servlet path that
 * requests are posted to. createMessageWithHead makes a CMBC root element that carries the
 * transaction code as trnCode. It then appends a requestHeader filled from the current request's
 * bank parameters, and callers add their own xDataBody under the returned root. getURL reads the
 * URL bank parameter and falls back to a fixed servlet path.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer implements Constants {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(Packer.class);

    /**
     * Returns a path that starts with "/". If the parameter lookup throws or returns empty, the
     * fixed default is returned instead. Otherwise a missing leading slash is added and the result
     * is trimmed, so "servlets/X " becomes "/servlets/X".
     */
    public static String getURL() {
        // 前置机URL取自银行参数，获取失败或未配置时使用默认值
        String url = "";
        try {
            url = RequestContextUtils.getBankParameterValue("URL");
        } catch (EBServiceException e) {
            log.info("获取银行前置机URL地址异常,将次采用默认值：/weblogic/servlets/EService/CSM/E2B/E2BSignServlet");
            log.info(e.getMessage());
            return "/weblogic/servlets/EService/CSM/E2B/E2BSignServlet";
        }
        if (StringUtils.isEmpty(url)) {
            return "/weblogic/servlets/EService/CSM/E2B/E2BSignServlet";
        }
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return url.trim();
    }


    /**
     * The root is created before the header, so requestHeader is its first child and any xDataBody
     * a caller appends comes after it. Throws when a header parameter cannot be read from the
     * request context.
     */
    public static Element createMessageWithHead(String transCode) throws EBServiceException {
        Element root = createMessage(transCode);
        Element headMessage = createHeadMessage();
        JDomUtils.addChild(root, headMessage);
        return root;
    }

    private static Element createMessage(String transCode) {
        // 报文根元素
        Element element = new Element("CMBC");
        element.setAttribute("header", "100");
        element.setAttribute("version", "100");
        element.setAttribute("security", "none");
        element.setAttribute("lang", "chs");
        // 此处填具体接口交易码
        element.setAttribute("trnCode", transCode);
        return element;

    }

    /**
     * dtClient is the current time as formatted by DateUtil. clientId, userId and userPswd are
     * read from the current request's bank parameters, and the remaining fields are constants.
     */
    private static Element createHeadMessage() throws EBServiceException {
        Element element = new Element("requestHeader");
        JDomUtils.addChild(element, "dtClient", DateUtil.formatDate4Persion(new Date()));
        JDomUtils.addChild(element, "clientId", RequestContextUtils.getBankParameterValue("clientId"));
        JDomUtils.addChild(element, "userId", RequestContextUtils.getBankParameterValue("userId"));
        //此处为密码的配置
        JDomUtils.addChild(element, "userPswd", RequestContextUtils.getBankParameterValue("userPswd"));

        JDomUtils.addChild(element, "language", "chs");
        //固定填nsbdes与201
        JDomUtils.addChild(element, "appId", "nsbdes");
        JDomUtils.addChild(element, "appVer", "201");
        return element;
    }

}
