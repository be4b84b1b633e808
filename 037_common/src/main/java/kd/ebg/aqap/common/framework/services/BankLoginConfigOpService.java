/*
 * Wraps the shared `BankLoginConfigService` to create or replace bank login configurations. On
 * creation it derives the new login's ID and name from the bank version and its current maximum
 * version number, saves the configs under that version, and returns the ID and name in a sync
 * response.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.syncbanklogin.SyncBankLoginResponseBody;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.springframework.stereotype.Service;

@Service
public class BankLoginConfigOpService {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankLoginConfigOpService.class);

    private BankLoginConfigService bankLoginConfigService;

    public BankLoginConfigOpService() {
        // Takes the delegate from its own `getInstance` instead of Spring injection, so that
        // service must be reachable when this one is constructed.
        this.bankLoginConfigService = BankLoginConfigService.getInstance();
    }

    /**
     * The returned ID and name always match the version the configs were saved under, because both
     * use the same `maxVersion` value.
     */
    public SyncBankLoginResponseBody addNew(List<BankLoginConfig> bankLoginConfigs, String bankVersionID, String bankVersionName, String customID) {

        int maxVersion = bankLoginConfigService.getMaxVersionValue(bankVersionID, null);
        // The ID joins version and number with a hyphen, while the name appends the number
        // directly. For example, version `V1`, name `Bank`, maxVersion 3 gives `V1-3` and `Bank3`.
        String bankLoginID = bankVersionID + "-" + maxVersion;
        String bankLoginName = bankVersionName + maxVersion;
        // The configs are stored under `maxVersion` and `customID`, and nothing is returned from
        // this save.
        bankLoginConfigService.save(bankLoginConfigs, bankVersionID, bankVersionName, maxVersion, customID);
        SyncBankLoginResponseBody result = new SyncBankLoginResponseBody();
        result.setBankLoginID(bankLoginID);
        result.setBankLoginName(bankLoginName);

        return result;
    }

    public void update(List<BankLoginConfig> bankLoginConfigs, String bankLoginID, String customID) {

        bankLoginConfigService.update(bankLoginConfigs, bankLoginID, customID);

    }
}
