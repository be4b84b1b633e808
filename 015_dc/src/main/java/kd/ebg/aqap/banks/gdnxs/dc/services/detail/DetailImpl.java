/*
 * Queries an account's transaction history one page at a time. pack reads the page counter kept by
 * the base class and sends that page number as BeginNo with RecordNum fixed at 20, then advances
 * the counter. parse marks the query as finished unless the bank's TotalCount is 20, then maps
 * every returned Map row to a DetailInfo. The request dates come from the test date in the login
 * config when one of 8 characters is set, otherwise from the request's start and end dates. The
 * page counter and the last-page flag are the state that pack and parse share across calls, and
 * isSupportPage reports paging as supported.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.DateUtils;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Packer;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        Element ebank_root = new Element("Message");

        bankDetailRequest.getAcnt().getAccNo();

        JDomUtils.addChild(ebank_root,GDNXS_Packer.buildHead(getBizCode(), Sequence.gen18Sequence()));
        String currentPage = getCurrentPage();
        // A counter of "0" means no page has been requested yet, so the first call sends page 1.
        // For example, counter "0" sends page 1 and sets the counter to 2; the next call sends
        // page 2 and sets 3.
        int page = currentPage.equals("0") ? 1 : Integer.parseInt(currentPage);
        // The counter is advanced before the request is sent, so the next pack asks for the
        // following page whether or not this one succeeds.
        setCurrentPage(page + 1);
        // The page number goes into BeginNo and the fixed "20" into RecordNum.
        JDomUtils.addChild(ebank_root, getDetailRequestBody(bankDetailRequest,page+"","20"));

        String rqstStr = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        logger.info("历史明细查询请求报文，内容：" + rqstStr);
        return rqstStr;
    }

    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String respStr) {
        // Starts as the last page, so every return path, including zero records, ends paging
        // unless the flag is cleared below.
        setLastPage(true);
        List<DetailInfo> detailList = new ArrayList<>(1);
        BankAcnt acnt = bankDetailRequest.getAcnt();
        String encoding = RequestContextUtils.getCharset();
        Element ebenk = JDomUtils.string2Root(respStr, encoding);
        ebenk.getChild("Head");
        BankResponse bankResponse = GDNXS_Parser.parserCommonInfo(ebenk);
        Element body = ebenk.getChild("Body");
        // Only "000000" counts as success. Any other code throws, with Body's respondInfo text in
        // the message.
        if ("000000".equals(bankResponse.getResponseCode())) {
            Element lists = body.getChild("List");

            String count = body.getChildText("TotalCount");
            // TotalCount must be present and numeric. A count of zero returns an empty list at
            // once.
            Integer TotleCount = Integer.parseInt(count);
            if (TotleCount.intValue() == 0) {
                return new EBBankDetailResponse(detailList);
            }
            // Only a count of exactly 20, equal to the RecordNum sent in pack, clears the
            // last-page flag. For example, 20 leads to another page request, while 7 ends paging.
            if(TotleCount.intValue() == 20){ setLastPage(false); }
            List<Element> list = lists.getChildren("Map");
            for (Element row : list) {
                DetailInfo detail = new DetailInfo();
                //通过 报文获取 银行信息
                String payeeAcNo = row.getChildTextTrim("InAcNo");
                String payeeAcName = row.getChildTextTrim("InAcName");
                String InBankName = row.getChildTextTrim("InBankName");
                String HostJnlNo = row.getChildTextTrim("HostJnlNo");
                detail.setOppAccNo(payeeAcNo);
                detail.setOppAccName(payeeAcName);
                detail.setOppBankName(InBankName);
                detail.setAccName(acnt.getAccName());
                detail.setAccNo(acnt.getAccNo());
                String transferDate = row.getChildTextTrim("TransactionDate");
                String TransactionTime = row.getChildTextTrim("TransactionTime");
                // The date and time texts are joined with no separator and parsed together by
                // DateUtils.parseGLBTransTime.
                LocalDateTime transTime = DateUtils.parseGLBTransTime(transferDate + TransactionTime);
                detail.setTransTime(transTime);
                String amount = row.getChildTextTrim("Amount");
                String CDFlag = "C";
                // Direction comes only from the sign of Amount: a minus anywhere makes the entry a
                // debit, otherwise it is a credit. For example, "-150.00" gives debit 150.00 and
                // credit 0, while "150.00" gives debit 0 and credit 150.00.
                if(amount.indexOf("-")!=-1){CDFlag="D";}
                BigDecimal payAmountD = new BigDecimal(amount);
                if ("D".equalsIgnoreCase(CDFlag)) {
                    detail.setDebitAmount(payAmountD.abs());
                    detail.setCreditAmount(new BigDecimal(0));
                } else if ("C".equalsIgnoreCase(CDFlag)) {
                    detail.setDebitAmount(new BigDecimal(0));
                    detail.setCreditAmount(payAmountD.abs());
                }
                String AcctBal = row.getChildTextTrim("Balance");
                // Balance must be present and numeric, or the whole page fails.
                BigDecimal balance = new BigDecimal(AcctBal);
                detail.setBalance(balance);
                String summary = "";
                // Digest is optional. A missing tag leaves the explanation as an empty string
                // rather than null.
                if(row.getChildTextTrim("Digest")!=null){
                    summary = row.getChildTextTrim("Digest");
                }

                detail.setExplanation(summary);
                // Currency is fixed to CNY; no currency tag is read from the row.
                detail.setCurrency("CNY");
                // The raw row element is passed to MatchRule, and the returned string is stored as
                // the detail's JSON map.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                detail.setJsonMap(jsonStr);
                // HostJnlNo is also one of the uniqueness fields declared in the metadata class.
                detail.setBankDetailNo(HostJnlNo);
                detailList.add(detail);
            }
            return new EBBankDetailResponse(detailList);
        } else {
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_2", "ebg-aqap-banks-gdnxs-dc", new Object[0]), body.getChildText("respondInfo"));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }


    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("2.4.1.3账户明细查询（交易码B2EActTrsQry）", "DetailImpl_1", "ebg-aqap-banks-gdnxs-dc", new Object[0]);

    }

    /**
     * 组装银行账户明细交易报文体
     */
    private Element getDetailRequestBody(BankDetailRequest bankDetailRequest, String beginNo, String num) {
        Element body = new Element("Body");
        JDomUtils.addChild(body,"AcNo",bankDetailRequest.getAcnt().getAccNo());
        String mode=RequestContextUtils.getParameter()
                .getBankParameter("signDate4Test");
        // The test date is used only when it is non-empty and exactly 8 characters, matching the
        // yyyyMMdd hint on the login field. It becomes both the begin and end date, so only that
        // single day is queried.
        if (!StringUtils.isEmpty(mode)&&mode.length() == 8) {
            JDomUtils.addChild(body,"BeginDate", mode);
            JDomUtils.addChild(body,"EndDate",  mode);
            logger.info("测试模式下明细查询,账号："+bankDetailRequest.getAcnt().getAccNo()+"起始时间"+mode+"结束时间"+mode);
        } else {
            // Otherwise the request's own start and end dates are formatted with
            // DateUtils.getDate.
            JDomUtils.addChild(body,"BeginDate",  DateUtils.getDate(bankDetailRequest.getStartDate()));
            JDomUtils.addChild(body,"EndDate", DateUtils.getDate(bankDetailRequest.getEndDate()));
            logger.info("明细查询,账号："+bankDetailRequest.getAcnt().getAccNo()+"起始时间"+DateUtils.getDate(bankDetailRequest.getStartDate())+"结束时间"+DateUtils.getDate(bankDetailRequest.getEndDate()));
        }
        JDomUtils.addChild(body,"BeginNo", beginNo);
        JDomUtils.addChild(body,"RecordNum", num);
        return body;
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }
}
