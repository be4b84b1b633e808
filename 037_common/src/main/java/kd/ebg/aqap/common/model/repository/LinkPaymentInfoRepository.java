/*
 * Loads and stores link payment records in the aqap_bd_linkpaymentinfo entity, converting between
 * DynamicObject rows and LinkPaymentInfo models through LinkpaymentTransFormer. Both finders load
 * the same column list and map the rows in the order the load returns them. save splits its input
 * by whether each id already exists in the entity, then sends new items to insertAll and existing
 * ones to updateAll. insertAll writes the generated ids back onto the models, and the single-item
 * save wraps one model in a list and takes the same path.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.transform.LinkpaymentTransFormer;

import org.springframework.stereotype.Component;

/**
 * 
 * 链接支付类
 *
 */
@Component
public class LinkPaymentInfoRepository {


	/**
	 * Entity key used by every load, exists check and new object in this class.
	 */
	private String ENTITY = "aqap_bd_linkpaymentinfo";
	/**
	 * Comma-separated column list passed to every load, so a field the transformer reads is only
	 * filled if it is named here.
	 */
	private String SELECT_ALL_PROPERTIES =
			"id,"
			+ "version,"
			+ "amount,"
			+ "bank_batch_seq_id,"
			+ "bank_status,"
			+ "bank_status_msg,"
			+ "batch_biz_no,"
			+ "batch_seq_id,"
			+ "biz_type,"
			+ "booking_date,"
			+ "child_acnt1,"
			+ "child_acnt2,"
			+ "child_acnt3,"
			+ "child_acnt4,"
			+ "child_acnt5,"
			+ "create_time,"
			+ "currency,"
			+ "custom_id,"
			+ "desc_msg,"
			+ "detail_biz_no,"
			+ "detail_seq_id,"
			+ "eb_seq_id,"
			+ "eb_status,"
			+ "eb_status_msg,"
			+ "ebg_id,"
			+ "email,"
			+ "fee_type,"
			+ "force_manual,"
			+ "insert_batch_seq,"
			+ "mobile,"
			+ "parent_acnt,"
			+ "payee_acc_name,"
			+ "payee_acc_no,"
			+ "payee_area_code,"
			+ "payee_bank_addr,"
			+ "payee_bank_name,"
			+ "payee_city,"
			+ "payee_cnaps_code,"
			+ "payee_country,"
			+ "payee_province,"
			+ "payee_swift_code,"
			+ "payee_type,"
			+ "sub_biz_type,"
			+ "total_amount,"
			+ "total_count,"
			+ "update_time,"
			+ "urgent,"
			+ "use_code,"
			+ "use_msg,"
			+ "verify_field,"
			+ "linkpay_type,"
			+ "reserved1,"
			+ "reserved2,"
			+ "reserved3,"
			+ "reserved4,"
			+ "reversed_biz_field,"
			+ "reversed_sys_field,"
			+ "back_bank_status";

	public List<LinkPaymentInfo> findByBatchSeqId(String batchSeqId) {
		List<LinkPaymentInfo> linkPaymentInfos = new ArrayList<>(1);
		// The value is bound as a parameter rather than spliced into the filter text.
		QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqId});
		// When no row matches, the array is empty and the method returns an empty list.
		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
		for (DynamicObject dynamicObject : dynamicObjects) {
			linkPaymentInfos.add(LinkpaymentTransFormer.getInstance().transLinkPaymentInfo(dynamicObject));
		}

		return linkPaymentInfos;
	}

	public List<LinkPaymentInfo> findByBatchSeqIdAndDetailSeqId(String batchSeqId, String detailSeqId) {
		List<LinkPaymentInfo> linkPaymentInfos = new ArrayList<>(1);
		// Both columns must match, so a row from the same batch with another detail id is left
		// out.
		QFilter filter = QFilter.of("batch_seq_id = ? and detail_seq_id = ?", new Object[]{batchSeqId, detailSeqId});
		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
		for (DynamicObject dynamicObject : dynamicObjects) {
			linkPaymentInfos.add(LinkpaymentTransFormer.getInstance().transLinkPaymentInfo(dynamicObject));
		}

		return linkPaymentInfos;
	}

	public void save(List<LinkPaymentInfo> linkPaymentInfos) {
		List<LinkPaymentInfo> insertList = new ArrayList<>(1);
		List<LinkPaymentInfo> updateList = new ArrayList<>(1);
		// Each item costs one existence query, so a list of 50 items runs 50 exists calls before
		// anything is written.
		for (LinkPaymentInfo info : linkPaymentInfos) {
			String id = info.getId();
			if(QueryServiceHelper.exists(ENTITY, id)) {
				updateList.add(info);
			}else {
				insertList.add(info);
			}
		}
		// Inserts run before updates, and each call does nothing when its list is empty, so an
		// all-new or all-existing input makes only one save call.
		insertAll(insertList);
		updateAll(updateList);
	}
	
	public void insertAll(List<LinkPaymentInfo> linkPaymentInfos) {
		if (linkPaymentInfos.size() > 0) {
			List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
			for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
				dynamicObjectList.add(LinkpaymentTransFormer.getInstance().packLinkPaymentInfo(linkPaymentInfo));
			}
			// The array is sized to the input list, which has the same length as the packed list.
			DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[linkPaymentInfos.size()]);
			System.out.println("插入数据");
			Object[] objs = SaveServiceHelper.save(dynamicObjects);
			// Generated ids are copied back by position: result i is assigned to input item i.
			for (int i = 0; i < objs.length; i++) {
				DynamicObject dynamicObject = (DynamicObject) objs[i];
				linkPaymentInfos.get(i).setId(dynamicObject.getString("id"));
			}

		}
	}

	/**
	 * Any exception thrown while packing or updating is rethrown to the caller as an unchecked
	 * exception.
	 */
	public void updateAll(List<LinkPaymentInfo> linkPaymentInfos) {
		// An empty list makes no update call.
		if (linkPaymentInfos.size() > 0) {
			try {
				List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
				for (LinkPaymentInfo paymentInfo : linkPaymentInfos) {
					// Each item is packed onto a fresh object created for the entity rather than
					// onto a loaded row.
					DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
					dynamicObjectList.add(LinkpaymentTransFormer.getInstance().packLinkPaymentInfo(dynamicObject, paymentInfo));
				}
				DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[linkPaymentInfos.size()]);
				SaveServiceHelper.update(dynamicObjects);
			}catch(Exception e) {
				// Checked exceptions from packing or updating are wrapped, so callers need no
				// throws clause.
				throw new RuntimeException(e);
				
			}
		}
	}

	/**
	 * Builds a one-element list so one record goes through the same exists check, insert and
	 * update path as a batch.
	 */
	public void save(LinkPaymentInfo linkPaymentInfo) {
		List<LinkPaymentInfo> linkPaymentInfos = new ArrayList<>(1);
		linkPaymentInfos.add(linkPaymentInfo);
		this.save(linkPaymentInfos);
	}
}
