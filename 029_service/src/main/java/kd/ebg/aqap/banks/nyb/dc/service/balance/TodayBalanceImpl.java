/*
 * Queries the current balance of one account with bank code DEAL0006. doBiz packs an XML request
 * around the account number, sends it through Packer.getMessage and parses the reply into a single
 * BalanceInfo. A reply code other than 000000 stops parsing with a service exception. Any failure
 * along the way is rethrown as a service exception carrying the cause's message.
 */
package kd.ebg.aqap.banks.nyb.dc.service.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nyb.dc.service.util.Packer;
import kd.ebg.aqap.banks.nyb.dc.service.util.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String accNo = bankBalanceRequest.getAcnt().getAccNo();
        // A new sequence from Sequence.gen18Sequence is made for each request and goes into the
        // message head.
        String seq = Sequence.gen18Sequence();
        //报文头
        Element root = Packer.buildHead(seq, "DEAL0006");
        // The body element comes from the head built by Packer.buildHead, and the entity with the
        // account fields is added under it; acct_seqno is always sent as 0.
        Element body = JDomUtils.getChildElement(root, "body");
        Element entity = JDomUtils.addChild(body, "entity");
        JDomUtils.addChild(entity, "accountCode", accNo);
        JDomUtils.addChild(entity, "acct_seqno", "0");
        // The request is serialised with the charset of the current request context, and parse
        // decodes the reply with the same charset.
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2String(root, encoding);
        return xmlStr;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String resXmlStr) {
            //把返回报文转换为Element
            Element root = JDomUtils.string2Root(resXmlStr, RequestContextUtils.getCharset());
            //解析响应公共报文部分（这部分没有数据，主要是交易是否成功的相关信息）
            BankResponse bankResponse = Parser.parser(root);
            // Any response code other than 000000 counts as a failure; the bank's code and message
            // go into the exception text.
            if (!"000000".equals(bankResponse.getResponseCode())) {
                String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s", "TodayBalanceImpl_4", "ebg-aqap-banks-nyb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                throw EBExceiptionUtil.serviceException(resMsg);
            }
            Element body = JDomUtils.getChildElement(root, "body");
            // A single entity element is read, so exactly one BalanceInfo is returned for the
            // account.
            Element record = JDomUtils.getChildElement(body, "entity");
            List<BalanceInfo> balanceInfos = new ArrayList<>(1);
            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankCurrency(record.getChildText("currencyCode"));
            balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
            // The balance time is the local clock at parse time, not a value taken from the reply.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // remainMoney becomes the current balance and usableMoney the available balance; a
            // missing or non-numeric value makes the BigDecimal constructor throw, and doBiz then
            // wraps that exception.
            balanceInfo.setCurrentBalance(new BigDecimal(record.getChildText("remainMoney")));
            balanceInfo.setAvailableBalance(new BigDecimal(record.getChildText("usableMoney")));
            balanceInfos.add(balanceInfo);
            EBBankBalanceResponse response = new EBBankBalanceResponse(balanceInfos);
            return response;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DEAL0006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户当前余额查询", "TodayBalanceImpl_2", "ebg-aqap-banks-nyb-dc");
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest bankBalanceRequest) {
        try {
           String requestStr = pack(bankBalanceRequest);
            String responseStr = Packer.getMessage(requestStr);
            return parse(bankBalanceRequest,responseStr);
        } catch (Exception e) {
            String errorMsg = String.format(ResManager.loadKDString("查询余额出现异常:%s", "TodayBalanceImpl_3", "ebg-aqap-banks-nyb-dc"), e.getMessage());
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }




}
