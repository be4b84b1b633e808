/*
 * Saves two financing rows of one batch, then changes a different field on each: one row's value
 * date goes to null and the other gets a new message. It saves the batch again and reads each row
 * back by batch and detail ID to check that both changes were stored.
 */
package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.model.financing.FinancingInfo;

import org.junit.jupiter.api.Test;

class FinancingRepositoryTest {

    private final FinancingRepository repository = new FinancingRepository();

    /**
     * Every row built here has batch FIN-1, status 1 and a non-null value date and message, so two
     * rows differ only in detail ID and each lookup below finds exactly one row.
     */
    private static FinancingInfo financing(String detail) {
        FinancingInfo info = new FinancingInfo();
        info.setBatchSeqId("FIN-1");
        info.setDetailSeqID(detail);
        info.setStatus(1);
        info.setValueDate(LocalDateTime.now());
        info.setBackErrorMsg("sent");
        return info;
    }

    @Test
    void batchUpdateKeepsEachRowsValuesWhenNullsDiffer() {
        List<FinancingInfo> batch = repository.save(List.of(financing("F-1"), financing("F-2")));
        // The rows now differ in which field is null, so the second save must write each row from
        // its own values.
        batch.get(0).setValueDate(null);
        batch.get(1).setBackErrorMsg("done");
        repository.save(batch);
        assertNull(repository.findByBatchSeqIDAndDetailSeqID("FIN-1", "F-1").get(0).getValueDate());
        assertEquals("done", repository.findByBatchSeqIDAndDetailSeqID("FIN-1", "F-2").get(0).getBackErrorMsg());
    }
}
