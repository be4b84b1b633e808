/*
 * Builds the XML balance request for one account under transaction code B2EActBalQry and reads the
 * bank's reply back into a single current-balance record. pack produces the request text, and
 * parse reads the reply to it. parse checks three things in turn: the header return code, the
 * return code of the first entry, and that the entry's account number matches the account that was
 * queried. Any failure throws a service exception carrying the bank's code and message.
 */
package kd.ebg.aqap.banks.nhb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.utils.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance{
    /**
     * The account number sits under Body/List/Map. Other fields of the request come only from the
     * head that Packer builds for this code.
     */
    public String pack(BankBalanceRequest bankBalanceRequest){
        Element root = JDomUtils.createRoot("Message");
        Element head = Packer.createHead("B2EActBalQry");
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "Body");
        Element list = JDomUtils.addChild(body,"List");
        Element map = JDomUtils.addChild(list,"Map");
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        JDomUtils.addChild(map, "AcNo", acnt.getAccNo());
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        // The reply is decoded with the context charset, while pack encodes with the request
        // charset.
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
        // Only "000000" counts as success. Otherwise the code and message are joined with a space
        // into the error text.
        if(!"000000".equals(iBSReturnCode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 :%s", "TodayBalanceImpl_6", "ebg-aqap-banks-nhb-dc",new Object[0]), StringUtils.catWithSpace(iBSReturnCode, iBSReturnMsg)));
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        if(null == list){
            throw  EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败 :银行返回<List>接口为空", "TodayBalanceImpl_1", "ebg-aqap-banks-nhb-dc",new Object[0]));
        }

        // Only the first entry under List is read, which matches pack sending one account.
        Element map = (Element)list.getChildren().get(0);
        String returnCode = map.getChildTextTrim("ReturnCode");
        String returnMsg = map.getChildTextTrim("ReturnMsg");
        // Each entry has its own return code, so a header success alone is not enough.
        if(!"000000".equals(returnCode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 :%s", "TodayBalanceImpl_6", "ebg-aqap-banks-nhb-dc",new Object[0]), StringUtils.catWithSpace(returnCode, returnMsg)));
        }

        String acNo = map.getChildTextTrim("AcNo");
        String currency = map.getChildTextTrim("Currency");
        String balance = map.getChildTextTrim("Balance");
        String availBal = map.getChildTextTrim("AvailBal");

        // Rejects a reply that describes a different account from the one requested, naming both
        // numbers in the error.
        if(!acnt.getAccNo().equals(acNo)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s" ,"TodayBalanceImpl_7", "ebg-aqap-banks-nhb-dc",new Object[0]), acNo, acnt.getAccNo()));
        }

        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(acnt);
        // The current balance is required, while the available balance below is optional and stays
        // unset when blank.
        if(StringUtils.isEmpty(balance)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空", "TodayBalanceImpl_4", "ebg-aqap-banks-nhb-dc", new Object[0]));
        }
        balanceInfo.setCurrentBalance(new BigDecimal(balance));
        // The timestamp is the local clock at parse time; the reply supplies no time here.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        balanceInfo.setBankCurrency(currency);
        if(!StringUtils.isEmpty(availBal)) {
            balanceInfo.setAvailableBalance(new BigDecimal(availBal));
        }
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    public String getDeveloper() {
        return "";
    }

    /**
     * Matches the transaction code written into the head by pack.
     */
    public String getBizCode() {
        return "B2EActBalQry";
    }


    public String getBizDesc() {
        return ResManager.loadKDString("2.3.1 帐户余额查询（支持多账号）", "TodayBalanceImpl_5", "ebg-aqap-banks-nhb-dc",new Object[0]);
    }
}
