/*
 * Stores parent-to-child account mappings in aqap_mapping_acct, one row per child account that
 * holds its parent account, currency, swift code and reserve value. save replaces a parent's whole
 * set: it counts the parent's rows, deletes all of them by parent account, then inserts one new
 * row per TableStruct. selectTableByAccAndCurrency goes the other way and rebuilds a MappingTable
 * for one parent and currency. All field writes go through setDynamicParamater, which stores a
 * single space in place of an empty string.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

/**
 *
 * 映射类
 *
 */
@Component
public class MappingAcctRepository {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(MappingAcctRepository.class);
    private final String ENTITY_NAME = "aqap_mapping_acct";
    /**
     * The ID column is loaded but unpackEntity does not read it, so the TableStructs it builds
     * carry no id.
     */
    private final String SELECT_PROPERTIES = "ID,parentacct,childacct,currency,swiftcode,reserve";

    public long getCountsByParentAcct(String parent) {
        QFilter qFilter = QFilter.of("parentacct = ?", new Object[]{parent});
        // try-with-resources closes the DataSet even when count throws.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), ENTITY_NAME, "id", qFilter.toArray(), "")) {
            return dataSet.count("id", false);
        }
    }

    /**
     * A null object yields a new entity with no id set; a non-null one gets table.getId() parsed
     * as a long, which throws NumberFormatException for non-numeric text. save always passes null.
     */
    private DynamicObject packEntity(DynamicObject dynamicObject, MappingTable.TableStruct table, String parentAcct) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        } else {
            setDynamicParamater(dynamicObject, "id", Long.parseLong(table.getId()));
        }
        setDynamicParamater(dynamicObject,"parentacct",parentAcct);
        setDynamicParamater(dynamicObject,"childacct",table.getAccNo());
        setDynamicParamater(dynamicObject,"currency",table.getCurrency());
        setDynamicParamater(dynamicObject,"swiftcode",table.getSwiftCode());
        setDynamicParamater(dynamicObject,"reserve",table.getReserve());
        return dynamicObject;
    }

    /**
     * The parent account is not read here; selectTableByAccAndCurrency sets it once on the
     * MappingTable from its argument.
     */
    private MappingTable.TableStruct unpackEntity(DynamicObject dynamicObject) {
        String childacct = dynamicObject.getString("childacct");
        String currency = dynamicObject.getString("currency");
        String swiftcode = dynamicObject.getString("swiftcode");
        String reserve = dynamicObject.getString("reserve");
        MappingTable.TableStruct tableStruct =new MappingTable.TableStruct();
        tableStruct.setAccNo(childacct);
        tableStruct.setCurrency(currency);
        tableStruct.setSwiftCode(swiftcode);
        tableStruct.setReserve(reserve);
        return tableStruct;
    }

    public MappingTable selectTableByAccAndCurrency(String acc, String cur) {
        // Rows for the same parent in another currency are excluded.
        QFilter qFilter = QFilter.of("parentacct = ? and currency = ?", new Object[]{acc,cur});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_NAME,SELECT_PROPERTIES,qFilter.toArray());
        MappingTable mappingTable = new MappingTable();
        List<MappingTable.TableStruct> childAccts = new ArrayList<>(1);
        // The list is attached before it is filled, so the result holds an empty list, not null,
        // when no row matches.
        mappingTable.setChildAccts(childAccts);
        mappingTable.setParentAcct(acc);
        for(int i=0;i<dynamicObjects.length;i++) {
            childAccts.add(unpackEntity(dynamicObjects[i]));
        }
        return mappingTable;
    }


    public void save(MappingTable mt) {
        // A null or empty child list returns before the delete, so the rows already stored for
        // that parent are kept.
        if(mt.getChildAccts() == null || mt.getChildAccts().isEmpty()) {
            return;
        }
        List<DynamicObject> dynamicObjects = new ArrayList<>(4);
        String parentAcct =mt.getParentAcct();
        //查询当前record是否存在 如果存在先删除
        long count = getCountsByParentAcct(parentAcct);
        // delete removes every row of the parent regardless of currency. Saving a table whose
        // children are all in one currency therefore also drops the parent's rows in other
        // currencies.
        if(count>0) {
            delete(parentAcct);
        }
        for(MappingTable.TableStruct ts: mt.getChildAccts()) {
            dynamicObjects.add(packEntity(null,ts,parentAcct));
        }
        DynamicObject[] dynamicObjArray = dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]);
        SaveServiceHelper.save(dynamicObjArray);
    }

    public int delete(String parentAcct) {
        QFilter qFilter = QFilter.of("parentacct = ? ", new Object[]{parentAcct});
        // Returns the count reported by DeleteServiceHelper for the rows matching the parent
        // account.
        return DeleteServiceHelper.delete(ENTITY_NAME,qFilter.toArray());
    }

    /*
     * 辅助方法 设置动态对象值
     */
    public void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        // A String that StringUtils.isEmpty reports as empty is stored as " ". For example, a
        // reserve of "" is saved as a single space and reads back as " ".
        if(value instanceof String) {
            if(StringUtils.isEmpty((String)value)) {
                value = " ";
            }
        }
        else if(value instanceof Integer) {
            if(value == null) {
                value = 0;
            }
        }
        // Values of every other type are set unchanged.
        dynamicObject.set(key,value);
    }
}
