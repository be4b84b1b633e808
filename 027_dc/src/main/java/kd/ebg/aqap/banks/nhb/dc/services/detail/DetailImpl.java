/*
 * Queries an account's transactions over a date range under code B2EActTrsQry, one page of up to
 * 100 records at a time, and turns each returned entry into a DetailInfo. The inherited
 * current-page counter ties the two steps together. parse advances the counter whenever DetailPage
 * reports a full page, and the next pack turns that counter into the starting record number.
 * Today's and past transactions use this same request.
 */
package kd.ebg.aqap.banks.nhb.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.utils.Packer;
import kd.ebg.aqap.banks.nhb.dc.utils.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {


    /**
     * With page counter p, BeginNo is p*100+1 and RecordNum is 100. So page 0 asks for records
     * 1–100 and page 2 for records 201–300.
     */
    public String pack(BankDetailRequest rqst) {
        Element root = JDomUtils.createRoot("Message");
        Element head = Packer.createHead("B2EActTrsQry");
        JDomUtils.addChild(root, head);

        Element body = JDomUtils.addChild(root, "Body");
        // Unlike the balance request, the query fields go straight under Body, with no List/Map
        // wrapper.
        Element map = body;
        JDomUtils.addChild(map, "AcNo",rqst.getAcnt().getAccNo());
        // Both dates are sent as yyyyMMdd with no time part.
        JDomUtils.addChild(map, "BeginDate", rqst.getStartDate().format(DateTimeFormatter
                .ofPattern("yyyyMMdd")));
        JDomUtils.addChild(map, "EndDate", rqst.getEndDate().format(DateTimeFormatter
                .ofPattern("yyyyMMdd")));
        JDomUtils.addChild(map, "AcSub","");

        // 序号
        JDomUtils.addChild(map, "BeginNo", String.valueOf(Integer.parseInt(this.getCurrentPage()) * 100 + 1));
        //每页大小
        JDomUtils.addChild(map, "RecordNum","100" );

        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }


    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {

        // Starts as the last page; DetailPage then sets the final value. This happens before the
        // header is checked, so the counter moves even on a failed reply.
        this.setLastPage(true);
        //判断是否是最后一页
        DetailPage dp = new DetailPage();
        if( dp.isLastPage(rspStr)){
            this.setLastPage(true);
        }else {
            // BeginNo in the next pack is getCurrentPage()*100+1, so the counter moves the start
            // point by the page size with each page.
            this.setCurrentPage(Integer.parseInt(this.getCurrentPage()) + 1);
            this.setLastPage(false);
        }

        // When List is absent or has no entries, an empty detail list is returned rather than an
        // error.
        List<DetailInfo> detailList = new ArrayList(16);
        EBBankDetailResponse ebBankDetailResponse = new EBBankDetailResponse();
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
        if(!"000000".equals(iBSReturnCode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_4", "ebg-aqap-banks-nhb-dc",new Object[0]), StringUtils.catWithSpace(iBSReturnCode, iBSReturnMsg)));
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        if(null == list){
            ebBankDetailResponse.setDetails(detailList);
            return ebBankDetailResponse;
        }

        List maps = list.getChildren();
        if (null == maps || maps.size()<1) {
            ebBankDetailResponse.setDetails(detailList);
            return ebBankDetailResponse;
        }

        BankAcnt acnt = bankDetailRequest.getAcnt();
        for(int i=0;i<maps.size();i++){

            Element map = (Element)maps.get(i);
            //convert to DetailInfo
            String fromAcNo = map.getChildTextTrim("FromAcNo");
            String transDate = map.getChildTextTrim("TransactionDate");
            String accountDate = map.getChildTextTrim("AccountDate");
            String amount = map.getChildTextTrim("Amount");
            String balance = map.getChildTextTrim("Balance");
            String remark = map.getChildTextTrim("Remark");
            String describe = map.getChildTextTrim("Describe");
            String inAcName = map.getChildTextTrim("InAcName");
            String inBankName = map.getChildTextTrim("InBankName");
            String SerialNo = map.getChildTextTrim("SerialNo");

            // A blank amount aborts the whole page, not just this entry.
            if (StringUtils.isEmpty(amount)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的交易金额为空,Amount=%s", "DetailImpl_5", "ebg-aqap-banks-nhb-dc",new Object[0]), new Object[]{amount}));
            }

            DetailInfo detail = new DetailInfo();

            // Currency comes from the request, and the account fields come from the queried
            // account. The counterparty fields come from the entry.
            detail.setCurrency(bankDetailRequest.getBankCurrency());
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());
            detail.setOppAccNo(fromAcNo);
            detail.setOppAccName(inAcName);
            detail.setOppBankName(inBankName);
            // The sign decides the side. For example, "-12.50" becomes debit 12.50 with credit
            // zero, and "12.50" becomes credit 12.50 with debit zero.
            if(amount.startsWith("-")){
                detail.setDebitAmount(new BigDecimal(amount.replace("-","")));
                detail.setCreditAmount(Parser.ZERO);
            } else {
                detail.setDebitAmount(Parser.ZERO);
                detail.setCreditAmount(new BigDecimal(amount));
            }
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            detail.setExplanation(describe);
            // The eight-digit date gets six zeros appended, giving a time at midnight. A missing
            // date aborts the page.
            if (!StringUtils.isEmpty(transDate)) {
                LocalDateTime dbTranDate = LocalDateTime.parse(transDate+"000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                LocalDate transDateTime = LocalDate.parse(transDate, DateTimeFormatter.ofPattern("yyyyMMdd"));
                detail.setTransTime(dbTranDate);
                detail.setTransDate(transDateTime);
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败：银行返回的交易日期<TransDate>为空.请咨询银行处理.", "DetailImpl_2", "ebg-aqap-banks-nhb-dc",new Object[0]));
            }

            // Every entry on the page gets the request's serial number as its receipt number.
            detail.setReceiptNo(bankDetailRequest.getSerialNo());
            // The raw entry element is also kept as JSON next to the mapped fields.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(map);
            detail.setJsonMap(jsonStr);
            // The bank's SerialNo is stored as the per-record detail number.
            detail.setBankDetailNo(SerialNo);
            detailList.add(detail);

        }
        ebBankDetailResponse.setDetails(detailList);

        return ebBankDetailResponse;
    }

    public String getDeveloper() {
        return "";
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    public String getBizCode() {
        return "B2EActTrsQry";
    }

    public String getBizDesc() {
        //普通账户交易明细查询。当日明细和历史明细采用同一个接口。
        return ResManager.loadKDString("普通账户交易明细查询。当日明细和历史明细采用同一个接口。", "DetailImpl_3", "ebg-aqap-banks-nhb-dc",new Object[0]);
    }
}
