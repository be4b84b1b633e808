/*
 * Builds the submission for a batch payment in three steps that must run in order. First it
 * renders the payments into a text file and uploads it through the local file utility. Next it
 * sends an upload request to the bank front-end machine and reads back the bank's file name. Last
 * it packs the XML accept message that names that file. The first payment supplies the batch id,
 * payer account, mode and note for the whole batch, so the list must not be empty; upload and
 * request failures are rethrown as service exceptions.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class PayPacker {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(PayPacker.class);

    /**
     * Public entry that only delegates; bizSeqId is passed to the upload request and is not
     * written into the accept message.
     */
    public static String packPay(List<PaymentInfo> paymentInfos, String bizSeqId) throws EBServiceException {
        return packAcceptXML(paymentInfos, bizSeqId);
    }

    private static String packAcceptXML(List<PaymentInfo> paymentInfos, String bizSeqId) throws EBServiceException {
        // 打包上传文件到指定目录下
        String fileName = paymentInfos.get(0).getBankBatchSeqId() + ".txt";
        // The local file name is the batch sequence id plus .txt, and the same id is later sent as
        // ClientPatchID, which keeps the file and the request paired.
        String fileContent = packUploadFileContentStr(paymentInfos);
        log.info("打包上传文件成功内容为: " + fileContent);
        try {
            // The upload must happen before the request below, because that request refers to the
            // file only by fileName.
            new CEB_DCFileUtils().uploadFile(fileName, fileContent);
        } catch (Exception e) {
            // Any exception from the upload becomes a service exception with the cause attached,
            // so no request is sent for a file that was not written.
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("向金蝶前置机代理程序上传文件发生异常。", "PayPacker_0", "ebg-aqap-banks-ceb-dc", new Object[0]), e);
        }

        // 向前置机发起文件上传请求
        String uploadHead = getUploadFilePackHead("uploadFile", fileName, paymentInfos.get(0).getBankBatchSeqId());
        // Stays null only if sending or parsing throws, and then the method leaves by exception.
        String bankReturnFileName = null;
        try {
            // The URL-style head carries the file name and batch id, while the XML body repeats
            // the batch id under ClientPatchID.
            String resp = CEB_DCFileUtils.sendAndRecvMsg(bizSeqId, uploadHead, getUploadFilePackString(paymentInfos.get(0)));
            // Yields the bank-side file name, or an empty string when the reply had no SystemHead;
            // in that case every payment was already marked UNKNOWN.
            bankReturnFileName = parserBatchPayUploadFile(paymentInfos, resp);
        } catch (Exception e) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("向银行前置机发起上传文件请求异常。", "PayPacker_1", "ebg-aqap-banks-ceb-dc", new Object[0]), e);
        }

        // 拼装交易批量付款指令
        String msg = packBatchPayAccept(paymentInfos, bankReturnFileName);
        // The accept message refers to the file name the bank returned, not to the local name
        // uploaded above.
        return msg;
    }

    /**
     * File layout: a block of NAME:value header lines, a dashed separator, then one pipe-separated
     * record per payment, with every line ending in a newline.
     */
    private static String packUploadFileContentStr(List<PaymentInfo> paymentInfos) {

        StringBuilder spitBuffer = new StringBuilder();

        spitBuffer.append("JIAMBZ").append(':').append('0');
        spitBuffer.append("\n");
        spitBuffer.append("DANWBH").append(':').append("00000000");
        spitBuffer.append("\n");
        // The payer account's configured mode picks the value of this header line; the same test
        // later picks the Flag in the accept message.
        if (BankBusinessConfig.PAYLLO_MODE_SALARY.equalsIgnoreCase(BankBusinessConfig.getPaylloMode(paymentInfos.get(0).getAccNo()))) {
            spitBuffer.append("YWZLBH").append(':').append("0008");
        } else {
            spitBuffer.append("YWZLBH").append(':').append("0092");
        }
        spitBuffer.append("\n");
        spitBuffer.append("KHZHLX").append(':').append("0");
        spitBuffer.append("\n");
        spitBuffer.append("KEHUZH").append(':').append(paymentInfos.get(0).getAccNo());
        spitBuffer.append("\n");
        spitBuffer.append("HUOBDH").append(':').append("01");
        spitBuffer.append("\n");
        spitBuffer.append("CHUIBZ").append(':').append('0');
        spitBuffer.append("\n");
        spitBuffer.append("ZHHUXZ").append(':').append("0001");
        spitBuffer.append("\n");
        spitBuffer.append("SHOFBZ").append(':').append('1');
        spitBuffer.append("\n");
        // Total and count come from the same list as the records. For example, payments of 100.5
        // and 20 give ZONGJE:120.5 and BISHUU:2.
        spitBuffer.append("ZONGJE").append(':').append(getTotalAmount(paymentInfos));
        spitBuffer.append("\n");
        spitBuffer.append("BISHUU").append(':').append(paymentInfos.size());
        spitBuffer.append("\n");
        // The date is taken at packing time, not from the payments.
        spitBuffer.append("RUZHRQ").append(':').append(DateHelper.currentDate());
        spitBuffer.append("\n");
        spitBuffer.append("---------------------------------");
        spitBuffer.append("\n");
        // Each record holds payee account, amount, payee name, payment id and insert batch
        // sequence in that order, with a pipe after the last field as well; a null value is
        // appended as the text null by StringBuilder.
        for (int i = 0; i < paymentInfos.size(); i++) {
            spitBuffer.append(paymentInfos.get(i).getIncomeAccNo()).append("|");
            spitBuffer.append(paymentInfos.get(i).getAmount()).append("|");
            spitBuffer.append(paymentInfos.get(i).getIncomeAccName()).append("|");
            spitBuffer.append(paymentInfos.get(i).getId()).append("|");
            spitBuffer.append(paymentInfos.get(i).getInsertBatchSeq()).append("|");
            spitBuffer.append("\n");
        }
        return spitBuffer.toString();
    }

    /**
     * Builds the path and query of the upload request, e.g.
     * /ent/uploadFile.do?userPassword=...&transcode=b2e005005&fileName=B1.txt&ClientPatchID=B1.
     * Values are appended unchanged, and clientPathID receives the batch sequence id.
     */
    private static String getUploadFilePackHead(String bizUrl, String fileName, String clientPathID) throws EBServiceException {
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/");
        sb.append(bizUrl);
        sb.append(".do");
        sb.append("?");
        sb.append("userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("UserPassword"));
        sb.append("&transcode=");
        sb.append("b2e005005");
        sb.append("&fileName=");
        sb.append(fileName);
        sb.append("&ClientPatchID=");
        sb.append(clientPathID);
        return sb.toString();
    }

    /**
     * Request body for the upload step: the shared system header with the same transaction code as
     * the head, plus only the batch id under TransContent/ReqData.
     */
    private static String getUploadFilePackString(PaymentInfo paymentinfo) throws EBServiceException {
        Element rootElement = BatchPayerInfos.createSysHeader(paymentinfo, "b2e005005", false);
        Element transContentElement = JDomUtils.addChild(rootElement, "TransContent");
        Element reqDataElement = JDomUtils.addChild(transContentElement, "ReqData");
        JDomUtils.addChild(reqDataElement, "ClientPatchID", paymentinfo.getBankBatchSeqId());

        // Uses the plain serializer with the request charset, while the accept message uses
        // root2String.
        return JDomUtils.element2StringPlain(rootElement, RequestContextUtils.getCharset());
    }

    /**
     * Reads the upload reply. A missing SystemHead means the root carries only a return code and
     * message, so every payment is marked UNKNOWN: the three listed codes get a
     * communication-fault label and any other code gets an unknown label.
     */
    private static String parserBatchPayUploadFile(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        Element SystemHead = root.getChild("SystemHead", namespace);
        if (null == SystemHead) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            if ("B2E000010".equalsIgnoreCase(ReturnCode) || "B2E000011".equalsIgnoreCase(ReturnCode)
                    || "B2E000012".equalsIgnoreCase(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("通讯故障", "PayPacker_2", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("未知", "PayPacker_3", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg);
            }
            // The empty string is the non-throwing failure result passed back to packAcceptXML.
            return "";
        }

        Element TransContent = root.getChild("TransContent", namespace);
        // With a SystemHead present, the file name is read from TransContent/RespData/EbankFName.
        Element RespData = TransContent.getChild("RespData", namespace);
        String fileName = RespData.getChildTextTrim("EbankFName", namespace);
        // A missing or blank name throws, since the accept message would have no file to name.
        if (null == fileName || "".equalsIgnoreCase(fileName)) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("返回了意外的文件名", "PayPacker_4", "ebg-aqap-banks-ceb-dc", new Object[0]));
        }
        return fileName;
    }

    /**
     * Builds the accept XML with the same transaction code as the upload request. Batch id, payer
     * account, protocol number, mode and note all come from the first payment, while Amount and
     * TotalPathes cover the whole list.
     */
    private static String packBatchPayAccept(List<PaymentInfo> paymentInfos, String fileName) throws EBServiceException {
        Element rootElement = BatchPayerInfos.createSysHeader(paymentInfos.get(0), "b2e005005", false);
        Element transContentElement = JDomUtils.addChild(rootElement, "TransContent");
        Element reqDataElement = JDomUtils.addChild(transContentElement, "ReqData");
        // 批量请求号
        JDomUtils.addChild(reqDataElement, "ClientPatchID", paymentInfos.get(0).getBankBatchSeqId());
        // 付款账号
        JDomUtils.addChild(reqDataElement, "AcNo", paymentInfos.get(0).getAccNo());
        // 文件总金额
        JDomUtils.addChild(reqDataElement, "Amount", getTotalAmount(paymentInfos));
        // 文件总笔数
        JDomUtils.addChild(reqDataElement, "TotalPathes", "" + paymentInfos.size());
        // 处理方式 2：预处理 保留 ；0：清算处理；1：清算加后续处理
        JDomUtils.addChild(reqDataElement, "DealMode", "1");
        // 待处理批量文件名
        JDomUtils.addChild(reqDataElement, "FileName", fileName);
        // 付款日期
        JDomUtils.addChild(reqDataElement, "DealDate", DateHelper.currentDate());
        // 是否校验收款人账号用户名是否一致 1：不校验，0：校验
        JDomUtils.addChild(reqDataElement, "IsCheckUser", "0");
        // 协议编号
        JDomUtils.addChild(reqDataElement, "ProtocolNum", BankBusinessConfig.getProtocolNum(paymentInfos.get(0).getAccNo()));
        // 待处理文件是否需要剪切和合并附件 1是-0否
        if (BankBusinessConfig.PAYLLO_MODE_SALARY.equalsIgnoreCase(BankBusinessConfig.getPaylloMode(paymentInfos.get(0).getAccNo()))) {
            // 工资福利费用
            JDomUtils.addChild(reqDataElement, "Flag", "0");
        } else {
            // 普通
            JDomUtils.addChild(reqDataElement, "Flag", "1");
        }
        // 客户方附言
        JDomUtils.addChild(reqDataElement, "Note", paymentInfos.get(0).getExplanation());
        // Serialized with root2String in the request charset.
        String xmlMsg = JDomUtils.root2String(rootElement, RequestContextUtils.getCharset());
        return xmlMsg;
    }

    /**
     * Sums with BigDecimal, so no rounding occurs and the result's scale is the largest input
     * scale: 100.50 and 20 give 120.50, and an empty list gives 0. Both the file header and the
     * accept message use it, so their totals match.
     */
    public static String getTotalAmount(List<PaymentInfo> paymentInfos) {
        BigDecimal bigDecimal = new BigDecimal("0");
        for (PaymentInfo info : paymentInfos) {
            bigDecimal = bigDecimal.add(info.getAmount());
        }
        return bigDecimal.toString();
    }
}
