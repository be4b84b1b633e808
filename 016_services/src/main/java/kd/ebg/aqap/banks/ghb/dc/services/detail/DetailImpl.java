/*
 * Builds the ZTSA63Q03 account-transaction query for one account and date range, and turns the
 * bank's XML reply into DetailInfo records. pack writes a request head from GHB_DC_Packer and adds
 * fixed filter elements. parse takes the reply text for that request, checks the return code, then
 * maps each ROW element to one DetailInfo. Receipt numbers are made unique within a single reply
 * through a map local to parse, so no state is kept between calls. The remaining getters only
 * return labels and the business code.
 */
package kd.ebg.aqap.banks.ghb.dc.services.detail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ghb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Packer;
import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Parser;
import kd.ebg.aqap.banks.ghb.dc.services.utils.JDomUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.curator.shaded.com.google.common.collect.Maps;
import org.jdom.Element;

/**
 * 交易明细查询  ZTSA63Q03接口
 *
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {


    /**
     * The counterpart, direction and amount filters are sent as empty elements, so only the
     * account and dates narrow the query. Rows 1 to 99999 are asked for in one request, and parse
     * reads no paging fields to ask for more.
     */
    @Override
    public String pack(BankDetailRequest rqst) {
        BankAcnt bankAcnt = rqst.getAcnt();
        String transCode = "ZTSA63Q03";
        String encoding = RequestContextUtils.getCharset();
        LocalDate startDate = rqst.getStartDate();
        LocalDate endDate = rqst.getEndDate();

        Element root = GHB_DC_Packer.createHead(GHB_DC_Packer.getSeqNo(), transCode);
        JDomUtils.addChild(root, "ACCTNO", bankAcnt.getAccNo());//账号
        JDomUtils.addChild(root, "TOACCTNO", "");//对手帐号
        JDomUtils.addChild(root, "TOACCTNAME", "");//对手户名
        JDomUtils.addChild(root, "RCVPAYFLAG", "");//收支标识
        JDomUtils.addChild(root, "MINTRNAMT", "");//最小交易金额
        JDomUtils.addChild(root, "MAXTRNAMT", "");//最大交易金额
        // Dates are written as eight digits, year then month then day, with no separators.
        JDomUtils.addChild(root, "BGNDT", LocalDateUtil.formatDate(startDate, "yyyyMMdd"));//开始日期
        JDomUtils.addChild(root, "ENDDT", LocalDateUtil.formatDate(endDate, "yyyyMMdd"));//结束日期
        JDomUtils.addChild(root, "BGNROWNO", "1");//起始行号
        JDomUtils.addChild(root, "RQROWNUM", "99999");//查询条数

        JDomUtils.addChild(root, "ORDERTYPE", "");//数据排序

        return JDomUtils.root2String(root, encoding);
    }

    /**
     * Returns an empty list when TOTALROWNUM is 0. Otherwise it returns one DetailInfo per ROW
     * child, in reply order, so a reply that has ROW elements but a zero total still yields
     * nothing.
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        List<DetailInfo> detailList = new ArrayList<>(1);

        BankAcnt bankAcnt = rqst.getAcnt();
        Element root = GHB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = GHB_DC_Parser.parseResponse(root);
        // 000000 is the success code expected here, the same value as BankCode.SUCCESS_CODE.
        ParserUtils.checkRspCode(bankAcnt, ResManager.loadKDString("账户交易明细查询", "DetailImpl_0", "ebg-aqap-banks-ghb-dc", new Object[0]), response, "000000");

        String totalRowNumStr = ParserUtils.checkUnNullableElement(root, "TOTALROWNUM");
        ParserUtils.checkUnNullableElement(root, "RSROWNUM");

        // A non-numeric TOTALROWNUM makes parseInt throw NumberFormatException before any row is
        // read.
        int totalRowNum = Integer.parseInt(totalRowNumStr);
        if (totalRowNum == 0) return new EBBankDetailResponse(detailList);

        List<Element> list = root.getChildren("ROW");
        // Counts repeats of each base receipt number within this reply only; the first occurrence
        // of a number stores 0.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        for (int i = 0; i < list.size(); i++) {
            DetailInfo detailInfo = new DetailInfo();
            Element row = list.get(i);
            String currency = ParserUtils.checkUnNullableElement(row, "CCY");//币种
            String dc = ParserUtils.checkUnNullableElement(row, "DRCRFLAG");//借贷标志
            String amountStr = ParserUtils.checkUnNullableElement(row, "TRNAMT");//交易金额
            String balanceStr = ParserUtils.checkUnNullableElement(row, "ACCTBAL");//账户余额
            // The counterpart account and name stay empty strings unless the row has an OPPOACCTNO
            // element.
            boolean isExistOppoAcctNo = JDomUtil.checkDomExist(row, "OPPOACCTNO");
            String oppAccNo = "";
            String oppAccName = "";
            if (isExistOppoAcctNo) {
                oppAccNo = ParserUtils.getUnNullElementTextValue(row, "OPPOACCTNO", "");
                oppAccName = ParserUtils.getUnNullElementTextValue(row, "OPPOACCTNAME", "");
            }
            String explanation = ParserUtils.checkUnNullableElement(row, "MEMO");//摘要
            String transDateStr = ParserUtils.checkUnNullableElement(row, "TRNDT");//交易日期
            String hostSeqno = ParserUtils.checkUnNullableElement(row, "HOSTSEQNO");//流水号

            BigDecimal amount = null;
            // A blank amount stops the whole parse with a service exception rather than skipping
            // the row.
            if(StringUtils.isEmpty(amountStr)) throw EBExceiptionUtil.serviceException(ResManager.loadKDString("广东华兴银行报文格式错误,交易金额为空", "DetailImpl_1", "ebg-aqap-banks-ghb-dc", new Object[0]));
            amount = new BigDecimal(amountStr.trim());
            detailInfo.setCurrency(currency);
            // Only the exact value D counts as a debit. Any other flag, including C or an empty
            // value, books the amount as a credit, and the other side is set to zero with two
            // decimals.
            if (dc.equals("D")) {
                detailInfo.setDebitAmount(amount);
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
            } else {
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
                detailInfo.setCreditAmount(amount);
            }
            detailInfo.setOppAccNo(oppAccNo);
            detailInfo.setOppAccName(oppAccName);
            detailInfo.setExplanation(explanation);
            try {
                // TRNDT carries only a day, so the time becomes midnight of that day in the
                // server's default zone.
                Date transDateTime = DateTimeUtils.parseDate(transDateStr.trim(), "yyyyMMdd");
                detailInfo.setTransTime(transDateTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
            } catch (ParseException e) {
                throw EBExceiptionUtil.serviceException(new StringBuilder(ResManager.loadKDString("格式化交易时间出现异常:", "DetailImpl_2", "ebg-aqap-banks-ghb-dc", new Object[0])).append(e.getMessage()).toString(), e);
            }
            // Balance is optional: an empty ACCTBAL leaves it unset instead of failing.
            if (!StringUtils.isEmpty(balanceStr)) {
                detailInfo.setBalance(new BigDecimal(balanceStr.trim()));
            }
            // The row's JSON form feeds both jsonMap and the base receipt number, which is keyed
            // as well by the account number and the raw TRNDT text.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detailInfo.setJsonMap(jsonStr);
            detailInfo.setBankDetailNo(hostSeqno);
            String receiptNo = MatchRule.getInstance().getReceiptNo(rqst.getAcnt().getAccNo(), transDateStr, jsonStr);
            // Example: three rows whose base receipt number is R give R, then R-0001, then R-0002,
            // because the count is raised before the suffix is padded to four digits.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", new Object[]{Integer.valueOf(count)});
            } else {
                countMap.put(receiptNo, 0);
            }
            detailInfo.setReceiptNo(receiptNo);
            detailList.add(detailInfo);
        }

        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getBankDesc() {
        return ResManager.loadKDString("查询交易明明细,包括历史明细和当日明细", "DetailImpl_3", "ebg-aqap-banks-ghb-dc", new Object[0]);
    }

    @Override
    public String getDesc() {
        return ResManager.loadKDString("查询交易明明细（ZTSA63Q03）", "DetailImpl_4", "ebg-aqap-banks-ghb-dc", new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
    }

    @Override
    public String getBizCode() {
        return BankCode.DETAIL_CODE;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
