/* Stand-in for the gateway framework library (kd.ebg.egf): looks up the gateway's bank accounts. */
package kd.ebg.egf.common.framework.service.acnt;

import org.springframework.stereotype.Service;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

@Service
public class BankAcntService {
    private static final BankAcntService INSTANCE = new BankAcntService();

    public static BankAcntService getInstance() {
        return INSTANCE;
    }

    /**
     * The account with this number of any customer, or null.
     */
    public BankAcnt selectByAccNo(String accNo) {
        return BankAcntRepository.getInstance().findByAccNoAndCustomID(accNo, null);
    }

    public BankAcnt selectByCustomIDAndAccNo(String accNo, String customID) {
        return BankAcntRepository.getInstance().findByAccNoAndCustomID(accNo, customID);
    }
}
