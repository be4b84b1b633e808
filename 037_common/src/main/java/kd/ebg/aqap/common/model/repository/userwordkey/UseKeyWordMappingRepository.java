/*
 * Stores and queries mappings between a use keyword and a bank keyword for one bank interface and
 * bank version, held in aqap_use_key_word_mapping. The query and uniqueness methods build a filter
 * text from the non-empty arguments, each clause prefixed with "and". They then strip the first
 * "and" and hand the text to QFilter.of with the collected parameters. Loaded rows become
 * UseKeyWordMappingEntity objects via toEntityInfo. Saves and updates go through packInfo, which
 * turns the use keyword, the interface id and the bank version into references. The uniqueness
 * checks have an id-taking form so that a record being edited does not count as its own duplicate.
 */
package kd.ebg.aqap.common.model.repository.userwordkey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.entity.userwordkey.UseKeyWordMappingEntity;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

/**
 * 银企对接字段映射
 */
@Component
public class UseKeyWordMappingRepository {
    /**
     * Entity key used by every load, save and delete in this class.
     */
    public static final String ENTITY = "aqap_use_key_word_mapping";
    /**
     * Properties loaded for every query. Dotted names such as interface.id and group.number read
     * fields of referenced records, and toEntityInfo reads exactly these names.
     */
    private String SELECT_ALL_PROPERTIES = "id,use_key_word.use_keyword,modifytime," +
                        "createtime,creator,modifier,type,enable,status,custom_id,usename,interface.interface," +
            "interface.id,group.number,bank_key_word";


    /**
     * Passing null makes packInfo build a fresh object stamped with createtime and creator before
     * it is saved.
     */
    public void save(UseKeyWordMappingEntity entity) {
        DynamicObject dynamicObject = packInfo(null, entity);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Returns only enabled mappings, because the enable clause is always appended with the text
     * "1". Example: bankVersion "B1" and interfaceName "I1" give " group.number=? and
     * interface.interface=? and enable=? " with parameters B1, I1, "1". An empty bankVersion
     * simply drops its clause and parameter. An empty list comes back when nothing matches.
     */
    public List<UseKeyWordMappingEntity> getKeyWordListByBankVersionAndInterfaceAndCustomId(String bankVersion,String interfaceName,String customId) {
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<>(16);


        List<UseKeyWordMappingEntity> result = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(bankVersion)) {
            expression.append("and group.number=?").append(' ');
            paramsList.add(bankVersion);
        }
        if (StringUtils.isNotEmpty(interfaceName)) {
            expression.append("and interface.interface=?").append(' ');
            paramsList.add(interfaceName);
        }

        expression.append("and enable=?").append(' ');
        paramsList.add("1");

        // Each clause begins with "and", so removing the first three characters leaves a leading
        // space but no dangling operator. In this method the text is never empty, since the enable
        // clause is always present.
        String expressionStr = expression.toString();
        if (StringUtils.isNotEmpty(expressionStr)) {
            expressionStr = expression.toString().substring("and".length());
        }
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            UseKeyWordMappingEntity entity = toEntityInfo(dynamicObject);
            result.add(entity);
        }
        return result;

    }
    /**
     * Builds the same filter as the enabled-only query, but the last clause matches type instead
     * of enable, with the int turned into text (type 2 becomes "2"). Disabled rows are therefore
     * included.
     */
    public List<UseKeyWordMappingEntity> getListByBankVersionAndInterfaceAndCustomIdAndType(String bankVersion,String interfaceName,String customId,int type) {
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<>(16);


        List<UseKeyWordMappingEntity> result = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(bankVersion)) {
            expression.append("and group.number=?").append(' ');
            paramsList.add(bankVersion);
        }
        if (StringUtils.isNotEmpty(interfaceName)) {
            expression.append("and interface.interface=?").append(' ');
            paramsList.add(interfaceName);
        }

        expression.append("and type=?").append(' ');
        paramsList.add(String.valueOf(type));

        String expressionStr = expression.toString();
        if (StringUtils.isNotEmpty(expressionStr)) {
            expressionStr = expression.toString().substring("and".length());
        }
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            UseKeyWordMappingEntity entity = toEntityInfo(dynamicObject);
            result.add(entity);
        }
        return result;

    }


    /**
     * Loads the stored row and refills it through packInfo, which sets id and modifytime. The
     * stored createtime and creator are left as they were.
     */
    public void update(UseKeyWordMappingEntity entity) {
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
     * Returns without calling the delete service for a null or empty list. Otherwise it deletes by
     * primary key through the entity type metadata.
     */
    public void deleteAllByIds(List<Long> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        IDataEntityType dt = EntityMetadataCache.getDataEntityType(ENTITY);
        DeleteServiceHelper.delete(dt, ids.toArray());
    }

    /**
     * Returns the raw data object rather than a converted entity.
     */
    public DynamicObject selectById(Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
    }

    /**
     * Check for a new record. It is true only when both lookups find nothing: one on use keyword,
     * bank version, interface and bank keyword, and one on use keyword, bank version and interface
     * alone.
     */
    public boolean isUnique( String wordKey,String customId,String bankVersion,String bankKeyWord,String interfaceName ) {
        if (isUniqueByWordAndInterfaceAndBankKeyWord( wordKey,customId, bankVersion, bankKeyWord,interfaceName)
                && isUniqueByWordAndInterface( wordKey,customId, bankVersion, interfaceName)){
            return true;
        }
        return false;
    }

    /**
     * Check for an edit. It runs the same two lookups, but each accepts a single match whose id
     * equals id, so re-saving a record unchanged still counts as unique.
     */
    public boolean isUnique( String wordKey,String customId,String bankVersion,String bankKeyWord,String interfaceName,long id ) {
        if (isUniqueByWordAndInterfaceAndBankKeyWord( wordKey,customId, bankVersion, bankKeyWord,interfaceName,id)
                && isUniqueByWordAndInterface( wordKey,customId, bankVersion, interfaceName, id)){
            return true;
        }
        return false;
    }

    /**
     * Clauses are added only for non-empty arguments, so an empty argument widens the search. For
     * example, an empty bankVersion checks the keyword pair across all bank versions. The result
     * is true only when no row matches.
     */
    public boolean isUniqueByWordAndInterfaceAndBankKeyWord( String wordKey,String customId,String bankVersion,String bankKeyWord,String interfaceName ) {
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(wordKey)) {
            expression.append("and use_key_word.use_keyword=?").append(' ');
            paramsList.add(wordKey);
        }

        if (StringUtils.isNotEmpty(bankVersion)) {
            expression.append("and group.number=?").append(' ');
            paramsList.add(bankVersion);
        }

        if (StringUtils.isNotEmpty(interfaceName)) {
            expression.append("and interface.interface=?").append(' ');
            paramsList.add(interfaceName);
        }

        if (StringUtils.isNotEmpty(bankKeyWord)) {
            expression.append("and bank_key_word=?").append(' ');
            paramsList.add(bankKeyWord);
        }
        // Strips the leading "and". If every argument was empty, the text stays empty and is
        // passed on as is.
        String expressionStr = expression.toString();
        if (StringUtils.isNotEmpty(expressionStr)) {
            expressionStr = expression.toString().substring("and".length());
        }
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        if (dynamicObjects.length == 0) {
            return true;
        }
        return false;
    }


    /**
     * Example: one matching row with id 10 returns true for id 10 and false for id 11. Two or more
     * matching rows return false whatever the id.
     */
    public boolean isUniqueByWordAndInterfaceAndBankKeyWord( String wordKey,String customId,String bankVersion,String bankKeyWord,String interfaceName,long id ) {
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(wordKey)) {
            expression.append("and use_key_word.use_keyword=?").append(' ');
            paramsList.add(wordKey);
        }

        if (StringUtils.isNotEmpty(bankVersion)) {
            expression.append("and group.number=?").append(' ');
            paramsList.add(bankVersion);
        }

        if (StringUtils.isNotEmpty(interfaceName)) {
            expression.append("and interface.interface=?").append(' ');
            paramsList.add(interfaceName);
        }

        if (StringUtils.isNotEmpty(bankKeyWord)) {
            expression.append("and bank_key_word=?").append(' ');
            paramsList.add(bankKeyWord);
        }
        String expressionStr = expression.toString();
        if (StringUtils.isNotEmpty(expressionStr)) {
            expressionStr = expression.toString().substring("and".length());
        }
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        if (dynamicObjects.length == 0) {
            return true;
        }else if (dynamicObjects.length == 1) {
            DynamicObject dynamicObject = dynamicObjects[0];
            long pid = dynamicObject.getLong("id");
            return pid == id;
        }
        return false;
    }

    /**
     * Works like the bank keyword variant without the bank_key_word clause. Any row for the same
     * use keyword, bank version and interface counts as a clash, whatever its bank keyword.
     */
    public boolean isUniqueByWordAndInterface( String wordKey,String customId,String bankVersion,String interfaceName ) {
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(wordKey)) {
            expression.append("and use_key_word.use_keyword=?").append(' ');
            paramsList.add(wordKey);
        }

        if (StringUtils.isNotEmpty(bankVersion)) {
            expression.append("and group.number=?").append(' ');
            paramsList.add(bankVersion);
        }

        if (StringUtils.isNotEmpty(interfaceName)) {
            expression.append("and interface.interface=?").append(' ');
            paramsList.add(interfaceName);
        }

        String expressionStr = expression.toString();
        if (StringUtils.isNotEmpty(expressionStr)) {
            expressionStr = expression.toString().substring("and".length());
        }
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        if (dynamicObjects.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Edit-time form: true when nothing matches, or when the single match is the record with this
     * id.
     */
    public boolean isUniqueByWordAndInterface( String wordKey,String customId,String bankVersion,String interfaceName ,long id) {
        StringBuilder expression = new StringBuilder();
        List<Object> paramsList = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(wordKey)) {
            expression.append("and use_key_word.use_keyword=?").append(' ');
            paramsList.add(wordKey);
        }

        if (StringUtils.isNotEmpty(bankVersion)) {
            expression.append("and group.number=?").append(' ');
            paramsList.add(bankVersion);
        }

        if (StringUtils.isNotEmpty(interfaceName)) {
            expression.append("and interface.interface=?").append(' ');
            paramsList.add(interfaceName);
        }

        String expressionStr = expression.toString();
        if (StringUtils.isNotEmpty(expressionStr)) {
            expressionStr = expression.toString().substring("and".length());
        }
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        if (dynamicObjects.length == 0) {
            return true;
        }else if (dynamicObjects.length == 1) {
            DynamicObject dynamicObject = dynamicObjects[0];
            long pid = dynamicObject.getLong("id");
            return pid == id;
        }
        return false;
    }

    public UseKeyWordMappingEntity findById(long id) {
        DynamicObject dynamicObject = findOneById(id);
        if (dynamicObject != null) {
            UseKeyWordMappingEntity entity = toEntityInfo(dynamicObject);
            return entity;
        }
        return null;
    }

    /**
     * Returns null when no row has this id. update and findById build on it.
     */
    public DynamicObject findOneById(long id) {
        QFilter filter = QFilter.of("id=?", id);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES,
                filter.toArray());
        return dynamicObject;
    }

    private UseKeyWordMappingEntity toEntityInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        UseKeyWordMappingEntity entity = new UseKeyWordMappingEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        entity.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        // Reads through references: the interface name and id come from the linked bank interface
        // record, and the bank version id is the number of the linked group record.
        entity.setBankKeyWord(dynamicObject.getString("bank_key_word"));
        entity.setInterfaceName(dynamicObject.getString("interface.interface"));
        entity.setInterfaceId(dynamicObject.getLong("interface.id"));
        entity.setBankVersionId(dynamicObject.getString("group.number"));
        entity.setCustomId(dynamicObject.getString("custom_id"));
        entity.setUseKeyword(dynamicObject.getString("use_key_word.use_keyword"));
        // type and enable are read as text and parsed. An empty value leaves the field unset, and
        // a non-numeric one makes Integer.parseInt throw NumberFormatException.
        String type = dynamicObject.getString("type");
        if (!StringUtils.isEmpty(type)) {
            entity.setType(Integer.parseInt(type));
        }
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
        entity.setUseName(dynamicObject.getString("usename"));
        return entity;
    }

    /**
     * A null dynamicObject means a new record, which gets createtime and creator. A loaded object
     * gets its id and modifytime refreshed. The fields below are written in both cases.
     */
    private DynamicObject packInfo(DynamicObject dynamicObject, UseKeyWordMappingEntity entity) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("creator", entity.getCreatorid());
        } else {
            dynamicObject.set("id", entity.getId());
            dynamicObject.set("modifytime", new Date());
        }
        dynamicObject.set("modifier", entity.getModifierid());
        // The use keyword text is resolved to its record through UseWordKeyRepository, and that
        // record, not the text, is stored in the use_key_word reference.
        UseWordKeyRepository useWordKeyRepository = SpringContextUtil.getBean(UseWordKeyRepository.class);
        DynamicObject useWordKeyEntity = useWordKeyRepository.getByUseWordKey(entity.getUseKeyword());
        dynamicObject.set("use_key_word", useWordKeyEntity);

        // The interface reference is the raw bank interface record found by the entity's
        // interfaceId.
        BankInterfaceRepository bankInterfaceRepository = SpringContextUtil.getBean(BankInterfaceRepository.class);
        DynamicObject bankDynamic = bankInterfaceRepository.findOneById(entity.getInterfaceId());
        dynamicObject.set("interface", bankDynamic);

        // The group reference is written only for a non-empty bank version id. On update an empty
        // value keeps the stored group, and on a new record the group stays unset.
        if (StringUtils.isNotEmpty(entity.getBankVersionId())) {
            BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
            dynamicObject.set("group", bankVersionRepository.loadDynamicObjectByBankVersionID(entity.getBankVersionId()));
        }

        dynamicObject.set("type", entity.getType());
        dynamicObject.set("enable", entity.getEnable());
        dynamicObject.set("status", entity.getStatus());
        dynamicObject.set("bank_key_word", entity.getBankKeyWord());
        dynamicObject.set("custom_id", entity.getCustomId());

        return dynamicObject;
    }


}
