/*
 * Submits a same-bank batch of salary or ordinary payments in two steps. First it writes every
 * payment in the request into one file and uploads it. Then it builds a short XML request that
 * names that file, using the first payment's bank batch sequence id as the file name. The reply
 * header is mapped to a single payment state for all items in the batch. The final per-item result
 * is left to ShBatchQueryPayImpl, which this class returns as its default query class.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.io.OutputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ShBatchPayImpl extends AbstractPayImpl implements IPay {
    EBGLogger log = EBGLogger.getInstance().getLogger(ShBatchPayImpl.class);

    /**
     * Does nothing, so a stream passed in is not closed by this class.
     */
    public void closeOutputStreamQuietly(OutputStream outputStream) {}

    @Override
    public int getBatchSize() {
        return 2000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass(){
        // The query class sends the same batch sequence id back to the bank to fetch the result
        // file for this upload.
        return ShBatchQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev user";
    }
    
    @Override
    public String getBizCode() {
        return "SH04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付：批量记账文件上传交易（SH04）", "ShBatchPayImpl_0","ebg-aqap-banks-abc-dc", new Object[0]);
    }

    /**
     * The check calls equals on the literals, so a null sub-business type gives false instead of
     * throwing.
     */
    @Override
    public boolean match(PaymentInfo info) {
        //总行代发模式，且为同行，且为代发工资或付款
        return BankBusinessConfig.isShangHaiPaybatch() && info.is2SameBank()
            && ("pay_for_salary".equals(info.getSubBizType())
            || "pay".equals(info.getSubBizType()));
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first element is read, so an empty array fails here with an index error before
        // anything is uploaded.
        PaymentInfo[] paymentInfoAsArray = request.getPaymentInfoAsArray();
        PaymentInfo info = paymentInfoAsArray[0];
        String bizSeqId = request.getHeader().getBizSeqID();

        //上传文件
        String fileContent = ABC_DCFilePacker.createSubmitWagePaymentMessage(paymentInfoAsArray);
        // The same batch sequence id is used as the upload name, as the message id and as
        // BatchFileName, which ties the request to its file.
        String fileName = info.getBankBatchSeqId();
        // The upload must finish before the request is built, because the request only refers to
        // the file by name.
        try {
            log.info("支付请求文件上传开始:" + "文件名=" + fileName + "");
            ABC_DCFileUtil fileUtil = new ABC_DCFileUtil();
            fileUtil.uploadFile(fileName, fileContent,bizSeqId);
            log.info("支付请求文件上传成功.文件内容：");
            log.info(fileContent);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("生成支付请求文件上传%1$s失败",
                "ShBatchPayImpl_7", "ebg-aqap-banks-abc-dc", new Object[0]), fileName), e);
        }

        //构建请求报文
        Element root = ABC_DC_Packer.createABCRoot("C602",info.getBankBatchSeqId());

        Element version = JDomUtils.addChild(root, "Version");
        JDomUtils.addChild(version, "CcVersion", "1");
        JDomUtils.addChild(root, "SHAppCode", "SH04");
        // FileFlag and Cmp/BatchFileName tell the bank to read the payment details from the
        // uploaded file rather than from this message.
        JDomUtils.addChild(root, "FileFlag", "1");

        Element cmp= JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "BatchFileName", fileName);

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // A missing or empty response code gives no sign of whether the file was taken, so every
        // item is marked UNKNOWN rather than FAIL.
        if (StringUtils.isEmpty(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "ShBatchPayImpl_3",
                    "ebg-aqap-banks-abc-dc", new Object[0]),
                rsp.getResponseCode(), rsp.getResponseMessage());
        } else if ("0000".equals(rsp.getResponseCode())) {
            // "0000" only confirms the bank received the batch, so items stay SUBMITED until the
            // query class reads the result file.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                ResManager.loadKDString("农行已接收", "ShBatchPayImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
        } else if ("9999".equals(rsp.getResponseCode()) || "CICS".equals(rsp.getResponseCode())) {// 交易疑难
            // These two codes mark the outcome as unsure, so items become UNKNOWN instead of FAIL.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("交易未确定", "ShBatchPayImpl_5", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other non-empty code marks the whole batch FAIL, with the bank's code and
            // message attached.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                ResManager.loadKDString("交易失败", "ShBatchPayImpl_6", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
