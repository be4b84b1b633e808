/*
 * Builds a proxy request envelope, sends it over the front proxy connection and checks two levels
 * of reply status before handing back the reply's rspPara. Subclasses call createRequest first,
 * fill the returned reqPara, then pass that same element to exchange, which climbs back to the
 * root to serialize the whole message. A transport failure and a refused reply both end in a
 * service exception, so callers get rspPara only on full success.
 */
package kd.ebg.aqap.business.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * File transfer with the front proxy program beside the bank front machine. A request is
 * {@code <simulator><head>reqDate reqTime bizType sequence</head><body><reqPara>...</reqPara></body>}
 * and a good reply has head/rspcode BIZ_SUCCESS and body/rspPara/status/code SUCCESS.
 */
abstract class AbstractProxyImpl extends AbstractImpl {

    /**
     * A request of the given kind; returns its empty reqPara for the caller to fill.
     */
    protected Element createRequest(String bizType) {
        Element root = JDomUtils.createRoot("simulator");
        Element head = JDomUtils.addChild(root, "head");
        // The local date as yyyyMMdd; reqTime below is 24-hour HHmmss, so 9:05:07 pm reads 210507.
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "bizType", bizType);
        // A 16-digit number from Sequence, different on each call within this process.
        JDomUtils.addChild(head, "sequence", Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        // Returns the child, not the root; exchange relies on reqPara sitting exactly two levels
        // below the root.
        return JDomUtils.addChild(body, "reqPara");
    }

    /**
     * Sends the request that reqPara belongs to and returns the reply's rspPara once both codes
     * say success.
     */
    protected Element exchange(Element reqPara) {
        // Walks reqPara to body to the simulator root; an element not made by createRequest lacks
        // this grandparent, JDOM returns null, and the call fails.
        Element request = reqPara.getParentElement().getParentElement();
        String charset = RequestContextUtils.getCharset();
        String responseStr;
        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getFrontProxyConnection(factory);
            openConnection(connection);
            try (OutputStream os = getOutputStream(connection)) {
                send(os, JDomUtils.root2String(request, charset));
                closeOutputStreamQuietly(os);
                try (InputStream is = getInputStream(connection)) {
                    responseStr = recv(is);
                }
            }
        } catch (Exception e) {
            // Wraps any connect, send or receive failure; the status checks below sit outside this
            // try, so their exceptions are not wrapped again.
            throw EBExceiptionUtil.serviceException(e);
        }
        Element root = JDomUtils.string2Root(responseStr, charset);
        Element head = JDomUtils.getChildElementNotNull(root, "head");
        String code = JDomUtils.getChildTextTrim(head, "rspcode");
        // A missing rspcode gives null, which fails this test just as a wrong code does.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(code)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("前置代理文件传输异常 [%1$s %2$s]",
                    "AbstractProxyImpl_0", "ebg-aqap-business"), code, JDomUtils.getChildTextTrim(head, "rspMsg")));
        }
        Element rspPara = JDomUtils.getChildElementNotNull(JDomUtils.getChildElementNotNull(root, "body"), "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String statusCode = JDomUtils.getChildTextTrim(status, "code");
        // Checked only after the head passed, because a business success in the head can still
        // carry a failed status in the body.
        if (!"SUCCESS".equalsIgnoreCase(statusCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("前置代理文件传输异常 [%1$s %2$s]",
                    "AbstractProxyImpl_0", "ebg-aqap-business"), statusCode, JDomUtils.getChildTextTrim(status, "msg")));
        }
        return rspPara;
    }
}
