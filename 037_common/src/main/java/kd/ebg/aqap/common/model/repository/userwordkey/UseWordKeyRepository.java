/*
 * Stores, loads and deletes keyword records of the aqap_use_key_word entity through the platform's
 * business-data, save and delete helpers. Every write goes through packInfo, which copies a
 * UseWordKeyEntity onto a new or loaded DynamicObject. Reads either return the raw DynamicObject
 * or map it back with toEntityInfo. update relies on findOneById to fetch the stored record first,
 * so the fields set at creation are kept. The two isUniqueByWord checks let callers reject
 * duplicate keywords before saving or editing.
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
import kd.ebg.aqap.common.model.entity.userwordkey.UseWordKeyEntity;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

/***
 * 对关键字表的基础操作
 */
@Component
public class UseWordKeyRepository {

    public static final String ENTITY = "aqap_use_key_word";

    /**
     * Fields requested by every load in this class; toEntityInfo reads from this list, so any
     * field read there must also appear here.
     */
    private String SELECT_ALL_PROPERTIES = "id,use_keyword,desc,modifytime,createtime,creator,modifier,type,enable,status";


    /**
     * packInfo gets no object here, so it creates one and stamps createtime and creator; the
     * entity's id is not copied onto it.
     */
    public void save(UseWordKeyEntity entity) {
        DynamicObject dynamicObject = packInfo(null, entity);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Loads the stored row by id and overlays the entity's fields on it, so createtime and creator
     * stay as they were; if the lookup yields null, packInfo builds a new object instead.
     */
    public void update(UseWordKeyEntity entity) {
        DynamicObject dynamicObject = this.findOneById(entity.getId());
        dynamicObject = packInfo(dynamicObject, entity);
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
    }

    public void deleteById(Long id) {
        // A null id is ignored and no delete runs.
        if (id != null) {
            QFilter filter = QFilter.of("id=?", id);
            DeleteServiceHelper.delete(ENTITY, filter.toArray());
        }
    }

    public void deleteAllByIds(List<Long> ids) {
        // A null or empty list returns without touching storage; otherwise all ids are deleted in
        // one call.
        if (ids == null || ids.size() == 0) {
            return;
        }
        // IDataEntityType是当前应用的实体对象
        IDataEntityType dt = EntityMetadataCache.getDataEntityType(ENTITY);
        // 传入当前实体和id集合
        DeleteServiceHelper.delete(dt, ids.toArray());
    }

    /***
     * 按id查询
     */
    public DynamicObject selectById(Long id) {
        // Same query as findOneById, but it takes a boxed id.
        QFilter filter = QFilter.of("id=?", id);
        return BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
    }

    public boolean isUniqueByWord(String wordKey) {
        // True only when no stored record has this keyword, so it suits new records; an edited
        // record would match itself here.
        QFilter filter = QFilter.of("use_keyword = ?", wordKey);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return dynamicObjects.length == 0;
    }

    public DynamicObject getByUseWordKey(String useWordKey) {
        QFilter filter = QFilter.of("use_keyword = ?", useWordKey);
        // Returns the raw object without mapping it to an entity.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return dynamicObject;
    }


    /**
     * @return TRUE 为唯一
     */
    public boolean isUniqueByWord(String wordKey, long id) {
        // Unique when no row has the keyword, or when exactly one row has it and that row is the
        // record being edited. With one match of id 5, passing id 5 gives true and id 6 gives
        // false. Two or more matches always give false.
        QFilter filter = QFilter.of("use_keyword = ?", wordKey);

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObjects.length == 0) {//数据库无数据，唯一
            return true;
        }
        if (dynamicObjects.length == 1) {
            DynamicObject dynamicObject = dynamicObjects[0];
            long pid = dynamicObject.getLong("id");
            return pid == id;
        }

        return false;
    }

    public UseWordKeyEntity findById(long id) {
        DynamicObject dynamicObject = findOneById(id);
        // Returns null when no object is loaded for this id, otherwise the mapped entity.
        if (dynamicObject != null) {
            UseWordKeyEntity entity = toEntityInfo(dynamicObject);
            return entity;
        }
        return null;
    }


    /**
     * 根据主键id查找关键字动态对象
     */
    public DynamicObject findOneById(long id) {
        QFilter filter = QFilter.of("id=?", id);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return dynamicObject;
    }


    private UseWordKeyEntity toEntityInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }

        UseWordKeyEntity entity = new UseWordKeyEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        entity.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        entity.setDesc(dynamicObject.getString("desc"));
        entity.setUseKeyword(dynamicObject.getString("use_keyword"));

        // type and enable are read as strings and parsed; an empty value leaves the field unset,
        // and a non-numeric one throws NumberFormatException.
        String type = dynamicObject.getString("type");
        if (!StringUtils.isEmpty(type)) {
            entity.setType(Integer.parseInt(type));
        }

        String enable = dynamicObject.getString("enable");

        if (!StringUtils.isEmpty(enable)) {
            entity.setEnable(Integer.parseInt(enable));
        }

        // creator and modifier are copied as strings.
        String creatorid = dynamicObject.getString("creator");
        entity.setCreatorid(creatorid);

        String modifierid = dynamicObject.getString("modifier");
        entity.setModifierid(modifierid);
        String status = dynamicObject.getString("status");
        entity.setStatus(status);

        return entity;

    }

    private DynamicObject packInfo(DynamicObject dynamicObject, UseWordKeyEntity entity) {
        // A null object means a new record: only then are createtime and creator set. An existing
        // object gets its id and a new modifytime instead. The fields after this branch are
        // written in both cases, so a null in the entity overwrites the stored value with null.
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("creator", entity.getCreatorid());

        } else {
            dynamicObject.set("id", entity.getId());
            dynamicObject.set("modifytime", new Date());

        }
        dynamicObject.set("modifier", entity.getModifierid());
        dynamicObject.set("use_keyword", entity.getUseKeyword());
        dynamicObject.set("desc", entity.getDesc());
        dynamicObject.set("type", entity.getType());
        dynamicObject.set("enable", entity.getEnable());
        dynamicObject.set("status", entity.getStatus());

        return dynamicObject;
    }
}
