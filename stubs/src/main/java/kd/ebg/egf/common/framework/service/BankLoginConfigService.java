/* Stand-in for the gateway framework library (kd.ebg.egf): creates and updates bank logins with their configuration
   values (entities aqap_bank_login and aqap_bank_login_config). */
package kd.ebg.egf.common.framework.service;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.springframework.stereotype.Service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;

@Service
public class BankLoginConfigService {
    private static final BankLoginConfigService INSTANCE = new BankLoginConfigService();

    public static BankLoginConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * The next free version number of the bank version's logins, which are numbered bankVersionID-N.
     */
    public int getMaxVersionValue(String bankVersionID, String customID) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(BankLoginRepository.ENTITY, "id, number",
                new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID)});
        int max = 0;
        String prefix = bankVersionID + "-";
        if (rows != null) {
            for (DynamicObject row : rows) {
                String number = row.getString("number");
                if (number != null && number.startsWith(prefix) && number.substring(prefix.length()).matches("\\d+")) {
                    max = Math.max(max, Integer.parseInt(number.substring(prefix.length())));
                }
            }
        }
        return max + 1;
    }

    /**
     * Whether a TCP connection to the front machine at ip:port opens within 5 seconds.
     */
    public boolean checkConnection(String ip, Integer port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), 5000);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Stores a new login bankVersionID-version named bankVersionName+version, and each item with its value.
     */
    public void save(List<BankLoginConfig> configs, String bankVersionID, String bankVersionName, int version, String customID) {
        String bankLoginID = bankVersionID + "-" + version;
        DynamicObject login = BusinessDataServiceHelper.newDynamicObject(BankLoginRepository.ENTITY);
        login.set("number", bankLoginID);
        login.set("name", bankVersionName + version);
        login.set("bank_version_id", bankVersionID);
        DynamicObject bankVersion = new BankVersionRepository().loadDynamicObjectByBankVersionID(bankVersionID);
        if (bankVersion != null) {
            login.set("group", bankVersion);
        }
        login.set("custom_id", customID);
        login.set("status", "C");
        login.set("enable", "1");
        SaveServiceHelper.save(new DynamicObject[]{login});
        saveConfigs(configs, bankLoginID, bankVersionID, customID);
    }

    /**
     * Replaces the stored items of the login with the given ones.
     */
    public void update(List<BankLoginConfig> configs, String bankLoginID, String customID) {
        DynamicObject login = BusinessDataServiceHelper.loadSingle(BankLoginRepository.ENTITY, "id, number, bank_version_id",
                new QFilter[]{new QFilter("number", "=", bankLoginID)});
        String bankVersionID = login == null ? null : login.getString("bank_version_id");
        BankLoginConfigRepository.getInstance().deleteByBankLoginIDAndCustomID(bankLoginID, customID);
        saveConfigs(configs, bankLoginID, bankVersionID, customID);
    }

    private void saveConfigs(List<BankLoginConfig> configs, String bankLoginID, String bankVersionID, String customID) {
        BankLoginConfigRepository repository = BankLoginConfigRepository.getInstance();
        for (BankLoginConfig config : configs) {
            repository.save(config.getKey().getBankConfigId(), config.getBankConfigName(),
                    Boolean.TRUE.equals(config.getNullable()), Boolean.TRUE.equals(config.getReadOnly()),
                    bankLoginID, bankVersionID, config.getBankConfigValue(), customID, BankLoginConfigRepository.CONFIG_TYPE);
        }
    }
}
