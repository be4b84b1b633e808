/*
 * Submits a salary payout batch over an exchange connection and records the bank's acceptance on
 * each entry. pay builds the request message, then writes the salary payment file, then sends the
 * message and lets SalaryParser.parsePay set the states. Outcomes of the submitted batch are later
 * resolved by SalaryQueryPayImpl, which is declared as the default query class.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    public SalaryPayImpl() {
    }

    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "alex chen";
    }

    @Override
    public String getBizCode() {
        return "CFRT03";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资, 代发工资-农行账户(CFRT03)",
                "SalaryPayImpl_6",
                "ebg-aqap-banks-abc-dc",
                new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public EBBankPayResponse pay(BankPayRequest bankRequest) {
        // 1.获取付款信息
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        String salaryMsg = null;
        IConnection conn = null;
        try {
            // 2.组包
            salaryMsg = new SalaryPacker().packPay(paymentInfos);
            //生成代发工资文件
            SalaryHelper.createSalaryPaymentFile(paymentInfos);

            // 3 获取连接和数据流
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            conn = factory.createExchangeConnection();
            conn.openConnection();
            // The stream is closed by try-with-resources after parsing, whether or not parsing
            // throws.
            try (OutputStream outputStream = conn.getOutputStream()) {
                // 3.1 发送请求报文并接收响应报文
                String recvMsg = SalaryHelper.sendAndRecvMessage(conn, outputStream, salaryMsg);
                // 4.解析响应报文：收到响应报文，解析响应参数，并设置相关属性
                new SalaryParser().parsePay(paymentInfos, recvMsg);
            }
        } catch (Throwable e) {
            // Failures are recorded on the context, not rethrown, so the response below is still
            // returned with whatever state the entries had reached.
            EBContext.getContext().setThrowableAfterSend(e);
        }
        // Returns the request's own entries, which parsePay has updated in place.
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String responseStr) {
        return null;
    }
}
