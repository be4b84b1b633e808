/*
 * Queries past balances for one account over a date range with bank code 310106. pack rejects
 * fixed-term accounts, then writes the account number and the start and end dates as yyyyMMdd into
 * a single body element. parse checks the response code and cuts the pipe-separated record string
 * into fixed-width records. Each record becomes one BalanceInfo whose currency comes from the
 * record itself. Its time is the record's accounting date combined with the current local time of
 * day. limitDate bounds how far back a request may reach.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    private static final Logger logger = LoggerFactory.getLogger(HisBalanceImpl.class);


    @Override
    public String pack(BankBalanceRequest request) {
        // The fixed-term check runs first, so such an account fails before any XML is built.
        if (BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(ResManager
                    .loadKDString("定期户不支持查询历史余额", "HisBalanceImpl_0",
                            "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();

        // Unlike the batch query, no record count goes into the header here.
        Element root = BOCOM_DC_Packer.packRoot("310106");

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "accNo", accNo);
        // BASIC_ISO_DATE writes the date as eight digits, yyyyMMdd, with no separators.
        JDomUtils.addChild(body, "beginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, charset);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String charset = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, charset);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // Parsing stops here unless the header code is "0000".
        ParserUtils.checkRspCode(rsp, "0000");

        Element body = root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        String[] splits = serial_record.split("\\|");
        // The array is sized from record_num, so a count of 0 gives an empty response list. Every
        // slot is filled in the loop below before the list is built.
        BalanceInfo[] balances = new BalanceInfo[recordNum];
        // Offsets are relative to fieldNum * i, with i starting at 1, so tokens 0 to fieldNum are
        // skipped. With fieldNum 8, record 1 reads account 9, currency 12, date 13 and balance 14.
        for (int i = 1; i <= recordNum; i++) {
            String accNo = splits[fieldNum * i + 1];
            String currency = splits[fieldNum * i + 4];
            String balanceStr = splits[fieldNum * i + 6];
            String availableBalanceStr = splits[fieldNum * i + 6];
            String transDate = splits[fieldNum * i + 5];
            balances[i - 1] = new BalanceInfo();
            logger.info("解析到交行返回的'当前余额'为" + balanceStr + "元");
            balances[i - 1].setCurrentBalance(new BigDecimal(balanceStr.trim()));
            logger.info("解析到交行返回的'可用余额'为" + availableBalanceStr + "元");
            balances[i - 1].setAvailableBalance(new BigDecimal(availableBalanceStr.trim()));
            logger.info("解析到交行返回的'币种'为" + currency);
            BankAcnt bankAcnt = new BankAcnt();
            balances[i - 1].setBankAcnt(bankAcnt);
            // Currency comes from the bank's record here, not from the request.
            balances[i - 1].setBankCurrency(currency);
            // A date that is not yyyyMMdd aborts the whole parse. The service exception carries
            // the raw text and the parse error as its cause.
            try {
                balances[i - 1].setBalanceDateTime(LocalDateTime.of(LocalDate.parse(transDate, DateTimeFormatter.BASIC_ISO_DATE)
                        , LocalTime.now()));
            } catch (DateTimeParseException e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析会计日期：%1$s发生异常", "HisBalanceImpl_4",
                        "ebg-aqap-banks-bocom-dc", new Object[0]), transDate),e);
            }
            bankAcnt.setAccNo(accNo);
        }

        return new EBBankBalanceResponse(Lists.newArrayList(balances));
    }

    @Override
    public LocalDate limitDate() {
        // Subtracting 29 days makes a 30-day window that counts today as its first day.
        return LocalDate.now().minusDays(30L - 1L);
    }

    @Override
    public String getDeveloper() {
        return "sample dev";
    }

    @Override
    public String getBizCode() {
        return "310106";
    }

    @Override
    public String getBizDesc() {
        return ResManager
                .loadKDString("历史余额查询", "HisBalanceImpl_3",
                        "ebg-aqap-banks-bocom-dc", new Object[0]);
    }
}
