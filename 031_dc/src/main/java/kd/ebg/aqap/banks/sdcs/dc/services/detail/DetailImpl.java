/*
 * Builds the account history detail query for one account and date range, and turns the bank's XML
 * reply into DetailInfo records. pack puts the account number and the formatted start and end
 * dates into a map, which PackerHelper wraps with the code from getBizCode. parse strips a fixed
 * prefix from the reply and reads the opRep element. It then maps each tranDetail row to a
 * DetailInfo and gives each record a receipt number that is unique within that reply.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.detail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.PackerHelper;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    /**
     * Only account number and the two dates go into the map; no paging fields are added here.
     */
    @Override
    public String pack(BankDetailRequest request) {

        Map<String, String> map = new HashMap<>(8);
        map.put("accountNo", request.getAcnt().getAccNo());
        map.put("beginDate", PackerHelper.formatDate(request.getStartDate()));
        map.put("endDate", PackerHelper.formatDate(request.getEndDate()));
        return PackerHelper.packXML(map,getBizCode());
    }


    /**
     * countMap is created anew on each call, so receipt numbers are made unique within one reply,
     * not across replies.
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {


        List<DetailInfo> details = new ArrayList<>(16);
        // The first 56 characters of the reply are dropped before the rest is parsed as XML in the
        // context charset; a reply shorter than that makes substring throw.
        Element root = JDomUtils.string2Root(responseStr.substring(56), EBContext.getContext().getCharsetName());
        Element opRep = root.getChild("opRep");
        // A missing or empty turnPageTotalNum keeps -1 and returns an empty list, while 0 or more
        // goes on to read rows; a non-numeric value makes parseInt throw NumberFormatException.
        int recordNum =-1;
        String record_num = opRep.getChildTextTrim("turnPageTotalNum");
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        if (recordNum < 0) {
            return new EBBankDetailResponse(details);
        }

        Element repBody = opRep.getChild("RepParam");
        @SuppressWarnings("unchecked")
        Element detail = repBody.getChild("tranDetail");

		// The count never limits this loop: every row element under tranDetail is read.
		List<Element> list = detail.getChildren("row");
        Map<String, Integer> countMap = new HashMap<>(16);
        for (Element element : list) {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setCurrency(element.getChildText("currencyType"));
            detailInfo.setExplanation(element.getChildText("rem"));
            String payAmount = element.getChildText("payAmount");
            String recAmount = element.getChildText("recAmount");
            // An empty or missing amount becomes 0.00, e.g. payAmount 120.50 with no recAmount
            // gives debit 120.50 and credit 0.00.
            detailInfo.setDebitAmount(new BigDecimal(StringUtils.isEmpty(payAmount) ? "0.00" : payAmount));
            detailInfo.setCreditAmount(new BigDecimal(StringUtils.isEmpty(recAmount) ? "0.00" : recAmount));
            // Balance has no such default, so an empty or missing balance makes the BigDecimal
            // constructor throw.
            detailInfo.setBalance(new BigDecimal(element.getChildText("balance")));
            //交易日期
            detailInfo.setTransDate(PackerHelper.parseDate(element.getChildTextTrim("transferDate")));
            //交易时间
            detailInfo.setTransTime(PackerHelper.parseDateTime(element.getChildTextTrim("transferDate")+element.getChildTextTrim("transferTime")));
            // Own account name and number come from the request, not the row; the counterparty
            // fields come from the row, with the bank name filled from the accountBankNo element.
            detailInfo.setAccName(bankDetailRequest.getAcnt().getAccName());
            detailInfo.setAccNo(bankDetailRequest.getAcnt().getAccNo());
            detailInfo.setOppAccName(element.getChildTextTrim("accountName"));
            detailInfo.setOppAccNo(element.getChildTextTrim("account"));
            detailInfo.setOppBankName(element.getChildTextTrim("accountBankNo"));
            // The row's structured JSON is stored on the record and also feeds the receipt number
            // below.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(element);
            detailInfo.setJsonMap(jsonStr);
            detailInfo.setBankDetailNo(element.getChildTextTrim("transferFlowNo"));
            // The receipt number is built from the request header's account, the transaction date
            // formatted by LocalDateUtil, and the row JSON.
            String accNo = bankDetailRequest.getHeader().getAcnt().getAccNo();
            String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());

            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
            // Repeats get a four-digit suffix: the first row with receipt R keeps R and records 0,
            // the second becomes R-0001, the third R-0002.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detailInfo.setReceiptNo(receiptNo);
            details.add(detailInfo);
        }
        return new EBBankDetailResponse(details);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * The same code is passed to packXML in pack, so it names the request being built.
     */
    @Override
    public String getBizCode() {
        return "queryAccHisDetail";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-sdcs-dc");
    }
}
