package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DetailInfoRepositoryTest {

    @AfterEach
    void clearContext() {
        EBContext.destroy();
    }

    @Test
    void saveInsertsDetailWithoutId() {
        EBContext context = new EBContext();
        context.setBankVersionID("EBG_SIM");
        EBContext.setContext(context);
        DetailInfo detail = new DetailInfo();
        detail.setAccNo("6200001001");
        detail.setBankVersionID("EBG_SIM");
        detail.setDebitAmount(new BigDecimal("1200.50"));
        detail.setSerialNo(1);
        detail.setTransDate(LocalDate.of(2024, 6, 1));
        detail.setTransTime(LocalDateTime.of(2024, 6, 1, 10, 0));
        detail.setInsertTime(LocalDateTime.now());
        detail.setUpdateTime(LocalDateTime.now());
        DetailInfoRepository repository = new DetailInfoRepository();
        repository.save(detail);
        List<DetailInfo> saved = repository.findByAccNoAndBankVersionIDAndTransDateBetween("6200001001", "EBG_SIM",
                LocalDate.of(2024, 6, 1), LocalDate.of(2024, 6, 1));
        assertEquals(1, saved.size());
        assertEquals(0, new BigDecimal("1200.50").compareTo(saved.get(0).getDebitAmount()));
    }
}
