/*
 * Shared base for the file-fetch proxies. It builds the common XML request head, reads the
 * response head into a BankResponse, and performs one request and reply exchange over the front
 * proxy connection that the framework base class supplies. Subclasses call createHead while
 * packing, sendAndRecvMsg to transmit, and parseHeader before reading the body.
 */
package kd.ebg.aqap.banks.abc.dc.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FrontProxy extends AbstractImpl {

    public Element createHead(String bizType) {
        // Delegates with a newly generated sequence number, so the caller does not have to supply
        // one.
        return createHead(bizType, Sequence.genSequence());
    }

    public Element createHead(String bizType, String seqno) {
        Element head = new Element("head");
        // The date is written as eight digits in year, month, day order and the time as six digits
        // in HHmmss order, both from the local clock.
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);
        return head;
    }

    /**
     * 解析通讯报文头
     */
    public BankResponse parseHeader(Element root) {
        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        // rspcode is required and fails with the localized response code label when it is missing,
        // while an absent rspMsg becomes blank.
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode",
                ResManager.loadKDString("响应码", "FrontProxy_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");

        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }

    public String sendAndRecvMsg(String rqstStr,String bizSeqId) {
        String rspStr = "";

        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getFrontProxyConnection(factory);
            // The connection is opened before either stream is taken, and the reply is read only
            // after the whole request has been written.
            openConnection(connection);
            try (OutputStream os = getOutputStream(connection)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(connection)) {
                    rspStr = recv(is);
                    closeOutputStreamQuietly(os);
                    closeInputStreamQuietly(is);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return rspStr;
    }
}
