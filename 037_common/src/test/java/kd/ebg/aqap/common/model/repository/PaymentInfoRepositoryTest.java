/*
 * Both tests insert payments, read them back by batch id and change them through
 * PaymentTransFormer.updateWithVersion, which returns null when a row's version is stale. The
 * first test also deletes rows by update time and status range. The second test checks that rows
 * updated together in one batch keep their own values.
 */
package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;

import org.junit.jupiter.api.Test;

class PaymentInfoRepositoryTest {

    private final PaymentInfoRepository repository = new PaymentInfoRepository();

    /**
     * Every row gets amount 12.30, status 1 and an updateTime one day back, so the later delete
     * with cutoff "now" and status range 0 to 5 matches it.
     */
    private static PaymentInfo payment(String batch, String detail) {
        PaymentInfo info = new PaymentInfo();
        info.setBatchSeqID(batch);
        info.setDetailSeqID(detail);
        info.setAmount(new BigDecimal("12.30"));
        info.setStatus(1);
        info.setUpdateTime(LocalDateTime.now().minusDays(1));
        return info;
    }

    @Test
    void savesFindsUpdatesWithVersionCheckAndDeletes() {
        repository.insertAll(List.of(payment("B-1", "D-1"), payment("B-1", "D-2"), payment("B-2", "D-3")));
        List<PaymentInfo> batch = repository.findByBatchSeqID("B-1");
        assertEquals(2, batch.size());
        // compareTo is used rather than equals, so an amount read back as 12.3 or 12.300 still
        // matches 12.30 by value.
        assertEquals(0, new BigDecimal("12.30").compareTo(batch.get(0).getAmount()));

        String id = batch.get(0).getId();
        PaymentInfo current = repository.findOne(id);
        // Two reads of the same row give two copies with the same version, so updating one leaves
        // the other stale.
        PaymentInfo stale = repository.findOne(id);
        current.setStatusMsg("sent");
        assertNotNull(PaymentTransFormer.getInstance().updateWithVersion(List.of(current)));
        // A successful versioned update raises the version by one and writes it back into current:
        // if stale holds v, current now holds v + 1.
        assertEquals(stale.getVersion() + 1, current.getVersion());

        // The stale copy still carries the old version: the optimistic lock refuses it.
        stale.setStatusMsg("late");
        // A null result means no row was written, and the following read confirms the stored
        // message is still "sent".
        assertNull(PaymentTransFormer.getInstance().updateWithVersion(List.of(stale)));
        assertEquals("sent", repository.findOne(id).getStatusMsg());

        // Status 1 lies inside 0 to 5 and updateTime is a day old, so both B-1 rows match and the
        // lookup afterwards is empty.
        repository.deleteByUpdateTimeBeforeAndStatusBetween(LocalDateTime.now(), 0, 5);
        assertTrue(repository.findByBatchSeqID("B-1").isEmpty());
    }

    @Test
    void batchUpdatesKeepEachRowsValuesWhenNullsDiffer() {
        repository.insertAll(List.of(payment("B-3", "D-4"), payment("B-3", "D-5")));
        List<PaymentInfo> batch = repository.findByBatchSeqID("B-3");
        batch.get(0).setBankMsg("accepted");
        // Rows in one versioned batch differ in which fields are null: row 0 sets a message with
        // no serial, and row 1 sets a serial.
        batch.get(0).setBankSerialNo(null);
        batch.get(1).setBankSerialNo("S-5");
        assertNotNull(PaymentTransFormer.getInstance().updateWithVersion(batch));
        // Row 1's serial "S-5" is stored even though row 0 in the same batch had a null serial.
        assertEquals("S-5", repository.findOne(batch.get(1).getId()).getBankSerialNo());

        batch.forEach(info -> info.setStatus(2));
        batch.get(1).setBankMsg("done");
        // updateAll writes status 2 to both rows and "done" to row 1; the asserts show row 0 keeps
        // "accepted" and row 1 keeps "S-5".
        repository.updateAll(batch);
        assertEquals("accepted", repository.findOne(batch.get(0).getId()).getBankMsg());
        assertEquals("done", repository.findOne(batch.get(1).getId()).getBankMsg());
        assertEquals("S-5", repository.findOne(batch.get(1).getId()).getBankSerialNo());
    }
}
