/*
 * Builds and parses the CQRB13 historical available-balance query for aggregate accounts. pack
 * puts the normalised account number, area code and currency in Cmp, and a query flag plus a
 * yyyyMMdd start and end date in Corp. parse checks the header for "0000", then reads the record
 * and field counts from Cme. It takes '|'-separated values from a response file or from inline
 * RespPrvData and returns one available balance per record. match always returns false, and
 * HisBalanceImpl calls this class directly through doBiz for aggregate accounts.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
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
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AggregateHisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    @Override
    public String pack(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();

        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), Sequence.genSequence());

        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());
        // Corp
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "QryFlag", "10765");
        // Both dates use the compact yyyyMMdd form with no separators, and the bank receives the
        // range exactly as requested.
        JDomUtils.addChild(corp, "StartDate", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(corp, "EndDate", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = ABC_DC_Parser.parseString2Root(responseStr);

        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // The header code must be "0000" before any body field is read.
        ParserUtils.checkRspCode(request.getAcnt(), ResManager.loadKDString("归集户历史可用余额查询", "AggregateHisBalanceImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]), rsp, "0000");

        Element cmp = root.getChild("Cmp");
        Element cme = root.getChild("Cme");// 明细域
        String recordNumStr = ParserUtils.checkUnNullableElement(cme, "RecordNum");
        int recordNum = Integer.parseInt(recordNumStr);
        // Zero records returns an empty list at once, so FileFlag, FieldNum and the data are never
        // required in that case.
        if (0 == recordNum) {// 当天没有数据
            return new EBBankBalanceResponse(Lists.newArrayListWithCapacity(1));
        }
        // FileFlag is read from the root element, not from Cmp. "1" means the records sit in the
        // file named by BatchFileName.
        String fileFlag = ParserUtils.checkUnNullableElement(root, "FileFlag");
        String fieldNumStr = ParserUtils.checkUnNullableElement(cme, "FieldNum");
        int fieldNum = Integer.parseInt(fieldNumStr);
        String[] splits;
        if ("1".equalsIgnoreCase(fileFlag)) {
            String fileName = ParserUtils.checkUnNullableElement(cmp, "BatchFileName");
            splits = ResponseFileUtils.getBalanceRspRecords(fileName, "");
        } else {
            String data = cmp.getChildTextTrim("RespPrvData");
            // Only one trailing '|' is removed before splitting the inline data.
            if (data.endsWith("|")) {
                data = data.substring(0, data.length() - 1);
            }
            splits = StringUtils.split(data, "|");
        }
        // 这个校验不准确，有可能后面有多余的内容
        if (splits.length > recordNum) {
            // The count is rebuilt from the data whenever there are more pieces than records. For
            // example, 3 records of 5 fields give 15 pieces, so recordNum becomes 15/5 = 3. With
            // 17 pieces, integer division still gives 3 and the 2 extra pieces are ignored.
            recordNum = splits.length / fieldNum;
        }
        List<BalanceInfo> resultList = new ArrayList<>(recordNum);
        for (int i = 0; i < recordNum; i++) {
            BalanceInfo balance = new BalanceInfo();
            // 可用余额
            String bal = splits[fieldNum * i + 3];
            // The fourth field of each record (offset 3) is the available balance. A record whose
            // value is not numeric is skipped, so the list can hold fewer entries than recordNum,
            // and later entries move up.
            try {
                Double.parseDouble(bal.trim());
            } catch (NumberFormatException e) {
                // 当字段为备注类/交易代码类/其他类、不能进行解析
                continue;
            }
            balance.setAvailableBalance(new BigDecimal(bal.trim()));
            resultList.add(balance);
        }
        return new EBBankBalanceResponse(resultList);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Never chosen by request matching; it is used only when called directly.
        return false;
    }

    @Override
    public LocalDate limitDate() {
        // No earliest query date is imposed.
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev_a";
    }

    @Override
    public String getBizCode() {// 归集账户历史可用余额查询
        return "CQRB13";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集账户历史可用余额查询", "AggregateHisBalanceImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]);
    }
}
