/*
 * Fetches account transaction details page by page through the B2EACTransQry message and maps each
 * returned row to a DetailInfo. pack sends the account, the date range in yyyyMMdd form and the
 * current page index. parse reads one page and uses setCurrentPage and setLastPage to decide
 * whether the inherited paging logic asks for another page, which then goes through pack again. In
 * this class the page index is advanced only in parse, so pack and parse must run in turn for each
 * page.
 */
package kd.ebg.aqap.banks.arcu.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        Element root = ARCU_DC_Packer.getCommonHeader("B2EACTransQry", RequestContextUtils.getRequestContext().getBankRequestSeq(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");

        JDomUtils.addChild(body, "AcNo", bankDetailRequest.getAcnt().getAccNo());  //帳號
        // Both ends of the range use the same yyyyMMdd format that parse expects back in TrsDate.
        String startDate = bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String endDate = bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(body, "BeginDate", startDate); //起始日期
        JDomUtils.addChild(body, "EndDate", endDate); //结束日期
        // Asks for the page the paging has reached, from 1, with 20 rows per page; parse moves
        // on to the next page after a full one.
        JDomUtils.addChild(body, "CurrentIndex", getCurrentPage()); //当前页
        JDomUtils.addChild(body, "QueryCount", "20"); //每页笔数
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String responseXml) {
        // The page is marked as last before anything else. Every early return below (bank error,
        // no List element, fewer than 20 rows) therefore ends the paging, and only a full page
        // turns it back off.
        setLastPage(true);
        List<DetailInfo> result = new ArrayList<>(3);
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        // Unlike the balance query, a non-success result code returns an empty response instead of
        // throwing.
        if (null != bankResponse.getResponseCode() && "000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            // 检查返回的账号与请求账号一致，不能导入别的账号的明细
            String bankAccNo = JDomUtils.getChildText(body, "AcNo");
            if (null != bankAccNo && rqst.getAcnt().getAccNo().equals(bankAccNo)) {
                Element list = JDomUtils.getChildElement(body, "List");
                // A reply without a List element counts as no transactions and returns an empty
                // response with lastPage still true.
                if (null == list) {
                    return new EBBankDetailResponse();
                }

                List<Element> mapList = list.getChildren("Map");  //交易明细 List
                // A full page of 20 rows may have more after it.
                if (mapList.size() == 20) {
                    // Worked example: page "1" returns 20 rows, so the index becomes 2 and another
                    // request follows; if page 2 then returns 7 rows, the condition fails and
                    // paging stops. getCurrentPage yields a string, so it must hold a plain
                    // integer for parseInt.
                    setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
                    setLastPage(false);
                }
                for (int i = 0; i < mapList.size(); i++) {
                    Element map = mapList.get(i);//交易明细 Map

                    String trsDateStr = JDomUtils.getChildText(map, "TrsDate");//交易日期
                    String trsTimeStr = JDomUtils.getChildText(map, "TrsTime");//交易时间
                    String currency = JDomUtils.getChildText(map, "Currency");//交易币种
                    String dcFlag = JDomUtils.getChildText(map, "DCFlag"); //借贷标志: D表示借方(支出), 其他为贷方(收入)
                    String amountStr = JDomUtils.getChildText(map, "Amount"); //交易金额
                    String balance = JDomUtils.getChildText(map, "Balance");//账户余额
                    String remark = JDomUtils.getChildText(map, "Remark"); //备注
                    String payerAcName = JDomUtils.getChildText(map, "PayerAcName"); //付款人名称
                    String payerAcNo = JDomUtils.getChildText(map, "PayerAcNo"); // 付款人账号
                    String payerBankName = JDomUtils.getChildText(map, "PayerBankName"); //付款人开户行上送的分理处名
                    String payeeAcName = JDomUtils.getChildText(map, "PayeeAcName"); //收款人名称
                    String payeeBankName = JDomUtils.getChildText(map, "PayeeBankName"); //收款人开户行上送的分理处名
                    String payeeAcNo = JDomUtils.getChildText(map, "PayeeAcNo"); //收款人账号

                    DetailInfo detailInfo = new DetailInfo();
                    // TrsDate must be yyyyMMdd and TrsTime six digits HHmmss, because the two are
                    // joined and parsed with yyyyMMddHHmmss. A time without seconds throws
                    // DateTimeParseException.
                    LocalDate transDate = LocalDate.parse(trsDateStr, DateTimeFormatter.ofPattern("yyyyMMdd"));
                    detailInfo.setTransDate(transDate);// 交易日期
                    LocalDateTime transTime = LocalDateTime.parse(trsDateStr + trsTimeStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                    detailInfo.setTransTime(transTime);//交易时间
                    // Account name and number come from the request, not the reply; the reply's
                    // AcNo was already checked to match above.
                    detailInfo.setAccName(rqst.getAcnt().getAccName());//帐户名称
                    detailInfo.setAccNo(rqst.getAcnt().getAccNo());//账号
                    // Remark fills both the purpose and the summary fields.
                    detailInfo.setUseCn(remark);//用途
                    detailInfo.setExplanation(remark);//摘要
                    detailInfo.setCurrency(currency); // 币种

                    // DCFlag must be present, since equals is called on it. "D" is a debit, so the
                    // counterparty is the payee and the amount goes to the debit side. Any other
                    // value is a credit with the payer as counterparty. The unused side is set to
                    // zero.
                    if (dcFlag.equals("D")) {//借
                        detailInfo.setOppAccName(payeeAcName);//对方户名
                        detailInfo.setOppAccNo(payeeAcNo); //对方账号
                        detailInfo.setOppBankName(payeeBankName); //对方行名
                        detailInfo.setCreditAmount(new BigDecimal("0"));// 贷方发生额
                        detailInfo.setDebitAmount(new BigDecimal(amountStr));// 借方发生额
                    } else { //贷
                        detailInfo.setOppAccName(payerAcName);//对方户名
                        detailInfo.setOppAccNo(payerAcNo); //对方账号
                        detailInfo.setOppBankName(payerBankName);//对方行名
                        detailInfo.setCreditAmount(new BigDecimal(amountStr));// 贷方发生额
                        detailInfo.setDebitAmount(new BigDecimal("0"));// 借方发生额
                    }

                    detailInfo.setBalance(new BigDecimal(balance));// 账户余额

                    // 交易唯一标识: 账号_交易日期_主机流水号_收款方账号_交易金额
                    StringBuilder sBuffer = new StringBuilder();
                    // The parts are joined with underscores, and a missing element is appended by
                    // StringBuilder as the text "null". Example: account A, date D, journal J,
                    // payee P and amount 100.00 give "A_D_J_P_100.00".
                    sBuffer.append(rqst.getAcnt().getAccNo()).append("_")
                            .append(trsDateStr).append("_")
                            .append(JDomUtils.getChildText(map, "HostJnlNo")).append("_")
                            .append(payeeAcNo).append("_")
                            .append(amountStr);
                    DetailSysFiled.set(detailInfo, "receiptNo", sBuffer.toString());

                    // 生成json自定义字段
                    String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(map);
                    detailInfo.setJsonMap(jsonStr);
                    // HostJnlNo is read again here as the bank's detail number; it is the same
                    // value used inside receiptNo.
                    detailInfo.setBankDetailNo(JDomUtils.getChildText(map, "HostJnlNo"));
                    result.add(detailInfo);
                }
            } else {
                // A mismatched account fails the whole page with an exception rather than skipping
                // rows.
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询的账号不匹配。", "DetailImpl_0", "ebg-aqap-banks-arcu-dc"));
            }
        } else {
            return new EBBankDetailResponse();
        }
        return new EBBankDetailResponse(result);
    }

    @Override
    public boolean isSupportPage() {
        // Tells the framework to drive the pack/parse cycle one page at a time.
        return true;
    }

    @Override
    public String getFirstPageTag() {
        // Page tag for the first request; it must be a plain integer, because parse advances the
        // page with Integer.parseInt.
        return "1";
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EACTransQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("明细查询", "DetailImpl_1", "ebg-aqap-banks-arcu-dc");
    }

}
