/* Stand-in for the host platform (kd.bos): reads the rows of a list from the store (see EntityStore):
 * the listed entity, its filters and order. Plug-ins override getData / getRealCount. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {

    private String entityName;
    private String selectFields = "";
    private String orderBy;
    private List<QFilter> filters = new ArrayList<>();
    private final QueryResult queryResult = new QueryResult();

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setSelectFields(String selectFields) {
        this.selectFields = selectFields;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setQFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    /** One page of rows: limit rows from start. */
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = new DynamicObjectCollection(Arrays.asList(
                EntityStore.load(entityName, selectFields, filters.toArray(new QFilter[0]), orderBy, start, limit)));
        queryResult.setCollection(rows);
        queryResult.setDataCount(getRealCount());
        return rows;
    }

    public int getRealCount() {
        return EntityStore.load(entityName, "id", filters.toArray(new QFilter[0]), null, 0, 0).length;
    }

    public QueryResult getQueryResult() {
        return queryResult;
    }

    /** The rows of the last page read and the count of all rows. */
    public static class QueryResult {
        private DynamicObjectCollection collection;
        private long dataCount;

        public DynamicObjectCollection getCollection() {
            return collection;
        }

        public void setCollection(DynamicObjectCollection collection) {
            this.collection = collection;
        }

        public long getDataCount() {
            return dataCount;
        }

        public void setDataCount(long dataCount) {
            this.dataCount = dataCount;
        }
    }
}
