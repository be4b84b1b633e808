/*
 * Queries the bank for account transaction details by paging through a DLTRNALL request and turns
 * each returned row into a DetailInfo. The current and history queries share one loop. pack writes
 * the inherited current-page value into startRecord, and parse reads the record counts in the
 * reply and sets the inherited last-page flag. The loop advances the start record by PAGE_SIZE
 * until that flag is set or a page comes back empty. parse also derives the debit or credit
 * amounts, the payment match id for debits, and a receipt number that is unique within one reply.
 */
package kd.ebg.aqap.banks.citic.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Current and history queries use the same request and paging; the paging state is held on the
 * instance and reset at the start of each query.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {


    //每次请求交易数量上限
    static final int PAGE_SIZE = 20;

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);

        // Reset the start record to 1 and clear the last-page flag, since both persist on the
        // instance between queries.
        this.setCurrentPage("1");
        boolean isLastPage = false;
        this.setLastPage(isLastPage);

        while (!isLastPage) {
            EBBankDetailResponse detailResponse = doBiz(request);
            // A null response or a null detail list adds nothing but still advances the start
            // record; an empty list stops the loop at once, even if the last-page flag was never
            // set.
            if (Objects.nonNull(detailResponse) && Objects.nonNull(detailResponse.getDetails())) {
                if (detailResponse.getDetails().size() == 0) {
                    break;
                }
                detailInfos.addAll(detailResponse.getDetails());
            }

            // The paging value is a record offset, not a page number: with PAGE_SIZE 20 it runs 1,
            // 21, 41 and so on.
            this.setCurrentPage(Integer.parseInt(this.getCurrentPage()) + PAGE_SIZE);
            // The flag is set while parsing the page just fetched, so it is read only after
            // advancing.
            isLastPage = this.isLastPage();
        }
        return new EBBankDetailResponse(detailInfos);
    }


    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);

        // Same paging as detail: start at record 1 and stop on the last-page flag or an empty
        // page.
        this.setCurrentPage("1");
        boolean isLastPage = false;
        this.setLastPage(isLastPage);

        while (!isLastPage) {
            EBBankDetailResponse detailResponse = doBiz(request);
            if (Objects.nonNull(detailResponse) && Objects.nonNull(detailResponse.getDetails())) {
                if (detailResponse.getDetails().size() == 0) {
                    break;
                }
                detailInfos.addAll(detailResponse.getDetails());
            }

            this.setCurrentPage(Integer.parseInt(this.getCurrentPage()) + PAGE_SIZE);
            isLastPage = this.isLastPage();
        }
        return new EBBankDetailResponse(detailInfos);
    }


    @Override
    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        // The XML stream names the action, the login user from the bank parameters, the account
        // and the date range. Its amount window runs from zero to the largest value, so no row is
        // filtered out by amount.
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLTRNALL");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "accountNo", accNo);
        JDomUtils.addChild(root, "lowAmount", "0.00"); // 交易金额下限
        JDomUtils.addChild(root, "upAmount", "9999999999999.99"); // 交易金额上限
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        // Both dates go out as eight digits, year then month then day.
        JDomUtils.addChild(root, "startDate", startDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"))); //开始日期
        JDomUtils.addChild(root, "endDate", endDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")));  //结束日期
        // pageNumber is the row count per page, and startRecord is the 1-based offset that the
        // query loop advances by PAGE_SIZE after each reply.
        JDomUtils.addChild(root, "pageNumber", String.valueOf(PAGE_SIZE));//每页笔数
        JDomUtils.addChild(root, "startRecord", getCurrentPage());//下一次交易查询的起始记录
        JDomUtils.addChild(root, "controlFlag", "1"); // 控制信息

        // The same request charset is used to decode the reply in parse.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {

        List<DetailInfo> detailList = new ArrayList<>(16);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = ParserProxy.parseResponeCode(root);
        // AAAAAAA is the only success code. PBRA001 returns an empty list, which stops the paging
        // loop. Any other code raises a service exception carrying the bank's code and message.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            if ("PBRA001".equalsIgnoreCase(rsp.getResponseCode()))
                return new EBBankDetailResponse(detailList);
            else
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询交易明细返回非成功交易码。银行返回:%1$s,%2$s", "DetailImpl_4", "ebg-aqap-banks-citic-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        String accNo = ParserUtils.getUnNullElementTextValue(root, "accountNo", ResManager.loadKDString("账号", "DetailImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]));
        Map<String, Integer> countMap = new HashMap<>(16);
        // Both counts must be numeric; a missing element or non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        int totalRecords = Integer.parseInt(root.getChildText("totalRecords")); //查询总笔数
        int returnRecords = Integer.parseInt(root.getChildText("returnRecords")); //返回记录数
        // This is the start record sent for this page, read back to test for the end of the data.
        int intPageTag = Integer.parseInt(getCurrentPage());

        // The last page is either a start record one past the total (e.g. start 21 with 20 records
        // in total) or a page shorter than PAGE_SIZE rows.
        if (intPageTag - 1 == totalRecords || returnRecords < PAGE_SIZE) {
            this.setLastPage(true);
        }

        Element list = root.getChild("list");
        List rows = list.getChildren();
        for (int i = 0; i < rows.size(); i++) {
            DetailInfo detail = new DetailInfo();
            Element row = (Element) rows.get(i);

            String abstractText = row.getChildText("abstract");

            String balance = row.getChildText("balance");
            String cashTransferFlag = row.getChildText("cashTransferFlag");
            String ckId = row.getChildText("ckId");
            String ckName = row.getChildText("ckName");
            String creditDebitFlag = row.getChildText("creditDebitFlag");  //借贷方标志
            String hostTranCode = row.getChildText("hostTranCode");
            String opId = row.getChildText("opId");
            String opName = row.getChildText("opName");
            String oppAccountName = row.getChildText("oppAccountName");
            String oppAccountNo = row.getChildText("oppAccountNo");
            String oppOpenBankName = row.getChildText("oppOpenBankName");
            String sumTranNo = row.getChildText("sumTranNo");
            String tranAmount = ParserUtils.getUnNullElementTextValue(row, "tranAmount", ResManager.loadKDString("交易金额", "DetailImpl_2", "ebg-aqap-banks-citic-dc", new Object[0])); //交易金额
            String transDate = row.getChildText("tranDate");
            String tranNo = row.getChildText("tranNo");
            String tranTime = row.getChildText("tranTime");
            String valueDate = row.getChildText("valueDate");
            String chkNum = row.getChildText("chkNum");

            detail.setAccNo(accNo);

            // An empty balance leaves the balance unset rather than zero.
            if (!StringUtils.isEmpty(balance))
                detail.setBalance(new BigDecimal(balance));
            detail.setOppAccName(oppAccountName);
            detail.setOppAccNo(oppAccountNo);
            detail.setOppBankName(oppOpenBankName);

            // Date and time are joined before parsing, so tranTime must be six digits: a time of
            // 093015 with the row's date gives 09:30:15 on that day.
            LocalDateTime transTime = LocalDateTime.parse(transDate + tranTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            detail.setTransTime(transTime);
            detail.setTransDate(LocalDate.parse(transDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
            // Only a D flag counts as a debit; any other flag is booked as a credit, and the
            // unused side is set to zero.
            if (creditDebitFlag.equalsIgnoreCase("D")) {
                detail.setDebitAmount(new BigDecimal(tranAmount));
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else {
                detail.setDebitAmount(new BigDecimal("0.00"));
                detail.setCreditAmount(new BigDecimal(tranAmount));
            }
            detail.setCurrency(request.getBankCurrency());

            detail.setExplanation(BizNoUtil.getMsg("★", abstractText));

            // Debit rows get a match id for payment matching. If the abstract holds both KD_ and
            // ★, the id is the part BizNoUtil returns for the ★ marker with its first three
            // characters (the KD_ prefix) dropped. Otherwise, if chkNum holds KD, its first two
            // characters are dropped, so KD12345 gives 12345. With neither, the match id is empty.
            if ("D".equalsIgnoreCase(creditDebitFlag)) {
                String KDRetFlag = "";
                if (!StringUtils.isEmpty(abstractText) && abstractText.indexOf("KD_") != -1 && abstractText.contains("★")) {
                    KDRetFlag = BizNoUtil.getIdNullAsBlank("★", abstractText).substring("KD_".length());// KD_bizid
                    DetailSysFiled.set(detail, "KDRetFlag", KDRetFlag);
                } else if (!StringUtils.isEmpty(chkNum) && chkNum.indexOf("KD") != -1) {
                    KDRetFlag = chkNum.substring(2);
                    DetailSysFiled.set(detail, "KDRetFlag", KDRetFlag);
                }
                detail.setPayBankDetailSeqID(KDRetFlag); // 用于支付的匹配
            }

            // The bank's summary transaction number, when present, is kept as the business
            // reference.
            if (!StringUtils.isEmpty(sumTranNo)) {
                DetailSysFiled.set(detail, "bizRefNo", sumTranNo);
            }

            // The row's XML is turned into structured JSON, which also feeds the receipt number
            // built from the account and transaction date.
            String structJsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);

            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, structJsonStr);
            // Repeated receipt numbers within one reply get a four-digit count: the first keeps
            // the plain number, the second gets -0001, and the third gets -0002. The map is local
            // to this call, so repeats on different pages are not suffixed.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo).intValue();
                countMap.put(receiptNo, ++count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }

            detail.setJsonMap(structJsonStr);
            detail.setReceiptNo(receiptNo);
            detail.setBankDetailNo(tranNo);

            // i always equals the current list size here, so this appends in row order.
            detailList.add(i, detail);
        }

        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }

    /**
     * The business code matches the action sent in pack.
     */
    @Override
    public String getBizCode() {
        return "DLTRNALL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]);
    }
}
