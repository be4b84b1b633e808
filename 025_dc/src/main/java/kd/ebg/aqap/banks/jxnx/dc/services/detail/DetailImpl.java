/*
 * Fetches an account's transaction details from the bank in pages of ten through the B2EActTrsQry
 * exchange. pack builds the XML request from the account, the date range and the current page.
 * parse checks the reply's header code, then its result code and then its account number, and
 * turns each returned record into a DetailInfo. The two share paging state through getCurrentPage,
 * setCurrentPage and setLastPage. parse moves to the next page and clears the last-page flag only
 * after a full page, so the next pack call asks for the following ten records.
 */
package kd.ebg.aqap.banks.jxnx.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnx.dc.services.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 查询交易明细
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest rqst) {
        Element root = JDomUtils.createRoot("Message");
        Element Head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(Head, "TrsCode", "B2EActTrsQry");
        // The header timestamp is the local time when the request is built, in yyyy-MM-dd
        // HH:mm:ss.
        JDomUtils.addChild(Head, "ERPTrsTimestamp", DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        //组装body
        Element Body = JDomUtils.addChild(root, "Body");
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");
        JDomUtils.addChild(Map, "AcNo", rqst.getAcnt().getAccNo());
        // Only the account number and the date range select records, and both dates are sent as
        // yyyy-MM-dd.
        JDomUtils.addChild(Map, "BeginDate", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(Map, "EndDate", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        // Pages of 10 records; startPatches is the 1-based number of the page's first record: 1, 11,
        // 21 and so on. parse asks for the next page after a full page.
        JDomUtils.addChild(Map, "startPatches", String.valueOf(Integer.parseInt(getCurrentPage()) * 10 + 1));
        // This 10 must stay in step with the 10 in startPatches and with the full-page test in
        // parse. For example, current page "2" gives startPatches 21, which asks for records 21 to
        // 30.
        JDomUtils.addChild(Map, "requestPatches", "10");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String res) {
        // Every reply ends paging unless it holds a full page.
        setLastPage(true);
        List<DetailInfo> detailList = new ArrayList<>(3);
        Element root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());

        // Parser.parseHeader reads the reply header. Any code other than 000000 aborts the whole
        // query with a service exception carrying the bank's code and message.
        BankResponse bankResponse = Parser.parseHeader(root);
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询失败 :%1$s,%2$s", "DetailImpl_8", "ebg-aqap-banks-jsnx-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }

        Element Body = root.getChild("Body");
        Element List = Body.getChild("List");
        //一笔交易
        Element Map = List.getChild("Map");
        //查询结果代码
        String ReturnCode = Map.getChildTextTrim("ReturnCode");
        //查询结果信息
        String ReturnMsg = Map.getChildTextTrim("ReturnMsg");
        // A second result code sits inside the first Map, so a reply can pass the header check and
        // still fail here.
        if (!"000000".equals(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询失败 :%1$s,%2$s", "DetailImpl_8", "ebg-aqap-banks-jsnx-dc", new Object[0]), ReturnCode, ReturnMsg));
        }
        //查询账号
        String AcNo = Map.getChildTextTrim("AcNo");
        // Stops records for another account from being stored under the requested one. A missing
        // AcNo also fails here, because equals(null) is false.
        if (!rqst.getAcnt().getAccNo().equals(AcNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询失败:银行返回的账号[%1$s]与请求账号[%2$s]不一致.", "DetailImpl_9", "ebg-aqap-banks-jsnx-dc", new Object[0]), AcNo, rqst.getAcnt().getAccNo()));
        }
        // The records are the Map children of the List nested inside the result Map. When there
        // are none, the method ends with an empty response.
        Element ListTransferList = Map.getChild("List");
        //交易明细
        List<Element> mapList = ListTransferList.getChildren("Map");
        //一笔分录
        if (null != mapList && !mapList.isEmpty()) {
            // A full page of 10 may have more records after it, so the next page is asked for.
            if (mapList.size() == 10) {
                // Page "0" becomes 1, so the next pack asks from record 11. When the total is an
                // exact multiple of ten, the extra request returns no Map, and paging ends with an
                // empty response.
                setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
                setLastPage(false);
            }
            for (int i = 0; i < mapList.size(); i++) {
                //交易日期
                Element transferMap = mapList.get(i);
                String TransDate = transferMap.getChildTextTrim("TransDate");
                String TransTime = transferMap.getChildTextTrim("TransTime");
                //货币码
                String Currency = transferMap.getChildTextTrim("Currency");
                //借贷方向
                String CRFlag = transferMap.getChildTextTrim("CRFlag");
                String DCFlag = transferMap.getChildTextTrim("DCFlag");
                //发生额
                String Amount = transferMap.getChildTextTrim("Amount");
                //余额（可用余额）
                String Balance = transferMap.getChildTextTrim("Balance");
                //备注
                String Remark = transferMap.getChildTextTrim("Remark");
                //对方账号
                String OtherAcNo = transferMap.getChildTextTrim("OtherAcNo");
                String OtherName = transferMap.getChildTextTrim("OtherName");

                DetailInfo detail = new DetailInfo();
                // Account number, name and bank name come from the request, not the reply; the
                // reply's account was already checked to match.
                detail.setAccNo(rqst.getAcnt().getAccNo());
                detail.setAccName(rqst.getAcnt().getAccName());
                detail.setBankName(rqst.getAcnt().getBankName());
                detail.setCurrency(Currency);

                // Only DCFlag decides the direction. D fills the debit amount and C the credit
                // amount, with Parser.ZERO on the other side. Any other value fails the whole
                // page.
                if ("D".equals(DCFlag)) {
                    detail.setDebitAmount(new BigDecimal(Amount));
                    detail.setCreditAmount(Parser.ZERO);
                } else {
                    if ("C".equals(DCFlag)) {
                        detail.setDebitAmount(Parser.ZERO);
                        detail.setCreditAmount(new BigDecimal(Amount));
                    } else {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回了未知的借贷标志DCFlag=%s", "DetailImpl_10", "ebg-aqap-banks-jsnx-dc", new Object[0]), DCFlag));
                    }
                }

                detail.setOppAccNo(OtherAcNo);
                detail.setOppAccName(OtherName);
                detail.setExplanation(Remark);

                LocalDateTime transTime;

                // A record without a date fails the whole page rather than being skipped.
                if (StringUtils.isEmpty(TransDate)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期<TransDate>节点为空.", "DetailImpl_6", "ebg-aqap-banks-jsnx-dc", new Object[0]));
                }

                try {
                    // Date and time are joined with no separator and read as yyyy-MM-ddHH.mm.ss,
                    // so the time must use dots. A missing time becomes midnight (00.00.00), and
                    // any parse error is rethrown as a service exception that keeps the cause.
                    if (StringUtils.isEmpty(TransTime)) {
                        transTime = LocalDateTime.parse(TransDate + "00.00.00", DateTimeFormatter.ofPattern("yyyy-MM-ddHH.mm.ss"));
                    } else {
                        transTime = LocalDateTime.parse(TransDate + TransTime, DateTimeFormatter.ofPattern("yyyy-MM-ddHH.mm.ss"));
                    }
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易时间转换异常%s", "DetailImpl_11", "ebg-aqap-banks-jsnx-dc", new Object[0]), e.getMessage()), e);
                }
                detail.setTransTime(transTime);

                // Balance stays unset when the bank sends none.
                if (!StringUtils.isEmpty(Balance)) {
                    detail.setBalance(new BigDecimal(Balance));
                }

                // MatchRule serialises the raw record element, and the result is stored on the
                // detail alongside the mapped fields.
                String jsonMap = MatchRule.getInstance().getDetailJsonWithStructuredData(transferMap);
                detail.setJsonMap(jsonMap);
                detailList.add(detail);
            }
            return new EBBankDetailResponse(detailList);
        }

        // Reached when the reply holds no records. lastPage is still true from the start of parse,
        // so paging stops.
        return new EBBankDetailResponse();
    }

    @Override
    public boolean isSupportPage() {
        // Paging is declared here; pack and parse keep the page counter between requests.
        return true;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_7", "ebg-aqap-banks-jsnx-dc", new Object[0]);
    }
}
