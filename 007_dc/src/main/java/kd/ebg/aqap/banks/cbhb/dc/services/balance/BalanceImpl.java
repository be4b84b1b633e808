/*
 * Queries the current-day balance of one account. pack builds an XML request with transaction code
 * QRACBL that carries the account number and currency. parse checks the reply head, confirms the
 * returned account and turns the balance fields into a single BalanceInfo. balance hands the
 * request to the inherited doBiz, which is expected to run pack, the exchange with the bank and
 * parse in turn. The class keeps no state between calls.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbhb.dc.services.Packer;
import kd.ebg.aqap.banks.cbhb.dc.services.Parser;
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

/**
 * 即期查询余额
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    public BalanceImpl() {
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额", "BalanceImpl_0", "ebg-aqap-banks-cbhb-dc");
    }

    /**
     * Delegates to the inherited doBiz, so the formats of the request and the reply are set only
     * by pack and parse below.
     */
    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }

    @Override
    public String pack(BankBalanceRequest request) {

        // A new sequence number is generated for each request and placed in the common head, so
        // each packed message carries its own number.
        String seqNo = Sequence.genSequence();

        Element root = JDomUtils.createRoot("CBHB");

        // head
        Element head = Packer.ccreateCommonHead("QRACBL", seqNo);
        JDomUtils.addChild(root, head);

        Element body = JDomUtils.addChild(root, "body");

        // The body holds only the request's account number and bank currency, and no date is sent
        // for this query.
        JDomUtils.addChild(body, "AcctNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "Ccy", request.getBankCurrency());

        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());

        return xmlStr;

    }


    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {

        BankAcnt acnt = rqst.getAcnt();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseHeader(root);
        // Any head response code other than 000000 (compared ignoring case) stops parsing with a
        // service error that joins the bank's code and message with a space.
        if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("余额查询失败 :%s", "BalanceImpl_5",
                            "ebg-aqap-banks-cbhb-dc"),
                    StringUtils.catWithSpace(new String[]{response.getResponseCode(),
                            response.getResponseMessage()})));
        }

        // <body>
        Element body = root.getChild("body");

        String acntNo = body.getChildTextTrim("AcctNo");//账号
        //当前余额
        String bal = body.getChildTextTrim("Bal");
        //可支配余额
        String availBal = body.getChildTextTrim("AvailBal");
        String ccy = body.getChildTextTrim("Ccy");

        // The reply must name the account that was queried, compared ignoring case. A missing
        // AcctNo element yields null here, which also fails the check and throws.
        if (!acnt.getAccNo().equalsIgnoreCase(acntNo)) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s", "BalanceImpl_6",
                            "ebg-aqap-banks-cbhb-dc"), acntNo, acnt.getAccNo()));

        }


        BalanceInfo[] balances = new BalanceInfo[1];
        balances[0] = new BalanceInfo();
        balances[0].setBankAcnt(acnt);

        // Bal is required and must be a plain decimal string, because new BigDecimal throws
        // NumberFormatException on anything else. AvailBal below is optional and stays unset when
        // it is empty.
        if (StringUtils.isEmpty(bal)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空", "BalanceImpl_4",
                    "ebg-aqap-banks-cbhb-dc"));
        }
        balances[0].setCurrentBalance(new BigDecimal(bal));
        // The reply carries no time, so the balance is stamped with the local clock at the moment
        // of parsing.
        LocalDateTime localDateTime = LocalDateTime.now();
        balances[0].setBalanceDateTime(localDateTime);
        balances[0].setBankCurrency(ccy);
        if (!StringUtils.isEmpty(availBal)) {
            balances[0].setAvailableBalance(new BigDecimal(availBal));
        }

        // Each call returns exactly one BalanceInfo, wrapped in a list to fit the response type.
        List<BalanceInfo> balancesList = new ArrayList<BalanceInfo>(16);
        balancesList.add(balances[0]);
        return new EBBankBalanceResponse(balancesList);
    }


}
