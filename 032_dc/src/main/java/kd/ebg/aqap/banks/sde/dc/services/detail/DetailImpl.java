/*
 * Queries an account's transactions over a date range (business code B2EActTrsQry) and maps the
 * bank's nested XML reply into DetailInfo records. parse first checks the header code and then the
 * ReturnCode of the single outer Map. Codes listed in BankBusinessConfig as "no detail" yield an
 * empty response; any other code goes to checkDetailRsp, which requires success and a matching
 * account. Each inner Map is then converted by parseSingleDetal. That method joins the date and
 * time fields, places the amount on the credit or debit side, and takes the text before "KD@" in
 * the remark as the pay-bank detail sequence ID. configFactory points the connection at the
 * endpoint and includes the userPassword parameter.
 */
package kd.ebg.aqap.banks.sde.dc.services.detail;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.sde.dc.utils.SDEPackerUtils;
import kd.ebg.aqap.banks.sde.dc.utils.SDEParserUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 交易明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    /**
     * The logger is used only to record a reply that has no inner Map nodes.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest rqst) {
        Element root = SDEPackerUtils.createRootWithHead(rqst.getHeader().getRequestSeqID(), "B2EActTrsQry");
        Element Body = JDomUtils.addChild(root, "Body");
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");
        JDomUtils.addChild(Map, "AcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(Map, "Currency", rqst.getBankCurrency());
        // Both dates are written as eight digits (year, month, day) with no separators, the same
        // pattern parseSingleDetal uses to read TransJnlDate.
        JDomUtils.addChild(Map, "BeginDate", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(Map, "EndDate", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return JDomUtils.root2String(root, "GBK");
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String responseStr) {
        Element root = SDEParserUtils.parseRspToRoot(responseStr);
        BankResponse rsp = SDEParserUtils.parseResponse(root);
        // A failed header code aborts the query before the body is examined.
        if (!"000000".equals(rsp.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("交易明细查询失败,银行返回码:%1$s,错误信息:%2$s",
                    "DetailImpl_15", "ebg-aqap-banks-sde-dc"), rsp.getResponseCode(),
                    rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element Body = JDomUtils.getChildElementNotNull(root, "Body");
        Element listNode = JDomUtils.getChildElement(Body, "List");
        // Detail entries arrive as Map children nested inside one outer Map, and that outer Map
        // carries the ReturnCode and AcNo for the whole query.
        Element Map = JDomUtils.getChildElement(listNode, "Map");
        String ReturnCode =JDomUtils.getChildTextNotNull(Map, "ReturnCode",
                ResManager.loadKDString("返回状态码", "DetailImpl_2", "ebg-aqap-banks-sde-dc"));
        // 查询无数据也是成功
        if (isNoDetailCode(ReturnCode)) {
            return new EBBankDetailResponse();
        }
        // This check runs after the no-data check, so a configured no-data code returns an empty
        // response instead of failing the 000000 requirement.
        checkDetailRsp(rqst, Map);
        List mapList = Map.getChildren("Map");

        // Missing inner entries are logged and returned as an empty result rather than thrown, so
        // the caller cannot distinguish them from a no-data code.
        if (null == mapList || mapList.size() == 0) {
            log.error("返回交易明细报文中不存在节点<Message/Body/List/Map/Map>");
            return new EBBankDetailResponse();
        }
        List<DetailInfo> detailList = new ArrayList<>(16);

        for (int i = 0; i < mapList.size(); i++) {
            Element map = (Element) mapList.get(i);
            DetailInfo detail = parseSingleDetal(rqst, map);
            detailList.add(detail);
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * Matching against the configured list is case-insensitive, and a blank code is never treated
     * as no-data; if the configured list is empty, every code falls through to checkDetailRsp.
     */
    private boolean isNoDetailCode(String returnCode) {
        if (StringUtils.isEmpty(returnCode)) {
            return false;
        }
        List<String> codes = BankBusinessConfig.getNoDetailCodes();
        for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i).equalsIgnoreCase(returnCode)) {
                return true;
            }
        }
        return false;
    }

    private void checkDetailRsp(BankDetailRequest rqst, Element Map) {
        String ReturnCode =JDomUtils.getChildTextNotNull(Map, "ReturnCode",
                ResManager.loadKDString("返回状态码", "DetailImpl_2", "ebg-aqap-banks-sde-dc"));
        // ReturnMsg may be absent, in which case the error text shows it as blank.
        String ReturnMsg =JDomUtils.getChildTextNullAsBlank(Map, "ReturnMsg");
        String AcNo =JDomUtils.getChildTextNotNull(Map, "AcNo",
                ResManager.loadKDString("帐号", "DetailImpl_3", "ebg-aqap-banks-sde-dc"));
        if (!"000000".equals(ReturnCode)) {
            String errorMsg = String.format(
                    ResManager.loadKDString("交易明细查询失败,银行返回码:%1$s,错误信息:%2$s", "DetailImpl_15",
                            "ebg-aqap-banks-sde-dc"), ReturnCode, ReturnMsg);
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        // Exact string comparison is used, so any difference in formatting between the returned
        // and requested account numbers fails the query.
        if (!AcNo.equals(rqst.getAcnt().getAccNo())) {
            String errorMsg = String.format(
                    ResManager.loadKDString("交易明细查询失败，返回账号[%1$s]和请求账号[%2$s]不一致",
                            "DetailImpl_16", "ebg-aqap-banks-sde-dc"), AcNo, rqst.getAcnt().getAccNo());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
    }

    private DetailInfo parseSingleDetal(BankDetailRequest rqst, Element map) {
        String Currency = JDomUtils.getChildTextNullAsBlank(map, "Currency");
        String Balance = JDomUtils.getChildTextNullAsBlank(map, "Balance");
        String Remark = JDomUtils.getChildTextNullAsBlank(map, "Remark");
        // 收款人账号
        String PayeeAcNo = JDomUtils.getChildTextNullAsBlank(map, "PayeeAcNo");
        // 收款人账户全称
        String PayeeAcName = JDomUtils.getChildTextNullAsBlank(map, "PayeeAcName");
        // 收款人开户行
        String PayeeAcBankName = JDomUtils.getChildTextNullAsBlank(map, "PayeeAcBankName");
        DetailInfo detail = new DetailInfo();
        // Account number and name are copied from the request, not read from the entry.
        detail.setAccNo(rqst.getAcnt().getAccNo());
        detail.setAccName(rqst.getAcnt().getAccName());
        detail.setCurrency(Currency);
        String TransJnlDate =JDomUtils.getChildTextNotNull(map, "TransJnlDate",
                ResManager.loadKDString("交易日期", "DetailImpl_7", "ebg-aqap-banks-sde-dc"));
        // StandbyOne supplies the time of day. It is appended to TransJnlDate and parsed with
        // yyyyMMddHH:mm:ss, so an eight-digit date followed by "13:05:09" gives that day at
        // 13:05:09.
        String StandbyOne =JDomUtils.getChildTextNotNull(map, "StandbyOne",
                ResManager.loadKDString("备用1", "DetailImpl_8", "ebg-aqap-banks-sde-dc"));
        LocalDate transDate;
        LocalDateTime transTime;
        try {
            transDate = LocalDate.parse(TransJnlDate, DateTimeFormatter.ofPattern("yyyyMMdd"));
            transTime = LocalDateTime.parse(TransJnlDate + StandbyOne,
                    DateTimeFormatter.ofPattern("yyyyMMddHH:mm:ss"));
        } catch (Exception e) {
            String errorMsg = ResManager.loadKDString(
                    "交易明细时间格式不正确。期待返回格式数据和实际返回数据不一致。请联系银行反馈。", "DetailImpl_9", "ebg-aqap-banks-sde-dc");
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
        // The transaction date and the time are set whether the flag is on or off.
        if (BankBusinessConfig.isStandyTwoAsTime()) {
            detail.setTransDate(transDate);
            detail.setTransTime(transTime);
        } else {
            detail.setTransDate(transDate);
            detail.setTransTime(transTime);
        }

        String DCFlag =JDomUtils.getChildTextNotNull(map, "DCFlag",
                ResManager.loadKDString("借贷标志", "DetailImpl_10", "ebg-aqap-banks-sde-dc"));
        String Amount = JDomUtils.getChildTextNotNull(map, "Amount",
                ResManager.loadKDString("发生额", "DetailImpl_11", "ebg-aqap-banks-sde-dc"));
        // Only "C" and "D" are accepted: C puts the amount in credit and zero in debit, and D does
        // the reverse. Any other flag throws, which fails the whole response, not just this entry.
        if ("C".equals(DCFlag)) {
            detail.setCreditAmount(BigDecimalHelper.str2BigDecimal(Amount));
            detail.setDebitAmount(BigDecimalHelper.ZERO);
        } else if ("D".equals(DCFlag)) {
            detail.setCreditAmount(BigDecimalHelper.ZERO);
            detail.setDebitAmount(BigDecimalHelper.str2BigDecimal(Amount));
        } else {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString(
                            "交易明细返回未知的'借贷标志':%1$s,无法确定该笔交易的借贷类型,请向银行反馈该情况.", "DetailImpl_17",
                            "ebg-aqap-banks-sde-dc"), DCFlag));
        }

        // A blank Balance leaves the detail's balance unset instead of zero.
        if (!StringUtils.isEmpty(Balance)) {
            detail.setBalance(BigDecimalHelper.str2BigDecimal(Balance));
        }
        final String KD = "KD@";

        // For a remark such as "PAY123KD@note", the text before the first KD@ ("PAY123") is stored
        // both as the KDRetFlag system field and as the pay-bank detail sequence ID. The full
        // remark is still kept as the explanation.
        if (!StringUtils.isEmpty(Remark) && Remark.indexOf(KD) != -1) {
            String bankDetailSeqId = Remark.substring(0, Remark.indexOf(KD));
            DetailSysFiled.set(detail, "KDRetFlag", bankDetailSeqId);
            detail.setPayBankDetailSeqID(bankDetailSeqId);
        }
        detail.setExplanation(Remark);
        // The whole entry is serialised to JSON through MatchRule and stored on the detail.
        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(map);
        detail.setJsonMap(jsonStr);
        // 设置交易流水号
        detail.setBankDetailNo(JDomUtils.getChildText(map, "TransJnlNo"));
        // The counterparty is always filled from the Payee fields, whatever the DCFlag says.
        detail.setOppAccNo(PayeeAcNo);
        detail.setOppAccName(PayeeAcName);
        detail.setOppBankName(PayeeAcBankName);
        return detail;
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }

    @Override
    public String getBizCode() {
        return "B2EActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_14", "ebg-aqap-banks-sde-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/xml");
        StringBuilder sb = new StringBuilder();
        // The resulting path has the form /eweb/B2EActTrsQry.do?userPassword=<value>&SIGDATA=1,
        // built the same way as for the balance query.
        sb.append("/eweb/").append("B2EActTrsQry").append(".do?");
        sb.append("userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("userPassword"));
        sb.append("&SIGDATA=1");
        factory.setUri(sb.toString());
    }

}
