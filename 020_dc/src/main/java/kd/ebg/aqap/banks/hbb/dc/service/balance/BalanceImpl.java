/*
 * Queries one account's balance over the bank's XML interface. pack builds a Message with a head
 * from HeadPacker, made of the trade code and an 18-character sequence, and a Body holding the
 * account number. configFactory points the connection at the trade code's .do path. parse reads
 * the reply back into a single BalanceInfo. Both directions use the request context's charset, and
 * parse checks the head through HeadParser before it reads the body.
 */
package kd.ebg.aqap.banks.hbb.dc.service.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.util.HeadPacker;
import kd.ebg.aqap.banks.hbb.dc.util.HeadParser;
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
    /**
     * Trade code sent in the message head and also placed in the request path that configFactory
     * builds.
     */
    public static final String TRANCODE = "eb2e-acmgmt.AccountBalanceQuery";


    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        String acctNo = bankBalanceRequest.getAcnt().getAccNo();

        Element ebank_root = new Element("Message");
        Element head = HeadPacker.buildHead(TRANCODE, Sequence.gen18Sequence());
        JDomUtils.addChild(ebank_root, head);


        Element body = new Element("Body");
        JDomUtils.addChild(body, "acNo", acctNo);
        // The sub-account and the two reserved fields are sent as empty elements, so only acNo
        // carries data.
        JDomUtils.addChild(body, "subAcNo", "");
        JDomUtils.addChild(body, "reqReserved1", "");
        JDomUtils.addChild(body, "reqReserved2", "");
        JDomUtils.addChild(ebank_root, body);

        String rqstStr = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        return rqstStr;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String s) {

        EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());

        EBBankBalanceResponse balanceRsp = new EBBankBalanceResponse();

        String encoding = RequestContextUtils.getCharset();

        Element ebenk = JDomUtils.string2Root(s, encoding);
        BankResponse bankResponse = HeadParser.parserCommonInfo(ebenk);

        // Any head response code other than 00000000 is logged and raised as a service exception
        // that carries the code and the message, so the body of a failed reply is never read.
        if (!"00000000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%s", "BalanceImpl_6", "ebg-aqap-banks-hbb-dc", new Object[0]), bankResponse.getResponseCode())
                    + String.format(ResManager.loadKDString("，异常信息：%s", "BalanceImpl_7", "ebg-aqap-banks-hbb-dc", new Object[0]), bankResponse.getResponseMessage());
            logger.error(errorMsg);
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element resBody = JDomUtils.getChildElement(ebenk, "Body");
        boolean checkAccNo = false;
        BalanceInfo balanceInfo = new BalanceInfo();
        String acctNo = JDomUtils.getChildText(resBody, "acNo");
        if (acctNo.equalsIgnoreCase(bankBalanceRequest.getAcnt().getAccNo())) {
            checkAccNo = true;
        }
        // A mismatch between the requested and the returned account is only logged. Parsing
        // continues, and the result is still tied to the requested account.
        if (!checkAccNo) {
            String errorMsg = String.format(ResManager.loadKDString("本次余额查询异常，请求查询的账户（%s", "BalanceImpl_8", "ebg-aqap-banks-hbb-dc", new Object[0]),
                    bankBalanceRequest.getAcnt().getAccNo()) + String.format(ResManager.loadKDString("）和返回结果的账户（%s）不一致！", "BalanceImpl_9", "ebg-aqap-banks-hbb-dc", new Object[0]), acctNo);
            logger.error(errorMsg);
        }

        String currency = JDomUtils.getChildText(resBody, "currencyCode");
        balanceInfo.setBankCurrency(currency);
        balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
        // The balance time is the local clock at parse time, not a time taken from the response.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // balance and availBal go through new BigDecimal, so a missing or non-numeric value ends
        // parsing with an exception rather than giving a zero balance.
        balanceInfo.setCurrentBalance(new BigDecimal(resBody.getChildText("balance")));
        balanceInfo.setAvailableBalance(new BigDecimal(resBody.getChildText("availBal")));

        // Exactly one entry is returned, matching the single account in the request.
        List<BalanceInfo> list = new ArrayList<>(1);
        list.add(balanceInfo);
        balanceRsp.setBalances(list);
        return balanceRsp;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        String urlName = "/eb2e/" + TRANCODE + ".do?";
        // The query string carries the userPassword bank parameter and SIGDATA=1.
        // super.configFactory is called last, after the URI and the content-type header are set.
        urlName = urlName + "userPassword=" + RequestContextUtils.getBankParameterValue("userPassword") + "&SIGDATA=1";
        factory.setUri(urlName);
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "dev_alpha";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "BalanceImpl_5", "ebg-aqap-banks-hbb-dc", new Object[0]);
    }
}
