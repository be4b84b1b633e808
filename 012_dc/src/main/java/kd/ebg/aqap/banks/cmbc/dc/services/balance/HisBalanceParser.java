/*
 * Turns a qryHistoryBal response into a single BalanceInfo. It parses the text with the request
 * charset, extracts the status through Parser.parseResponse and checks it against the success code
 * "0" before reading any body field. The response's balance fills both the current and the
 * available balance, stamped with the requested date.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBalanceParser {
    private static EBGLogger log =EBGLogger.getInstance().getLogger(HisBalanceParser.class);
    public HisBalanceParser(){};
    public EBBankBalanceResponse parseHisBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        //验错
        BankResponse response = Parser.parseResponse(root);
        // ParserUtils.checkRspCode gets the account, the operation name and the expected code "0".
        // Body fields are read only after this check.
        ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("历史余额查询","HisBalanceParser_0","ebg-aqap-banks-cmbc-dc"), response, "0");

        Element xDataBody = root.getChild("xDataBody");
        // The balance text must be a decimal. "1234.50" gives 1234.50 for both the current and the
        // available balance, and missing or non-numeric text makes the BigDecimal constructor
        // throw.
        String balance = xDataBody.getChildText("balance");
        String currency = xDataBody.getChildText("currency");
        // The returned account number is only logged; the BalanceInfo takes the account from the
        // request.
        String acntNo = xDataBody.getChildText("acntNo");
        log.info("查询余额返回账号:"+acntNo);
        log.info("查询余额返回当前余额:"+balance);
        // 将业务数据放入 BalanceInfo 中
        BalanceInfo balanceinfo = new BalanceInfo();
        balanceinfo.setBankAcnt(rqst.getAcnt());
        balanceinfo.setCurrentBalance(new BigDecimal(balance));
        balanceinfo.setAvailableBalance(new BigDecimal(balance));
        // Timestamped at midnight at the start of the requested date, not at the time of the
        // response.
        balanceinfo.setBalanceDateTime(rqst.getStartDate().atStartOfDay());
        balanceinfo.setBankCurrency(currency);

        // 返回结果
        List<BalanceInfo> infos = new ArrayList<>(1);
        infos.add(balanceinfo);
        return new EBBankBalanceResponse(infos);
    }
}
