/*
 * Sends a batch of same-bank payments to the bank under business code IBBF02 as an uploaded detail
 * file plus a short request body. match decides which payment sets take this route. pack uploads
 * the file named after the first payment's batch sequence id, then builds a body that refers to
 * that name. parse hands the bank's reply to the salary parser to set payment states. Follow-up
 * status checks go through InnerQueryPayImpl, which is named as the default query class.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner;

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

/**
 * 批量平台批量汇兑（IBBF02）
 */
public class InnerPayImpl extends AbstractPayImpl implements IPay {
    EBGLogger log = EBGLogger.getInstance().getLogger(InnerPayImpl.class);

    @Override
    public void closeOutputStreamQuietly(OutputStream out) {
        IOUtils.closeOutputStreamQuietly(out);
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent by this class are followed up through the IBAQ06 detail query.
        return InnerQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Sam Field";
    }

    @Override
    public String getBizCode() {
        return "IBBF02";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量平台批量汇兑（IBBF02）", "InnerPayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // All four alternatives require a payee at the same bank, more than one payment in the set
        // and the bank-level trans-to-batch switch. The first two take salary payments only when
        // they are not merged. The third takes any payment to individuals. The fourth takes
        // payments that are neither transfers, salary nor to individuals. The second and fourth
        // also skip group account pool transfers.
        return
                ("pay_for_salary".equalsIgnoreCase(info.getSubBizType()) && info.is2SameBank() && !info.is2Merge() && info.getTotalCount() > 1
                        && BankBusinessConfig.isTrans2Batch()) ||
                        ("pay".equalsIgnoreCase(info.getSubBizType()) && !BankBusinessConfig.isGroupAcntPoolTransfer(info.getAccNo(), info.getIncomeAccNo()) &&
                                UseConvertor.isSalary(info)
                                && info.is2SameBank() && !info.is2Merge() && info.getTotalCount() > 1
                                && BankBusinessConfig.isTrans2Batch()) ||
                        ("pay".equalsIgnoreCase(info.getSubBizType()) && info.is2Individual() && info.is2SameBank()
                                && info.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch())
                        ||
                        ("pay".equalsIgnoreCase(info.getSubBizType()) && !BankBusinessConfig.isGroupAcntPoolTransfer(info.getAccNo(), info.getIncomeAccNo()) &&
                                !UseConvertor.isTransfer(info) && !UseConvertor.isSalary(info) && !info.is2Individual()
                                && info.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch()
                                && info.is2SameBank());
    }

    /**
     * 组装请求报文体
     */
    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] infos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = infos[0]; // 取一笔即可,此笔代表所有支付明细
        String bizSeqId = request.getHeader().getBizSeqID();

        // Only the first payment is read for the file name, and the body below repeats the same
        // name.
        String fileName = paymentInfo.getBankBatchSeqId();
        String fileContent = BatchPayPacker.packUploadFile(infos, getBizCode());
        try {
            log.info("支付请求文件上传开始:文件名=" + fileName + "");
            // The upload runs before the body is built. If it throws, the request stops with a
            // service exception naming the file, and no body is returned.
            new ABC_DCFileUtil().uploadFile(fileName, fileContent, bizSeqId);
            log.info("支付请求文件上传成功.文件内容：");
            log.info(fileContent);
        } catch (Exception e1) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "生成支付请求文件上传文件:%1$s失败",
                    "InnerPayImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]), fileName), e1);
        }

        // body格式
        return BatchPayPacker.packBatchPayString(infos, getBizCode(), fileName);
    }

    /**
     * 解析报文体
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        // Reply parsing is shared with the salary flow. The response is built from the request's
        // payment list after the parser has run.
        new SalaryParser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        EBBankPayResponse response = new EBBankPayResponse(request.getPaymentInfos());
        return response;
    }
}
