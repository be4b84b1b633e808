/*
 * Queries an account's balance for one past date. pack builds an XML ap root from a GLBPacker head
 * for code 800855 and a body holding account, currency and date, then wraps the text with
 * TCommon.createCommonMsg. parse unwraps the reply with TCommon.parseRecvMsg and rejects it unless
 * the head reports success and the returned account equals the requested one. It then returns a
 * single BalanceInfo timed at the start of the queried day.
 */
package kd.ebg.aqap.banks.njb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

  
    /**
     * 组装请求报文
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
		 //报文标题
        Element ebank_root = new Element("ap");

        //头部
        Element head = GLBPacker.getHeadPackerData("800855","0");

        //报文体
        Element body = this.getBalanceRequestBody(bankBalanceRequest);

        // The head must be added before the body, so the serialized ap element lists head first
        // and body second.
        JDomUtils.addChild(ebank_root, head);
        JDomUtils.addChild(ebank_root, body);
        // The request is serialized with the context charset, and parse reads the reply with the
        // same charset.
        String encoding = RequestContextUtils.getCharset();
        String respStr = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, encoding);
        return TCommon.createCommonMsg(respStr);
    }

    /**
     * 组装请求报文体
     */
    private Element getBalanceRequestBody(BankBalanceRequest bankHisBalanceQueryRequest)
            throws EBServiceException {
        Element body = new Element("body");
        BankAcnt bankAccount = bankHisBalanceQueryRequest.getAcnt();
        String accountNo = bankAccount.getAccNo();
        // Only the account, the header's bank currency and the start date are sent; the request's
        // end date is not used.
        JDomUtils.addChild(body, "acno", accountNo);
        JDomUtils.addChild(body, "cur_code", bankHisBalanceQueryRequest.getHeader().getBankCurrency());
        LocalDate startDate = bankHisBalanceQueryRequest.getStartDate();
        // The yyyyMMdd pattern gives eight digits with no separators: a four-digit year, then a
        // two-digit month and a two-digit day.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        String date = startDate.format(dateTimeFormatter);
        JDomUtils.addChild(body, "zhzhriqi", date);
        return body;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String resp) {
        String encoding = RequestContextUtils.getCharset();
        Element ebank_root = JDomUtils.string2Root(TCommon.parseRecvMsg(resp), encoding);
        List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(1);

        BalanceInfo balanceInfo = new BalanceInfo();

        // 解析返回头部信息 错误信息在 HEAD中，
        Element head = ebank_root.getChild("head");
        String ret_code = head.getChildText("ret_code");
        String succ_flag = head.getChildText("succ_flag");
        // Success needs both ret_code exactly 0000 and succ_flag exactly 0; for example, 0000 with
        // a succ_flag of 1 still throws, and the message carries ret_code, ret_info and ext_info.
        if (!("0000".equals(ret_code) && "0".equals(succ_flag))) {
            String ret_info = head.getChildText("ret_info");
            String ext_info = head.getChildText("ext_info");

            String resMsg = String.format(
                    ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s,附加异常信息：%3$s", "HisBalanceImpl_7", "ebg-aqap-banks-njb-dc", new Object[0]), ret_code,
                    ret_info, ext_info);
            throw EBExceiptionUtil.serviceException(resMsg);
        }

        Element body = ebank_root.getChild("body");
        String  acno = body.getChildText("acno");
        // Account numbers are compared ignoring case; a different returned account stops parsing
        // with an exception naming that account.
        if(!acno.equalsIgnoreCase(bankBalanceRequest.getAcnt().getAccNo())){
            String msg=String.format(ResManager.loadKDString("返回的账号[%s]与当前账号不一致，查询失败", "HisBalanceImpl_6", "ebg-aqap-banks-njb-dc", new Object[0]),acno);
            throw EBExceiptionUtil.serviceException(msg);
        }
        String currentBalance = body.getChildText("zhanghye");

        // The zhanghye text must be a plain decimal number, or the BigDecimal constructor throws
        // NumberFormatException; only the current balance is filled, not the available balance.
        balanceInfo.setCurrentBalance(new BigDecimal(currentBalance));
        BankAcnt bankAcnt=new BankAcnt();
        // The account number put in the result is the one returned by the bank, already checked
        // against the request.
        bankAcnt.setAccNo(acno);
        // Here the currency comes from the request itself, while pack took it from the request
        // header.
        balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
        balanceInfo.setBankAcnt(bankAcnt);
        // The balance timestamp is the start of the date that was queried.
        balanceInfo.setBalanceDateTime(bankBalanceRequest.getStartDate().atStartOfDay());
        balanceInfos.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        return "devA";
    }

    @Override
    public String getBizCode() {
        return "800855";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HisBalanceImpl_5", "ebg-aqap-banks-njb-dc",
                        new Object[0]);
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }
}
