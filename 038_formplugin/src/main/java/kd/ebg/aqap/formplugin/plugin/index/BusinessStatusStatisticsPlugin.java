/*
 * Drives a payment-status dashboard. It counts payments in aqap_bd_paymentinfo by status over the
 * range held in the model fields start_date and end_date, writes the counts into seven labels, and
 * draws a daily bar chart of summed amounts split into success, fail and other. afterCreateNewData
 * and the refreshFromGridContainer event reset the range and call showData. showData runs loadData
 * to fill the counter fields, sets the label text, then calls drawChart, which queries once per
 * day in the range. Editing end_date re-renders unless the span exceeds seven days, and clicking a
 * count label opens the aqap_query_pay list filtered by the same range.
 */
package kd.ebg.aqap.formplugin.plugin.index;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.Position;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.pojo.BusinessAmountGroup;
import kd.ebg.egf.common.framework.service.bank.BankVersionService;
import kd.ebg.egf.common.model.bank.BankListEntity;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class BusinessStatusStatisticsPlugin extends AbstractFormPlugin {

    /**
     * Looked up from the Spring context when the plugin is constructed; used only to list the
     * tenant's bank versions, whose numbers filter both the count query and the per-day amount
     * queries.
     */
    private BankVersionService bankVersionService = SpringContextUtil.getBean(BankVersionService.class);
    /**
     * These counters are fields of the plugin instance, written by loadData and printed by
     * showData; when loadData returns early or its query yields no row, the labels show the
     * previous values, which start at 0.
     */
    private int packaged_num = 0; //待发送
    private int submitting_num = 0; //发送中
    private int submited_num = 0; //发送成功
    private int success_num = 0; //银行处理成功
    private int fail_num = 0; //银行处理失败
    private int unknown_num = 0; //未知
    private int all_num_count = 0; //总计

    /**
     * All seven count labels must exist on the form, since each getControl result is used without
     * a null check; their clicks then reach click below.
     */
    @Override
    public void registerListener(EventObject e) {
        Label packagedNumLabel = this.getView().getControl("packaged_num");
        packagedNumLabel.addClickListener(this);
        Label submittingNumLabel = this.getView().getControl("submitting_num");
        submittingNumLabel.addClickListener(this);
        Label submitedNumLabel = this.getView().getControl("submited_num");
        submitedNumLabel.addClickListener(this);
        Label successNumLabel = this.getView().getControl("success_num");
        successNumLabel.addClickListener(this);
        Label failNumLabel = this.getView().getControl("fail_num");
        failNumLabel.addClickListener(this);
        Label unknownNumLabel = this.getView().getControl("unknown_num");
        unknownNumLabel.addClickListener(this);
        Label allNumCountLabel = this.getView().getControl("all_num_count");
        allNumCountLabel.addClickListener(this);
    }

    /**
     * Builds the list-page parameters from the current range: when start_date is empty both bounds
     * fall back to now and getDefaultStartDate, otherwise end_date and start_date are passed as
     * the model holds them.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (evt.getSource() instanceof Label) {
            Map<String, Object> customParams = new HashMap<>(16);
            Date endDate;
            Date startDate;
            if (this.getModel().getValue("start_date") == null) {
                endDate = new Date();
                startDate = getDefaultStartDate(endDate);
            } else {
                endDate = (Date) this.getModel().getValue("end_date");
                startDate = (Date) this.getModel().getValue("start_date");
            }
            customParams.put("trans_date_start", startDate);
            customParams.put("trans_date_end", endDate);

            Label label = (Label) evt.getSource();
            // Only labels whose operation key is show_query_pay open the list; any other key
            // leaves the click to super.click alone.
            if (StringUtils.equals("show_query_pay", label.getOperationKey())) {
                Integer status_id = null;
                // The six status labels map to their PaymentState id; all_num_count reaches the
                // default branch, leaves status_id null and so opens the list without status_msg,
                // showing every status in the range.
                switch (label.getKey()) {
                    case "packaged_num":
                        status_id = PaymentState.PACKAGED.getId();
                        break;
                    case "submitting_num":
                        status_id = PaymentState.SUBMITTING.getId();
                        break;
                    case "submited_num":
                        status_id = PaymentState.SUBMITED.getId();
                        break;
                    case "success_num":
                        status_id = PaymentState.SUCCESS.getId();
                        break;
                    case "fail_num":
                        status_id = PaymentState.FAIL.getId();
                        break;
                    case "unknown_num":
                        status_id = PaymentState.UNKNOWN.getId();
                        break;
                    default:
                        break;
                }
                if (status_id != null) {
                    customParams.put("status_msg", String.valueOf(status_id));
                }
                ShowPageUtil.showListPage("aqap_query_pay", customParams, this.getView());

            }

        }

    }

    /**
     * A new form first gets the default range written into the model, so that loadData,
     * getDateList and the click handler all read the same bounds.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        fillDefaultValue();
        showData();
    }

    /**
     * Only the refreshFromGridContainer key, compared without case, is handled; it resets the
     * range to the default, discarding any range the user picked, before redrawing.
     */
    @Override
    public void customEvent(CustomEventArgs e) {
        if ("refreshFromGridContainer".equalsIgnoreCase(e.getKey())) {
            fillDefaultValue();
            showData();
        }
    }


    /**
     * end_date becomes the current instant and start_date the midnight that getDefaultStartDate
     * derives from it.
     */
    private void fillDefaultValue() {
        Date defaultEndDate = new Date();
        Date defaultStartDate = getDefaultStartDate(defaultEndDate);
        this.getModel().setValue("start_date", defaultStartDate);
        this.getModel().setValue("end_date", defaultEndDate);
    }

    /**
     * Takes the day DateUtil.getLastDay gives one day back from endDate and truncates it to
     * midnight by formatting it as yyyy-MM-dd and reparsing with 00:00:00 appended, so a time such
     * as 15:42:10 becomes 00:00:00 on that day. click and loadData reuse it as their fallback
     * start.
     */
    Date getDefaultStartDate(Date endDate) {
        // 默认统计1天
        Date defaultStartDate = DateUtil.getLastDay(endDate, 1);
        String defaultStartStr = DateUtil.formatDate(defaultStartDate, "yyyy-MM-dd");
        defaultStartStr += " 00:00:00";
        defaultStartDate = DateUtil.string2Date(defaultStartStr, "yyyy-MM-dd HH:mm:ss");
        return defaultStartDate;
    }

    /**
     * Only end_date is handled; changing start_date alone refreshes neither the counts nor the
     * chart.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        if ("end_date".equalsIgnoreCase(key)) {
            //选择结束日期时, 把结束时间强制设置为23:59:59
            String endStartStr = DateUtil.formatDate((Date) this.getModel().getValue("end_date"), "yyyy-MM-dd");
            endStartStr += " 23:59:59";
            this.getModel().setValue("end_date", DateUtil.string2Date(endStartStr, "yyyy-MM-dd HH:mm:ss"));
            //日期跨度不能超过7天
            if (DateUtil.getDayDiff((Date) this.getModel().getValue("start_date"),
                    (Date) this.getModel().getValue("end_date")) > 7) {
                this.getView().showTipNotification(MultiLang.getOverSevenDaysTip());
                return;
            }
            showData();  //超过7天，则不调用显示数据
        }
    }

    /**
     * 画图
     */
    private void drawChart() {
        // The chart is cleared first, so each redraw holds only the axes and series added below: X
        // is a category axis of day labels and Y a value axis of amounts.
        HistogramChart customchart = this.getControl("histogramchartap");

        customchart.clearData(); //清空数据

        Axis categoryAxis = createCategoryAxis(MultiLang.getDateTip(), true);
        createValueAxis(MultiLang.getTransAmountTip(), false);

        List<Date> dates = getDateList();
        List<String> categories = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Each date from getDateList becomes one yyyy-MM-dd category; getData fills its per-group
        // lists in the same date order, so the n-th value of a series belongs to the n-th
        // category.
        dates.forEach(monthStartDate -> categories.add(format.format(monthStartDate)));
        categoryAxis.setCategorys(categories);

        Map<BusinessAmountGroup, List<Number>> sortedData = getData(dates);

        // One bar series per group, drawn in the LinkedHashMap's insertion order, which follows
        // BusinessAmountGroup.getDefaultGroups.
        sortedData.forEach((group, data) -> createBarSeries(group.groupName, data, group.color));
        customchart.setMargin(Position.right, "50px");
        customchart.setMargin(Position.top, "30px");
        customchart.refresh();

    }

    /**
     * 获取成功，失败，其他的支付金额
     */
    private Map<BusinessAmountGroup, List<Number>> getData(List<Date> dates) {
        // Slots 0 and 1 fix tenant and bank versions for every query; slot 2 is overwritten for
        // each date, so one array serves all the per-day queries.
        QFilter[] qFilters = new QFilter[3];
        String customID = RequestContext.get().getTenantId();
        qFilters[0] = new QFilter("custom_id", "=", customID);
        List<String> bankVersionIdList = getAllEnableBankVersionIds(customID);
        qFilters[1] = new QFilter("bank_version_id", "in", bankVersionIdList);
        // 获取所有的item组
        List<BusinessAmountGroup> groups = getBusinessAmountGroups();
        // 每个组对应一个按日期排列的金额列表
        Map<BusinessAmountGroup, List<Number>> summaryResult = new LinkedHashMap<>(16);
        // Each group starts with an empty list that receives one value for every date whose query
        // returns a row.
        for (BusinessAmountGroup group : groups) {
            List<Number> initialBillCountList = new ArrayList<>(16);
            summaryResult.put(group, initialBillCountList);
        }
        //成功
        int successStatus = PaymentState.SUCCESS.getId();
        //失败
        int failStatus = PaymentState.FAIL.getId();

        // One query per day: the window runs from 00:00:00 to 23:59:59 of that date and is rebuilt
        // from its yyyy-MM-dd text, so the time part of date is ignored; a date at 13:05 still
        // gives the full day.
        for (Date date : dates) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String startDate = DateUtil.formatDate(date, "yyyy-MM-dd");
            startDate += " 00:00:00";
            LocalDateTime startDateTime = LocalDateTime.parse(startDate, formatter);
            String endDate = DateUtil.formatDate(date, "yyyy-MM-dd");
            endDate += " 23:59:59";
            LocalDateTime endDateTime = LocalDateTime.parse(endDate, formatter);

            qFilters[2] = QFilter.of("insert_time >= ? and insert_time <= ?", startDateTime, endDateTime);
            // Sums amount into three buckets: status SUCCESS, status FAIL, and every other status.
            // Each group's fieldName is read from this row, so it has to be one of the aliases
            // success_count, fail_count or other_count.
            DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("aqap_bd_paymentinfo",
                    "sum(case when status_id=" + successStatus + " then amount else 0 end) as success_count," +
                            " sum(case when status_id=" + failStatus + " then amount else 0 end) as fail_count," +
                            " sum(case when (status_id!=" + successStatus + " and status_id!=" + failStatus + ") then amount else 0 end) as other_count ",
                    qFilters);
            if (dynamicObjectCollection.size() > 0) {
                for (BusinessAmountGroup group : groups) {
                    // The aggregate's first row supplies the value for every group; each sum is
                    // read as a long and scaled by getResult, and a null row adds 0.
                    DynamicObject dynamicObject = dynamicObjectCollection.get(0);
                    summaryResult.get(group).add(dynamicObject != null ? getResult(dynamicObject.getLong(group.fieldName))
                            : 0);
                }
            }
        }
        return summaryResult;
    }

    /**
     * loadData must run before the labels are set because it updates the counter fields they
     * print; the chart is drawn last and issues its own per-day queries.
     */
    private void showData() {
        loadData();
        Label packagedNumLabel = this.getControl("packaged_num");
        packagedNumLabel.setText(packaged_num + "");
        Label submittingNumLabel = this.getControl("submitting_num");
        submittingNumLabel.setText(submitting_num + "");
        Label submitedNumLabel = this.getControl("submited_num");
        submitedNumLabel.setText(submited_num + "");
        Label successNumLabel = this.getControl("success_num");
        successNumLabel.setText(success_num + "");
        Label failNumLabel = this.getControl("fail_num");
        failNumLabel.setText(fail_num + "");
        Label unknownNumLabel = this.getControl("unknown_num");
        unknownNumLabel.setText(unknown_num + "");
        Label allNumCountLabel = this.getControl("all_num_count");
        allNumCountLabel.setText(all_num_count + "");
        drawChart();
    }

    private void loadData() {
        // When end_date is empty both bounds fall back to now and the midnight from
        // getDefaultStartDate.
        Date startDate = (Date) this.getModel().getValue("start_date");
        Date endDate = (Date) this.getModel().getValue("end_date");
        if (endDate == null) {
            endDate = new Date();
            startDate = getDefaultStartDate(endDate);
        }

        String customId = RequestContext.get().getTenantId();
        List<String> bankVersionIds = getAllEnableBankVersionIds(customId);
        // With no bank version for the tenant, no query runs and the counters keep their earlier
        // values.
        if (CollectionUtil.isEmpty(bankVersionIds)) {
            return;
        }

        // 按租户、时间和银行版本查询的过滤条件
        QFilter[] qFilters = new QFilter[3];
        qFilters[0] = new QFilter("custom_id", "=", customId);
        qFilters[1] = QFilter.of("insert_time >= ? and insert_time <= ?", startDate, endDate);
        qFilters[2] = new QFilter("bank_version_id", "in", bankVersionIds);

        //待发送
        int packageStatus = PaymentState.PACKAGED.getId();
        //发送中
        int submittingStatus = PaymentState.SUBMITTING.getId();
        //发送成功
        int submitedStatus = PaymentState.SUBMITED.getId();
        //未知
        int unknownStatus = PaymentState.UNKNOWN.getId();
        //银行处理成功
        int successStatus = PaymentState.SUCCESS.getId();
        //银行处理失败
        int failStatus = PaymentState.FAIL.getId();

        // Returns one aggregate row: each status column counts rows with sum(case … then 1 else
        // 0), while all_num_count counts every row in the range, including rows whose status is
        // none of the six.
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("aqap_bd_paymentinfo",
                "sum(case when status_id=" + packageStatus + " then 1 else 0 end) as packaged_num, "
                        + " sum(case when status_id=" + submittingStatus + "  then 1 else 0 end) as submitting_num, "
                        + " sum(case when status_id=" + submitedStatus + "  then 1 else 0 end) as submited_num, "
                        + " sum(case when status_id=" + unknownStatus + "  then 1 else 0 end) as unknown_num, "
                        + " sum(case when status_id=" + successStatus + "  then 1 else 0 end) as success_num, "
                        + " sum(case when status_id=" + failStatus + "  then 1 else 0 end) as fail_num, "
                        + " sum(1) as all_num_count"
                , qFilters);
        if (dynamicObjectCollection.size() > 0) {
            DynamicObject statusNumResult = dynamicObjectCollection.get(0);
            packaged_num = statusNumResult.getInt("packaged_num");
            submitting_num = statusNumResult.getInt("submitting_num");
            submited_num = statusNumResult.getInt("submited_num");
            unknown_num = statusNumResult.getInt("unknown_num");
            success_num = statusNumResult.getInt("success_num");
            fail_num = statusNumResult.getInt("fail_num");
            all_num_count = statusNumResult.getInt("all_num_count");
        }

    }

    /**
     * Divides by 1000, rounds to two decimals as %.2f text, then parses that text with the
     * default-locale NumberFormat so the chart gets a Number. For example, 1234567 gives 1234.567,
     * formatted as "1234.57" and parsed to 1234.57, while 5000 gives "5.00", parsed to the Long 5.
     * A ParseException yields 0.
     */
    public static Number getResult(Long val) {
        String result = String.format("%.2f", val / 1000.0);
        try {
            return NumberFormat.getInstance().parse(result);
        } catch (ParseException parseException) {
            return 0;
        }
    }

    /**
     * Returns null, not an empty list, when the tenant has no bank versions; otherwise it returns
     * the number of each BankListEntity in the service's order, and both queries match these
     * against bank_version_id.
     */
    private List<String> getAllEnableBankVersionIds(String customId) {
        List<BankListEntity> bankVersionList = bankVersionService.findByCustomId(customId);
        if (CollectionUtil.isEmpty(bankVersionList)) {
            return null;
        }
        List<String> bankVersionIdList = new ArrayList<>(1);
        for (BankListEntity bankListEntity : bankVersionList) {
            bankVersionIdList.add(bankListEntity.getNumber());
        }
        return bankVersionIdList;
    }

    private List<BusinessAmountGroup> getBusinessAmountGroups() {
        return BusinessAmountGroup.getDefaultGroups();
    }

    /**
     * Lists the days to chart, starting at start_date and stepping with DateUtil.getNextDay while
     * the date is at or before end_date, so both ends are included. If either bound is empty, the
     * start becomes DateUtil.getLastDay(now, 1) without the midnight truncation that
     * getDefaultStartDate applies.
     */
    private List<Date> getDateList() {
        Date startDate = (Date) this.getModel().getValue("start_date");
        Date endDate = (Date) this.getModel().getValue("end_date");
        if (startDate == null || endDate == null) {
            endDate = new Date();
            startDate = DateUtil.getLastDay(endDate, 1);
        }
        List<Date> dates = new ArrayList<>(16);
        Date date = startDate;
        while (date.getTime() <= endDate.getTime()) {
            dates.add(date);
            date = DateUtil.getNextDay(date, 1);
        }
        return dates;
    }

    private HistogramChart getMainChart() {
        return this.getControl("histogramchartap");
    }

    /**
     * Chart options go through setPropValue as nested maps, here axisTick with interval 0 and show
     * false; setLineColor then makes the axis line grey.
     */
    private Axis createCategoryAxis(String name, boolean isX) {
        Axis axis = null;
        if (isX) {
            axis = getMainChart().createXAxis(name, AxisType.category);
        } else {
            axis = getMainChart().createYAxis(name, AxisType.category);
        }
        Map<String, Object> axisTick = new HashMap<>();
        axisTick.put("interval", 0);
        axisTick.put("show", Boolean.FALSE);
        axis.setPropValue("axisTick", axisTick);
        setLineColor(axis, "#999999");
        return axis;
    }

    /**
     * Builds a value axis with hidden ticks and dotted light-grey split lines; this method also
     * turns on the chart tooltip, so drawChart gets tooltips by calling it.
     */
    private Axis createValueAxis(String name, boolean isX) {
        Axis axis = null;
        if (isX) {
            axis = getMainChart().createXAxis(name, AxisType.value);
        } else {
            axis = getMainChart().createYAxis(name, AxisType.value);
        }
        Map<String, Object> axisTick = new HashMap<>();
        axisTick.put("show", Boolean.FALSE);
        axis.setPropValue("axisTick", axisTick);
        Map<String, Object> splitLine = new HashMap<>();
        Map<String, Object> lineStyle = new HashMap<>();
        lineStyle.put("type", "dotted");
        lineStyle.put("color", "#E2E2E2");
        splitLine.put("lineStyle", lineStyle);
        axis.setPropValue("splitLine", splitLine);
        setLineColor(axis, "#999999");
        getMainChart().setShowTooltip(true);
        return axis;
    }

    /**
     * Values are copied into an array in list order, which keeps them aligned with the category
     * list by index.
     */
    private void createBarSeries(String name, List<Number> values, String color) {
        BarSeries barSeries = getMainChart().createBarSeries(name);
        barSeries.setBarWidth("20px");
        barSeries.setColor(color);
        barSeries.setAnimationDuration(2000);
        barSeries.setData(values.toArray(new Number[0]));

    }

    /**
     * Wraps the colour as lineStyle.color under the axis's axisLine property.
     */
    private void setLineColor(Axis axix, String color) {
        Map<String, Object> axisLineMap = new HashMap<>();
        Map<String, Object> lineStyleMap = new HashMap<>();
        lineStyleMap.put("color", color);
        axisLineMap.put("lineStyle", lineStyleMap);
        axix.setPropValue("axisLine", axisLineMap);
    }

}
