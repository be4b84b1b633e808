/*
 * Fetches an account's transaction details for a date range, page by page, through the bank's XML
 * message. pack sends the account, the start and end dates and a 50-record page window built from
 * getCurrentPage. parse turns each Record of the reply into a DetailInfo and moves the paging
 * state on. The two methods share the current page and the last-page flag held by the base class,
 * so each parse decides whether another pack follows. isSupportPage returns true.
 */
package kd.ebg.aqap.banks.sxnxs.dc.services.detail;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.AmountUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.MessageUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.ParserRsp;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // The header carries "S51510" and "YQBC04"; getBizCode returns the first of these.
        Element Request=MessageUtil.getHead("S51510","YQBC04", Sequence.gen14Sequence());
        Element Body = new Element("Body");
        JDomUtils.addChild(Body, "AcctNo", bankDetailRequest.getAcnt().getAccNo());
        // Only the date part is sent, with both the start and the end day in yyyyMMdd form.
        String beginDate = bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String endDate = bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(Body, "StartDate", beginDate);
        JDomUtils.addChild(Body, "EndDate", endDate);
        // Pages of 50 records; TurnPgIttLo is the 1-based position of the page's first record: 1, 51,
        // 101 and so on. parse asks for the next page after a full page.
        JDomUtils.addChild(Body, "TurnPgIttLo", String.valueOf(Integer.parseInt(getCurrentPage()) * 50 + 1));
        // PgDsplRcrdNum must stay equal to the 50 used for TurnPgIttLo and for the full-page test
        // in parse, or pages would overlap or be cut short.
        JDomUtils.addChild(Body, "PgDsplRcrdNum", "50");
        JDomUtils.addChild(Request, Body);
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(Request,encoding);
        return MessageUtil.getSendMsg(xml);

    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String response) {
        // Every reply ends paging unless it holds a full page.
        setLastPage(true);
        // The bank reports an empty result as an error, not as an empty list. Its message is
        // expected as code, hyphen, text, that is "DPS9000-无满足条件记录".
        final String NO_DATA_CODE = "DPS9000";// 若无数据，银行返回错误码为：DPS9000，错误信息为：无满足条件记录
        final String NO_DATA_MSG = ResManager.loadKDString(
                "无满足条件记录","DetailImpl_0", "ebg-aqap-banks-sxnxs-dc", new Object[0]);// 空结果对应的原错误描述
        // This list is returned as is, still empty, when the bank reports no data.
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        BankResponse res =  ParserRsp.parseRsp(response);
        if(!"S".equals(res.getResponseCode())){
            String noDataStr = NO_DATA_CODE + "-" + NO_DATA_MSG;
            if (noDataStr.equals(res.getResponseMessage())) {// 若无数据，返回空列表
                return new EBBankDetailResponse(detailInfos);
            } else {
                // Any other failure status throws with the bank's code and message, so no partial
                // list is returned.
                String errorMsg = String.format(ResManager.loadKDString(
                        "明细查询失败 :%s","DetailImpl_3", "ebg-aqap-banks-sxnxs-dc", new Object[0]),
                        StringUtils.catWithSpace(res.getResponseCode(), res.getResponseMessage()));
                throw EBExceiptionUtil.serviceException(errorMsg);
            }
        }
        // After the status check, the reply is read again as XML with the request charset to reach
        // Body and RecordList.
        Element root = JDomUtils.string2Root(response,RequestContextUtils.getCharset());
        Element body = root.getChild("Body");
        BankAcnt reqBankAcnt = bankDetailRequest.getAcnt();
        Element recordList = body.getChild("RecordList");
        List<Element> records = recordList.getChildren("Record");
        // A full page of 50 may have more records after it, so the next page is asked for.
        if (records.size() == 50) {
            // For example, after a full first page at page 0 the page becomes 1, and the next pack
            // asks from record 51.
            setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
            setLastPage(false);
        }
        // Each record makes one DetailInfo; a reply of fewer than 50 records is mapped the same
        // way but ends paging.
        for (Element element : records) {
            DetailInfo detailInfo = new DetailInfo();
            String AcctNo = element.getChildText("AcctNo");  //账号
            String CCY = element.getChildText("CCY");        //币种
            detailInfo.setCurrency(CCY);
            String TransName = element.getChildText("TransName"); //交易机构名称
            String OaAcctNo = element.getChildText("OaAcctNo");   //对方账号
            String OaAcctName = element.getChildText("OaAcctName"); //对方账号名称
            String TransDate = element.getChildText("TransDate");  //交易日期
            String DrAmount = element.getChildText("DrAmount");    //借方发生额
            String CrAmount = element.getChildText("CrAmount");    //贷方发生额
            String AcctBalance = element.getChildText("AcctBalance"); //账户余额
            String BankSeqNO = element.getChildText("BankSeqNO");     //银行流水号
            String Crflag = element.getChildText("Crflag");
            String REM = element.getChildText("REM");  //摘要
            // The account name, account number and bank name come from the request's account, not
            // from the record.
            detailInfo.setAccName(reqBankAcnt.getAccName());
            detailInfo.setAccNo(reqBankAcnt.getAccNo());
            detailInfo.setBankName(reqBankAcnt.getBankName());
            detailInfo.setOppAccName(OaAcctName);
            detailInfo.setOppAccNo(OaAcctNo);
            detailInfo.setExplanation(REM);
            // The balance, credit and debit amounts all go through AmountUtil.getAmountToEas, with
            // CrAmount becoming the credit and DrAmount the debit.
            detailInfo.setBalance(AmountUtil.getAmountToEas(AcctBalance));
            // TransDate is a yyyyMMdd date; the record has no time, so the time is that day's start.
            detailInfo.setTransDate(LocalDate.parse(TransDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detailInfo.setTransTime(detailInfo.getTransDate().atStartOfDay());
            detailInfo.setCreditAmount(AmountUtil.getAmountToEas(CrAmount));
            detailInfo.setDebitAmount(AmountUtil.getAmountToEas(DrAmount));
            // The whole record element is also kept on the DetailInfo as structured JSON.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(element);
            detailInfo.setJsonMap(jsonStr);
            // BankSeqNO becomes the bank's detail number, and it is also one of the fields in the
            // unique rule from SxnxsDcMetaDataImpl.
            detailInfo.setBankDetailNo(BankSeqNO);
            detailInfos.add(detailInfo);
        }

        return  new EBBankDetailResponse(detailInfos);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "S51510";
    }

    @Override
    public String getBizDesc() {
            return ResManager.loadKDString("交易明细查询","DetailImpl_2", "ebg-aqap-banks-sxnxs-dc", new Object[0]);
    }
}
