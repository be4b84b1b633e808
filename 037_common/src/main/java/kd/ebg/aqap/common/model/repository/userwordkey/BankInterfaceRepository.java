/*
 * Stores and reads bank interface records of the aqap_bank_interface entity, each tied to a bank
 * version by its number. Reads load the columns in SELECT_ALL_PROPERTIES and convert the row into
 * a BankInterfaceEntity through toEntityInfo. Writes go the other way through packInfo, which
 * either builds a new data object or fills one already loaded by id. update therefore loads the
 * stored row first, so the creation fields already on it are kept. Lookups by interface name plus
 * bank version number serve both the single-record query and the uniqueness check.
 */
package kd.ebg.aqap.common.model.repository.userwordkey;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.entity.userwordkey.BankInterfaceEntity;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class BankInterfaceRepository {
    /**
     * Entity key shared by every load, save and delete here, and by the metadata lookup used for
     * bulk deletion.
     */
    public static final String ENTITY = "aqap_bank_interface";
    /**
     * Property list passed to every load. toEntityInfo reads these names, so a field added to the
     * mapping must be added here as well. bank.number reads the number of the referenced bank
     * version record.
     */
    private String SELECT_ALL_PROPERTIES = "id,modifytime,createtime," +
                        "creator,modifier,enable,status,bank.number,interface,usename";


    /**
     * Passing null makes packInfo create a fresh data object stamped with createtime and creator,
     * which is then saved as a new record.
     */
    public void save(BankInterfaceEntity entity) {
        DynamicObject dynamicObject = packInfo(null, entity);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Matches on both interface name and bank version number, and returns null when no row
     * matches.
     */
    public BankInterfaceEntity selectByInterfaceNameAndBankVersion(String interfaceName,String bankVersionId) {
        QFilter filter = QFilter.of("interface=? and bank.number=?",interfaceName,bankVersionId);
        BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        if (dynamicObject != null) {
            BankInterfaceEntity bankInterfaceEntity = toEntityInfo(dynamicObject);
            return bankInterfaceEntity;
        }
        return null;
    }

    /**
     * Loads the stored row by id and refills it through packInfo, which sets id and modifytime.
     * The stored createtime and creator stay as they were, because only the new-record branch
     * writes them.
     */
    public void update(BankInterfaceEntity entity) {
        DynamicObject dynamicObject = findOneById(entity.getId());
        dynamicObject = packInfo(dynamicObject, entity);
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
    }

    /**
     * A null id is ignored. Otherwise the rows whose id equals it are deleted.
     */
    public void deleteById(Long id) {
        if (id != null) {
            QFilter filter = QFilter.of("id=?", id);
            DeleteServiceHelper.delete(ENTITY, filter.toArray());
        }
    }

    /**
     * Returns without calling the delete service when the list is null or empty. Otherwise it
     * deletes by primary key through the entity type metadata.
     */
    public void deleteAllByIds(List<Long> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        IDataEntityType dt = EntityMetadataCache.getDataEntityType(ENTITY);
        DeleteServiceHelper.delete(dt, ids.toArray());
    }

    /**
     * Returns the raw data object rather than a BankInterfaceEntity.
     */
    public DynamicObject selectById(Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
    }

    public BankInterfaceEntity findById(long id) {
        DynamicObject dynamicObject = findOneById(id);
        if (dynamicObject != null) {
            BankInterfaceEntity entity = toEntityInfo(dynamicObject);
            return entity;
        }
        return null;
    }

    /**
     *  判断接口名在该银行版本下是否尚未存在
     * @param interfaceName
     * @param bankVersion
     * @return
     */
    public boolean isUniqueByInterfaceName(String interfaceName,String bankVersion) {
        // Uses the same filter as selectByInterfaceNameAndBankVersion. Any match makes the result
        // false, including the record currently being edited.
        QFilter filter = QFilter.of("interface=? and bank.number=?",
                interfaceName,bankVersion);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObject != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the raw data object for the id, or null when none exists. findById and update build
     * on it, and UseKeyWordMappingRepository uses it to fill its interface reference.
     */
    public DynamicObject findOneById(long id) {
        QFilter filter = QFilter.of("id=?", id);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        return dynamicObject;
    }

    private BankInterfaceEntity toEntityInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        BankInterfaceEntity entity = new BankInterfaceEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        entity.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        // enable is read as text and parsed. An empty value leaves the entity's enable unset, and
        // a non-numeric one makes Integer.parseInt throw NumberFormatException.
        String enable = dynamicObject.getString("enable");
        if (!StringUtils.isEmpty(enable)) {
            entity.setEnable(Integer.parseInt(enable));
        }
        String creatorid = dynamicObject.getString("creator");
        entity.setCreatorid(creatorid);
        String modifierid = dynamicObject.getString("modifier");
        entity.setModifierid(modifierid);
        String status = dynamicObject.getString("status");
        entity.setStatus(status);
        entity.setBankVersionId(dynamicObject.getString("bank.number"));
        entity.setInterfaceName(dynamicObject.getString("interface"));
        entity.setUsename(dynamicObject.getString("usename"));
        return entity;
    }

    /**
     * A null dynamicObject means a new record, so a fresh object gets createtime and creator. A
     * loaded object gets its id and modifytime refreshed instead. The fields below are written in
     * both cases.
     */
    private DynamicObject packInfo(DynamicObject dynamicObject, BankInterfaceEntity entity) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("creator", entity.getCreatorid());
        } else {
            dynamicObject.set("id", entity.getId());
            dynamicObject.set("modifytime", new Date());
        }
        dynamicObject.set("modifier", entity.getModifierid());

        dynamicObject.set("interface", entity.getInterfaceName());
        dynamicObject.set("usename", entity.getUsename());

        // The bank version repository is fetched from the Spring context on each call. The
        // entity's bankVersionId loads the referenced bank version record, which is stored as the
        // bank reference. toEntityInfo later reads its number back as bank.number.
        BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
        DynamicObject bankVersion = bankVersionRepository.loadDynamicObjectByBankVersionID(entity.getBankVersionId());
        dynamicObject.set("bank", bankVersion);

        dynamicObject.set("enable", entity.getEnable());
        dynamicObject.set("status", entity.getStatus());
        return dynamicObject;
    }

}
