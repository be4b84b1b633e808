/*
 * Stores overseas bank transaction details in the "aqap_oversea_detail" entity through the
 * platform's load, save and delete service helpers, and reads them back as OverseaDetail objects.
 * queryDetail loads one customer's rows for a given account, currency and date span and maps each
 * row with transferOverseaDetail. Both update paths replace rows rather than merge them: the MT942
 * path first deletes every row sharing the batch's file name, customer and bank version, and the
 * MT940 path first deletes, for each account in the batch, the rows inside the batch's overall
 * date span. After the delete, insertDetail builds one new entity per detail and saves it.
 * Wherever a detail carries no customer id, the id of the current EBContext is used instead, both
 * for the delete filter and for the stored row.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

/**
 * Spring bean; its fields are not changed after construction, so calls share no per-call state.
 */
@Component
public class OverseaDetailRepository {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaDetailRepository.class);

    /**
     * Entity key used by every load, create and delete call in this class.
     */
    private String OVERSEA_Detail_ENTITY = "aqap_oversea_detail";

    /**
     * Property list handed to the load call; keep it in step with the keys read in
     * transferOverseaDetail and written in packOverseaDetailInfo.
     */
    private String SELECT_ALL_PROPERTIES = "id,number,name,status,creator,"
        + "createtime,modifytime,enable,custom_id,"
        + "pay_bank_name,pay_bank_version,benefit_acc_no,benefit_acc_name,"
        + "benefit_bank_name,detail_file_name,detail_type,currency,tx_amt,"
        + "balance,cord_flag,tx_date,detail_no,bank_orderid,"
        + "trans_type,explanation,use_desc,memory,payid,"
        + "ext_system_field,ext_biz_field,ext_config_field,ext_field1,ext_field2,"
        + "ext_field3,ext_field4";


    /**
     * 查询交易明细
     *
     * @param customId  客户id
     * @param startDate 起始日期
     * @param endDate   截止日期
     * @param accNo     账号
     * @param currency  币别
     * @return 交易明细列表
     */
    public List<OverseaDetail> queryDetail(String customId, LocalDate startDate, LocalDate endDate, String accNo, String currency) {
        // The end date is widened to its last second (the "yyyyMMdd" text followed by "235959") so
        // rows stored on endDate itself, at any time of that day, match the "<=" test; the start
        // date is passed as is.
        String end = endDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        //组装时间戳
        String endStr = end + "235959";
        //组装条件
        QFilter filter = QFilter.of(
            "custom_id = ? and number = ? and currency = ? and tx_date >= ? and tx_date <= ?", customId, accNo, currency, startDate, LocalDateTime.parse(endStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        // Sorts by transaction date, then by creation time, so rows on the same day come back in
        // the order they were inserted.
        String orderBy = "tx_Date asc, createtime asc";
        //加载动态实体
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(OVERSEA_Detail_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), orderBy);
        //遍历动态实体
        if (dynamicObjects != null) {
            //定义返回对象
            List<OverseaDetail> detailInfos = new ArrayList<>(16);
            // One OverseaDetail is built per loaded entity, keeping the sort order of the load.
            for (int i = 0; i < dynamicObjects.length; i++) {
                OverseaDetail overseaDetail = transferOverseaDetail(dynamicObjects[i]);
                //添加明细对象
                detailInfos.add(overseaDetail);
            }
            return detailInfos;
        }
        // A null load result gives an empty list instead of null, so callers can iterate without
        // checking.
        return Lists.newArrayList();
    }


    /**
     * 更新交易明细(MT942形式)
     *
     * @param detailInfoList
     */
    public void updateDetailFromMT942(List<OverseaDetail> detailInfoList) {
        // A null or empty batch returns before any delete, so existing rows stay untouched.
        if (CollectionUtil.isEmpty(detailInfoList)) {
            return;
        }
        //文件名称
        String fileName = detailInfoList.get(0).getDetailFileName();
        //版本
        String payBankVersion = detailInfoList.get(0).getPayBankVersion();
        //客户id
        String customId = detailInfoList.get(0).getCustomId();
        // File name, bank version and customer id all come from the first element, so the whole
        // batch is treated as belonging to one file. A blank customer id falls back to the context
        // customer, the same fallback packOverseaDetailInfo applies, so the delete targets the
        // rows this batch will write.
        if (StringUtils.isEmpty(customId)) {
            customId = EBContext.getContext().getCustomID();
        }
        //先删除，再插入
        deleteDetails(fileName, customId, payBankVersion);
        //在插入
        insertDetail(detailInfoList);
    }

    /**
     * 更新交易明细(MT940形式)
     *
     * @param detailInfoList
     */
    public void updateDetailFromMT940(List<OverseaDetail> detailInfoList) {
        // A null or empty batch returns before any delete or insert.
        if (CollectionUtil.isEmpty(detailInfoList)) {
            return;
        }
        //删除重复明细
        deleteDetails(detailInfoList);
        //插入
        insertDetail(detailInfoList);
    }

    /**
     * 插入交易明细
     *
     * @param detailList
     */
    private void insertDetail(List<OverseaDetail> detailList) {
        // Empty input writes nothing and logs no summary.
        if (CollectionUtil.isEmpty(detailList)) {
            return;
        }
        // Each detail gets a fresh entity (null is passed, so creation time is set) and is saved
        // in its own save call, then logged.
        for (int i = 0; i < detailList.size(); i++) {
            //动态实体
            DynamicObject dynamicObject = packOverseaDetailInfo(null, detailList.get(i));
            //插入明细信息
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            logger.info("插入明细：" + parseDetailGen(detailList.get(i)));
        }
        // The reported count is the list size, since every element passed through the loop.
        logger.info("成功插入"+detailList.size()+"笔明细.");
    }

    /**
     * 构造明细实体
     *
     * @param dynamicObject
     * @param overseaDetail
     * @return
     */
    private DynamicObject packOverseaDetailInfo(DynamicObject dynamicObject, OverseaDetail overseaDetail) {
        //时间
        Date now = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
        // Only a null argument creates a new entity and stamps createtime; an entity passed in
        // keeps its createtime, while modifytime is overwritten on every call. Transaction dates
        // are stored as midnight of that day in the system time zone, which the whole-day range
        // filters rely on.
        if (dynamicObject == null) {
            //明细实体
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(OVERSEA_Detail_ENTITY);
            //创建时间
            dynamicObject.set("createtime", now);
        }
        //编号
        dynamicObject.set("number", overseaDetail.getNumber());
        //名称
        dynamicObject.set("name", overseaDetail.getName());
        //customId
        String customId = overseaDetail.getCustomId();
        // Blank customer id is replaced by the context customer so every stored row has one.
        if (StringUtils.isEmpty(customId)) {
            customId = EBContext.getContext().getCustomID();
        }
        dynamicObject.set("custom_id", customId);
        //银行名称
        dynamicObject.set("pay_bank_name", overseaDetail.getPayBankName());
        //版本
        dynamicObject.set("pay_bank_version", overseaDetail.getPayBankVersion());
        //对方账号
        dynamicObject.set("benefit_acc_no", overseaDetail.getBenefitAccNo());
        //对方账户名
        dynamicObject.set("benefit_acc_name", overseaDetail.getBenefitAccName());
        //对方开户行
        dynamicObject.set("benefit_bank_name", overseaDetail.getBenefitBankName());
        //文件名称
        dynamicObject.set("detail_file_name", overseaDetail.getDetailFileName());
        //明细类型
        dynamicObject.set("detail_type", overseaDetail.getDetailType());
        //币别
        dynamicObject.set("currency", overseaDetail.getCurrency());
        //交易金额
        dynamicObject.set("tx_amt", overseaDetail.getTxAmt());
        //余额
        dynamicObject.set("balance", overseaDetail.getBalance());
        //借贷标志
        dynamicObject.set("cord_flag", overseaDetail.getCordFlag());
        //交易日期
        dynamicObject.set("tx_date", Date.from(overseaDetail.getTxDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        //明细编号
        dynamicObject.set("detail_no", overseaDetail.getDetail_no());
        //银行订单号
        dynamicObject.set("bank_orderid", overseaDetail.getBankOrderid());
        //交易类型
        dynamicObject.set("trans_type", overseaDetail.getTransType());
        //说明
        dynamicObject.set("explanation", overseaDetail.getExplanation());
        //用途
        dynamicObject.set("use_desc", overseaDetail.getUseDesc());
        //摘要
        dynamicObject.set("memory", overseaDetail.getMemory());
        //支付id
        dynamicObject.set("payid", overseaDetail.getPayid());
        //系统拓展属性字段
        dynamicObject.set("ext_system_field", overseaDetail.getExtSystemField());
        //业务拓展属性字段
        dynamicObject.set("ext_biz_field", overseaDetail.getExtBizField());
        //配置拓展属性字段
        dynamicObject.set("ext_config_field", overseaDetail.getExtConfigField());
        //拓展属性字段1
        dynamicObject.set("ext_field1", overseaDetail.getExtField1());
        //拓展属性字段2
        dynamicObject.set("ext_field2", overseaDetail.getExtField2());
        //拓展属性字段3
        dynamicObject.set("ext_field3", overseaDetail.getExtField3());
        //拓展属性字段4
        dynamicObject.set("ext_field4", overseaDetail.getExtField4());
        //修改时间
        dynamicObject.set("modifytime", now);
        // The entity is returned unsaved; insertDetail performs the save.
        return dynamicObject;
    }

    /**
     * 动态实体转换为java对象
     *
     * @param dynamicObject 动态实体
     * @return java对象
     */
    public OverseaDetail transferOverseaDetail(DynamicObject dynamicObject) {
        //定义返回类
        OverseaDetail overseaDetail = new OverseaDetail();
        // The id is read as a long; the remaining fields map one-to-one from the property list.
        overseaDetail.setId(dynamicObject.getLong("id"));
        overseaDetail.setNumber(dynamicObject.getString("number"));
        overseaDetail.setName(dynamicObject.getString("name"));
        overseaDetail.setStatus(dynamicObject.getString("status"));
        // Timestamps are read as strings and parsed through DTFactoryUtil instead of being read as
        // date values.
        overseaDetail.setCreatetime(DTFactoryUtil.parseDateTime(dynamicObject.getString("createtime")));
        overseaDetail.setModifytime(DTFactoryUtil.parseDateTime(dynamicObject.getString("modifytime")));
        overseaDetail.setEnable(dynamicObject.getString("enable"));
        overseaDetail.setCustomId(dynamicObject.getString("custom_id"));
        overseaDetail.setPayBankName(dynamicObject.getString("pay_bank_name"));
        overseaDetail.setPayBankVersion(dynamicObject.getString("pay_bank_version"));
        overseaDetail.setBenefitAccNo(dynamicObject.getString("benefit_acc_no"));
        overseaDetail.setBenefitAccName(dynamicObject.getString("benefit_acc_name"));
        overseaDetail.setBenefitBankName(dynamicObject.getString("benefit_bank_name"));
        overseaDetail.setDetailFileName(dynamicObject.getString("detail_file_name"));
        overseaDetail.setDetailType(dynamicObject.getString("detail_type"));
        overseaDetail.setCurrency(dynamicObject.getString("currency"));
        // Amount and balance keep their decimal type, so no precision is lost in conversion.
        overseaDetail.setTxAmt(dynamicObject.getBigDecimal("tx_amt"));
        overseaDetail.setBalance(dynamicObject.getBigDecimal("balance"));
        overseaDetail.setCordFlag(dynamicObject.getString("cord_flag"));
        // The transaction date is also read as a string and parsed to a LocalDate, dropping the
        // midnight time part that was stored.
        overseaDetail.setTxDate(DTFactoryUtil.parseDate(dynamicObject.getString("tx_date")));
        overseaDetail.setDetail_no(dynamicObject.getString("detail_no"));
        overseaDetail.setBankOrderid(dynamicObject.getString("bank_orderid"));
        overseaDetail.setTransType(dynamicObject.getString("trans_type"));
        overseaDetail.setExplanation(dynamicObject.getString("explanation"));
        overseaDetail.setUseDesc(dynamicObject.getString("use_desc"));
        overseaDetail.setMemory(dynamicObject.getString("memory"));
        overseaDetail.setPayid(dynamicObject.getString("payid"));
        overseaDetail.setExtSystemField(dynamicObject.getString("ext_system_field"));
        overseaDetail.setExtBizField(dynamicObject.getString("ext_biz_field"));
        overseaDetail.setExtConfigField(dynamicObject.getString("ext_config_field"));
        overseaDetail.setExtField1(dynamicObject.getString("ext_field1"));
        overseaDetail.setExtField2(dynamicObject.getString("ext_field2"));
        overseaDetail.setExtField3(dynamicObject.getString("ext_field3"));
        overseaDetail.setExtField4(dynamicObject.getString("ext_field4"));
        return overseaDetail;
    }


    /**
     * 删除明细( 基于文件名 )
     *
     * @param fileName      文件名称
     * @param customId      customId
     * @param bankVersion   银行版本
     */
    private void deleteDetails(String fileName, String customId, String bankVersion) {
        // Matches all rows of one source file for this customer and bank version, whatever their
        // account or date.
        QFilter filter = QFilter.of(
            "custom_id = ? and detail_file_name = ? and pay_bank_version = ?", customId, fileName, bankVersion);
        //删除数量
        int delete = DeleteServiceHelper.delete(OVERSEA_Detail_ENTITY,filter.toArray());
        // The log shows how many rows the delete call reports removing.
        logger.info("删除文件名为["+fileName+"]的明细信息有["+delete+"]条.");
    }

    /**
     * 删除交易明细
     *
     * @param detailInfoList
     */
    private void deleteDetails(List<OverseaDetail> detailInfoList) {
        // Empty input deletes nothing.
        if (CollectionUtil.isEmpty(detailInfoList)) {
            return;
        }
        // getStartDate and getEndDate need a non-empty list and a transaction date on every
        // element, which the check above and the caller guarantee only for the first part.
        LocalDate startDate = getStartDate(detailInfoList);
        LocalDate endDate = getEndDate(detailInfoList);
        //起始日期
        String startStr = startDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"))+"000000";
        //截止日期
        String endStr = endDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"))+"235959";
        // The span runs from 00:00:00 of the earliest day to 23:59:59 of the latest day, covering
        // every stored midnight timestamp in between.
        LocalDateTime startTime = LocalDateTime.parse(startStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        LocalDateTime endTime = LocalDateTime.parse(endStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

        //客户信息
        String customId = detailInfoList.get(0).getCustomId();
        // Customer id and bank version come from the first element only, with the same context
        // fallback used on insert.
        if (StringUtils.isEmpty(customId)) {
            customId = EBContext.getContext().getCustomID();
        }
        //银行版本
        String payBankVersion = detailInfoList.get(0).getPayBankVersion();
        //帐号集合
        Set<String> set =  new HashSet<>(16);
        // Accounts are collected into a set so each distinct account is deleted once.
        for (OverseaDetail info : detailInfoList) {
            //主账号
            String accNo = info.getNumber();
            // Duplicate account numbers collapse here; a null account number would also become one
            // entry.
            set.add(accNo);
        }
        //每个主账号，删除对应日期段内的明细
        for (String accNo : set) {
            //组装条件
            QFilter filter = QFilter.of(
                "custom_id = ? and number = ? and pay_bank_version = ? and tx_date>=? and tx_date<=?", customId, accNo,payBankVersion, startTime, endTime);
            //删除条数
            int delete = DeleteServiceHelper.delete(OVERSEA_Detail_ENTITY,filter.toArray());
            // The date span is the batch-wide span, applied to every account: if account A has
            // details only on day 1 and account B only on day 5, both lose their stored rows for
            // days 1 through 5.
            logger.info("删除帐号"+accNo+"，日期["+startStr+" - "+endStr+"]时间内的明细信息有["+delete+"]条.");
        }
    }

    /**
     * 获取 最小日期
     *
     * @param detailInfoList
     * @return
     */
    private LocalDate getStartDate(List<OverseaDetail> detailInfoList) {
        // Linear scan for the earliest date, starting from the first element.
        LocalDate txDate = detailInfoList.get(0).getTxDate();
        for (int i = 1; i < detailInfoList.size(); i++) {
            // Strict comparison keeps the current value on ties; a null date on an element would
            // throw here.
            if (txDate.isAfter(detailInfoList.get(i).getTxDate())) {
                txDate = detailInfoList.get(i).getTxDate();
            }
        }
        return txDate;
    }

    /**
     * 获取 最大日期
     *
     * @param detailInfoList
     * @return
     */
    private LocalDate getEndDate(List<OverseaDetail> detailInfoList) {
        //初始日期
        LocalDate txDate = detailInfoList.get(0).getTxDate();
        // Mirror of getStartDate, keeping the latest date found.
        for (int i = 1; i < detailInfoList.size(); i++) {
            if (txDate.isBefore(detailInfoList.get(i).getTxDate())) {
                txDate = detailInfoList.get(i).getTxDate();
            }
        }
        return txDate;
    }


    /**
     * 解析明细
     *
     * @param detail 交易明细
     * @return 解析后的交易明细摘要
     */
    private String parseDetailGen(OverseaDetail detail) {
        // Builds a one-line summary of a detail for the insert log: account, counterparty account,
        // amount, currency and debit/credit flag.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Labels are loaded through ResManager under keys OverseaDetailRepository_0 to _4, so they
        // can be localized; the literal is the default text.
        sb.append(ResManager.loadKDString("主账号:", "OverseaDetailRepository_0", "ebg-aqap-proxy", new Object[0])).append(detail.getNumber());
        sb.append(ResManager.loadKDString(",对手账号:", "OverseaDetailRepository_1", "ebg-aqap-proxy", new Object[0])).append(detail.getBenefitAccNo());
        sb.append(ResManager.loadKDString(",交易金额:", "OverseaDetailRepository_2", "ebg-aqap-proxy", new Object[0])).append(detail.getTxAmt());
        sb.append(ResManager.loadKDString(",币别:", "OverseaDetailRepository_3", "ebg-aqap-proxy", new Object[0])).append(detail.getCurrency());
        sb.append(ResManager.loadKDString(",借贷标记:", "OverseaDetailRepository_4", "ebg-aqap-proxy", new Object[0])).append(detail.getCordFlag());
        sb.append("]");
        return sb.toString();
    }

}
