/*
 * Builds and reads the bank's batch balance query (code 310101) for many accounts in one message.
 * pack checks the account count against limit(), then writes one XML root whose header carries the
 * count and which gets one body element per account number. parse checks the response code, then
 * cuts a pipe-separated record string into one BalanceInfo per record. The request's currency and
 * the current local time are stamped on every result. match sends a request here only when none of
 * its accounts is flagged as fixed-term by BankBusinessConfig.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BatchBalanceImpl extends AbstractBalanceImpl implements ITodayBatchBalance {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BatchBalanceImpl.class);

    /**
     * The same code goes into the packed header and is returned by getBizCode.
     */
    final static String transCode = "310101";

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();
        // The check uses limit(), so 50 accounts pass and 51 throw before any XML is built.
        if (bankAcntList.size() > limit()) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("交通银行批量余额查询一次查询账号不能超过50个", "BatchBalanceImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }

        // The header also carries how many accounts follow, taken from the same list that the loop
        // below walks.
        Element root = BOCOM_DC_Packer.packRoot(transCode, bankAcntList.size());
        for (BankAcnt bankAcnt : bankAcntList) {

            // Each account gets its own body element under the root, so 3 accounts give 3 sibling
            // body nodes, each holding one acno.
            Element body = JDomUtils.addChild(root, "body");
            String accNo = bankAcnt.getAccNo();
            JDomUtils.addChild(body, "acno", accNo);
        }
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, charset);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        bankBalanceRequest.getBankCurrency();

        String charset = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, charset);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // Any code other than "0000" in the header stops parsing here, before the body is read.
        ParserUtils.checkRspCode(rsp, "0000");
        Element body = root.getChild("body");

        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");
        logger.info("返回的余额记录 serial_record:" + serial_record);
        // Both counts must parse as integers. A non-numeric value throws NumberFormatException.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        // String.split drops trailing empty tokens, so the string must still hold every index read
        // below, up to fieldNum * recordNum + 9.
        String[] splits = serial_record.split("\\|");
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        // Records are numbered from 1, so tokens 0 to fieldNum are never read. With fieldNum 10,
        // record 1 reads account 11, currency 12, balances 13 and 14, message 18 and code 19;
        // record 2 reads 21 to 29.
        for (int i = 1; i <= recordNum; i++) {
            String accNo = splits[fieldNum * i + 1];
            String currency = splits[fieldNum * i + 2];
            String balanceStr = splits[fieldNum * i + 3];
            String availableBalanceStr = splits[fieldNum * i + 4];
            String rspMsg = splits[fieldNum * i + 8];
            String rspCode = splits[fieldNum * i + 9];

            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfos.add(balanceInfo);

            BankAcnt bankAcnt = new BankAcnt();
            balanceInfo.setBankAcnt(bankAcnt);

            balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
            // This is the local time of parsing, not a time sent by the bank.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());

            // A per-record code other than "0" marks only that account as failed. Its message is
            // stored and both balances stay unset, while the other records are still filled in.
            if (!"0".equals(rspCode)) {
                balanceInfo.setError(rspMsg);
            } else {
                logger.info("解析到交行返回的'当前余额'为" + balanceStr + "元");
                balanceInfo.setCurrentBalance(new BigDecimal(balanceStr.trim()));
                logger.info("解析到交行返回的'可用余额'为" + availableBalanceStr + "元");
                balanceInfo.setAvailableBalance(new BigDecimal(availableBalanceStr.trim()));
                logger.info("解析到交行返回的'币种'为" + currency);
            }

            // The account number is set on both the success and the failure path, so every
            // BalanceInfo can be matched back to its account.
            bankAcnt.setAccNo(accNo);
        }

        EBBankBalanceResponse balanceResponse = new EBBankBalanceResponse();
        balanceResponse.setBalances(balanceInfos);
        return balanceResponse;
    }


    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return transCode;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("批量账号余额查询", "BatchBalanceImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public int limit() {
        return 50;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        for (BankAcnt bankAcnt : bankAcntList) {
            if (BankBusinessConfig.isFixedAcnt(bankAcnt.getAccNo())) {
                return false;
            }
        }
        return true;
    }
}
