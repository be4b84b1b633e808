/*
 * Appends rows to aqap_bd_payment_track: save turns each PaymentInfoUpdateRecord into a new object
 * and writes them all in one batch save. No existing row is looked up, so every call inserts new
 * rows.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoUpdateRecord;

import org.springframework.stereotype.Component;

/**
 * 
 * 支付信息更新记录
 *
 */
@Component
public class PaymentInfoUpdateRecordRepository {
	
	private String entity = "aqap_bd_payment_track";

	public void save(List<PaymentInfoUpdateRecord> records) {
		List<DynamicObject> dynamicObjectList = new ArrayList<>(1);

		for (PaymentInfoUpdateRecord record : records) {
			DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
			// The record id is stored in the number field after Long.parseLong. A null or
			// non-numeric id throws before the batch save, so no record in that call is stored.
			dynamicObject.set("number",Long.parseLong(record.getId()));
			dynamicObject.set("update_batch_seq",record.getUpdateBatchSeq());
			dynamicObject.set("status_id",record.getStatus());
			dynamicObject.set("status_name",record.getStatusName());
			dynamicObject.set("status_msg",record.getStatusMsg());
			dynamicObject.set("bank_status",record.getBankStatus());
			dynamicObject.set("bank_msg",record.getBankMsg());
			dynamicObject.set("error_msg",record.getErrorMsg());
			dynamicObject.set("error_stack",record.getErrorStack());

			LocalDateTime time = record.getPackageTime();
			if (time != null) {
				// The LocalDateTime is converted to a Date in the JVM's default time zone; a null
				// package time leaves the field unset.
				Date dateTime = Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
				dynamicObject.set("package_time", dateTime);
			}

			dynamicObject.set("bank_batch_seq_id",record.getBankBatchSeqID());
			dynamicObject.set("bank_detail_seq_id",record.getBankDetailSeqID());
			dynamicObject.set("bank_serial_no",record.getBankSerialNo());
			dynamicObject.set("batch_seq_id",record.getBatchSeqID());
			dynamicObject.set("detail_seq_id",record.getDetailSeqID());
			dynamicObject.set("total_count",record.getTotalCount());
			dynamicObject.set("total_amount",record.getTotalAmount());

			time = record.getUpdateTime();
			if (time != null) {
				Date dateTime = Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
				dynamicObject.set("update_time", dateTime);
			}

			dynamicObject.set("operation",record.getOperation());
			// Each track row is stored with status "A".
			dynamicObject.set("status","A");
			dynamicObjectList.add(dynamicObject);
		}
		// A zero-length array lets toArray size the result to the list, and an empty input list
		// still makes one save call with an empty array.
		DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[0]);
		SaveServiceHelper.save(dynamicObjects);
	}
}
