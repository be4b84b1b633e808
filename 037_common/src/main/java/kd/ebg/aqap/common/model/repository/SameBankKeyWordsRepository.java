/*
 * Reads and writes same-bank keyword records of the aqap_bank_same_word entity, keyed by bank
 * version, through the platform's load, save, update and delete helpers. Every write goes through
 * packInfo, which copies a SameBankKeyWordEntity onto a DynamicObject. Full reads go through
 * toEntityInfo, which copies a loaded DynamicObject back. The two lookups differ in depth: one
 * returns only the keyword strings, and the other returns whole entities built from the
 * SELECT_PROPERTIES fields.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.entity.bank.SameBankKeyWordEntity;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class SameBankKeyWordsRepository {
    /**
     * Entity name used by every load, save, update and delete in this class.
     */
    private String BANK_KEYWORDS_ENTITY = "aqap_bank_same_word";
    /**
     * Fields loaded by findListByBankVersion. toEntityInfo reads each of them, so a property read
     * there should also be listed here so that it is loaded.
     */
    private String SELECT_PROPERTIES =
            "id,modifytime,createtime,creator,modifier,enable,status,bank_key,bank_version";

    /**
     * Loads only bank_key for rows whose bank_version equals the argument and returns those keys
     * in load order. A version with no rows gives an empty list, not null.
     */
    public List<String> findByBankVersion(String bankVersion) {
        QFilter filter = QFilter.of("bank_version = ? " , bankVersion );
        String selectProperties = "bank_key";
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BANK_KEYWORDS_ENTITY, selectProperties, filter.toArray());
        List<String> result = new ArrayList<>();
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                String bankKey = dynamicObject.getString("bank_key");
                result.add(bankKey);
            }
        }
        return result;
    }

    /**
     * Hands packInfo a fresh, non-null object, so packInfo takes its update branch. That branch
     * sets id from the entity and stamps modifytime, but leaves createtime and creator unset. The
     * entity's id therefore decides which stored row the update writes.
     */
    public void update(SameBankKeyWordEntity sameBankKeyWordEntity) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(BANK_KEYWORDS_ENTITY);
        dynamicObject = packInfo(dynamicObject, sameBankKeyWordEntity);
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
    }

    /**
     * A null id deletes nothing. Otherwise every row with that id is removed.
     */
    public void deleteById(Long id) {
        if (id != null) {
            QFilter filter = QFilter.of("id=?", id);
            DeleteServiceHelper.delete(BANK_KEYWORDS_ENTITY, filter.toArray());
        }
    }

    /**
     * Passes null, so packInfo builds a new object with createtime and creator. Returns the id
     * assigned by the save, or 0 when the save returns an empty array.
     */
    public long save(SameBankKeyWordEntity sameBankKeyWordEntity) {
        DynamicObject dynamicObject = null;
        dynamicObject = packInfo(dynamicObject, sameBankKeyWordEntity);
        DynamicObject[] dynamicObjects = (DynamicObject[])SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        if (dynamicObjects.length > 0) {
            dynamicObject = dynamicObjects[0];
            long id = dynamicObject.getLong("id");
            return id;
        }
        return 0;
    }

    /**
     * A null object means insert: a new object gets createtime set to now and the entity's
     * creator. A non-null object means update: id comes from the entity and modifytime is set to
     * now. Both branches then copy modifier, bank_key, bank_version, enable and status, and the
     * same object is returned.
     */
    private DynamicObject packInfo(DynamicObject dynamicObject, SameBankKeyWordEntity entity) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(BANK_KEYWORDS_ENTITY);
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("creator", entity.getCreatorid());
        } else {
            dynamicObject.set("id", entity.getId());
            dynamicObject.set("modifytime", new Date());
        }
        dynamicObject.set("modifier", entity.getModifierid());
        dynamicObject.set("bank_key", entity.getBankKey());
        dynamicObject.set("bank_version", entity.getBankVersionId());
        dynamicObject.set("enable",entity.getEnable());
        dynamicObject.set("status",entity.getStatus());
        return dynamicObject;
    }

    /**
     * Loads every SELECT_PROPERTIES field for the bank version and converts each row with
     * toEntityInfo. Returns an empty list when nothing matches.
     */
    public List<SameBankKeyWordEntity> findListByBankVersion(String bankVersion) {
        List<SameBankKeyWordEntity> result = new ArrayList<>(16);
        QFilter filter = QFilter.of("bank_version = ?",bankVersion);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BANK_KEYWORDS_ENTITY, SELECT_PROPERTIES, filter.toArray());
        if(dynamicObjects!=null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                SameBankKeyWordEntity settleBankAccNoEntity = toEntityInfo(dynamicObject);
                result.add(settleBankAccNoEntity);
            }
        }
        return result;
    }

    private SameBankKeyWordEntity toEntityInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        SameBankKeyWordEntity entity = new SameBankKeyWordEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        entity.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        // enable is stored as text, and every space is removed before parsing, so " 1 " becomes 1.
        // An empty value leaves enable unset, and non-digit text throws NumberFormatException.
        String enable = dynamicObject.getString("enable");
        if(!StringUtils.isEmpty(enable)) {
            enable = enable.replace(" ","");
            entity.setEnable(Integer.parseInt(enable));
        }
        String creatorid = dynamicObject.getString("creator");
        entity.setCreatorid(creatorid);
        String modifierid = dynamicObject.getString("modifier");
        entity.setModifierid(modifierid);
        // A null or empty status is kept as it is. Any other status loses every space, so "A " is
        // stored as "A".
        String status = dynamicObject.getString("status");
        if(StringUtils.isNotEmpty(status)) {
            status = status.replace(" ","");
        }
        entity.setStatus(status);
        entity.setBankVersionId(dynamicObject.getString("bank_version"));
        entity.setBankKey(dynamicObject.getString("bank_key"));
        return entity;
    }
}
