/*
 * Queries the result of a batch uploaded by ShBatchPayImpl. The request is identified by the first
 * payment's submit date and bank batch sequence id, the same id the upload used. The reply is
 * handled in two stages. A non-"0000" header code sets one state for the whole batch and returns
 * early. Otherwise Cme/CheckStatus decides the outcome. Status "4" downloads the result file named
 * in Cmp and sets a state for each item from that file. The other statuses set one batch-wide
 * state using OLBPRespCode and its looked-up text.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ShBatchQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    EBGLogger log = EBGLogger.getInstance().getLogger(ShBatchQueryPayImpl.class);

    /**
     * Does nothing, so a stream passed in is not closed by this class.
     */
    public void closeOutputStreamQuietly(OutputStream outputStream) {}

    @Override
    public int getBatchSize() {
        return 2000;
    }

    @Override
    public String getDeveloper() {
        return "dev user";
    }

    @Override
    public String getBizCode() {
        return "SH05";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步：批量记账结果文件下载交易（SH05）","ShBatchQueryPayImpl_0","ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfoAsArray = request.getPaymentInfoAsArray();
        // The first payment must already have a submit-success time, or the date line below throws
        // a null-pointer error.
        PaymentInfo paymentInfo = paymentInfoAsArray[0];
        Element root = ABC_DC_Packer.createABCRoot("C602");
        Element version = JDomUtils.addChild(root, "Version");
        JDomUtils.addChild(version, "CcVersion", "1");
        JDomUtils.addChild(root, "SHAppCode", "SH05");

        Element cme = JDomUtils.addChild(root, "Cme");
        // BASIC_ISO_DATE writes the date as eight digits in yyyyMMdd form, with no separators.
        JDomUtils.addChild(cme, "OrgReqDate", paymentInfo.getSubmitSuccessTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(cme, "OrgReqSeqNo", paymentInfo.getBankBatchSeqId());
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfoAsArray = request.getPaymentInfoAsArray();

        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        String rspCode = rsp.getResponseCode();
        String bizSeqId = request.getHeader().getBizSeqID();

        // Any header code other than "0000" is settled here from the code alone, and the Cme body
        // is never read.
        if (!"0000".equals(rspCode)){
            // Items stay SUBMITED for "BT05" so a later query can try again.
            if ("BT05".equals(rspCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.SUBMITED,
                    ResManager.loadKDString("报表文件传输失败,可能是交易正在处理中，请稍后再发查询交易；"
                            + "如果长时间查询都无正确返回，则需与银行技术人员联系进行系统排查",
                        "ShBatchQueryPayImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rspCode, rsp.getResponseMessage());
            } else if ("1015".equals(rspCode)) {
                LocalDateTime submintDate = paymentInfoAsArray[0].getSubmitSuccessTime();
                // The cutoff is 25 days after the submit time. For example, a batch submitted at
                // 10:00 on the 1st of a month has its cutoff at 10:00 on the 26th. A query on the
                // 10th marks the batch FAIL, and a query on the 27th marks it UNKNOWN.
                LocalDateTime plusDays = submintDate.plusDays(25);
                LocalDateTime now = LocalDateTime.now();
                // 在截断日期前查询此种错误都认为是失败
                boolean flag = now.isBefore(plusDays);
                if (flag) {
                    EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.FAIL, "",
                            rspCode, rsp.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确定", "ShBatchQueryPayImpl_2",
                                "ebg-aqap-banks-abc-dc", new Object[0]),
                            rspCode, rsp.getResponseMessage());
                }
            }else {// 其余默认交易未确定
                EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确定", "ShBatchQueryPayImpl_2",
                        "ebg-aqap-banks-abc-dc", new Object[0]),
                    rspCode, rsp.getResponseMessage());
            }

            return new EBBankPayResponse(request.getPaymentInfos());
        }

        // The code expects a Cme element when the code is "0000". Without it, the calls below
        // throw a null-pointer error.
        Element cme = root.getChild("Cme");
        String checkStatus = cme.getChildTextTrim("CheckStatus");
        String oLBPRespCode = cme.getChildTextTrim("OLBPRespCode");
        String orgReqSeqNo = cme.getChildTextTrim("OrgReqSeqNo");


        // Only this status downloads the result file. The file parser then uses OrgReqSeqNo to set
        // each item's own state, so states may differ within the batch.
        if ("4".equals(checkStatus)) { // 交易成功
            Element cmp = root.getChild("Cmp");
            String fileName = cmp.getChildTextTrim("BatchFileName");
            try {
                log.info("下载代发结果文件开始"+ fileName +":...");
                ABC_DCFileUtil fileUtil = new ABC_DCFileUtil();
                String fileContent = fileUtil.downloadFile(fileName,bizSeqId);
                log.info("成功下载代发结果文件,文件内容:");
                log.info(fileContent);

                ABC_DCFileParser.parseQueryWagePaymentStateMessageInFile(fileContent, orgReqSeqNo, paymentInfoAsArray);
            } catch (Throwable t) {
                throw EBExceiptionUtil.serviceException(t);
            }
        } else if ("1".equals(checkStatus)) { // 交易失败
            // For every non-success status, the reply's OLBPRespCode and the text found for it in
            // ABCErrCodeDataBase are attached to all items.
            EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.FAIL, "",
                    oLBPRespCode, ABCErrCodeDataBase.getValue(oLBPRespCode));
        } else if ("2".equals(checkStatus) || "3".equals(checkStatus)) { // 交易处理中
            // Statuses "2" and "3" keep the batch SUBMITED so it is queried again.
            EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.SUBMITED,
                    ResManager.loadKDString("记帐交易已经成功发起，但还不能确定交易是否已经完成，需要稍后进一步查询",
                    "ShBatchQueryPayImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]),
                    oLBPRespCode, ABCErrCodeDataBase.getValue(oLBPRespCode));
        } else { // 其余为未定交易
            // Any other status value, including a missing one, leaves all items UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfoAsArray, PaymentState.UNKNOWN, "",
                    oLBPRespCode, ABCErrCodeDataBase.getValue(oLBPRespCode));
        }

        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
