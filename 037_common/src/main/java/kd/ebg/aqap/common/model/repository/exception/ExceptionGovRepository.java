/*
 * Loads the exception-handling rules for one business type and exception type from
 * aqap_gov_exception and converts each row to an ExceptionGov for callers to match against.
 */
package kd.ebg.aqap.common.model.repository.exception;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.entity.exception.ExceptionGov;

import org.springframework.stereotype.Component;

@Component
public class ExceptionGovRepository {

	String entity = "aqap_gov_exception";
	String props = "id,number,name,bd_biz_type,bd_exp,value,desc,pattern";

	/**
	 * Matches the referenced business-type and exception-type numbers and only rows with status
	 * 'C', with both values bound as parameters. Rows missing a value or a pattern are dropped, so
	 * the list can be empty even when rows match.
	 */
	public List<ExceptionGov> findByBizTypeAndExpType(String bizType, String expType) {
		QFilter filter = QFilter.of("bd_biz_type.number=? and bd_exp.number=? and status='C'",
				new Object[] { bizType, expType });

		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entity, props, filter.toArray());
		List<ExceptionGov> exceptionGovList = new ArrayList<>(16);
		for (DynamicObject dynamicObject : dynamicObjects) {
			ExceptionGov exceptionGov = ExceptionGov.transFromDObject(dynamicObject);
			if (StringUtils.isNotEmpty(exceptionGov.getValue()) && StringUtils.isNotEmpty(exceptionGov.getPattern())){
				exceptionGovList.add(exceptionGov);
			}
		}
		return exceptionGovList;
	}
}
