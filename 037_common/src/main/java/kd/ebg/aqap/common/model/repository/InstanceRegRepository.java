/*
 * Keeps registrations of running instances in the "aqap_instance_reg" entity. save routes
 * instances that have an id to update and the rest to insert, and both paths write status "A" and
 * store valid as a string. findAll reads instances of type "ebg" and keeps one per node info,
 * deleting the other rows as it goes. clearHistory deletes registrations whose createtime is more
 * than seven days old.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.InstanceReg;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class InstanceRegRepository {
    private String entity = "aqap_instance_reg";
    private String properties = "id,cluster_name,app_name,config_app_name,instance_name,ip_address,web_port,monitor_port,start_time,valid,node_path,host_name,type";

    /**
     * An instance with a non-empty id rewrites that row, and all others become new rows. Updates
     * run before inserts, and an empty input list still calls both with empty arrays.
     */
    public void save(List<InstanceReg> instanceRegList) {
        List<InstanceReg> insertList = new ArrayList<>(1);
        List<InstanceReg> updateList = new ArrayList<>(1);
        for (InstanceReg instanceReg : instanceRegList) {
            if (StringUtils.isNotEmpty(instanceReg.getId()))
                updateList.add(instanceReg);
            else insertList.add(instanceReg);
        }
        update(updateList);
        insert(insertList);
    }


    /**
     * Reads only rows of type "ebg". No order is requested, so the record kept for each node info
     * is whichever comes first in the loaded array.
     */
    public List<InstanceReg> findAll() {
        List<InstanceReg> instanceRegs = new ArrayList<>(1);
        QFilter filter = QFilter.of("type=?", "ebg");
        List<String> nodeInfoFilter = new ArrayList<>(16);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entity, properties, filter.toArray());
        List<Long> pkIDs = new ArrayList<>(16);


        if (dynamicObjects != null) {
            // Taken from the last loaded object and used for the delete below only when duplicates
            // were found.
            IDataEntityType dataEntityType = null;
            for (DynamicObject dynamicObject : dynamicObjects) {
                dataEntityType = dynamicObject.getDataEntityType();
                InstanceReg instanceReg = new InstanceReg();
                instanceReg.setId(dynamicObject.getString("id"));
                instanceReg.setAppName(dynamicObject.getString("app_name"));
                instanceReg.setClusterName(dynamicObject.getString("cluster_name"));
                instanceReg.setConfigAppName(dynamicObject.getString("config_app_name"));
                instanceReg.setHostName(dynamicObject.getString("host_name"));
                instanceReg.setInstanceId(dynamicObject.getString("instance_name"));
                instanceReg.setIp(dynamicObject.getString("ip_address"));
                instanceReg.setWebPort(dynamicObject.getInt("web_port"));
                instanceReg.setMonitorPort(dynamicObject.getInt("monitor_port"));
                instanceReg.setNodePath(dynamicObject.getString("node_path"));
                instanceReg.setValid(dynamicObject.getBoolean("valid"));
                instanceReg.setType(dynamicObject.getString("type"));


                String time = dynamicObject.getString("start_time");
                // start_time is read as a string and parsed as a date-time.
                instanceReg.setStartTime(DTFactoryUtil.parseDateTime(time));
                // keep the first record per node; later duplicates are collected for deletion
                if (!nodeInfoFilter.contains(instanceReg.getNodeInfo())) {
                    nodeInfoFilter.add(instanceReg.getNodeInfo());
                    instanceRegs.add(instanceReg);
                } else pkIDs.add(Long.valueOf(instanceReg.getId()));
            }
            // A failed delete is swallowed, so the deduplicated list is still returned. The
            // duplicate rows stay stored and are collected again on the next call.
            if (dataEntityType != null && pkIDs.size() > 0) {
                try {
                    DeleteServiceHelper.delete(dataEntityType, pkIDs.toArray());
                } catch (Exception e) {
                }
            }
        }

        return instanceRegs;
    }


    /**
     * Builds fresh objects carrying the stored id rather than loading the existing rows. Unlike
     * insert, it does not set createtime.
     */
    private void update(List<InstanceReg> instanceRegList) {
        List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
        for (InstanceReg instanceReg : instanceRegList) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
            // Ids must be numeric. Long.parseLong throws NumberFormatException otherwise, which
            // aborts the whole save before any insert.
            dynamicObject.set("id", Long.parseLong(instanceReg.getId()));
            dynamicObject.set("cluster_name", instanceReg.getClusterName());
            dynamicObject.set("app_name", instanceReg.getAppName());
            dynamicObject.set("config_app_name", instanceReg.getConfigAppName());
            dynamicObject.set("instance_name", instanceReg.getInstanceId());
            dynamicObject.set("ip_address", instanceReg.getIp());
            dynamicObject.set("web_port", instanceReg.getWebPort());
            dynamicObject.set("monitor_port", instanceReg.getMonitorPort());

            // start_time is set only when present, and the LocalDateTime is read in the JVM
            // default zone.
            if (instanceReg.getStartTime() != null) {
                Date time = Date.from(instanceReg.getStartTime().atZone(ZoneId.systemDefault()).toInstant());
                dynamicObject.set("start_time", time);
            }
            // valid is written as the string "true" or "false".
            dynamicObject.set("valid", String.valueOf(instanceReg.isValid()));
            dynamicObject.set("node_path", instanceReg.getNodePath());
            dynamicObject.set("host_name", instanceReg.getHostName());
            dynamicObject.set("type", instanceReg.getType());
            dynamicObject.set("status", "A");

            dynamicObjectList.add(dynamicObject);


        }
        DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[0]);

        SaveServiceHelper.update(dynamicObjects);
    }

    /**
     * Stamps createtime on each new row, which is the field clearHistory filters on.
     */
    private void insert(List<InstanceReg> instanceRegList) {
        List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
        for (InstanceReg instanceReg : instanceRegList) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("cluster_name", instanceReg.getClusterName());
            dynamicObject.set("app_name", instanceReg.getAppName());
            dynamicObject.set("config_app_name", instanceReg.getConfigAppName());
            dynamicObject.set("instance_name", instanceReg.getInstanceId());
            dynamicObject.set("ip_address", instanceReg.getIp());
            dynamicObject.set("web_port", instanceReg.getWebPort());
            dynamicObject.set("monitor_port", instanceReg.getMonitorPort());

            if (instanceReg.getStartTime() != null) {
                Date time = Date.from(instanceReg.getStartTime().atZone(ZoneId.systemDefault()).toInstant());
                dynamicObject.set("start_time", time);
            }
            dynamicObject.set("valid", String.valueOf(instanceReg.isValid()));
            dynamicObject.set("node_path", instanceReg.getNodePath());
            dynamicObject.set("host_name", instanceReg.getHostName());
            dynamicObject.set("type", instanceReg.getType());
            dynamicObject.set("status", "A");

            dynamicObjectList.add(dynamicObject);


        }

        DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[0]);

        SaveServiceHelper.save(dynamicObjects);
    }

    /**
     * The cutoff is the current local date-time minus seven days. A run at 10:00 on the 8th
     * deletes rows created before 10:00 on the 1st.
     */
    public void clearHistory() {
        long historyDays = 7L;
        LocalDateTime time = LocalDateTime.now().minusDays(historyDays);
        QFilter filter = QFilter.of("createtime<?", time);
        DeleteServiceHelper.delete(entity, filter.toArray());
    }
}
