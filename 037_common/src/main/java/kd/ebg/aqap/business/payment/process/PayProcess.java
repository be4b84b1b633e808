package kd.ebg.aqap.business.payment.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;

import org.springframework.stereotype.Component;

/**
 * 付款: the bank's pretreatment, then its checks (a payment that fails one is refused and nothing is
 * sent), then the payment service the pretreatment names for the first payment (else the one whose
 * match takes it), in packages of its batch size, each logged as a bank request of its own.
 */
@Component
public class PayProcess extends AbstractProcess implements IProcess<BankPayRequest, EBBankPayResponse> {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PayProcess.class);

    @Override
    public EBBankPayResponse execute(BankPayRequest request, EBContext context, Map<String, Object> params) {
        BankBundleManager manager = BankBundleManager.getInstance();
        String bankVersionID = request.getHeader().getBankVersionID();
        List<PaymentInfo> payments = request.getPaymentInfos();
        String implClass = pretreatAndCheck(bankVersionID, payments);
        IPay pay = implClass == null ? manager.getImpl(bankVersionID, IPay.class, payments.get(0))
                : manager.getImplByClassName(bankVersionID, IPay.class, implClass);
        return inPackages(request, pay.getBatchSize(), logged(context, pay::pay));
    }

    @Override
    public boolean match(BankPayRequest request) {
        return isBiz(BizName.PAY, null);
    }

    /**
     * Runs the bank's pretreatment (if any) on the payments; gives the first one's payment class,
     * or null.
     */
    static String pretreat(String bankVersionID, List<PaymentInfo> payments) {
        IPretreat pretreat = BankBundleManager.getInstance().getImplOrNull(bankVersionID, IPretreat.class);
        if (pretreat != null) {
            payments.forEach(pretreat::appendData);
        }
        String implClass = payments.get(0).getImplClassName();
        return implClass == null || implClass.isEmpty() ? null : implClass;
    }

    /**
     * The pretreatment, then every check the bank registers on every payment: the first payment that
     * fails one refuses the whole request with the checks' messages.
     */
    static String pretreatAndCheck(String bankVersionID, List<PaymentInfo> payments) {
        String implClass = pretreat(bankVersionID, payments);
        BankBundleManager manager = BankBundleManager.getInstance();
        List<Class<? extends IBankService>> checks = manager.getBankVersionInfo(bankVersionID).getImplMap()
                .getOrDefault(AbstractCheckImpl.class, List.of());
        for (Class<? extends IBankService> check : checks) {
            AbstractCheckImpl impl = manager.getImplByClassName(bankVersionID, AbstractCheckImpl.class, check.getName());
            for (PaymentInfo payment : payments) {
                List<Rule> failed = impl.doBiz(payment);
                if (!failed.isEmpty()) {
                    throw EBExceiptionUtil.preCheckException(failed.stream().map(Rule::getMsgIfNotPass).collect(Collectors.joining(";")));
                }
            }
        }
        return implClass;
    }

    /**
     * Sends the payments in packages of the service's batch size (at least one each) and returns
     * them all with the states the bank gave.
     */
    static EBBankPayResponse inPackages(BankPayRequest request, int batchSize, Function<BankPayRequest, EBBankPayResponse> entry) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        List<PaymentInfo> done = new ArrayList<>();
        int size = Math.max(1, batchSize);
        for (int i = 0; i < payments.size(); i += size) {
            BankPayRequest bankRequest = new BankPayRequest(new ArrayList<>(payments.subList(i, Math.min(i + size, payments.size()))));
            bankRequest.setHeader(request.getHeader());
            done.addAll(entry.apply(bankRequest).getPaymentInfos());
        }
        return new EBBankPayResponse(done);
    }

    /**
     * Logs each package as a bank request of the payments' batch (the request's log batch number): under
     * the package's bank batch number as detail number and a bank number of its own, with its index row,
     * as the log screens read a batch; the request's own numbers are back after it.
     */
    static Function<BankPayRequest, EBBankPayResponse> logged(EBContext context, Function<BankPayRequest, EBBankPayResponse> entry) {
        return bankRequest -> {
            String detailNo = context.getLoggerDetailNo();
            String bankNo = context.getLoggerBankNo();
            String bankBatchNo = bankRequest.getPaymentInfos().get(0).getBankBatchSeqID();
            context.setLoggerDetailNo(bankBatchNo == null || bankBatchNo.isEmpty() ? Sequence.gen18Sequence() : bankBatchNo);
            context.setLoggerBankNo(Sequence.gen18Sequence());
            MDCUtil.initMDC(context);
            logger.infoIndex("");
            try {
                return entry.apply(bankRequest);
            } finally {
                context.setLoggerDetailNo(detailNo);
                context.setLoggerBankNo(bankNo);
                MDCUtil.initMDC(context);
            }
        };
    }
}
