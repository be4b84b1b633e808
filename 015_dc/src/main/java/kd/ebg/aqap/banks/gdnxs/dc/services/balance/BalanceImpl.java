/*
 * Runs the account balance query. configFactory points the connection at the B2EActBalQry.do path
 * with the communication password in the query string. pack builds a Message XML with the shared
 * head and a single AcNo entry. parse first checks the common head for response code "000000",
 * then reads every Map under Body/List and builds one BalanceInfo per entry. Both directions use
 * the request context's charset to serialise and read the XML.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Packer;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String accNo = bankBalanceRequest.getAcnt().getAccNo();
        Element ebank_root = new Element("Message");
        // The head carries the trade code from getBizCode() and a freshly generated sequence
        // number, so each request gets its own serial.
        JDomUtils.addChild(ebank_root,GDNXS_Packer.buildHead(getBizCode(), Sequence.gen18Sequence()));
        Element body = new Element("Body");
        Element list = JDomUtils.addChild(body, "List");
        Element Map = JDomUtils.addChild(list, "Map");
        JDomUtils.addChild(Map, "AcNo", accNo);
        // Body is attached after the head, so Head precedes Body in the message. It holds one Map
        // with the one requested account.
        JDomUtils.addChild(ebank_root, body);
        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }


    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String str) {
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        Element root = JDomUtils.string2Root(str, RequestContextUtils.getCharset());

        BankResponse bankResponse = GDNXS_Parser.parserCommonInfo(root);
        // Any code other than "000000" is a failure. The code and message go into both the log and
        // the exception, and the body is never read.
        if(!"000000".equals(bankResponse.getResponseCode())){
            // 失败
            String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s", "BalanceImpl_7", "ebg-aqap-banks-gdnxs-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            logger.error(resMsg);
            throw EBExceiptionUtil.serviceException(resMsg);
        }
        Element resBody=JDomUtils.getChildElement(root, "Body");
        Element list=resBody.getChild("List");
        List<Element>map = list.getChildren("Map");
        // A successful reply without Map rows is still treated as an error, so a normal return
        // always holds at least one balance.
        if(map==null||map.isEmpty()) throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败，没有返回报文体LIST", "BalanceImpl_5", "ebg-aqap-banks-gdnxs-dc", new Object[0]));
        for (Element element:map) {

            boolean flag=false;
            BalanceInfo balanceInfo = new BalanceInfo();
            String accNo= JDomUtils.getChildText(element,"AcNo");
            // A mismatched account number is only logged. The row is still turned into a balance
            // and tagged with the requested account, not the returned one.
            if (accNo.equals(bankBalanceRequest.getAcnt().getAccNo())) flag=true;
            if(!flag){
                String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，请求查询的账户（%1$s）和返回结果的账户（%2$s）不一致！", "BalanceImpl_8", "ebg-aqap-banks-gdnxs-dc", new Object[0]), bankBalanceRequest.getAcnt().getAccNo(),accNo);
                logger.error(resMsg);
            }
            String currency = JDomUtils.getChildText(element,"Currency");

            balanceInfo.setBankCurrency(currency);
            balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
            // No time is read from the reply, so the balance time is the local time at parsing.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // Balance and AvailBal are parsed straight into BigDecimal. A missing or non-numeric
            // value throws here and fails the whole parse. For example, "1234.50" becomes 1234.50
            // at scale 2.
            balanceInfo.setCurrentBalance(new BigDecimal(element.getChildText("Balance")));
            balanceInfo.setAvailableBalance(new BigDecimal(element.getChildText("AvailBal")));
            balanceInfos.add(balanceInfo);

        }

        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("2.4.1.2账户信息查询（交易码B2EActBalQry）", "BalanceImpl_6", "ebg-aqap-banks-gdnxs-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        StringBuilder sb = new StringBuilder();
        // The password comes from the login field stored under userPassword and is appended as is.
        // This gives a URI like /eweb/B2EActBalQry.do?userPassword=<value>&SIGDATA=0.
        sb.append("/eweb").append("/").append("B2EActBalQry.do")
                .append("?").append("userPassword=").append(RequestContextUtils.getParameter()
                .getBankParameter("userPassword")).append("&SIGDATA=0");
        factory.setUri(sb.toString());
    }
}
