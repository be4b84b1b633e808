/*
 * Queries one account's balance through the bank's XML message. pack builds a request from
 * MessageUtil's header, a sequence from Sequence.gen14Sequence and an AcctNo body, then wraps the
 * XML with MessageUtil.getSendMsg. parse first checks the status through ParserRsp, then reads the
 * same reply as XML to fill a single BalanceInfo. The charset from RequestContextUtils is used
 * both to write the request and to read the reply.
 */
package kd.ebg.aqap.banks.sxnxs.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.AmountUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.MessageUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.ParserRsp;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The header carries "S11510" and "YQBC03"; the second of these is also what getBizCode
        // returns.
        Element Request=MessageUtil.getHead("S11510","YQBC03", Sequence.gen14Sequence());
        Element Body = new Element("Body");
        JDomUtils.addChild(Body, "AcctNo", bankBalanceRequest.getAcnt().getAccNo());
        JDomUtils.addChild(Request, Body);
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(Request,encoding);
        return MessageUtil.getSendMsg(xml);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {
        BankResponse res =  ParserRsp.parseRsp(response);
        // Any status other than "S" is a failure, reported with the bank's code and message joined
        // by a space.
        if(!"S".equals(res.getResponseCode())){
            String errorMsg = String.format(ResManager.loadKDString(
                    "余额查询失败 :%s","BalanceImpl_5", "ebg-aqap-banks-sxnxs-dc", new Object[0]),
                    StringUtils.catWithSpace(res.getResponseCode(), res.getResponseMessage()));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        // The result holds the request's own BankAcnt object.
        BalanceInfo balanceInfo = new BalanceInfo();
        BankAcnt bankAcnt = bankBalanceRequest.getAcnt();
        balanceInfo.setBankAcnt(bankAcnt);
        Element root = JDomUtils.string2Root(response,RequestContextUtils.getCharset());
        Element body = root.getChild("Body");

        // The reply must be for the account that was asked about, compared without regard to case;
        // a mismatch is thrown rather than stored.
        if(!body.getChildText("AcctNo").equalsIgnoreCase(bankBalanceRequest.getAcnt().getAccNo())){
            String resMsg = ResManager.loadKDString(
                    "本次余额查询异常，请求查询的账户与返回的账户不一致","BalanceImpl_6", "ebg-aqap-banks-sxnxs-dc", new Object[0]);
            throw EBExceiptionUtil.serviceException(resMsg);
        }

        String AcctBalance = body.getChildText("AcctBalance");
        String USEBAL = body.getChildText("USEBAL");
        balanceInfo.setCurrentBalance(AmountUtil.getAmountToEas(AcctBalance));
        balanceInfo.setAvailableBalance(AmountUtil.getAmountToEas(USEBAL));
        // The currency comes from the request and the time is the moment of parsing, because
        // neither is read from the reply.
        balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // The response always holds exactly one BalanceInfo.
        return  new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "YQBC03";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString(
                "余额查询","BalanceImpl_4", "ebg-aqap-banks-sxnxs-dc", new Object[0]);
    }
}
