/*
 * Queries the current balance of one account. pack builds a Message XML whose Head carries the
 * balance trade code and a timestamp, and whose Body holds one Map with the account number. parse
 * reads the reply in the same charset and checks, in order, the header code, the single Map's own
 * code, and that the returned account matches the request, then builds one BalanceInfo. Any failed
 * check throws a service exception, so a returned response always holds exactly one balance.
 */
package kd.ebg.aqap.banks.jxnx.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnx.dc.services.JSNX_DC_Constants;
import kd.ebg.aqap.banks.jxnx.dc.services.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/***
 *当前余额、当日余额 查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额","BalanceImpl_7","ebg-aqap-banks-jsnx-dc", new Object[0]);
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TrsCode", JSNX_DC_Constants.BALANCE_TRANCODE);
        // The timestamp is the local time at packing, formatted yyyy-MM-dd HH:mm:ss.
        JDomUtils.addChild(head, "ERPTrsTimestamp", DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        Element body = JDomUtils.addChild(root, "Body");
        Element list = JDomUtils.addChild(body, "List");
        Element map = JDomUtils.addChild(list, "Map");
        // Only the account number is sent; the bank supplies the currency and the balances.
        JDomUtils.addChild(map, "AcNo", bankBalanceRequest.getAcnt().getAccNo());
        // Serialised with the request context charset, which parse also uses to read the reply.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseXml) {
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseHeader(root);
        // A header code of 000000 counts as success. Any other value, including a missing code
        // (null), stops parsing, and the error carries the code and message.
        if (!"000000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 :%1$s, %2$s","BalanceImpl_8","ebg-aqap-banks-jsnx-dc", new Object[0]),response.getResponseCode(), response.getResponseMessage()));
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        List<Element> maps = list.getChildren("Map");
        // Exactly one Map is accepted: zero Maps or two Maps both throw.
        if (null == maps || maps.size() == 0 || maps.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文不正确：<Map>节点为空或者大于1个.","BalanceImpl_1","ebg-aqap-banks-jsnx-dc", new Object[0]));
        }

        Element map = maps.get(0);

        String returnCode = map.getChildTextTrim("ReturnCode");
        String returnMsg = map.getChildTextTrim("ReturnMsg");
        String acNo = map.getChildTextTrim("AcNo");
        // Each Map carries its own return code, so the header can succeed while this account
        // fails. In that case the error also names the returned account.
        if (!"000000".equals(returnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 :%1$s %2$s ;","BalanceImpl_9","ebg-aqap-banks-jsnx-dc", new Object[0]), returnCode, returnMsg) + "\n" + String.format(ResManager.loadKDString("账号是:%s","BalanceImpl_10","ebg-aqap-banks-jsnx-dc", new Object[0]), acNo));
        }

        String currency = map.getChildTextTrim("Currency");
        String bal = map.getChildTextTrim("Balance");
        String availBal = map.getChildTextTrim("AvailBal");

        // The raw returned values are logged before the account check, so they appear even if that
        // check fails.
        logger.info("江苏农信社返回的'账号'为" + acNo);
        logger.info("江苏农信社返回的'币别'为" + currency);
        logger.info("江苏农信社返回的'当前余额'为" + bal + "元");
        logger.info("江苏农信社返回的'可用余额'为" + availBal + "元");

        //判断返回的账号与查询是否一致
        if (!bankBalanceRequest.getAcnt().getAccNo().equals(acNo)) {
                // Reached when the returned AcNo differs from the requested account number. A
                // missing AcNo (null) also lands here, because equals(null) is false.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回数据错误 :返回账号[%1$s]与查询账号[%2$s]不一致.","BalanceImpl_11","ebg-aqap-banks-jsnx-dc", new Object[0]), acNo, bankBalanceRequest.getAcnt().getAccNo()));
        }

        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
        /**
         * 如果未返回当前余额，则抛错
         */
        if (StringUtils.isEmpty(bal)) {
            // A current balance is mandatory, whereas AvailBal below is optional.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空","BalanceImpl_6","ebg-aqap-banks-jsnx-dc", new Object[0]));
        }
        // Parsed as given; for example, 1234.50 becomes a BigDecimal with scale 2. Non-numeric
        // text throws NumberFormatException.
        balanceInfo.setCurrentBalance(new BigDecimal(bal));
        // Stamped with the local time at parsing rather than a time from the reply.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // Currency is copied as the bank's text and is null if the element is absent.
        balanceInfo.setBankCurrency(currency);

        // The available balance is set only when present and is left unset otherwise.
        if (!StringUtils.isEmpty(availBal)) {
            balanceInfo.setAvailableBalance(new BigDecimal(availBal));
        }

        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }
}
