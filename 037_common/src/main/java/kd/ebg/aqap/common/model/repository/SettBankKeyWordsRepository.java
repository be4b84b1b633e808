/*
 * Looks up settlement-bank keyword records in aqap_sett_bank_keywords by matching bank_key against
 * a word. Each loaded row is converted into a SettleBankAccNoEntity that carries the keyword and
 * its settle_accno. findListBykey loads the SELECT_PROPERTIES fields and hands each row to
 * toEntityInfo.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.entity.settleBankAccNo.SettleBankAccNoEntity;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class SettBankKeyWordsRepository {
    private String BANK_KEYWORDS_ENTITY = "aqap_sett_bank_keywords";
    private String SELECT_PROPERTIES =
            "id,modifytime,createtime,creator,modifier,enable,status,bank_key,settle_accno";

    /**
     * Returns one entity per row whose bank_key satisfies a like condition on word, in load order.
     * No match gives an empty list, not null.
     */
    public List<SettleBankAccNoEntity> findListBykey(String word) {
        List<SettleBankAccNoEntity> result = new ArrayList<>(16);
        QFilter filter = QFilter.like("bank_key",word);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BANK_KEYWORDS_ENTITY, SELECT_PROPERTIES, filter.toArray());
        if(dynamicObjects!=null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                SettleBankAccNoEntity settleBankAccNoEntity = toEntityInfo(dynamicObject);
                result.add(settleBankAccNoEntity);
            }
        }
        return result;
    }

    private SettleBankAccNoEntity toEntityInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        SettleBankAccNoEntity entity = new SettleBankAccNoEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        entity.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        // enable is parsed exactly as stored, so any space or non-digit text throws
        // NumberFormatException, and an empty value leaves it unset. status is copied unchanged.
        String enable = dynamicObject.getString("enable");
        if(!StringUtils.isEmpty(enable)) {
            entity.setEnable(Integer.parseInt(enable));
        }
        String creatorid = dynamicObject.getString("creator");
        entity.setCreatorid(creatorid);
        String modifierid = dynamicObject.getString("modifier");
        entity.setModifierid(modifierid);
        String status = dynamicObject.getString("status");
        entity.setStatus(status);
        entity.setBankKey(dynamicObject.getString("bank_key"));
        entity.setSettleAccno(dynamicObject.getString("settle_accno"));
        return entity;
    }

}
