/*
 * Exercises DetailInfoRepository with the EBG_SIM bank version. One test saves a detail without an
 * id and reads it back. The other saves three identical details and checks that updateAll gives
 * the repeated receipt numbers distinct suffixes. Reads go through find, which first sets a thread
 * context naming the bank version.
 */
package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DetailInfoRepositoryTest {

    private final DetailInfoRepository repository = new DetailInfoRepository();

    @AfterEach
    void clearContext() {
        EBContext.destroy();
    }

    private static DetailInfo detail(String accNo) {
        DetailInfo detail = new DetailInfo();
        detail.setAccNo(accNo);
        detail.setBankVersionID("EBG_SIM");
        detail.setDebitAmount(new BigDecimal("1200.50"));
        detail.setSerialNo(1);
        detail.setReceiptNo("R");
        detail.setTransDate(LocalDate.of(2024, 6, 1));
        detail.setTransTime(LocalDateTime.of(2024, 6, 1, 10, 0));
        detail.setInsertTime(LocalDateTime.now());
        detail.setUpdateTime(LocalDateTime.now());
        return detail;
    }

    private List<DetailInfo> find(String accNo) {
        // Reading a detail converts its currency for the context's bank.
        EBContext context = new EBContext();
        context.setBankVersionID("EBG_SIM");
        EBContext.setContext(context);
        return repository.findByAccNoAndBankVersionIDAndTransDateBetween(accNo, "EBG_SIM",
                LocalDate.of(2024, 6, 1), LocalDate.of(2024, 6, 1));
    }

    @Test
    void saveInsertsDetailWithoutId() {
        repository.save(detail("6200001001"));
        List<DetailInfo> saved = find("6200001001");
        assertEquals(1, saved.size());
        // compareTo is used instead of equals so that the amount matches whatever scale it is read
        // back with: 1200.50 and 1200.5 compare as 0.
        assertEquals(0, new BigDecimal("1200.50").compareTo(saved.get(0).getDebitAmount()));
    }

    @Test
    void updateAllNumbersEachRepeatedReceipt() {
        // Three saves of the same detail give three rows that share the account, date and receipt
        // "R".
        for (int i = 0; i < 3; i++) {
            repository.save(detail("6200001002"));
        }
        List<DetailInfo> details = find("6200001002");
        details.forEach(d -> d.setReceiptNo("R"));
        repository.updateAll(details);
        // All three rows carry "R" before updateAll. Afterwards one keeps "R" and the others
        // become "R_2" and "R_3". They are compared as a set, so the result does not depend on
        // which row gets which number.
        assertEquals(Set.of("R", "R_2", "R_3"),
                find("6200001002").stream().map(DetailInfo::getReceiptNo).collect(Collectors.toSet()));
    }
}
