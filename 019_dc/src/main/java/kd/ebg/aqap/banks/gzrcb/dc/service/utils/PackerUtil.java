/*
 * Builds outgoing request messages: an XML tree of root "msg" holding comm_head, a body and an
 * empty rmk_data, serialized and prefixed with the text head from HeaderUtil. buildBody makes a
 * main_data body with the user number and an empty SIGDAT. setSignPlainText then fills that
 * SIGDAT, and buildRoot wraps the body. getPackedStr turns the result into the final string.
 * getQueryPaymentStr runs this whole chain for one payment status query.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import java.util.Date;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Filename：PackerUtil.java
 * <p>
 * Description：报文封装组件
 */
public class PackerUtil {

    /**
     * <p>Description: 根据传入的Element及交易码，获取报文内容。</p>
     *
     * @param transCode 交易代码
     * @param root      报文根节点
     * @return String;
     * @throws EBServiceException e
     */
    public static final String getPackedStr(String transCode, Element root) throws EBServiceException {
        // The same request charset is used both to serialize the XML and to count its bytes for
        // the head, so the length field matches the bytes that are sent.
        String charsetName = RequestContextUtils.getCharset();
        String requestXML = JDomUtils.element2StringPlain(root, charsetName);
        // The XML must be serialized first because the head needs its byte length.
        String frontHeader = HeaderUtil.createFrontHead(transCode, requestXML, charsetName);
        StringBuilder builder = new StringBuilder();
        builder.append(frontHeader).append(requestXML);
        return builder.toString();
    }

    /**
     * <p>Description: 为报文签名域节点设置明文内容</p>
     *
     * @param body 报文内容部分
     * @param str  要设置的内容
     * @throws EBServiceException void
     */
    public static final void setSignPlainText(Element body, String str) throws EBServiceException {
        // buildBody already adds an empty SIGDAT, so this normally fills that node in place; a
        // body without one gets it appended at the end.
        Element signNode = JDomUtils.getChildElement(body, "SIGDAT");
        if (null == signNode) {
            signNode = JDomUtils.addChild(body, "SIGDAT");
        }
        signNode.setText(str);
    }

    /**
     * <p>Description: 连接body，创建请求报文根节点</p>
     *
     * @param body 报文体
     * @return Element
     * @throws EBServiceException
     */
    public static final Element buildRoot(Element body, String sequnce) throws EBServiceException {

        // Children go in the order comm_head, body, then an empty rmk_data element.
        Element root = JDomUtils.createRoot("msg");
        JDomUtils.addChild(root, createTransHeader(sequnce));
        JDomUtils.addChild(root, body);
        JDomUtils.addChild(root, "rmk_data");

        return root;
    }

    /**
     * <p>Description: 连接body，创建请求报文根节点</p>
     *
     * @param body 报文体
     * @return Element
     * @throws EBServiceException
     */
    public static final Element buildRoot(Element body) throws EBServiceException {
        // Passing null makes createTransHeader use the request's bank sequence number as chnl_seq.
        return buildRoot(body, null);
    }


    /**
     * <p>Description: 创建报文头</p>
     *
     * @return Element
     * @throws EBServiceException
     */
    public static final Element createTransHeader(String sequnce) throws EBServiceException {
        // Channel and host date and time are both set from the local clock. Sequence, response
        // code and message fields are left empty for the bank to fill.
        Element head = JDomUtils.createRoot("comm_head");
        JDomUtils.addChild(head, "ver_no", "1.0");
        JDomUtils.addChild(head, "reserve", "");
        JDomUtils.addChild(head, "reserve1", "");
        JDomUtils.addChild(head, "reserve2", "");
        JDomUtils.addChild(head, "ext_txn_no", "");
        JDomUtils.addChild(head, "chnl_dt", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(head, "host_dt", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(head, "chnl_tm", DateUtil.formatTime(new Date()));
        JDomUtils.addChild(head, "host_tm", DateUtil.formatTime(new Date()));
        // 未传入流水号时使用请求流水号，否则采用传入的流水号
        if (StringUtils.isEmpty(sequnce)) {
            JDomUtils.addChild(head, "chnl_seq", RequestContextUtils.getRequestContext().getBankRequestSeq());
        } else {
            JDomUtils.addChild(head, "chnl_seq", sequnce);
        }
        JDomUtils.addChild(head, "host_seq", "");
        JDomUtils.addChild(head, "rsp_no", "");
        JDomUtils.addChild(head, "rsp_msg", "");
        return head;
    }

    /**
     * <p>Description: 创建报文体</p>
     *
     * @return Element
     * @throws EBServiceException
     */
    public static final Element buildBody() throws EBServiceException {
        // USERID comes from the "userNo" bank parameter, which is also the first part of the sign
        // text in getQueryPaymentStr.
        Element body = JDomUtils.createRoot("main_data");
        JDomUtils.addChild(body, "USERID", RequestContextUtils.getBankParameterValue("userNo"));
        JDomUtils.addChild(body, "SIGDAT");
        return body;
    }

    /**
     * <p>Description: 创建查询的报文体</p>
     *
     * @param paymentInfos 付款信息数组
     * @return String
     * @throws EBServiceException
     */
    public static String getQueryPaymentStr(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only the first payment is queried; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        PaymentInfo info = paymentInfos[0];
        Element body = buildBody();
        JDomUtils.addChild(body, "JIOYRQ", DateUtil.LocalDateTimeToStringDate(info.getSubmitSuccessTime()));
        JDomUtils.addChild(body, "QANTLS", info.getBankBatchSeqId());
        JDomUtils.addChild(body, "BEIY01", "");
        JDomUtils.addChild(body, "BEIY02", "");

        // 设置签名
        StringBuilder builder = new StringBuilder();
        // The sign text joins user number, submit date and bank batch sequence with '|', e.g.
        // "U01|<date>|B123". QANTLS carries that same batch sequence.
        builder.append(RequestContextUtils.getBankParameterValue("userNo"))
                .append("|").append(DateUtil.formatDate(DateUtil.LocalDateTimeToDate(info.getSubmitSuccessTime())))
                .append("|").append(info.getBankBatchSeqId());
        setSignPlainText(body, builder.toString());

        // The query is packed with transaction code "YQ267" and the default sequence number.
        return PackerUtil.getPackedStr("YQ267", PackerUtil.buildRoot(body));
    }

}
