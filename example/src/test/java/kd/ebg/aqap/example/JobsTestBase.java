package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.mservice.boot.AqapApplication;

import org.junit.jupiter.api.BeforeAll;

/**
 * What every *JobsTest shares: the application started once per class, the job's result read
 * after checking the run had no error, and the status names of a payment response.
 */
abstract class JobsTestBase {

    @BeforeAll
    protected static void start() {
        AqapApplication.start();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T result(Example.Run run) {
        // A failed run would otherwise show up only as a cast or null error further on.
        assertNull(run.error);
        // Unchecked: a wrong T fails with ClassCastException where the caller assigns it.
        return (T) run.result;
    }

    protected static List<String> states(EBBankPayResponse response) {
        // Names come in the response's payment order, matching each test's expected list.
        return response.getPaymentInfos().stream().map(PaymentInfo::getStatusName).collect(Collectors.toList());
    }
}
