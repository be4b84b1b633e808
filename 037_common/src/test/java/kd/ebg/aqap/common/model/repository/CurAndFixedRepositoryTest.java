/*
 * Checks that saving a batch of existing current/fixed rows writes each row's own values. One row
 * gets a null transaction date while the other keeps its date but changes its bank message. Each
 * row is then read back by batch and detail number.
 */
package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;

import org.junit.jupiter.api.Test;

class CurAndFixedRepositoryTest {

    private final CurAndFixedRepository repository = new CurAndFixedRepository();

    private static CurAndFixedInfo deposit(String detail) {
        CurAndFixedInfo info = new CurAndFixedInfo();
        info.setBatchSeqId("CAF-1");
        info.setDetailSeqId(detail);
        info.setStatus(1);
        info.setTranDate(LocalDateTime.now());
        info.setBankMsg("sent");
        return info;
    }

    @Test
    void batchUpdateKeepsEachRowsValuesWhenNullsDiffer() {
        // The rows returned by this first save are the ones modified and saved again below.
        List<CurAndFixedInfo> batch = repository.save(List.of(deposit("D-1"), deposit("D-2")));
        batch.get(0).setTranDate(null);
        batch.get(1).setBankMsg("done");
        repository.save(batch);
        assertNull(repository.findByBatchSeqIDAndDetailSeqID("CAF-1", "D-1").get(0).getTranDate());
        assertEquals("done", repository.findByBatchSeqIDAndDetailSeqID("CAF-1", "D-2").get(0).getBankMsg());
    }
}
