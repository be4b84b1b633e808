/*
 * Handles the CQRC17 historical balance query for accounts not marked as fixed. pack sends the
 * account, area code and currency in Cmp and a yyyyMMdd date range in Corp. parse checks for
 * "0000", returns an empty list for zero records, and otherwise splits the records from a response
 * file or from inline RespPrvData. Each record gives a date, a current balance and an available
 * balance. For accounts that BankBusinessConfig lists as aggregate, the available balance comes
 * instead from AggregateHisBalanceImpl run with the same request.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    @Override
    public String pack(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), Sequence.genSequence());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", request.getBankCurrency());
        // Corp
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "StartDate", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(corp, "EndDate", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String[] splits;
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        ParserUtils.checkRspCode(request.getAcnt(), ResManager.loadKDString("历史余额查询", "HisBalanceImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]), rsp, "0000");
        Element cmp = root.getChild("Cmp");
        Element cme = root.getChild("Cme");// 明细域
        String recordNumStr = ParserUtils.checkUnNullableElement(cme, "RecordNum");
        int recordNum = Integer.parseInt(recordNumStr);
        if (0 == recordNum) {// 当天没有数据
            return new EBBankBalanceResponse(Lists.newArrayListWithCapacity(1));
        }
        String fileFlag = ParserUtils.checkUnNullableElement(root, "FileFlag");
        // FileFlag "1" means the records must be read from the file named in BatchFileName.
        if ("1".equalsIgnoreCase(fileFlag)) {//返回文件名
            String fileName = ParserUtils.checkUnNullableElement(cmp, "BatchFileName");
            splits = ResponseFileUtils.getBalanceRspRecords(fileName, "");
        } else {
            String respPrvData = ParserUtils.checkUnNullableElement(cmp, "RespPrvData");
            // RespPrvData must be present. Unlike the aggregate query, no trailing '|' is stripped
            // here.
            splits = StringUtils.split(respPrvData, "|");
        }
        String fieldNumStr = ParserUtils.checkUnNullableElement(cme, "FieldNum");
        int fieldNum = Integer.parseInt(fieldNumStr);
        List<BalanceInfo> resultList = new ArrayList<>(recordNum);
        // The loop trusts RecordNum as sent, so the data must reach index
        // fieldNum*(recordNum-1)+2. For example, 2 records of 4 fields read indices 0, 1, 2, 4, 5
        // and 6.
        for (int i = 0; i < recordNum; i++) {
            BalanceInfo balance = new BalanceInfo();
            String dateStr = splits[fieldNum * i + 0];
            // Six zeros are appended so an 8-digit yyyyMMdd date parses as midnight. Any other
            // length throws DateTimeParseException.
            balance.setBalanceDateTime(LocalDateTime.parse(dateStr + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

            String balanceStr = splits[fieldNum * i + 1];
            balance.setCurrentBalance(new BigDecimal(balanceStr.trim()));

            String availableBalanceStr = "";
            // For aggregate accounts, the aggregate query runs once for each record. Its i-th
            // balance is used, so that reply must list at least as many records, in the same
            // order.
            if (BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo())) {
                AggregateHisBalanceImpl impl = new AggregateHisBalanceImpl();
                EBBankBalanceResponse ebBankBalanceResponse = impl.doBiz(request);
                BigDecimal availableBalance = ebBankBalanceResponse.getBalances().get(i).getAvailableBalance();
                availableBalanceStr = availableBalance.toPlainString();
            } else {
                // Non-aggregate accounts take the available balance from the third field (offset
                // 2) of the same record.
                availableBalanceStr = splits[fieldNum * i + 2];
            }

            balance.setAvailableBalance(new BigDecimal(availableBalanceStr.trim()));

            // Every record shares the request's own BankAcnt instance rather than a copy.
            BankAcnt bankAcnt = request.getAcnt();
            balance.setBankAcnt(bankAcnt);
            balance.setBankCurrency(request.getBankCurrency());//bank CCY
            resultList.add(balance);
        }
        return new EBBankBalanceResponse(resultList);
    }

    @Override
    public LocalDate limitDate() {
        // No earliest query date is imposed.
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev_c";
    }

    @Override
    public String getBizCode() {
        return "CQRC17";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("CQRC17(历史余额)", "HisBalanceImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Every account not marked as fixed uses this class; fixed accounts go to
        // FixedBalanceImpl.
        return !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }
}
