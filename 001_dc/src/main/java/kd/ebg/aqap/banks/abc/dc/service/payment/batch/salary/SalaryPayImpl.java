/*
 * Sends merged same-bank salary payments under business code CFRT03 as an uploaded detail file
 * plus an XML request. The XML carries the batch totals and the paying account. pack uploads the
 * file first, then fills the XML with the total amount, the payment count, the file name and the
 * debit account details taken from the first payment, and converts it to the bank's message
 * format. parse hands the reply to the salary parser. Later status checks run through
 * SalaryQueryPayImpl.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.BatchPayPacker;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryParser;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ABC_DCFileUtil;
import kd.ebg.aqap.banks.abc.dc.utils.MessageUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 6.31 代发工资-农行账户  CFRT03
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay {
    EBGLogger log = EBGLogger.getInstance().getLogger(SalaryPayImpl.class);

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
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Sam Field";
    }

    @Override
    public String getBizCode() {
        return "CFRT03";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("6.31 代发工资-农行账户  CFRT03", "SalaryPayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Only merged payments to a payee at the same bank are taken here. They are either
        // salary-type payments or plain payments used as salary that are not group account pool
        // transfers.
        return
                ("pay_for_salary".equalsIgnoreCase(info.getSubBizType()) &&
                        info.is2SameBank() && info.is2Merge()) ||
                        ("pay".equalsIgnoreCase(info.getSubBizType()) && !BankBusinessConfig.isGroupAcntPoolTransfer(info.getAccNo(), info.getIncomeAccNo()) &&
                                UseConvertor.isSalary(info)
                                && info.is2SameBank() && info.is2Merge());
    }

    /**
     * 组装请求报文体
     */
    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String bizSeqId = request.getHeader().getBizSeqID();
        PaymentInfo[] infos = paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]);
        PaymentInfo paymentInfo = infos[0]; // 取一笔即可,此笔代表所有支付明细
        // The first payment's batch sequence id names both the upload file and the XML root. The
        // debit fields below also come from that payment, so the request is treated as one batch
        // from one account.
        String fileName = paymentInfo.getBankBatchSeqId();
        String fileContent = BatchPayPacker.packUploadFile(infos, getBizCode());
        try {
            log.info("支付请求文件上传开始:文件名=" + fileName + "");
            // The file is uploaded before the XML is built because the request names it in
            // BatchFileName. An upload failure aborts with a service exception naming the file.
            new ABC_DCFileUtil().uploadFile(fileName, fileContent, bizSeqId);
            log.info("支付请求文件上传成功.文件内容：");
            log.info(fileContent);
        } catch (Exception e1) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "生成支付请求文件上传文件:%1$s失败", "SalaryPayImpl_7",
                    "ebg-aqap-banks-abc-dc", new Object[0]), fileName), e1);
        }
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), paymentInfo.getBankBatchSeqId());

        // 按批次号设置kdFlagID
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // When the bank configuration asks for it, kdFlagID is set on the payments by batch
            // sequence id. This happens after the file content has already been packed.
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
        }

        // 添加总金额
        JDomUtils.addChild(root, "Amt", getTotalAmount(infos));
        // Cme
        Element Cme = JDomUtils.addChild(root, "Cme");
        JDomUtils.addChild(Cme, "InterBusFlag", "1");
        // 文件传递方式
        JDomUtils.addChild(root, "FileFlag", "1");
        // Cmp
        Element Cmp = JDomUtils.addChild(root, "Cmp");
        // SumNum
        JDomUtils.addChild(Cmp, "SumNum", infos.length + "");
        // BatchFileName
        JDomUtils.addChild(Cmp, "BatchFileName", fileName);
        // DbProv
        JDomUtils.addChild(Cmp, "DbProv", paymentInfo.getAreaCode());
        // DbAccNo
        JDomUtils.addChild(Cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        // DbCur
        JDomUtils.addChild(Cmp, "DbCur", paymentInfo.getCurrency());
        // Tulip
        Element Tulip = JDomUtils.addChild(root, "Tulip");
        // 批交易1
        Element batch1 = JDomUtils.addChild(Tulip, "批处理");
        // 批交易1.1批交易总金额
        JDomUtils.addChild(batch1, "批交易总金额", getTotalAmount(infos));
        // 批交易1.2批交易总笔数
        JDomUtils.addChild(batch1, "批交易总笔数", infos.length + "");
        // Corp
        Element Corp = JDomUtils.addChild(root, "Corp");
        // 借方帐户户名
        JDomUtils.addChild(Corp, "DbAccName", paymentInfo.getAccName());
        // 备注
        JDomUtils.addChild(Corp, "Postscript", MessageUtil.getFixed30PostScript(paymentInfo.getExplanation()));
        // body格式
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Sums every payment amount starting from 0.00 and rounds half up to two decimals. For
     * example, 100.005 plus 20 gives 120.01, and an empty array gives 0.00.
     */
    public static String getTotalAmount(PaymentInfo[] paymentInfos) {
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo paymentInfo : paymentInfos) {
            totalAmount = totalAmount.add(paymentInfo.getAmount());
        }
        return totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 解析报文体
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The list is copied into an array for the shared salary parser. The response is then
        // built over the original list.
        PaymentInfo[] infos = paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]);
        new SalaryParser().parsePay(infos, responseStr);

        EBBankPayResponse response = new EBBankPayResponse(paymentInfos);
        return response;
    }

}
