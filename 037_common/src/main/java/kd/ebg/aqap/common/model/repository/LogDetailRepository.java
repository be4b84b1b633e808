/*
 * Reads log data as raw DynamicObjects with no mapping to a model. findOneById loads one summary
 * row from aqap_new_log by id, while findByParam loads rows from aqap_new_log_detail using a
 * filter built by the caller and a column list that adds log_content and log_content_tag.
 */
package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 *
 * 日志明细类
 *
 */

public class LogDetailRepository {

    private String ENTITY_NAME_LIST = "aqap_new_log";
    private String ENTITY_NAME_DETAIL= "aqap_new_log_detail";
    private String SELECT_ALL_PROPERTIES_LIST =
            "id,"
                    + "biz_name,"
                    + "account,"
                    + "bank_version,"
                    + "bank_login,"
                    + "logger_batch_no,"
                    + "logger_detail_no,"
                    + "dt_query,"
                    + "logger_bank_no,"
                    + "logger_type";

	/**
	 * Same columns as the summary list plus the two log content fields, which only the detail
	 * entity is read with.
	 */
	private String SELECT_ALL_PROPERTIES_DETAIL =
			"id,"
					+ "biz_name,"
					+ "account,"
					+ "bank_version,"
					+ "bank_login,"
					+ "logger_batch_no,"
					+ "logger_detail_no,"
					+ "dt_query,"
					+ "logger_bank_no,"
					+ "logger_type,"
					+ "log_content,"
					+ "log_content_tag";

    public DynamicObject findOneById(String id) {
        QFilter filter = QFilter.of("id=?", new Object[]{id});

        // The id is matched against the summary entity, not the detail entity.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_NAME_LIST, SELECT_ALL_PROPERTIES_LIST, filter.toArray());
        return dynamicObject;
    }

    public DynamicObject[] findByParam(QFilter filter) {
        // filter.toArray() is called directly, so the caller must pass a non-null filter.
        DynamicObject[] dynamicObject = BusinessDataServiceHelper.load(ENTITY_NAME_DETAIL, SELECT_ALL_PROPERTIES_DETAIL, filter.toArray());
		return dynamicObject;
    }
}
