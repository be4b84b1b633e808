package kd.ebg.aqap.business.payment.process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
        if (query.getBatchSize() > 0) {
            return PayProcess.inPackages(request, query.getBatchSize(), query::queryPay);
        }
        List<PaymentInfo> done = new ArrayList<>();
        for (List<PaymentInfo> batch : payments.stream().collect(Collectors.groupingBy(p -> String.valueOf(p.getBankBatchSeqId()),
                LinkedHashMap::new, Collectors.toList())).values()) {
            BankPayRequest bankRequest = new BankPayRequest(batch);
            bankRequest.setHeader(request.getHeader());
            done.addAll(query.queryPay(bankRequest).getPaymentInfos());
        }
        return new EBBankPayResponse(done);
    }

    @Override
    public boolean match(BankPayRequest request) {
        return isBiz(BizName.QUERY_PAY, null);
    }
}
