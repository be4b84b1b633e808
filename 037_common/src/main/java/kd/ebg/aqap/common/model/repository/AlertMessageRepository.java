/*
 * Inserts alert messages into the aqap_alert_message entity. save fills a newly created data
 * object with the six arguments and writes it in a single SaveServiceHelper call.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class AlertMessageRepository {

    private String ENTITY_NAME = "aqap_alert_message";


    public void save(String messageSource,
                     String alertType,
                     String messageObj,
                     Date messageTime,
                     String messageContent,
                     String messageStatus) {
        // A fresh object is built on every call, so every save adds a new record, and the
        // arguments are stored exactly as given with no null or duplicate check.
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        dataEntity.set("message_source", messageSource);
        dataEntity.set("alert_type", alertType);
        dataEntity.set("message_obj", messageObj);
        dataEntity.set("message_time", messageTime);
        dataEntity.set("message_content", messageContent);
        dataEntity.set("message_status", messageStatus);
        SaveServiceHelper.save(dataEntity.getDataEntityType(), new DynamicObject[]{dataEntity});

    }

}
