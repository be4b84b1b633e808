/*
 * Queries an account's balance by building an XML request and reading the bank's XML reply. pack
 * picks transaction code "0054" when the account's configured type is "fixed", and "0001"
 * otherwise. parse re-reads that same type to decide how to read the body. A demand account yields
 * a signed available balance plus frozen funds. A fixed account sums every record whose currency
 * matches the request. Over HTTP the message goes out as a form field with a form-urlencoded
 * content type.
 */
package kd.ebg.aqap.banks.gdb.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * gdb 余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest para) {
        Element root = Packer.createRootNode();
        // 定期账户使用 0054 接口
        String transCode = "0001";
        // The type lookup is keyed by account number and compared without case, so "FIXED" also
        // selects the fixed-deposit interface.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(para.getAcnt().getAccNo()))) {
            transCode = "0054";
        }
        // Each request gets a new sequence number from Packer.
        Element Message = Packer.createMessageNode(root, transCode, Packer.getSeqNo());

        //请求报文内容
        Element Body = JDomUtils.addChild(Message, "Body");
        JDomUtils.addChild(Body, "account", para.getAcnt().getAccNo());

        // Serialized with the request context charset, the same charset parse uses to read the
        // reply.
        String root2String = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        log.info("广发银行查询账号余额-接口编号：{}-请求参数：{}", transCode, root2String);
        return root2String;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest para, String responseStr) {

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element Message = JDomUtils.getChildElement(root, "Message");
        Element commHead = JDomUtils.getChildElement(Message, "commHead");
        String retCode = JDomUtils.getChildText(commHead, "retCode");
        Element Body = JDomUtils.getChildElement(Message, "Body");
        // Only return code "000" is accepted. Any other code, including a missing one, throws with
        // the received code in the message, and a "000" reply with no Body also throws.
        if ("000".equalsIgnoreCase(retCode)) {
            if (null == Body) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回 body 为空", "BalanceImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]));
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码:%s", "BalanceImpl_8", "ebg-aqap-banks-gdb-dc", new Object[0]), retCode));
        }
        // This must resolve to the same account type pack used, because the fixed and demand
        // replies have different body layouts.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(para.getAcnt().getAccNo()))) {
            return parseFixedBalance(para, Body);
        }
        String account = JDomUtils.getChildText(Body, "account");
        String balSign = JDomUtils.getChildText(Body, "balSign");
        String balance = JDomUtils.getChildText(Body, "balance");
        String freeze = JDomUtils.getChildText(Body, "freeze");

        BankAcnt bankAcnt = para.getAcnt();
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(bankAcnt);

        // A missing returned account also fails this check, because equalsIgnoreCase returns false
        // for null.
        if (!bankAcnt.getAccNo().equalsIgnoreCase(account)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请求账号(%1$s)与返回账号(%2$s)不一致；", "BalanceImpl_7", "ebg-aqap-banks-gdb-dc", new Object[0]), bankAcnt.getAccNo(), account));
        }
        BigDecimal bal = new BigDecimal("0.00");
        // Example: balSign "-", balance "100.00", freeze "20.00" gives available -100.00 and
        // current -100.00 + 20.00 = -80.00.
        if (!StringUtils.isEmpty(balSign)) {
            //balSign+balance
            balanceInfo.setAvailableBalance(new BigDecimal(balSign + balance));
            bal = bal.add(new BigDecimal(balSign + balance));
        } else {
            balanceInfo.setAvailableBalance(new BigDecimal(balance));
            bal = bal.add(new BigDecimal(balance));
        }
        // Frozen funds are added to the current balance only when the bank returns a non-empty
        // value; the available balance excludes them.
        if (!StringUtils.isEmpty(freeze)) {
            bal = bal.add(new BigDecimal(freeze));
        }
        balanceInfo.setCurrentBalance(bal);
        balanceInfo.setBankCurrency(para.getBankCurrency());
        // The timestamp is the local time of parsing, not a time taken from the bank reply.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());


        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        bankBalanceResponse.setBalances(Lists.newArrayList(balanceInfo));
        return bankBalanceResponse;
    }

    /**
     * Sums the records whose currencyType equals the request currency, ignoring case. Example: CNY
     * records with balance/okBalance of 100/80 and 50/50, plus a USD record, give a current
     * balance of 150 and an available balance of 130 for a CNY request.
     */
    public EBBankBalanceResponse parseFixedBalance(BankBalanceRequest para, Element Body) {

        BankAcnt bankAcnt = para.getAcnt();
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(bankAcnt);
        BigDecimal bal = new BigDecimal("0.00");

        String totalCount = JDomUtils.getChildText(Body, "totalCount");
        String bankCurrency = para.getBankCurrency();
        log.info("账号：{}-查询到的定期余额记录条数：{}-币别：{}", bankAcnt.getAccNo(), totalCount, bankCurrency);
        Element records = JDomUtils.getChildElement(Body, "records");
        // A missing records element throws, while a present but empty one returns zero balances.
        if (records == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行没有返回余额记录", "BalanceImpl_5", "ebg-aqap-banks-gdb-dc", new Object[0]));
        }
        List<Element> recordList = records.getChildren("record");

        BigDecimal totalAvailableBalance = new BigDecimal("0.00");
        BigDecimal totalBalance = new BigDecimal("0.00");

        if ((recordList != null) && (recordList.size() > 0)) {
            for (Element record : recordList) {
                String currency = JDomUtils.getChildText(record, "currencyType");
                String balanceStr = JDomUtils.getChildText(record, "balance");
                String okBalanceStr = JDomUtils.getChildText(record, "okBalance");
                String badBalanceStr = JDomUtils.getChildText(record, "badBalance");
                if (bankCurrency.equalsIgnoreCase(currency)) {
                    // Empty amounts are skipped rather than treated as errors, so a record can add
                    // to one total but not the other.
                    if (StringUtils.isNotEmpty(balanceStr)) {
                        BigDecimal balance = new BigDecimal(balanceStr);
                        totalBalance = totalBalance.add(balance);
                    }
                    if (StringUtils.isNotEmpty(okBalanceStr)) {
                        BigDecimal availableBalance = new BigDecimal(okBalanceStr);
                        totalAvailableBalance = totalAvailableBalance.add(availableBalance);
                    }
                }
            }
        }
        balanceInfo.setAvailableBalance(totalAvailableBalance);
        balanceInfo.setCurrentBalance(totalBalance);
        // The currency is taken from the request, not from the records.
        balanceInfo.setBankCurrency(bankCurrency);
        balanceInfo.setBalanceDateTime(LocalDateTime.now());


        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        bankBalanceResponse.setBalances(Lists.newArrayList(balanceInfo));
        return bankBalanceResponse;
    }

    @Override
    public String getDeveloper() {
        return "kdev";
    }

    @Override
    public String getBizCode() {
        // Reports "0001" even when pack sends "0054" for fixed accounts.
        return "0001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额", "BalanceImpl_6", "ebg-aqap-banks-gdb-dc", new Object[0]);
    }

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        // Hands the request to the inherited doBiz flow.
        return doBiz(request);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // Sets the header after the parent configuration on every factory configured for this
        // service, so the form-style HTTP submission is labelled correctly.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }



    public boolean isForm() {
        // http 协议下以表单形式提交报文
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        // True only when the current request context uses the http protocol, compared without
        // case; the metadata's default protocol is TCP.
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return true;
        }
        return false;
    }

    public String getFormKey() {
        // Name of the form field that carries the XML message when isForm is true.
        return "cgb_data";
    }
}
