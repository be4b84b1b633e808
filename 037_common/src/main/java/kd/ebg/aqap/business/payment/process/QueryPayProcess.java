package kd.ebg.aqap.business.payment.process;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 付款状态查询: the query the pretreatment names, else the default query of the payment service it
 * names, else the one whose match takes the first payment; asked in packages of its batch size, or,
 * without one, of the package the payments were sent in (same bank batch number).
 */
@Component
public class QueryPayProcess extends AbstractProcess implements IProcess<BankPayRequest, EBBankPayResponse> {

    @Override
    public EBBankPayResponse execute(BankPayRequest request, EBContext context, Map<String, Object> params) {
        BankBundleManager manager = BankBundleManager.getInstance();
        String bankVersionID = request.getHeader().getBankVersionID();
        List<PaymentInfo> payments = request.getPaymentInfos();
        String implClass = PayProcess.pretreat(bankVersionID, payments);
        // A linked payment is asked for through the linked-payment service that sent it (a bank without one sent it through pay).
        if (BizName.Pay.PAY_FOR_LINKPAY.name().equalsIgnoreCase(payments.get(0).getSubBizType())
                && manager.getImplOrNull(bankVersionID, INativeLinkPayable.class) != null) {
            implClass = manager.getImpl(bankVersionID, INativeLinkPayable.class, payments.get(0)).getClass().getName();
        }
        String queryClass = payments.get(0).getQueryImplClassName();
        IQueryPay query = queryClass != null && !queryClass.isEmpty() ? manager.getImplByClassName(bankVersionID, IQueryPay.class, queryClass)
                : implClass == null ? manager.getImpl(bankVersionID, IQueryPay.class, payments.get(0))
                : manager.getImplByClassName(bankVersionID, IQueryPay.class,
                manager.getImplByClassName(bankVersionID, IPay.class, implClass).defaultQueryClass().getName());
        int size = query.getBatchSize() > 0 ? query.getBatchSize() : (int) payments.stream()
                .filter(p -> Objects.equals(p.getBankBatchSeqId(), payments.get(0).getBankBatchSeqId())).count();
        return PayProcess.inPackages(request, size, query::queryPay);
    }

    @Override
    public boolean match(BankPayRequest request) {
        return isBiz(BizName.QUERY_PAY, null);
    }
}
