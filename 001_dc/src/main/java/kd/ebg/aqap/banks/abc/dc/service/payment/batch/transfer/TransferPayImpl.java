/*
 * Sends a batch cross-bank transfer of two or more payments as an uploaded file plus a message
 * that refers to that file. match decides which payments take this route. pack uploads the file
 * before it builds the message. parse hands the bank's reply to the salary parser, and status
 * follow-up is done by TransferQueryPayImpl.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.BatchPayPacker;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryParser;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ABC_DCFileUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;

public class TransferPayImpl extends AbstractPayImpl implements IPay {
    /**
     * Logs the upload start, the upload success and the file content in pack.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(TransferPayImpl.class);

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Links this payment type to the IBAQ06 status query, which reads the outcome of batches
        // sent here.
        return TransferQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "IBBF01";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("农业批量跨行转账，支持对公对私。", "TransferPayImpl_0", "ebg-aqap-banks-abc-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Every branch requires more than one payment, batch transfer enabled in config and a
        // payee at another bank. Within that, the route is taken for pay_for_salary, or for pay
        // when the payment is any one of: salary use that is neither a group account pool transfer
        // nor merged; a payment to an individual; or a payment that is neither transfer nor salary
        // use, not to an individual and not a group account pool transfer.
        return ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType()) && !paymentInfo.is2SameBank() && paymentInfo.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch())
                || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !BankBusinessConfig.isGroupAcntPoolTransfer(paymentInfo.getAccNo(),paymentInfo.getIncomeAccNo())
                && UseConvertor.isSalary(paymentInfo)
                && !paymentInfo.is2SameBank() && !paymentInfo.is2Merge() && paymentInfo.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch())
                || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && paymentInfo.is2Individual() && !paymentInfo.is2SameBank() && paymentInfo.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch())
                || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !BankBusinessConfig.isGroupAcntPoolTransfer(paymentInfo.getAccNo(),paymentInfo.getIncomeAccNo()) && !UseConvertor.isTransfer(paymentInfo) && !UseConvertor.isSalary(paymentInfo)
                && !paymentInfo.is2Individual() && paymentInfo.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch() && !paymentInfo.is2SameBank());

    }

    @Override
    public String pack(BankPayRequest bankRequest) {

        // The first payment supplies the bank batch sequence id that names the upload file and is
        // also passed into the final message, so all payments are expected to share it.
        PaymentInfo[] paymentInfoArray = bankRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo0 = paymentInfoArray[0];
        String bizSeqId = bankRequest.getHeader().getBizSeqID();
        String fileName = paymentInfo0.getBankBatchSeqId();
        String fileContent = BatchPayPacker.packUploadFile(paymentInfoArray, getBizCode());
        // The upload must succeed before the message is built; on failure a service exception is
        // thrown and pack returns no message.
        try {
            log.info("支付请求文件上传开始:文件名=" + fileName + "");
            new ABC_DCFileUtil().uploadFile(fileName, fileContent, bizSeqId);
            log.info("支付请求文件上传成功.文件内容：");
            log.info(fileContent);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("生成支付请求文件上传文件：%1$s失败", "TransferPayImpl_3", "ebg-aqap-banks-abc-dc"), fileName), e);
        }
        return BatchPayPacker.packBatchPayString(paymentInfoArray, getBizCode(), fileName);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String response) {
        // The parser's return value is not used; the response wraps the request's own payment
        // list.
        new SalaryParser().parsePay(bankRequest.getPaymentInfoAsArray(), response);
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }
}
