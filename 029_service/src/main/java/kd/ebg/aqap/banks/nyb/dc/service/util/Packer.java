/*
 * Builds the request envelope and performs the remote call shared by the payment and query
 * classes. buildHead returns a request root with a filled header and an empty body that callers
 * complete. getMessage resolves the endpoint through getURL from the bank parameters of the
 * current EBContext. It then sends the XML string over Hessian through the DealService interface
 * and returns the bank's reply string.
 */
package kd.ebg.aqap.banks.nyb.dc.service.util;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {

    //报文构造
    public static Element buildHead(String seqNo, String transCode) {
        // Callers look up the body with JDomUtils.getChildElement, so it must exist before they
        // add the entity.
        Element root = new Element("request");
        Element head = JDomUtils.addChild(root, "header");
        //请求时间
        JDomUtils.addChild(head, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        //交易代码
        JDomUtils.addChild(head, "tradeCode", transCode);
        //流水号
        JDomUtils.addChild(head, "serialId", seqNo);
        //body也先随着head先构建出来
        JDomUtils.addChild(root, "body");
        return root;
    }

    //获取完整的URL
    public static String getURL() {
        // Protocol, host and port come from the context's bank parameters, while the path comes
        // from the URL request-context parameter. The path is appended right after the port, so it
        // must carry its own leading slash.
        IParameter parameter = EBContext.getContext().getParameter();
        String ip = parameter.getBankParameter("ip");
        String exchangePort = parameter.getBankParameter("exchangePort");
        String exchangeProtocol = parameter.getBankParameter("exchangeProtocol");
        String url = RequestContextUtils.getBankParameterValue("URL");
        return exchangeProtocol + "://" + ip + ":" + exchangePort + url;
    }

    //远程处理接口
    public static String getMessage(final String content) {
        String url = getURL();
        DealService basic = null;
        HessianProxyFactory factory = new HessianProxyFactory();
        IParameter parameter = EBContext.getContext().getParameter();
        String timeOut = parameter.getBankParameter("timeout");
        // The timeout parameter is in minutes and is converted to milliseconds: a value of 2 gives
        // 2 * 60 * 1000 = 120000. A missing or non-numeric value makes parseInt throw before any
        // call is made.
        factory.setReadTimeout(Integer.parseInt(timeOut) * 60 * 1000);
        try {
            basic = (DealService) factory.create(DealService.class, url);
            String responseStr = basic.transfer(content);
            return responseStr;
        } catch (MalformedURLException e) {
            String errorMsg = ResManager.loadKDString("交互异常", "Packer_0", "ebg-aqap-banks-nyb-dc", new Object[]{});
            // The exception's message is appended only when present; otherwise the plain text is
            // used.
            if (!StringUtils.isEmpty(e.getMessage())) {
                errorMsg = String.format(ResManager.loadKDString("交互异常:%s", "Packer_1", "ebg-aqap-banks-nyb-dc", new Object[]{}), e.getMessage());
            }
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }

    }
}
