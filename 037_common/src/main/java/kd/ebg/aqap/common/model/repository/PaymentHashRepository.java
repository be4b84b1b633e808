/*
 * Persists payment hash records in aqap_bd_payment_hash, mapping rows to PaymentHash with
 * transPaymentHash and models to new objects with packPaymentHash. Both finders return an empty
 * PaymentHash instead of null when nothing matches. save updates the row when the id is non-empty
 * and already stored, and otherwise inserts it and copies the generated id back. insert writes a
 * whole list in one call and does not return ids.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentHash;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

/**
 * 
 * 支付HASH类
 *
 */
@Component
public class PaymentHashRepository {

	private String entity = "aqap_bd_payment_hash";
	/**
	 * The status column that packPaymentHash writes is not in this list, so loaded models do not
	 * carry it.
	 */
	private String properties = "id," +
			"bank_detail_seq_id," +
			"create_time," +
			"data_hash," +
			"detail_seq_id," +
			"custom_id";

	private PaymentHash transPaymentHash(DynamicObject dynamicObject){
		PaymentHash paymentHash = new PaymentHash();
		paymentHash.setId(dynamicObject.getString("id"));
		paymentHash.setBankDetailSeqID(dynamicObject.getString("bank_detail_seq_id"));
		paymentHash.setCustomID(dynamicObject.getString("custom_id"));
		paymentHash.setDataHash(dynamicObject.getString("data_hash"));
		paymentHash.setDetailSeqID(dynamicObject.getString("detail_seq_id"));

		// create_time is read as text and parsed by DTFactoryUtil; a null or empty value leaves
		// createTime unset.
		String time = dynamicObject.getString("create_time");
		if (StringUtils.isNotEmpty(time)) {
			paymentHash.setCreateTime(DTFactoryUtil.parseDateTime(time));
		}

		return paymentHash;
	}

	private DynamicObject packPaymentHash(PaymentHash paymentHash){
		// The object is always new and never gets an id here, so callers decide whether it is
		// inserted or updated.
		DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);
		dynamicObject.set("bank_detail_seq_id",paymentHash.getBankDetailSeqID());
		dynamicObject.set("custom_id",paymentHash.getCustomID());
		dynamicObject.set("data_hash",paymentHash.getDataHash());
		dynamicObject.set("detail_seq_id",paymentHash.getDetailSeqID());

		LocalDateTime time = paymentHash.getCreateTime();
		if (time != null) {
			// The LocalDateTime is read in the JVM's default time zone to produce the Date
			// instant, so the same value maps to different instants on servers set to different
			// zones.
			Date createTime = Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
			dynamicObject.set("create_time",createTime);
		}
		// Every packed object is stored with status "A".
		dynamicObject.set("status","A");
		return dynamicObject;
	}

	public PaymentHash findByDetailSeqID(String detailSeqID) {
		// The default is an empty object, so callers detect "not found" by checking fields such as
		// getId for null rather than the return value.
		PaymentHash paymentHash = new PaymentHash();
		QFilter filter = QFilter.of("detail_seq_id=?", new Object[]{detailSeqID});
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity,properties,filter.toArray());

		if (dynamicObject != null) {
			paymentHash = transPaymentHash(dynamicObject);
		}

		return paymentHash;
	}

	public PaymentHash findByIdAndCustomID(String id, String customId) {
		PaymentHash paymentHash = new PaymentHash();
		// Both id and customer id must match, so a known id under another customer id yields the
		// empty object.
		QFilter filter = QFilter.of("id=? and custom_id=?", new Object[]{id,customId});
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity,properties,filter.toArray());

		if (dynamicObject != null) {
			paymentHash = transPaymentHash(dynamicObject);
		}

		return paymentHash;
	}

	public PaymentHash save(PaymentHash paymentHash) {
		DynamicObject[] dynamicObjects = new DynamicObject[1];
		DynamicObject dynamicObject = packPaymentHash(paymentHash);
		dynamicObjects[0] = dynamicObject;
		String id = paymentHash.getId();
		// packPaymentHash never sets an id, so the stored id is set here before an update.
		if (!isEmpty(id) && QueryServiceHelper.exists(entity, id)) {
			dynamicObject.set("id", id);
			SaveServiceHelper.update(dynamicObjects);
		} else {
			// With one object in the array, the loop sets the single generated id on the model.
			Object[] objs = SaveServiceHelper.save(dynamicObjects);
			for(int i=0;i<objs.length;i++) {
				DynamicObject temp = (DynamicObject)objs[i];
				paymentHash.setId(temp.getString("id"));
			}
		}
		return paymentHash;
	}

	public void insert(List<PaymentHash> paymentHashList) {
		// There is no empty check, so an empty list passes an empty array to save.
		DynamicObject[] dynamicObjects = new DynamicObject[paymentHashList.size()];
		for(int i=0;i<paymentHashList.size();i++) {
			PaymentHash paymentHash = paymentHashList.get(i);
			DynamicObject dynamicObject = packPaymentHash(paymentHash);
			dynamicObjects[i] = dynamicObject;
		}
		SaveServiceHelper.save(dynamicObjects);
	}

	/*
	 * 辅助方法 字符串是否为空
	 */
	boolean isEmpty(String s) {
		// Treats null and "" as empty; a blank string such as " " counts as non-empty.
		return s == null || s.length() == 0;
	}

}
