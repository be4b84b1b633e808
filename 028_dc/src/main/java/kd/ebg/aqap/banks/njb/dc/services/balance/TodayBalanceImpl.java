/*
 * Queries an account's current balance. balance runs the inherited doBiz, which is expected to
 * call pack and parse here, and collects its balances into a new response. pack builds an XML ap
 * root from a GLBPacker head for code 200108 and a body of account and currency, then wraps it
 * with TCommon.createCommonMsg. parse unwraps the reply, checks the head status and the returned
 * account, and fills one BalanceInfo with current and available balances.
 */
package kd.ebg.aqap.banks.njb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public boolean match(BankBalanceRequest bankBalanceRequest) {
        // Always true, so this class accepts every balance request it is offered, whatever the
        // account or currency.
        return true;
    }

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest bankBalanceRequest) {
        EBBankBalanceResponse ebBankBalanceResponse=new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos=new ArrayList<BalanceInfo>(16);

        // Only EBServiceException is caught, and it is rethrown wrapped in a new
        // EBServiceException; any other runtime exception from doBiz passes through unchanged.
        try{
            EBBankBalanceResponse response=doBiz(bankBalanceRequest);
            balanceInfos.addAll(response.getBalances());
        }catch (EBServiceException e){
            throw new EBServiceException(e);
        }
       // The balances are copied into a fresh list and response rather than returning the doBiz
       // response object itself.
       ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    /**
     * 组装请求报文
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        //报文标题
        Element bank_root = new Element("ap");

        //头部
        Element head = GLBPacker.getHeadPackerData("200108","0");

        //报文体
        Element body = this.getBalanceRequestBody(bankBalanceRequest);

        JDomUtils.addChild(bank_root, head);
        JDomUtils.addChild(bank_root, body);
        String encoding = RequestContextUtils.getCharset();
        String rqstStr = JDomUtils.root2StringWithoutXMLDeclaration(bank_root, encoding);

        return TCommon.createCommonMsg(rqstStr);
    }

    /**
     * 组装请求报文体
     */
    private Element getBalanceRequestBody(BankBalanceRequest bankBalanceRequest) throws EBServiceException {

        Element body = new Element("body");

            String accountNo = bankBalanceRequest.getAcnt().getAccNo();
            JDomUtils.addChild(body, "acno", accountNo);
            // The body holds only the account and the header's bank currency, with no date, since
            // this queries the balance at the time of the call.
            JDomUtils.addChild(body, "cur_code", bankBalanceRequest.getHeader().getBankCurrency());
        return body;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {

        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(responseStr), encoding);
        List<BalanceInfo> balances = new ArrayList<BalanceInfo>(1);

        BalanceInfo balanceInfo = new BalanceInfo();

        Element head = root.getChild("head");
        String retCode = head.getChildText("ret_code");
        String succFlag = head.getChildText("succ_flag");
        // Unlike the historical query, both codes are compared ignoring case; success still needs
        // ret_code 0000 together with succ_flag 0, else ret_info and ext_info go into the
        // exception message.
        if (!("0000".equalsIgnoreCase(retCode) && "0".equalsIgnoreCase(succFlag))) {
            String ret_info = head.getChildText("ret_info");
            String ext_info = head.getChildText("ext_info");
            String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s,附加异常信息:%3$s", "TodayBalanceImpl_8", "ebg-aqap-banks-njb-dc", new Object[0]), retCode,
                    ret_info
            ,ext_info);
            throw EBExceiptionUtil.serviceException(resMsg);

        }
        Element bodyResp = root.getChild("body");
        // If the returned account differs from the requested one (ignoring case), the message
        // names the requested account first and the returned one second.
        if (!bodyResp.getChildText("acno").equalsIgnoreCase(bankBalanceRequest.getAcnt().getAccNo())) {
            String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，请求查询的账户号（%1$s）和返回结果的账户号（%2$s）不一致！", "TodayBalanceImpl_7", "ebg-aqap-banks-njb-dc", new Object[0]), bankBalanceRequest.getAcnt().getAccNo(),bodyResp.getChildText("acno"));
            throw EBExceiptionUtil.serviceException(resMsg);
        }

        // The balance and use_balance texts become the current and available balances; either must
        // parse as a decimal or the BigDecimal constructor throws NumberFormatException.
        balanceInfo.setCurrentBalance(new BigDecimal(bodyResp.getChildText("balance")));
        balanceInfo.setAvailableBalance(new BigDecimal(bodyResp.getChildText("use_balance")));
        balanceInfo.setBankCurrency(bankBalanceRequest.getHeader().getBankCurrency());
        BankAcnt bankAcnt = new BankAcnt();
        // The timestamp is the local time at parsing, not a time taken from the bank's reply.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // The result carries the requested account number, which the earlier check has matched to
        // the returned one apart from case.
        String accNo = bankBalanceRequest.getAcnt().getAccNo();
        bankAcnt.setAccNo(accNo);
        balanceInfo.setBankAcnt(bankAcnt);
        balances.add(balanceInfo);
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return "devB";
    }

    @Override
    public String getBizCode() {
        return "b2e0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日余额", "TodayBalanceImpl_6", "ebg-aqap-banks-njb-dc",
                        new Object[0]);
    }
}
