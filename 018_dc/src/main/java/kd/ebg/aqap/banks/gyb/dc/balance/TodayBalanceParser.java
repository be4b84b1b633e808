/*
 * Turns the bank's balance reply into an EBBankBalanceResponse for the requested account. The
 * common header is read through GYB_Parser, and any response code other than "0000" raises a
 * service exception carrying the bank's message. The records are then scanned twice: first to
 * confirm the requested account appears, then to build one BalanceInfo for each matching record.
 */
package kd.ebg.aqap.banks.gyb.dc.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 解析查询余额结果
 */
public class TodayBalanceParser {

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = GYB_Parser.parserCommonInfo(root);
        // Only "0000" counts as success. Any other code stops parsing before the body is read.
        if(!"0000".equals(bankResponse.getResponseCode())){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询余额银行返回异常。%1$s", "TodayBalanceParser_2",
                    "ebg-aqap-banks-gyb-dc"), bankResponse.getResponseMessage()));
        }
        // The body is looked up under the "transaction" child of the parsed root, not on the root
        // itself.
        Element resBody = JDomUtils.getChildElement(root.getChild("transaction"), "RespondBody");
        List<Element> rowList = resBody.getChildren("RespondRecord");
        // A reply with no RespondRecord rows does not throw; it yields a response built with a
        // null list.
        if (rowList.size() > 0) {
            boolean flag = false;
            // 返回信息可能是多行
            for (int i = 0; i < rowList.size(); i++) {
                String returnCode = JDomUtils.getChildText(rowList.get(i), "returnCode");
                String returnInfo = JDomUtils.getChildText(rowList.get(i), "returnInfo");
                if (StringUtils.isEmpty(returnCode)) {
                    returnCode = " ";
                }
                if (!bankResponse.getResponseCode().equals("0000")){
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询余额银行返回异常。%1$s", "TodayBalanceParser_2",
                            "ebg-aqap-banks-gyb-dc"), returnInfo));
                }
                String accNo = JDomUtils.getChildText(rowList.get(i), "AcctNo");
                if (accNo.equals(rqst.getAcnt().getAccNo())) {
                    flag = true;
                }
            }
            if (!flag) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败,原因:请求账号与银行响应的账号不一致.", "TodayBalanceParser_1", "ebg-aqap-banks-gyb-dc"));
            }
            List<BalanceInfo> banBalanceInfos = new ArrayList<>(rowList.size());
            // Only rows whose AcctNo equals the requested account are turned into BalanceInfo, so
            // a repeated account in the reply produces several entries.
            for (int j = 0; j < rowList.size(); j++) {
                String rowAccNo = JDomUtils.getChildText(rowList.get(j), "AcctNo");
                if (!rqst.getAcnt().getAccNo().equals(rowAccNo)) {
                    continue;
                }
                String accName = JDomUtils.getChildText(rowList.get(j), "AcctName");
                String amount = JDomUtils.getChildText(rowList.get(j), "Balance");
                String balanceAvailable = JDomUtils.getChildText(rowList.get(j), "AvialiableBalance");
                String currency = JDomUtils.getChildText(rowList.get(j), "Currrency");

                BalanceInfo balanceInfo = new BalanceInfo();
                // The currency is fixed to CNY and the reply's currency field is not used.
                balanceInfo.setBankCurrency("CNY");
                balanceInfo.setBankAcnt(rqst.getAcnt());
                // The balance time is the local time of parsing, not a time sent by the bank.
                balanceInfo.setBalanceDateTime(LocalDateTime.now());
                // An empty Balance or AvialiableBalance leaves that value unset. Non-empty text
                // goes straight to BigDecimal, so "1234.56" becomes 1234.56, while non-numeric
                // text throws NumberFormatException.
                if(!StringUtils.isEmpty(amount)){
                    balanceInfo.setCurrentBalance(new BigDecimal(amount));
                }
                if(!StringUtils.isEmpty(balanceAvailable)){
                    balanceInfo.setAvailableBalance(new BigDecimal(balanceAvailable));
                }
                banBalanceInfos.add(balanceInfo);
            }
            return new EBBankBalanceResponse(banBalanceInfos);
        }
        return new EBBankBalanceResponse(null);
    }
}
