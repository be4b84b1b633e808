/*
 * Shows one bank log record and its related log text in a tabbed form. On creation it loads the
 * record by the "log_id" custom parameter. It turns the record's business-type and bank-version
 * codes into display names, fills the header fields, and copies the record's keys into the page
 * cache under the EB prefix. registerListener attaches this plugin to the "tabap" tab control so
 * that tabSelected runs. tabSelected reads the cached keys, queries "aqap_biz_log" for one kind of
 * entry, joins the messages into text, caches that text per tab and writes it to the tab's field.
 */
package kd.ebg.aqap.formplugin.plugin.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillPlugin;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.logorm.LogORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.esclient.LogInfo;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.service.biz.CustomerLogService;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.framework.frame.BusinessTypeUtil;

public class ShowNewLogDetailPlugin extends EbcAddBankListPlugin implements IBillPlugin,  TabSelectListener {
	/**
	 * Prefix for every page-cache key this plugin writes, so the header keys and the per-tab text
	 * keys share one namespace.
	 */
	static final String EB = "eb_bankNewLogDetailPlugin_";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

	private String ENTITY_NAME_LIST = "aqap_new_log";

	/**
	 * Columns loaded for the header record; logger_bank_no, logger_batch_no, logger_detail_no and
	 * biz_name are later cached as query keys for the tabs.
	 */
	private String SELECT_ALL_PROPERTIES_LIST = "id,biz_name,account,bank_version,bank_login,logger_batch_no,logger_detail_no,dt_query,logger_bank_no,logger_type,biz_seq";

	/**
	 * getBizLog reads column 0 of each row as the message, so log_content_tag must stay first in
	 * this list.
	 */
	private String SELECT_ALL_PROPERTIES_DETAIL = "log_content_tag,dt_query";





	/**
	 * Without a "log_id" parameter the method returns before the tab is activated. With no
	 * parameter map at all, the header stays empty but "tabpageap1" is still activated.
	 */
	@Override
	public void afterCreateNewData(EventObject evt) {
		String logger_id = "";
		DynamicObject dynamicObject=null;
		Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
		if (params != null) {
			Object log_id = params.get("log_id");
			if (log_id == null) {
				return;
			}
			logger_id = params.get("log_id").toString();
			// A log_id that is not numeric throws NumberFormatException here.
			QFilter filter = QFilter.of("id=?", Long.parseLong(logger_id));
			dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_NAME_LIST, SELECT_ALL_PROPERTIES_LIST, filter.toArray());
		}
		//业务
		DynamicObjectCollection dType = QueryServiceHelper.query("aqap_business_type", "id,number,name", null);
		// Maps business-type number to name, e.g. a record whose biz_name holds a number shows
		// that number's name; an unknown number yields null in the field.
		Map<String, String> businessType = new HashMap<String, String>(1);
		for (int i = 0; i < dType.size(); i++) {
			DynamicObject object = dType.get(i);
			businessType.put(object.getString("number"), object.getString("name"));
		}
		//版本
		List<BankVersionInfo> bankVersionList = infoService.getBankVersionInfoList();
		// Maps bank version ID to its display name; a version not in the list leaves bank_version
		// null.
		Map<String, String> bankName = new HashMap<String, String>(1);
		for (BankVersionInfo bankVersionInfo : bankVersionList) {
			bankName.put(bankVersionInfo.getBankVersionID(), bankVersionInfo.getBankVersionName());
		}
		if (dynamicObject != null) {
			// These cached keys are the only link tabSelected has to the record, so each tab query
			// depends on them being stored here first.
			getPageCache().put(EB + "logger_bank_no", dynamicObject.getString("logger_bank_no"));
			getPageCache().put(EB + "logger_batch_no", dynamicObject.getString("logger_batch_no"));
			getPageCache().put(EB + "logger_detail_no", dynamicObject.getString("logger_detail_no"));
			getPageCache().put(EB + "biz_name", dynamicObject.getString("biz_name"));
			getPageCache().put(EB + "account", dynamicObject.getString("account"));
			getPageCache().put(EB + "bank_version", dynamicObject.getString("bank_version"));
			getPageCache().put(EB + "traceid", dynamicObject.getString("biz_seq"));
			// The time is cached as a string but set on the model as a Date at the log_time field
			// below.
			getPageCache().put(EB + "log_time", dynamicObject.getString("dt_query"));
			getModel().setValue("traceid", dynamicObject.getString("biz_seq"));
			getModel().setValue("account", dynamicObject.getString("account"));
			getModel().setValue("logger_batch_no", dynamicObject.getString("logger_batch_no"));
			getModel().setValue("logger_detail_no", dynamicObject.getString("logger_detail_no"));
			getModel().setValue("log_time", dynamicObject.getDate("dt_query"));
			getModel().setValue("bank_version", bankName.get(dynamicObject.getString("bank_version")));
			getModel().setValue("biz_name", businessType.get(dynamicObject.getString("biz_name")));

		}
		Tab tab = this.getView().getControl("tabap");
		tab.activeTab("tabpageap1");
	}

	@Override
	public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
		FilterParameter filters = args.getFilterParameter();
		List<QFilter> qList = filters.getQFilters();
		String bankVersionId = "";
		String bizType = "";
		String startDateTime = "";
		String endDateTime = "";
		// Each filter is classified by its property prefix; any filter that is neither bank
		// version nor business name is read as a date range whose end is its first nested filter.
		for (QFilter filter : qList) {
			if (filter.getProperty().startsWith("bd_bank_version")) {
				bankVersionId = getBankVersionID(String.valueOf(filter.getValue()));
			} else if (filter.getProperty().startsWith("bd_biz_name")) {
				bizType = getBizType(String.valueOf(filter.getValue()));
			} else {
				startDateTime = timeTranslate(filter.getValue());
				endDateTime = timeTranslate(((QFilter.QFilterNest) filter.getNests(true).get(0)).getFilter().getValue());
			}
		}
	}


	/**
	 * The value must be a java.util.Date, or the cast throws ClassCastException; output looks like
	 * "2000-01-02 03:04:05".
	 */
	private String timeTranslate(Object dateStr) {
		Date time = (Date) dateStr;
		String timeFormat = sdf.format(time) ;
		return timeFormat;
	}

	/**
	 * Resolves a bank row's primary id to its number; zero or several matches give "". A
	 * non-numeric seqId throws NumberFormatException.
	 */
	private String getBankVersionID(String seqId) {
		String bankVersionId = "";
		String entityName = "aqap_bank";
		String selectFields = "number";
		QFilter filter = QFilter.of("ID=?", Long.parseLong(seqId));
		DynamicObjectCollection collections = QueryServiceHelper.query(entityName, selectFields, filter.toArray());
		if (collections.size() == 1) {
			bankVersionId = collections.get(0).getString(0);
		}
		return bankVersionId;
	}

	/**
	 * Same lookup as getBankVersionID, against aqap_business_type.
	 */
	private String getBizType(String seqId) {
		String bizType = "";
		String entityName = "aqap_business_type";
		String selectFields = "number";
		QFilter filter = QFilter.of("ID=?", Long.parseLong(seqId));
		DynamicObjectCollection collections = QueryServiceHelper.query(entityName, selectFields, filter.toArray());
		if (collections.size() == 1) {
			bizType = collections.get(0).getString(0);
		}
		return bizType;
	}


	/**
	 * Writes one line per entry, ending each with CRLF; a null list or text that StringUtils
	 * treats as empty is replaced by the localized empty-data tip.
	 */
	private String formatView(List<LogInfo> logInfos) {
		StringBuilder stringBuilder = new StringBuilder();
		if (logInfos != null) {
			for (LogInfo info : logInfos) {
				stringBuilder.append(transFormat(info.getMessage()));
				stringBuilder.append("\r\n");
			}
			if (StringUtils.isEmpty(stringBuilder.toString())) {
				return MultiLang.getDataEmptyTip();
			}
			return stringBuilder.toString();
		}
		return MultiLang.getDataEmptyTip();
	}

	private String formatViewSimple(List<LogInfo> logInfos) {
		StringBuilder stringBuilder = new StringBuilder();
		if (logInfos != null) {
			for (LogInfo info : logInfos) {
				stringBuilder.append(transFormat(info.getMessage()));
				stringBuilder.append("\r\n");
			}
			if (StringUtils.isEmpty(stringBuilder.toString())) {
				return MultiLang.getDataEmptyTip();
			}
			return stringBuilder.toString();
		}
		return MultiLang.getDataEmptyTip();
	}

	/**
	 * A blank or null message becomes "-" so that every entry still takes a line of its own.
	 */
	private String transFormat(String message) {
		if (StringUtil.isNil(message)) {
			return "-";
		} else {
			return message;
		}
	}

	/**
	 * Builds the query from a batch-number filter that is always added, plus each remaining
	 * argument only when it is non-empty. For example, (B, null, K, "bussiness_bank", null)
	 * filters on batch B, bank no K and logger_type "bussiness_bank".
	 */
	public List<LogInfo> getBizLog(String logger_batch_no, String logger_detail_no, String logger_bank_no, String bussiness_type, String bizName) {
		LogORM logORM = LogORM.create();
		List<QFilter> list = new ArrayList<>(1);
		QFilter filter = QFilter.of("logger_batch_no = ?", logger_batch_no);
		list.add(filter);
		if (StringUtils.isNotEmpty(logger_detail_no)){
			QFilter filter1 = QFilter.of("logger_detail_no = ?", logger_detail_no);
			list.add(filter1);
		}
		if (StringUtils.isNotEmpty(logger_bank_no)){
			QFilter filter1 = QFilter.of("logger_bank_no = ?", logger_bank_no);
			list.add(filter1);
		}
		if (StringUtils.isNotEmpty(bussiness_type)){
			QFilter filter1 = QFilter.of("logger_type = ?", bussiness_type);
			list.add(filter1);
		}
		if (StringUtils.isNotEmpty(bizName)){
			QFilter filter1 = QFilter.of("biz_name = ?", bizName);
			list.add(filter1);
		}
		list.toArray(new QFilter[list.size()]);
		// Rows are ordered by dt_query ascending, so the text reads oldest entry first.
		DataSet ds = logORM.queryDataSet("aqap_biz_log", SELECT_ALL_PROPERTIES_DETAIL, list.toArray(new QFilter[list.size()]), 10000, 0).orderBy(new String[]{"dt_query asc"});
		List<LogInfo> logInfoList = new ArrayList<>(1);
		while (ds.hasNext()) {
			Row row = ds.next();
			LogInfo info = new LogInfo();
			// Column 0 is log_content_tag, the first field of SELECT_ALL_PROPERTIES_DETAIL.
			info.setMessage(row.get(0).toString());
			logInfoList.add(info);
		}
		return logInfoList;

	}

	/**
	 * Each tab's text is read from the cache first, and the log query runs only while that entry
	 * is empty, so switching back to a tab reuses the text. Tabs 1 to 4 filter by bank number;
	 * tabs 5 to 8 drop it and filter by the business type derived from biz_name.
	 */
	public void tabSelected(TabSelectEvent tabSelectEvent) {
		String subTabKey = tabSelectEvent.getTabKey();
		String logger_bank_no = getPageCache().get(EB + "logger_bank_no");
		String logger_batch_no = getPageCache().get(EB + "logger_batch_no");
		String logger_detail_no = getPageCache().get(EB + "logger_detail_no");
		String biz_name = getPageCache().get(EB + "biz_name");
		List<LogInfo> logInfos = null;

		//判断当前tab页的类型
		if (StringUtils.equals(subTabKey, "tabpageap1")) {
			String bussiness_request = getPageCache().get(EB + "bussiness_request");
			if (StringUtils.isEmpty(bussiness_request)) {
	//判断是否为查询类业务
				if (BusinessTypeUtil.INSTANCE.isSynBusiness(biz_name)){
					logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_request",biz_name);}
				else {
					logInfos = getBizLog(logger_batch_no, logger_detail_no, logger_bank_no, "bussiness_request",null);
				}
				bussiness_request = formatViewSimple(logInfos);
				getPageCache().put(EB + "bussiness_request", bussiness_request);
			}
			getModel().setValue("bussiness_request", bussiness_request);
		} else if (StringUtils.equals(subTabKey, "tabpageap2")) {
			String bussiness_response = getPageCache().get(EB + "bussiness_response");
			if (StringUtils.isEmpty(bussiness_response)) {
	          //判断是否为查询类业务
				if (BusinessTypeUtil.INSTANCE.isSynBusiness(biz_name)){
					 logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response",biz_name);
				}else {logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response",null);}
				bussiness_response = formatViewSimple(logInfos);
				getPageCache().put(EB + "bussiness_response", bussiness_response);
			}
			getModel().setValue("bussiness_response", bussiness_response);
		} else if (StringUtils.equals(subTabKey, "tabpageap3")) {
			String bank_log = getPageCache().get(EB + "bank_log");
			if (StringUtils.isEmpty(bank_log)) {
					// The bank log always filters by batch, detail and bank number.
					logInfos = getBizLog(logger_batch_no, logger_detail_no, logger_bank_no,"bussiness_bank",null);
					bank_log = formatView(logInfos);
					getPageCache().put(EB + "bank_log", bank_log);
			}
			getModel().setValue("bank_log", bank_log);
		} else if (StringUtils.equals(subTabKey, "tabpageap4")) {
			String other_log = getPageCache().get(EB + "other_log");
			if (StringUtils.isEmpty(other_log)) {
					// Process entries filter by batch and bank number only.
					logInfos = getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_process",null);
					other_log = formatView(logInfos);
					getPageCache().put(EB + "other_log", other_log);
				}
			getModel().setValue("other_log", other_log);
		}else if (StringUtils.equals(subTabKey, "tabpageap5")) {
			String bussiness_request_pay = getPageCache().get(EB + "bussiness_request_pay");
			if (StringUtils.isEmpty(bussiness_request_pay)) {
				// The business type comes from getBussiness(biz_name) and is passed as the
				// biz_name filter, so these tabs cover every entry of the batch for that type.
				logInfos = getBizLog(logger_batch_no, null, null, "bussiness_request",getBussiness(biz_name));
				bussiness_request_pay = formatView(logInfos);
				getPageCache().put(EB + "bussiness_request_pay", bussiness_request_pay);
			}
			getModel().setValue("bussiness_request_pay", bussiness_request_pay);
		}else if (StringUtils.equals(subTabKey, "tabpageap6")) {
			String bussiness_response_pay = getPageCache().get(EB + "bussiness_response_pay");
			if (StringUtils.isEmpty(bussiness_response_pay)) {
				logInfos = getBizLog(logger_batch_no, null, null, "bussiness_response",getBussiness(biz_name));
				bussiness_response_pay = formatView(logInfos);
				getPageCache().put(EB + "bussiness_response_pay", bussiness_response_pay);
			}
			getModel().setValue("bussiness_response_pay", bussiness_response_pay);
		}else if (StringUtils.equals(subTabKey, "tabpageap7")) {
			String bank_log_pay = getPageCache().get(EB + "bank_log_pay");
			if (StringUtils.isEmpty(bank_log_pay)) {
				// Like tab 3, but the bank number is replaced by the derived business type.
				logInfos = getBizLog(logger_batch_no, logger_detail_no, null,"bussiness_bank",getBussiness(biz_name));
				bank_log_pay = formatView(logInfos);
				getPageCache().put(EB + "bank_log_pay", bank_log_pay);
			}
			getModel().setValue("bank_log_pay", bank_log_pay);
		}else if (StringUtils.equals(subTabKey, "tabpageap8")) {
			String other_log_pay = getPageCache().get(EB + "other_log_pay");
			if (StringUtils.isEmpty(other_log_pay)) {
				// Process entries for the batch and the derived business type.
				logInfos = getBizLog(logger_batch_no, null, null, "bussiness_process",getBussiness(biz_name));
				other_log_pay = formatView(logInfos);
				getPageCache().put(EB + "other_log_pay", other_log_pay);
			}
			getModel().setValue("other_log_pay", other_log_pay);
		}
	}



	@Override
	public void registerListener(EventObject event) {
		// The listener must be registered here, or selecting a tab never reaches tabSelected.
		Tab tab = this.getView().getControl("tabap");
		tab.addTabSelectListener(this);
	}
	/**
	 * Converts a business name into the business type used by the "pay" tabs (5 to 8).
	 */
	public static String getBussiness(String bizName){
		return BusinessTypeUtil.INSTANCE.getBusinessType(bizName);
	}

	/**
	 * Fetches log entries through CustomerLogService, matching the trace id together with the
	 * tenant of the current request. The tenant filter keeps the results to entries tagged with
	 * the caller's own tenant id.
	 */
	public List<LogInfo> getBizLog(String traceid) {
		CustomerLogService customerLogService = SpringContextUtil.getBean(CustomerLogService.class);
		Map<String, Object> data = new HashMap<>(16);
		data.put("logtags.traceId.keyword", traceid);

		data.put("logtags.tenantId.keyword", RequestContext.get().getTenantId());
		List<LogInfo> logInfoList = customerLogService.getBizLogDownLoad(data);
		return logInfoList;
	}


}
