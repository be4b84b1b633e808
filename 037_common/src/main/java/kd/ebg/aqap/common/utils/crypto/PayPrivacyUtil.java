/*
 * Collects the default values of encrypted columns for a table being saved, when the privacy
 * center is switched on for the current tenant; otherwise, or when there are no save rows, the
 * returned map is empty. One shared PrivacyEncryptService supplies the encrypted field names for
 * each table name.
 */
package kd.ebg.aqap.common.utils.crypto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IColumnValuePair;
import kd.bos.dataentity.metadata.ISaveDataTable;
import kd.bos.dataentity.metadata.ISaveMetaRow;
import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.privacy.service.PrivacyEncryptService;

public class PayPrivacyUtil {

    private static  PrivacyEncryptService privacyService = new PrivacyEncryptService();

    public static PrivacyEncryptService getSingtonService()
    {
        // The field is created eagerly, so this branch only runs if it has been set to null.
        if( privacyService == null )
        {
            privacyService = new PrivacyEncryptService();
            return privacyService;
        }
        else
        {
            return privacyService;
        }

    }


    public static Map<String, Object> getPYDefaultValue(ISaveDataTable table) {
        Map<String, Object> map = new HashMap<String, Object>(16);
        if (isEnable()) {
            String tableName = table.getSchema().getName();
            Set<String> encryptFields = getSingtonService().getEncryptFields(tableName);
            if (table.getSaveRows().length > 0) {
                // Only the first row's dirty columns are checked, and each match maps the column
                // name to the column metadata's default, not to the value in the row.
                ISaveMetaRow saveRow = table.getSaveRows()[0];
                List<IColumnValuePair> columnValuePairList = saveRow.getDirtyValues();
                for (int i = 0; i < columnValuePairList.size(); i++) {
                    DbMetadataColumn metadataColumn = columnValuePairList.get(i).getColumn();
                    String columnName = metadataColumn.getName();
                    if (encryptFields.contains(columnName)) {
                        map.put(columnName, metadataColumn.getDefaultValue());
                    }
                }
            }
        }
        return map;
    }

    private static boolean isEnable() {
        String tenantId = RequestContext.get().getTenantId();
        // For tenant "t1" the system property "t1_privacycenter.enable" must read "true" in any
        // letter case; a missing or other value disables it.
        return Boolean.parseBoolean(System.getProperty(tenantId + "_privacycenter.enable"));
    }
}
