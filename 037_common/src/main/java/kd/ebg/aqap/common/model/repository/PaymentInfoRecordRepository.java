/*
 * Keeps one record per payment in aqap_bd_payment_record, keyed by payment_id, with its create
 * time, update time and update count. findById returns null when no row matches and otherwise
 * returns a record whose id is taken from the argument. save either inserts new rows or, when
 * isUpdate is true, reloads each row by payment_id, overwrites its fields and updates all of them
 * in one batch.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.egf.common.utils.DTFactoryUtil;

import org.springframework.stereotype.Component;

/**
 * 
 * 支付信息记录类
 *
 */
@Component
public class PaymentInfoRecordRepository {

	private String entity = "aqap_bd_payment_record";
	/**
	 * No id column is loaded, and rows are found by payment_id only.
	 */
	private String properties = "payment_id,create_time,update_count,update_time";

	public PaymentInfoRecord findById(String id) {
		PaymentInfoRecord record = new PaymentInfoRecord();
		QFilter filter = QFilter.of("payment_id=?", new Object[]{id});
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity,properties,filter.toArray());

		if (dynamicObject != null) {
			// The id comes from the argument because payment_id is the only key column loaded.
			record.setId(id);

			String time = dynamicObject.getString("create_time");
			if (!isEmpty(time)) {
				record.setCreateTime(DTFactoryUtil.parseDateTime(time));
			}

			time = dynamicObject.getString("update_time");
			if (!isEmpty(time)) {
				record.setUpdateTime(DTFactoryUtil.parseDateTime(time));
			}

			// update_count is read as an int from the loaded row.
			record.setUpdateCount(dynamicObject.getInt("update_count"));

			return record;
		}
		return null;
	}

	public void save(List<PaymentInfoRecord> paymentInfoRecords, boolean isUpdate) {
		List<DynamicObject> dynamicObjectList = new ArrayList<>(1);

		for (PaymentInfoRecord record : paymentInfoRecords) {
			// With isUpdate false no lookup is made; with isUpdate true and no row found, a new
			// object is used instead.
			DynamicObject dynamicObject = isUpdate ? BusinessDataServiceHelper.loadSingle(entity, properties,
					QFilter.of("payment_id=?", new Object[]{record.getId()}).toArray()) : null;
			if (dynamicObject == null) {
				dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
			}
			dynamicObject.set("payment_id",record.getId());
			dynamicObject.set("update_count",record.getUpdateCount());

			LocalDateTime time = record.getCreateTime();
			// A null time skips the field, so on update the loaded value is kept and on insert the
			// field stays unset.
			if (time != null) {
				dynamicObject.set("create_time", Date.from(time.atZone(ZoneId.systemDefault()).toInstant()));
			}
			time = record.getUpdateTime();
			if (time != null) {
				dynamicObject.set("update_time", Date.from(time.atZone(ZoneId.systemDefault()).toInstant()));
			}

			dynamicObjectList.add(dynamicObject);
		}

		// All objects go through one batch call, chosen by the flag for the whole list rather than
		// per record.
		if (isUpdate) {
			SaveServiceHelper.update(dynamicObjectList.toArray(new DynamicObject[0]));
		} else {
			SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[0]));
		}

	}

	/*
	 * 辅助方法 字符串是否为空
	 */
	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}


}
