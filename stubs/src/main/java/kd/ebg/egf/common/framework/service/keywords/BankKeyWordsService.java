/* Stand-in for the gateway framework library (kd.ebg.egf): the keywords that name the same bank as a bank version
 * (entity aqap_bank_same_word: bank_version, bank_key). */
package kd.ebg.egf.common.framework.service.keywords;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BankKeyWordsService {
    private static final BankKeyWordsService INSTANCE = new BankKeyWordsService();

    public static BankKeyWordsService getInstance() {
        return INSTANCE;
    }

    public List<String> getKeyWords(String bankVersionID) {
        List<String> words = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("aqap_bank_same_word", "id, bank_key",
                new QFilter[]{new QFilter("bank_version", "=", bankVersionID)})) {
            words.add(row.getString("bank_key"));
        }
        return words;
    }
}
