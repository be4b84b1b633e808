package kd.ebg.aqap.business.payment.process;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 联动支付: the payments are the first steps of linked payments. After the bank's pretreatment and
 * checks, each is stored with its link rows (the task's "linkDetails" of the same batch and detail
 * number) through LinkPaymentInfoService, then sent through the bank's INativeLinkPayable service
 * whose match takes the first payment, in packages of its batch size, each logged as a bank request.
 */
@Component
public class LinkPayProcess extends AbstractProcess implements IProcess<BankPayRequest, EBBankPayResponse> {

    public static final String LINK_DETAILS = "linkDetails";

    @Override
    @SuppressWarnings("unchecked")
    public EBBankPayResponse execute(BankPayRequest request, EBContext context, Map<String, Object> params) {
        String bankVersionID = request.getHeader().getBankVersionID();
        List<PaymentInfo> payments = request.getPaymentInfos();
        PayProcess.pretreatAndCheck(bankVersionID, payments);
        INativeLinkPayable pay = BankBundleManager.getInstance().getImpl(bankVersionID, INativeLinkPayable.class, payments.get(0));
        List<LinkPaymentInfo> details = params == null ? List.of() : (List<LinkPaymentInfo>) params.getOrDefault(LINK_DETAILS, List.of());
        LinkPaymentInfoService.getInstance().linkpayWithTransaction(payments.stream().map(p -> {
            LinkPayStepInfo step = new LinkPayStepInfo();
            step.setStepOnePayment(p);
            step.setLinkPayDetails(details.stream().filter(d -> Objects.equals(d.getBatchSeqId(), p.getBatchSeqID())
                    && Objects.equals(d.getDetailSeqId(), p.getDetailSeqID())).collect(Collectors.toList()));
            return step;
        }).collect(Collectors.toList()));
        return PayProcess.inPackages(request, pay.getBatchSize(), PayProcess.logged(context, pay::pay));
    }

    @Override
    public boolean match(BankPayRequest request) {
        return isBiz(BizName.LINK_PAY, null);
    }
}
