/*
 * Spring service that stores and removes the JSON kept for trade details through
 * TradeDetailJsonRepository, mostly delegating one call per method. Saving first deletes any
 * stored record that matches the incoming one by id or by detail id. Lookups and deletes by detail
 * id take a long and query the repository with its decimal string form.
 */
package kd.ebg.aqap.common.framework.services.receipt;

import java.util.List;

import kd.ebg.aqap.common.model.receipt.TradeDetailJson;
import kd.ebg.aqap.common.model.repository.receipt.TradeDetailJsonRepository;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Service;

/**
 * @see TradeDetailJsonRepository
 */
@Service
public class TradeDetailJsonService {

    private final TradeDetailJsonRepository tradeDetailJsonRepository;

    public TradeDetailJsonService(TradeDetailJsonRepository tradeDetailJsonRepository) {
        this.tradeDetailJsonRepository = tradeDetailJsonRepository;
    }

    /**
     * Up to two stored records are removed before the insert, one matched by id and one by detail
     * id, so the saved record takes their place. The record returned is whatever the repository
     * save returns.
     */
    public TradeDetailJson save(TradeDetailJson info) {
        // A null id skips the id lookup, so a new record is only checked by detail id.
        if (info.getId() != null) {
            TradeDetailJson tradeDetailJson = tradeDetailJsonRepository.findById(info.getId());
            if (tradeDetailJson != null) {
                this.deleteById(tradeDetailJson.getId());
            }
        }

        // A null or empty detail id skips the second lookup, and the record is saved with only the
        // id check applied.
        if (StringUtils.isNotEmpty(info.getDetailId())) {
            TradeDetailJson tradeDetailJson = tradeDetailJsonRepository.findByDetailId(info.getDetailId());
            if (tradeDetailJson != null) {
                this.deleteById(tradeDetailJson.getId());
            }
        }

        return this.tradeDetailJsonRepository.save(info);
    }

    /**
     * Unlike save, no existing records are looked up or deleted here; the list goes straight to
     * the repository.
     */
    public List<TradeDetailJson> saveAll(List<TradeDetailJson> infos) {
        return this.tradeDetailJsonRepository.saveAll(infos);
    }

    public void deleteByDetailId(long detailId) {
        TradeDetailJson tradeDetailJson = this.findByDetailId(detailId);
        if (tradeDetailJson != null) {
            tradeDetailJsonRepository.delete(tradeDetailJson);
        }
    }

    /**
     * Each id is looked up on its own, and ids with no stored record are skipped without error.
     */
    public void deleteByDetailIdList(List<Long> detailIds) {

        for (Long detailId : detailIds) {
            TradeDetailJson tradeDetailJson = this.findByDetailId(detailId);
            if (tradeDetailJson != null) {
                tradeDetailJsonRepository.delete(tradeDetailJson);
            }
        }
    }


    public void update(TradeDetailJson info) {
        this.tradeDetailJsonRepository.update(info);
    }

    public void deleteById(long id) {
        this.tradeDetailJsonRepository.deleteById(id);
    }

    /**
     * The numeric id is turned into its decimal string because the repository keys detail ids as
     * strings, e.g. 1024 becomes "1024".
     */
    public TradeDetailJson findByDetailId(long id) {
        return tradeDetailJsonRepository.findByDetailId(id + "");
    }

    public List<TradeDetailJson> findListByCustomIdAndBankVersionId(String customId, String bankVersionId) {
        return tradeDetailJsonRepository.findListByCustomIdAndBankVersionId(customId, bankVersionId);
    }
}
