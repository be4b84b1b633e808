/*
 * Builds and reads the bank's cross-bank batch payroll transaction 210229 for a batch of payments
 * to individuals. pack turns the request's payments into one XML message: the header fields come
 * from the first payment, and the per-payee fields are joined with pipes. parse sets every payment
 * in the batch to one state, based only on the response code. The outcome of each payment is then
 * settled by BatchQueryPayImpl, which queries with the same batch sequence id that pack sends as
 * dealNo.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.payment.BOCOMUseConvertor;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 行外代发
 */
public class  BatchPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Same limit as BatchQueryPayImpl, which fetches a whole batch's results with a single
        // dealNo.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Results of batches sent here are looked up by transaction 210230 in this class's paired
        // query implementation.
        return BatchQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return ResManager.loadKDString("李明","BatchPayImpl_0",
                "ebg-aqap-banks-bocom-dc",new Object[]{});
    }

    @Override
    public String getBizCode() {
        return ResManager.loadKDString("跨行批量代发（210229）","BatchPayImpl_1",
                "ebg-aqap-banks-bocom-dc",new Object[]{});
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私/跨行批量代发","BatchPayImpl_2",
                "ebg-aqap-banks-bocom-dc",new Object[]{});
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, whatever its contents.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // pay210229 reads element 0 directly, so an empty list fails there with an array index
        // error.
        return pay210229(paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]));
    }

    private String pay210229(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = BOCOM_DC_Packer.packRoot("210229");
        Element body = JDomUtils.addChild(root, "body");
        // Only the first payment supplies the batch id, payer account and payer name; the other
        // payments' values for these are never read.
        JDomUtils.addChild(body, "dealNo", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(body, "payAccNo", paymentInfos[0].getAccNo());
        JDomUtils.addChild(body, "payAccName", paymentInfos[0].getAccName());

        String busiType = BOCOMUseConvertor.convert2BOCOMType(paymentInfos[0]);

        // The agreement number is the configured payroll number for this account and type,
        // followed by the type code itself.
        String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos[0].getAccNo(), busiType);
        JDomUtils.addChild(body, "CAgrNo", busiNo + busiType);
        JDomUtils.addChild(body, "totalNum", paymentInfos.length + "");
        JDomUtils.addChild(body, "totalAmt", getTotalAmt(paymentInfos));
        // Pay month is six digits, year then month, taken from the server clock at packing time
        // rather than from any payment.
        JDomUtils.addChild(body, "payMonth", new SimpleDateFormat("yyyyMM").format(new Date()));
        JDomUtils.addChild(body, "unitFlg", "1");

        StringBuilder payAccNo = new StringBuilder();
        StringBuilder payAccName = new StringBuilder();
        StringBuilder tranAmt = new StringBuilder();
        StringBuilder rem = new StringBuilder();

        // With one payment the lists carry no separator; with more, each value, including the
        // last, gets a trailing pipe, e.g. accounts A and B give "A|B|".
        if (paymentInfos.length == 1) {
            payAccNo.append(paymentInfos[0].getIncomeAccNo());
            payAccName.append(paymentInfos[0].getIncomeAccName());
            tranAmt.append(BigDecimalHelper.plain2(paymentInfos[0].getAmount()));
            rem.append(paymentInfos[0].getExplanation());
        } else {
            for (int i = 0; i < paymentInfos.length; i++) {
                payAccNo.append(paymentInfos[i].getIncomeAccNo()).append("|");
                payAccName.append(paymentInfos[i].getIncomeAccName()).append("|");
                tranAmt.append(BigDecimalHelper.plain2(paymentInfos[i].getAmount())).append("|");
                rem.append(paymentInfos[i].getExplanation()).append("|");
            }
        }

        JDomUtils.addChild(body, "recAccNo", payAccNo.toString());
        JDomUtils.addChild(body, "recAccName", payAccName.toString());
        JDomUtils.addChild(body, "tranAmt", tranAmt.toString());
        JDomUtils.addChild(body, "rem", rem.toString());

        // Read before the flag branch; it only controls whether the summary is shortened.
        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();

        String exp = paymentInfos[0].getExplanation();
        // When enabled, the first payment gets its KD flag id from the batch sequence id, and the
        // summary combines that id with the first payment's explanation.
        if(BankBusinessConfig.isAddKDFlagToPay()){
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos[0]);
            exp= BizNoUtil.cont(paymentInfos[0].getBankBatchSeqId(),exp);

        }

        // Only the first payment's explanation reaches the summary; it is passed with a limit of
        // 60 and the request charset.
        JDomUtils.addChild(body, "summary",PaymentUtil.substringChinese(needSubSummary, exp, 60,RequestContextUtils.getCharset()));
        String encoding = RequestContextUtils.getCharset();
        String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return message;
    }

    private String getTotalAmt(PaymentInfo[] paymentInfos) {
        // Sums every amount from a 0.00 start, e.g. 100.00 and 25.50 give "125.50".
        BigDecimal totalAmt = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.length; i++) {
            totalAmt = BigDecimalHelper.add(totalAmt, paymentInfos[i].getAmount());
        }
        return BigDecimalHelper.plain2(totalAmt);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // The code is compared to "0000" ignoring case; any other code marks the whole batch
        // UNKNOWN rather than FAIL, so the query step decides the real outcome.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",rsp.getResponseCode(),rsp.getResponseMessage());
        }
        else {
            // Acceptance only means SUBMITED; final success or failure per payment comes from the
            // 210230 query.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "",rsp.getResponseCode(),ResManager.loadKDString("付款提交成功","BatchPayImpl_3",
                    "ebg-aqap-banks-bocom-dc",new Object[]{}));
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
