/*
 * Shared base for this bank's front-end proxies: it builds the request head, reads the response
 * head into a BankResponse, and runs one request/response exchange over a connection obtained
 * through the inherited AbstractImpl helpers. Subclasses wrap a body around createHead, call
 * sendAndRecvMsg, then call parseHeader before reading the body.
 */
package kd.ebg.aqap.banks.njb.dc.services.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FrontProxy extends AbstractImpl {
    public  Element createHead(String bizType) throws EBServiceException {
        // Draws a fresh value from Sequence for the sequence element on each call.
        return createHead(bizType,Sequence.genSequence());
    }

    public  Element createHead(String bizType,String seqno) throws EBServiceException {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        JDomUtils.addChild(head, "reqTime", DateTimeUtils.format(new Date(), "HHmmss"));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);
        return head;
    }

    public BankResponse parseHeader(Element root) throws EBServiceException{
        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        // Only rspcode is mandatory. Its tag is lower-case while rspMsg is camel-case, and a
        // missing rspMsg becomes a blank message.
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码", "FrontProxy_0", "ebg-aqap-banks-njb-dc", new Object[0]));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }

    public String sendAndRecvMsg(String rqstStr) {
        String rspStr = "";
        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getFrontProxyConnection(factory);
            openConnection(connection);
            // The request is fully sent before the input stream is opened. Both streams are closed
            // quietly after reading and again by try-with-resources.
            try (OutputStream os = getOutputStream(connection)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(connection)) {
                    rspStr = recv(is);
                    closeOutputStreamQuietly(os);
                    closeInputStreamQuietly(is);
                }
            }
            return rspStr;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
