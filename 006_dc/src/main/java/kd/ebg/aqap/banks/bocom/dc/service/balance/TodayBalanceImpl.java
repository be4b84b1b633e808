/*
 * Builds XML balance-query requests for one bank account and turns the bank's pipe-delimited
 * replies into today's balance records. pack and parse each classify the request's account number
 * through BankBusinessConfig and pick a builder or a reply parser; no state is kept between the
 * two calls. Each reply carries one flat list of fields split on '|', read as rows of field_num
 * fields after a first row of field_num fields that is skipped. Ordinary accounts must return the
 * requested currency, while pool, secondary and fixed replies are filled row by row from a per-row
 * status flag.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final Logger logger = LoggerFactory.getLogger(TodayBalanceImpl.class);
    /**
     * Checks account kinds in a fixed order: secondary, then pool, then fixed, else common. An
     * account that matches more than one kind gets the request of the first kind that matches, so
     * reordering these branches changes which message the bank receives.
     */
    public String pack(BankBalanceRequest request) {
        String reqStr;
        if (BankBusinessConfig.isSecondaryAccount(request.getAcnt().getAccNo())) {
            reqStr = packSecondaryAccountBalance(request);
        } else if (BankBusinessConfig.isVcpAcnt(request.getAcnt().getAccNo())) {
            reqStr = packAccountPoolBalance(request);
        } else if (BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())) {
            reqStr = packAccountFixedBalance(request);
        } else {
            reqStr = packCommonTodayBalance(request);
        }
        return reqStr;
    }

    /**
     * Request for an ordinary account: only the account number goes in the body. The string is
     * written without an XML declaration, in the charset of the current request context.
     */
    public String packCommonTodayBalance(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        String accNo = acnt.getAccNo();

        Element root = BOCOM_DC_Packer.packRoot("310101");
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "acno", accNo);

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    /**
     * Pool-account request with the same single acno body as the common request, but the root is
     * built with the extra argument 1.
     */
    public String packAccountPoolBalance(BankBalanceRequest rqst) {
        Element root = BOCOM_DC_Packer.packRoot("310103", 1);
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());

        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    /**
     * Fixed-account request; unlike the other builders, it logs the finished message at info level
     * before returning it.
     */
    public String packAccountFixedBalance(BankBalanceRequest rqst) {
        Element root = BOCOM_DC_Packer.packRoot("410101", 1);
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());

        String reqMsg = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        logger.info("查询定期户余额-410101接口-请求参数：{}", reqMsg);
        return reqMsg;
    }

    /**
     * Secondary-account request names two accounts: the upper account looked up from configuration
     * for this account number, and the account itself.
     */
    public String packSecondaryAccountBalance(BankBalanceRequest rqst) {
        Element root = BOCOM_DC_Packer.packRoot("585046", 1);
        String accNo = rqst.getAcnt().getAccNo();

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "man-acno", BankBusinessConfig.getUpAccount(accNo));
        JDomUtils.addChild(body, "mbr-acno", accNo);

        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    /**
     * Secondary, pool and fixed accounts share the pool reply parser, which picks the fixed
     * layout for fixed accounts. All other accounts go to parseCommonTodayBalance.
     */
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        if (BankBusinessConfig.isVcpAcnt(request.getAcnt().getAccNo())
                || BankBusinessConfig.isSecondaryAccount(request.getAcnt().getAccNo())
                || BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())) {
            return parseAccountPoolBalance(request, responseStr);
        } else {
            return parseCommonTodayBalance(request, responseStr);
        }
    }

    /**
     * Parses the reply for ordinary accounts. The header code must be 0000, and field_num,
     * record_num and serial_record must all be present, or ParserUtils rejects the reply. Any row
     * whose status field is not 0 fails the whole call with that row's bank message.
     */
    public EBBankBalanceResponse parseCommonTodayBalance(BankBalanceRequest rqst, String rspStr) {

        String inputBankCurr = rqst.getBankCurrency();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        ParserUtils.checkRspCode(rsp, "0000");
        Element body = root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");

        // Non-numeric counts throw NumberFormatException. String.split drops trailing empty
        // fields, so a record with empty fields at its end can be shorter than the highest index
        // read and throw ArrayIndexOutOfBoundsException.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        String[] splits = serial_record.split("\\|");
        BalanceInfo[] balances = new BalanceInfo[recordNum];
        // Row i starts at index field_num * i, so the first field_num fields are never read. With
        // field_num 10, the first row reads the account from index 11, currency 12, balance 13,
        // available balance 14, message 18 and status 19.
        for (int i = 1; i <= recordNum; i++) {
            String accNo = splits[fieldNum * i + 1];
            String currency = splits[fieldNum * i + 2];
            String balanceStr = splits[fieldNum * i + 3];
            String availableBalanceStr = splits[fieldNum * i + 4];
            String rspMsg = splits[fieldNum * i + 8];
            String rspCode = splits[fieldNum * i + 9];
            if (!"0".equalsIgnoreCase(rspCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                        "交行余额查询失败 ,银行返回:%1$s",
                        "TodayBalanceImpl_7", "ebg-aqap-banks-bocom-dc", new Object[0]), rspMsg));
            }

            balances[i - 1] = new BalanceInfo();
            logger.info("解析到交行返回的'当前余额'为" + balanceStr + "元");
            balances[i - 1].setCurrentBalance(new BigDecimal(balanceStr.trim()));
            logger.info("解析到交行返回的'可用余额'为" + availableBalanceStr + "元");
            balances[i - 1].setAvailableBalance(new BigDecimal(availableBalanceStr.trim()));

            logger.info("解析到交行返回的'币种'为" + currency);
            BankAcnt bankAcnt = new BankAcnt();
            balances[i - 1].setBankAcnt(bankAcnt);
            balances[i - 1].setBankCurrency(currency);
            // The balance time is the local clock at parse time, not a time taken from the reply.
            balances[i - 1].setBalanceDateTime(LocalDateTime.now());
            bankAcnt.setAccNo(accNo);
        }

        // Returns every parsed row as soon as one row's currency equals the requested currency,
        // ignoring case. Otherwise it collects the currency name of each returned row for the
        // error. With record_num 0 the loop does nothing and the call always throws, with an empty
        // currency list.
        String bankCurrencies = "";
        for (int i = 0; i < balances.length; i++) {
            String returnBankCurr = balances[i].getBankCurrency();
            if (inputBankCurr.equalsIgnoreCase(returnBankCurr)) {
                return new EBBankBalanceResponse(Lists.newArrayList(balances));
            } else {
                bankCurrencies = StringUtils.catWithSpace(bankCurrencies, CurrencyUtils.getCurrencyName(returnBankCurr));
            }
        }
        String errorMsg = String.format(ResManager.loadKDString(
                "查询币别(%1$s)与账户实际币别不符，请以[%2$s]作为余额查询的条件",
                "TodayBalanceImpl_8", "ebg-aqap-banks-bocom-dc", new Object[0]),
                CurrencyUtils.getCurrencyName(rqst.getBankCurrency()), bankCurrencies);
        throw EBExceiptionUtil.serviceException(errorMsg);
    }

    /**
     * Parses replies for pool, secondary and fixed accounts. A header code other than 0000 throws
     * with the account number and the bank's code and message. A missing or empty field_num or
     * record_num counts as 0, and a record_num of 0 yields an empty balance list.
     */
    public EBBankBalanceResponse parseAccountPoolBalance(BankBalanceRequest rqst, String rspStr) {

        EBBankBalanceResponse balanceResponse = new EBBankBalanceResponse();

        String reslut = "";

        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);

        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString(
                    "交行账号[%1$s]当日余额查询失败 ,银行返回 :%2$s",
                    "TodayBalanceImpl_9", "ebg-aqap-banks-bocom-dc", new Object[0]),
                    rqst.getAcnt().getAccNo(),
                    StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage()));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        Element body = root.getChild("body");

        Element fileFlagElement = JDomUtils.getChildElement(body, "file_flag");
        String fileNumStr = JDomUtils.getChildText(body, "field_num");
        String recordNumStr = JDomUtils.getChildText(body, "record_num");
        int fieldNum = 0;
        int recordNum = 0;
        if (!StringUtils.isEmpty(fileNumStr)) {
            fieldNum = Integer.parseInt(fileNumStr);
        }
        if (!StringUtils.isEmpty(recordNumStr)) {
            recordNum = Integer.parseInt(recordNumStr);
        }


        // If file_flag is present and equals 1 (ignoring case), serial_record is not read and the
        // response keeps no balances. An absent file_flag is handled like any other flag value.
        if (null != fileFlagElement) {
            String fileFlag = fileFlagElement.getText();
            if (null == fileFlag || !fileFlag.equalsIgnoreCase("1")) {
                Element serialRecord = JDomUtils.getChildElement(body, "serial_record");
                if (null != serialRecord) {
                    reslut = serialRecord.getText();
                    // Fixed accounts, including those that are also pool or secondary, use the
                    // fixed-deposit layout.
                    if (BankBusinessConfig.isFixedAcnt(rqst.getAcnt().getAccNo())) {
                        balanceResponse = parseAccountFixedResponse(reslut, fieldNum, recordNum, rqst.getAcnt().getAccNo());
                    } else {
                        balanceResponse = parseAccountPoolResponse(reslut, fieldNum, recordNum);
                    }
                }
            }
        } else {
            Element serialRecord = JDomUtils.getChildElement(body, "serial_record");
            if (null != serialRecord) {
                reslut = serialRecord.getText();
                if (BankBusinessConfig.isFixedAcnt(rqst.getAcnt().getAccNo())) {
                    balanceResponse = parseAccountFixedResponse(reslut, fieldNum, recordNum, rqst.getAcnt().getAccNo());
                } else {
                    balanceResponse = parseAccountPoolResponse(reslut, fieldNum, recordNum);
                }
            }
        }
        return balanceResponse;
    }

    /**
     * Fixed layout: relative to field_num * i, each row reads the currency at offset 1, the
     * balance at 5 and a flag at 7. Only rows whose flag is 0 are filled, and they take the
     * requested account number because the row's own account field is not read. Last-day available
     * balance is set to 0.00, and available balance is left unset.
     */
    private EBBankBalanceResponse parseAccountFixedResponse(String response, int fieldNum, int recordNum, String accountNo) {
        EBBankBalanceResponse bankResponse = new EBBankBalanceResponse();
        // An empty serial_record returns a response whose balance list was never set.
        if (!"".equalsIgnoreCase(response)) {
            String[] fileds = response.split("\\|");

            BalanceInfo[] balances = new BalanceInfo[recordNum];
            for (int i = 1; i < recordNum + 1; i++) {
                String balance = fileds[i * fieldNum + 5];
                String currency = fileds[i * fieldNum + 1];
                String isFreeze = fileds[i * fieldNum + 7];
                balances[i - 1] = new BalanceInfo();
                // Rows with any other flag stay in the list as an empty BalanceInfo and are only
                // logged.
                if (isFreeze.equalsIgnoreCase("0")) {
                    BankAcnt bankAcnt = new BankAcnt();
                    bankAcnt.setAccNo(accountNo);
                    logger.info("查询定期户账号：" + accountNo);
                    balances[i - 1].setBankAcnt(bankAcnt);
                    balances[i - 1].setCurrentBalance(new BigDecimal(balance.trim()));
                    balances[i - 1].setLastDayAvlBalance(new BigDecimal("0.00"));
                    balances[i - 1].setBalanceDateTime(LocalDateTime.now());
                    balances[i - 1].setBankCurrency(currency);
                } else {
                    logger.error("交行账号： " + accountNo + "查询失败,该账号已经被冻结");
                }
            }
            bankResponse.setBalances(Lists.newArrayList(balances));
        }
        return bankResponse;
    }

    /**
     * Pool layout, row i beginning at field_num * i. With field_num 12, the first row reads the
     * account from index 12, currency 13, virtual position 16, actual position 17, previous-day
     * virtual position 18, payable amount 21, error text 22 and success flag 23. Only rows flagged
     * 0 are filled; the others remain empty BalanceInfo objects, logged with the bank's error
     * text.
     */
    private EBBankBalanceResponse parseAccountPoolResponse(String response, int fieldNum, int recordNum) {
        EBBankBalanceResponse bankResponse = new EBBankBalanceResponse();
        if (!"".equalsIgnoreCase(response)) {

            String[] fileds = response.split("\\|");

            BalanceInfo[] balances = new BalanceInfo[recordNum];
            for (int i = 1; i < recordNum + 1; i++) {
                String account = fileds[i * fieldNum + 0];
                String successFlag = fileds[i * fieldNum + 11];
                String errorMsg = fileds[i * fieldNum + 10];
                String balance = fileds[i * fieldNum + 5];
                String visualBalance = fileds[i * fieldNum + 4];
                String lastDayVisualBalance = fileds[i * fieldNum + 6];
                String currency = fileds[i * fieldNum + 1];
                String dateStr = fileds[i * fieldNum + 3];
                String availableBalance = fileds[i * fieldNum + 9];
                balances[i - 1] = new BalanceInfo();
                if (successFlag.equalsIgnoreCase("0")) {
                    BankAcnt bankAcnt = new BankAcnt();
                    bankAcnt.setAccNo(account);
                    logger.info("查询蕴通现金池账号：" + account);
                    balances[i - 1].setBankAcnt(bankAcnt);
                    logger.info("可支付数：" + availableBalance);
                    // Available balance takes the virtual position at offset 4; the payable amount
                    // at offset 9 and the previous-day position are only logged. Current balance
                    // takes the actual position at offset 5.
                    balances[i - 1].setAvailableBalance(new BigDecimal(visualBalance.trim()));
                    logger.info("虚拟头寸：" + visualBalance);
                    logger.info("实际头寸：" + balance);
                    logger.info("上日虚拟头寸：" + lastDayVisualBalance);
                    balances[i - 1].setCurrentBalance(new BigDecimal(balance.trim()));
                    // As in the fixed layout, last-day available balance is fixed at 0.00 rather
                    // than read from the reply.
                    balances[i - 1].setLastDayAvlBalance(new BigDecimal("0.00"));
                    balances[i - 1].setBalanceDateTime(LocalDateTime.now());
                    balances[i - 1].setBankCurrency(currency);
                } else {
                    logger.error("交行账号： " + account + " 蕴通现金池查询失败 ,银行返回:" + errorMsg);
                }
            }
            bankResponse.setBalances(Lists.newArrayList(balances));
        }
        return bankResponse;
    }

    /**
     * Asks HisBalanceImpl for yesterday's balance, copying the header and currency of the given
     * request and setting both start and end date to yesterday by the local clock. The first
     * result's available balance is copied into last-day available balance only when more than one
     * balance comes back. Any exception is logged at info level and an empty BalanceInfo is
     * returned instead of propagating.
     */
    private BalanceInfo getLastDayBalance(BankBalanceRequest rqst) {
        BalanceInfo lastDayBalance = new BalanceInfo();
        try {
            LocalDate yeserday = LocalDate.now().minusDays(1);
            BankBalanceRequest balanceRequest = new BankBalanceRequest();
            balanceRequest.setHeader(rqst.getHeader());
            balanceRequest.setCurrency(rqst.getCurrency());
            balanceRequest.setStartDate(yeserday);
            balanceRequest.setEndDate(yeserday);
            EBBankBalanceResponse hisBalance = new HisBalanceImpl().hisBalance(balanceRequest);
            List<BalanceInfo> balances = hisBalance.getBalances();
            // A null list or a list of zero or one balance falls to the else branch and leaves the
            // result empty.
            if (Objects.nonNull(balances) && balances.size() > 1) {
                lastDayBalance.setLastDayAvlBalance(balances.get(0).getAvailableBalance());
                logger.info("交行上日余额:" + lastDayBalance.getAvailableBalance());
            } else {
                logger.info("没查询出上日余额");
            }
        } catch (Exception e) {
            logger.info("查询交行上日余额出错.", e);
        }
        return lastDayBalance;
    }

    public String getDeveloper() {
        return "dev team";
    }

    /**
     * Reports the same business code used by the common request, whichever request pack actually
     * builds for the account.
     */
    @Override
    public String getBizCode() {
        return "310101";
    }

    /**
     * The description is loaded from this bank module's resource bundle under key
     * TodayBalanceImpl_6.
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日余额查询", "TodayBalanceImpl_6",
                "ebg-aqap-banks-bocom-dc", new Object[0]);
    }
}
