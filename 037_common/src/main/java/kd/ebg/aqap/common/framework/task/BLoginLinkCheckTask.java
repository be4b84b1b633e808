/*
 * For each bank login of the current tenant, this scheduled task decides whether the front-end
 * connection is healthy within the current monitoring window and sends an SMS alert when it is
 * not. The window comes from getStartTime and getEndTime, using the tenant's configured monitor
 * rate. If the window already holds check records, the task only looks for an exception record
 * that has not been notified. Otherwise it judges the login from business request errors (passive)
 * or from a today-balance query (active), then saves a new check record. Alerts are held back by a
 * 30-minute guard, a missing phone number, or the notice limit, and old records are deleted at the
 * end.
 */
package kd.ebg.aqap.common.framework.task;

import com.alibaba.fastjson.JSONException;
import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.login.utils.sms.impl.KDSMSSender;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequestBody;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponseBody;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.model.repository.AlertMessageRepository;
import kd.ebg.aqap.common.model.repository.BankLoginLinkCheckRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.monitor.LoginLinkCheckInfo;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

/**
 * 定时检查前置机连接异常，并发送短信报警，其中排除重复报警，30min内报警过的不再发送第2次报警
 * <p>
 * 1.按监控周期（可配，默认10min，格式问题取默认）划定检查时间段
 * 2.获取客户所有前置机
 * 3.时间段内已有检查记录的：存在异常且未通知过的记录则报警
 * 4.时间段内无检查记录的：
 * （1）：存在业务请求，根据其中的异常信息判断是否异常
 * （2）：不存在业务请求，通过余额查询主动验证连接
 * 5.发送短信需要用户配置手机号码，并受最大通知次数限制
 * 6.记录检查结果及通知时间，删除历史数据
 *
 */
public class BLoginLinkCheckTask extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BLoginLinkCheckTask.class);
    /**
     * Loaded resource text used as the SMS signature, and also stored in brackets in front of the
     * message text in the alert record.
     */
    private final String signature = ResManager.loadKDString("示例企业平台", "BLoginLinkCheckTask_0",
            "ebg-aqap-common", new Object[]{});
    private final String STATUS_NORMAL = "normal";
    private final String STATUS_EXCEPTION = "exception";
    private final String TYPE_ACTIVE = "active";
    private final String TYPE_PASSIVE = "passive";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // Marks log lines from this run as scheduled; scheduleLog carries whether schedule logging
        // is switched on. Neither key is removed at the end of execute.
        MDC.put("schedule", "true");
        MDC.put("scheduleLog",String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

        logger.info("前置机连接检查开启");

        //从RequestContext中获取信息
        String customID = requestContext.getTenantId();

       //从SpringContext中获取信息
       BankReqRecordRepository bankReqRecordRepository = SpringContextUtil.getBean(BankReqRecordRepository.class);
       // These lookups sit outside the try, so a failure here propagates out of execute instead of
       // being logged at 217; the repository is also needed after the try for deleteHistory.
       BankLoginLinkCheckRepository repository = SpringContextUtil.getBean(BankLoginLinkCheckRepository.class);
       AlertMessageRepository alertMessageRepository = SpringContextUtil.getBean(AlertMessageRepository.class);
       // Any exception inside stops the loop for all remaining logins and is only logged at 217,
       // while history deletion still runs.
       try {
           BankLoginRepository bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);
           //获取客户所有前置机
           List<BankLogin> bankLoginList = bankLoginRepository.findAllByCustomerID(customID);
           //获取当前时间
           LocalDateTime nowTime = LocalDateTime.now();
           //获取监控周期
           int interval = getMonitorRate();
           //获取监控时间下限
           LocalDateTime fromTime = getStartTime(nowTime, interval);
           //获取监控时间上限
           LocalDateTime toTime = getEndTime(nowTime, interval);

           // A null login list skips all checks, but history deletion still runs.
           if (bankLoginList != null) {
               for (BankLogin bankLogin : bankLoginList) {
                   // Per-login defaults. isInsert stays false on the already-checked path, so that
                   // path never writes a record.
                   String type = TYPE_ACTIVE;
                   String status = STATUS_NORMAL;
                   String message = "";
                   boolean isAlert = false;
                   boolean isInsert = false;
                   // A check record already in the window means the login was judged earlier in
                   // this window. The only remaining question is whether an exception was left
                   // without notice.
                   if (repository.isHasChecked(customID, bankLogin.getKey().getBankLoginId(), fromTime, toTime)) {
                       logger.info("前置机{}连接预警补偿校验", bankLogin.getKey().getBankLoginId());
                       List<LoginLinkCheckInfo> loginLinkCheckInfos = repository.findByCustomIDAndLoginAndSearchTime(customID, bankLogin.getKey().getBankLoginId(), fromTime, toTime);
                       for(LoginLinkCheckInfo info : loginLinkCheckInfos){//判断是否存在未通知过的异常记录
                           if(info.getNotifyTime()==null&&info.getStatus().equals(STATUS_EXCEPTION)){
                               isAlert = true;
                               break;
                           }
                       }
                   } else {//未查询到历史记录
                       logger.info("前置机{}最近一段时间没有业务请求验证连接", bankLogin.getKey().getBankLoginId());
                       isInsert = true;
                       // Passive check: business requests in the window stand in for a connection
                       // test, so no balance query is sent.
                       if (bankReqRecordRepository.isHasRecords(customID, bankLogin.getKey().getBankLoginId(), fromTime, toTime)) {
                           logger.info("前置机{}从业务请求校验连通", bankLogin.getKey().getBankLoginId());
                           //存在业务请求，获取其中的异常信息
                           String errorMsg = bankReqRecordRepository.getErrorRecords(customID, bankLogin.getKey().getBankLoginId(), fromTime, toTime);
                           // Any non-empty error text from the window's requests marks the login
                           // as exception, and that text is wrapped into the stored message.
                           boolean isError = StringUtils.isNotEmpty(errorMsg);
                           type = TYPE_PASSIVE;
                           status = isError ? STATUS_EXCEPTION : STATUS_NORMAL;
                           message = isError ? String.format(ResManager.loadKDString("历史业务请求存在异常，%s", "BLoginLinkCheckTask_4",
                                   "ebg-aqap-common", new Object[]{}), errorMsg) : "";
                           isAlert = STATUS_EXCEPTION.equals(status);
                       } else {//不存在业务请求，主动验证
                           logger.info("前置机{}开启余额查询验证连接", bankLogin.getKey().getBankLoginId());
                           // The query account is configured per login; when it is empty, continue
                           // skips the alert and the insert, so no record is saved and the next
                           // run tries again.
                           String accNo = getQueryAccNO(bankLogin.getKey().getBankLoginId());
                           if(!StringUtils.isNotEmpty(accNo)){
                               logger.info("前置机{}账号为空，连接检查结束", bankLogin.getKey().getBankLoginId());
                               continue;
                           }
                           //生成余额查询EBContext
                           String bankVersionID = bankLogin.getBankVersionId();
                           String bankLoginID = bankLogin.getKey().getBankLoginId();
                           // The same sequence is reused as bizSeqID and as the logger bank, batch
                           // and detail numbers, so every log line of this probe carries one
                           // identifier.
                           String bizSeqID = Sequence.gen18Sequence();
                           EBContext context = EBContext.builder()
                                   .createTime(System.currentTimeMillis())
                                   .customID(customID)
                                   .requestSeqID("")
                                   .bizName("batchBalance")
                                   .subBizName("batchBalance")
                                   .bankVersionID(bankVersionID)
                                   .bankLoginID(bankLoginID)
                                   .bizSeqID(bizSeqID)
                                   .logBizSeqID(Sequence.gen18Sequence())
                                   .logRequestSeqID(String.valueOf(System.currentTimeMillis()))
                                   .loggerBankNo(bizSeqID)
                                   .loggerBatchNo(bizSeqID)
                                   .loggerDetailNo(bizSeqID)
                                   .schedule(true)
                                   .build();
                           // Must come before balanceTest, because todayBalance reads bizSeqID
                           // from EBContext.getContext().
                           EBContext.setContext(context);

                           // Clears any business MDC left over from an earlier login, then fills
                           // it from this context. bussiness_type is set to bank for the call and
                           // switched back to process at 172.
                           MDCUtil.clearBussinessMDC();
                           MDCUtil.initMDC(context);
                           logger.infoIndex("");
                           logger.info("前置机连接监控主动检测");
                           MDC.put("bussiness_type", "bussiness_bank");


                           // balanceTest catches its own exceptions and returns error text, so an
                           // empty string here is the only normal result.
                           message = balanceTest(customID, accNo);//调用余额查询
                           status = StringUtils.isEmpty(message) ? STATUS_NORMAL : STATUS_EXCEPTION;
                           type = TYPE_ACTIVE;
                           isAlert = STATUS_EXCEPTION.equals(status);

                           MDC.put("bussiness_type", "bussiness_process");
                           logger.info("前置机连接监控主动检测结束，status={}", status);
                           // Cleanup runs on the active path only; the context exists only for the
                           // probe of this one login.
                           MDCUtil.clearBussinessMDC();
                           EBContext.destroy();
                       }
                   }
                   // Applied on every path, including the compensation path, so a login alerted in
                   // the last 30 minutes is not notified again in this run.
                   isAlert &= !repository.isHasAlertIn30Min(customID, bankLogin.getKey().getBankLoginId());//30min内已报警过则不再通知
                   if (isAlert) {//需要报警时，获取用户配置的手机号码并发送短信
                       logger.info("前置机连接预警消息准备发送");
                       String phone = getUserPhone();
                       if(StringUtils.isNotEmpty(phone)){
                           // isNoticeMaxNum returns false when no limit is configured (0), so
                           // sending is then unlimited.
                           if(!isNoticeMaxNum(bankLogin.getKey().getBankLoginId())) {//未达到最大通知次数
                               KDSMSSender sender = new KDSMSSender();
                               String msg = getAlertMsg(bankLogin);
                               // The boolean send result is stored as text in the alert record,
                               // together with the phone number, time and the signed message.
                               boolean result = sender.sendMessage(phone, msg, signature);
                               logger.info("前置机连接预警消息发送完成");
                               alertMessageRepository.save("2", CosmicConstants.ALERT_TYPE_MOBILE, phone, new Date(), "【" + signature + "】" + msg, String.valueOf(result));
                           }else {
                               // isAlert is reset so the record inserted below gets the
                               // not-notified marker instead of a real notify time.
                               isAlert = false;
                               logger.info("前置机连接预警消息发送达到最大次数");
                           }
                       }else {
                           isAlert = false;
                           logger.info("前置机连接预警手机号码为空");
                       }
                   }
                   if (isInsert) {//将新的检查结果写入检查记录，通知时间标记是否已通知
                       LoginLinkCheckInfo info = new LoginLinkCheckInfo();
                       info.setUpdateTime(nowTime);
                       if (isAlert) {
                           info.setNotifyTime(nowTime);
                       } else {
                           info.setNotifyTime(nowTime.minusYears(100));
                       }
                       info.setCustomID(customID);
                       info.setBankVersionID(bankLogin.getBankVersionId());
                       info.setBankLoginID(bankLogin.getKey().getBankLoginId());
                       info.setType(type);
                       info.setStatus(status);
                       info.setMessage(message);
                       repository.save(info);
                   }
               }
           }
       } catch (Exception e) {
           // Only the message and stack trace are kept; logins after the failing one go unchecked
           // until the next run.
           logger.error("前置机连接检查异常：" + e.getMessage(), e);
       }
       logger.info("前置机连接检查完成");
       //删除历史数据
       repository.deleteHistory(getHistoryDays());
    }

    /**
     * 通过当日余额查询测试前置机连接，正常时返回空串，否则返回异常信息
     *
     * @param customerID
     * @param accNo
     */
    public String balanceTest(String customerID, String accNo) {
        // Only the first balance entry is read. A null response, null body or empty list throws,
        // and the catch turns that into a non-empty error message, so failures never return "".
        try {
            BatchBalanceResponse response = todayBalance(customerID, accNo);
            List<Balance> balances = response.getBody().getBalances();
            Balance balance = balances.get(0);
            if (StringUtils.isEmpty(balance.getError())) {
                return "";
            }
            return balance.getError();
        } catch (Exception ex) {
            this.logger.error("前置机连接测试检查余额查询异常：", ex);
            // The message is built from ex.getMessage(), which may be null and would then be
            // formatted as the text null.
            return String.format(ResManager.loadKDString("前置机连接测试检查余额查询异常：%s", "BLoginLinkCheckTask_5",
                    "ebg-aqap-common", new Object[]{}), ex.getMessage());
        }
    }

    public BatchBalanceResponse todayBalance(String customerID, String accNo) {
        BankAcntRepository bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);
        BankAcnt bankAcnt = bankAcntRepository.findByAccNoAndCustomID(accNo, customerID);

        BatchBalanceRequest balanceRequest = new BatchBalanceRequest();
        EBHeader header = new EBHeader();
        header.setAccNo(accNo);
        header.setBizType("batchBalance");
        header.setSubBizType("today_balance");
        header.setClientName("JDY");
        header.setClientVersion("1.0");
        header.setCustomId(customerID);
        // Requires an EBContext bound to the current thread, which execute sets at 158.
        header.setBizSeqID(EBContext.getContext().getBizSeqID());

        String currency = bankAcnt.getCurrency();
        if (StringUtils.isEmpty(currency)) {
            // An account without a currency is queried as CNY.
            currency = "CNY";
        }
        header.setCurrency(currency);
        header.setRequestTime(System.currentTimeMillis());

        BatchBalanceRequestBody body = new BatchBalanceRequestBody();

        balanceRequest.setHeader(header);
        balanceRequest.setBody(body);

        // Start and end are both today in yyyyMMdd form, so the query covers one day for one
        // account.
        body.setStartDate(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        body.setEndDate(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        body.setAccNos(Lists.newArrayList(new String[]{accNo}));
        try {
            BatchBalanceResponse balanceResponse = (BatchBalanceResponse) DispatchServiceHelper.invokeBizService("ebg",
                    "aqap", "balance", "balance",
                    new Object[]{balanceRequest});

            // A null response, or one without an exception, is returned unchanged for balanceTest
            // to inspect.
            if ((!Objects.nonNull(balanceResponse)) ||
                    (!Objects.nonNull(balanceResponse.getException()))) {
                return balanceResponse;
            }

            boolean isConnectError = balanceResponse.getException().isConnectionException();
            // Only connection exceptions count as a broken link; they are rethrown so balanceTest
            // turns them into an error message.
            if (isConnectError) {
                throw new EBServiceException(balanceResponse.getException().getMessage());
            }

            // Any other exception is replaced by a body holding one balance with an empty error,
            // so balanceTest reports the link as normal even though the bank returned a business
            // failure.
            List<Balance> balanceList = new ArrayList<>(1);
            Balance balance = new Balance();
            balance.setError("");
            balanceList.add(balance);
            BatchBalanceResponseBody responseBody = new BatchBalanceResponseBody();
            responseBody.setBalances(balanceList);

            balanceResponse.setBody(responseBody);
            return balanceResponse;
        } catch (JSONException e) {
            // JSON parsing failures are wrapped and end up as an error message in balanceTest.
            throw new EBServiceException(e);
        }
    }

    /**
     * 获取当前时间分钟数按周期取整后的前一个，如当前在7分，周期是15min，则获取00min
     * @param now
     * @param interval
     * @return
     */
    private LocalDateTime getStartTime(LocalDateTime now, int interval) {
        int year = now.getYear();
        int month = now.getMonthValue();
        int dayOfMonth = now.getDayOfMonth();
        int hour = now.getHour();
        int minute = now.getMinute();
        // Floors the minute to a multiple of the interval; for example, minute 47 with interval 20
        // gives 40. An interval above 59 always floors to minute 0.
        minute = Math.floorDiv(minute, interval) * interval;
        return LocalDateTime.of(year, month, dayOfMonth, hour, minute, 0);
    }

    /**
     * 获取当前时间分钟数按周期取整后的后一个，如当前在7分，周期是15min，则获取15min
     * @param now
     * @param interval
     * @return
     */
    private LocalDateTime getEndTime(LocalDateTime now, int interval) {
        int year = now.getYear();
        int month = now.getMonthValue();
        int dayOfMonth = now.getDayOfMonth();
        int hour = now.getHour();
        int minute = now.getMinute();
        // Example: 10:47 with interval 15 gives (3+1)*15 = 60, which becomes hour 11 and minute 0
        // below.
        minute = (Math.floorDiv(minute, interval) + 1) * interval;
        if(minute >= 60){
            hour += minute / 60;
            minute %= 60;
        }
        // 小时可能超过23，按时长累加以便跨日
        return LocalDateTime.of(year, month, dayOfMonth, 0, minute, 0).plusHours(hour);
    }

    /**
     * 从properties中获取用户设置的手机号码
     *
     * @return
     */
    private String getUserPhone() {
        ObjectPropertiesRepository propertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);
        String phone = "";

        ObjectPropertiesKey key = new ObjectPropertiesKey();
        // Tenant comes from the thread's RequestContext rather than the one passed to execute. The
        // result is an empty string when the property is missing.
        key.setCustomID(RequestContext.get().getTenantId());
        key.setObjectID("common_business");
        key.setObjectName("monitor_setting");
        key.setAttrKey("phone_number");
        ObjectProperties objectProperties = propertiesRepository.findById(key);
        if (objectProperties != null) {
            phone = objectProperties.getAttrValue();
        }
        return phone;
    }

    /**
     * 生成报警消息
     * @param bankLogin
     * @return
     */
    private String getAlertMsg(BankLogin bankLogin) {
        String bankVersionName = bankLogin.getBankVersionName();
        StringBuilder sb = new StringBuilder();
        // The time is taken fresh at formatting, not the run's nowTime. The text reads: detected
        // at that minute, bank version name, front-end connection exception, then the login ID.
        sb.append(ResManager.loadKDString("在", "BLoginLinkCheckTask_6", "ebg-aqap-common", new Object[]{}))
                .append(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                .append(ResManager.loadKDString("监测到，", "BLoginLinkCheckTask_7", "ebg-aqap-common", new Object[]{}));
        sb.append(bankVersionName);
        sb.append(ResManager.loadKDString("，前置机连接出现异常：", "BLoginLinkCheckTask_3", "ebg-aqap-common",
                new Object[]{}));
        sb.append(bankLogin.getKey().getBankLoginId());
        return sb.toString();
    }

    /**
     * 从properties中获取监控周期（分钟）
     *
     * @return
     */
    private int getMonitorRate() {
        // Missing or unparseable values fall back to 10 minutes. Parsed values are used as they
        // are, so 0 makes getStartTime throw.
        ObjectPropertiesRepository propertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);
        int rate = 10;

        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setCustomID(RequestContext.get().getTenantId());
        key.setObjectID("common_business");
        key.setObjectName("monitor_setting");
        key.setAttrKey("monitor_rate");
        ObjectProperties objectProperties = propertiesRepository.findById(key);
        if (objectProperties != null) {
            try {
                rate = Integer.parseInt(objectProperties.getAttrValue());
            } catch (NumberFormatException e){
               logger.error("获取前置机连接监控周期格式转换出现异常，启用默认值10min");
            }
        }
        return rate;
    }

    /**
     * Retention period passed to deleteHistory; missing or unparseable values fall back to 7.
     */
    private int getHistoryDays() {
        ObjectPropertiesRepository propertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);
        int days = 7;

        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setCustomID(RequestContext.get().getTenantId());
        key.setObjectID("common_business");
        key.setObjectName("monitor_setting");
        key.setAttrKey("history_time");
        ObjectProperties objectProperties = propertiesRepository.findById(key);
        if (objectProperties != null) {
            try {
                days = Integer.parseInt(objectProperties.getAttrValue());
            } catch (NumberFormatException e){
                logger.error("获取前置机连接历史数据保存天数格式转换出现异常，启用默认值7天");
            }
        }
        return days;
    }

    /**
     * Unlike the other settings, this one is keyed by the login ID under monitor_link, so each
     * login has its own query account; the result is empty when it is not set.
     */
    private String getQueryAccNO(String bankLoginID) {
        ObjectPropertiesRepository propertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);
        String accNo = "";

        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setCustomID(RequestContext.get().getTenantId());
        key.setObjectID(bankLoginID);
        key.setObjectName("monitor_link");
        key.setAttrKey("query_account");
        ObjectProperties objectProperties = propertiesRepository.findById(key);
        if (objectProperties != null) {
            accNo = objectProperties.getAttrValue();
        }
        return accNo;
    }

    /**
     * 获取最大通知次数
     * @return
     */
    private int getNoticeMaxNum(){
        // Missing or unparseable values give 0, which isNoticeMaxNum treats as no limit.
        ObjectPropertiesRepository propertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);
        int maxNum = 0;

        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setCustomID(RequestContext.get().getTenantId());
        key.setObjectID("common_business");
        key.setObjectName("monitor_setting");
        key.setAttrKey("notice_rate");
        ObjectProperties objectProperties = propertiesRepository.findById(key);
        if (objectProperties != null) {
            try {
                maxNum = Integer.parseInt(objectProperties.getAttrValue());
            } catch (NumberFormatException e){
                logger.error("获取短信最大次数格式转换出现异常，启用默认值10min");
            }
        }
        return maxNum;
    }

    /**
     * Compares the count from getBLoginNoticeNum with the limit. Example: limit 3 and count 3
     * returns true, so the SMS is skipped and isAlert is cleared.
     */
    private boolean isNoticeMaxNum(String bankLoginID){
        int maxNum = getNoticeMaxNum();
        if(maxNum == 0){
            return false;
        }
        BankLoginLinkCheckRepository repository = SpringContextUtil.getBean(BankLoginLinkCheckRepository.class);

        String customID = RequestContext.get().getTenantId();
        int notifyCount = repository.getBLoginNoticeNum(customID, bankLoginID);
        return notifyCount >= maxNum;
    }
}
