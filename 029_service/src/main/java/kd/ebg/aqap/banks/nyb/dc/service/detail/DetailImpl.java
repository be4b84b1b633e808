/*
 * Fetches an account's transaction details over a date range with bank code DEAL0008, page by
 * page, for both current and historical queries. processDetail resets the paging state and calls
 * process repeatedly. Each call packs a request for the current page, sends it through
 * Packer.getMessage and parses the reply. parse maps each entity to a DetailInfo and updates the
 * inherited page number and last-page flag, which pack reads on the next round. The loop therefore
 * ends only when parse sets the last-page flag or an exception is thrown. This paging state is
 * kept on the instance and shared across calls.
 */
package kd.ebg.aqap.banks.nyb.dc.service.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nyb.dc.service.util.Packer;
import kd.ebg.aqap.banks.nyb.dc.service.util.Parser;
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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final Logger logger = LoggerFactory.getLogger(DetailImpl.class);

    @Override
    public EBBankDetailResponse detail(BankDetailRequest bankDetailRequest) {
        // Follows the same paged flow as hisDetail.
        List<DetailInfo> detailInfos = processDetail(bankDetailRequest);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest bankDetailRequest) {
        List<DetailInfo> detailInfos = processDetail(bankDetailRequest);
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Collects all pages into one list. For example, 23 matching records give pages 0, 1 and 2
     * with 10, 10 and 3 entities. The third page holds fewer than 10, so parse sets the last-page
     * flag and the loop returns 23 details.
     */
    private List<DetailInfo> processDetail(BankDetailRequest bankDetailRequest) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        // Paging restarts at page 0 with the flag cleared, so state left by a previous query on
        // this instance does not cut this one short.
        setCurrentPage("0");
        setLastPage(false);
        while (!isLastPage()) {
            EBBankDetailResponse response = process(bankDetailRequest);
            // A null response or null detail list adds nothing but does not end the loop; only the
            // last-page flag does.
            if (Objects.nonNull(response) && Objects.nonNull(response.getDetails())) {
                detailInfos.addAll(response.getDetails());
            }
        }
        return detailInfos;
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        String accNo = bankDetailRequest.getAcnt().getAccNo();
        String seq = Sequence.gen18Sequence();
        //报文头
        Element root = Packer.buildHead(seq, "DEAL0008");
        Element body = JDomUtils.getChildElement(root, "body");
        Element entity = JDomUtils.addChild(body, "entity");
        JDomUtils.addChild(entity, "accountCode", accNo);
        // Both dates are formatted as yyyyMMdd and placed directly under body, beside entity
        // rather than inside it.
        JDomUtils.addChild(body, "beginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "endDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        //每页10条
        JDomUtils.addChild(body, "pageCount", "10");
        // The page number is the one parse left on the previous round, starting at 0; the page
        // size of 10 must stay in step with the records.size() < 10 test in parse.
        JDomUtils.addChild(body, "pageNo", getCurrentPage());
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2String(root, encoding);
        return xmlStr;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String resXmlStr) {
        EBBankDetailResponse eBBankDetailResponse = new EBBankDetailResponse();
        // The reply is decoded with the request context charset, the same one pack used to
        // serialise the request.
        Element root = JDomUtils.string2Root(resXmlStr, RequestContextUtils.getCharset());

        BankResponse bankResponse = Parser.parser(root);
        // Any code other than 000000 fails the whole query; the message names the account number
        // and gives the bank's code and message.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("查询账户账号(%1$s)交易明细失败。银行返回未知的交易状态[%2$s]，请咨询银行。", "DetailImpl_6", "ebg-aqap-banks-nyb-dc"),
                    bankDetailRequest.getAcnt().getAccNo(), StringUtils.catWithSpace(bankResponse.getResponseCode(), bankResponse.getResponseMessage())));
        }


        Element body = root.getChild("body");
        Element list = body.getChild("list");
        // A missing body or list element makes these calls throw NullPointerException, which
        // process wraps as a service exception.
        List<Element> records = list.getChildren("entity");

        // An empty page ends paging: the flag is set and the page number cleared, so processDetail
        // stops with whatever earlier pages returned.
        if (records.size() == 0) {
            eBBankDetailResponse.setDetails(new ArrayList<DetailInfo>());
            this.setCurrentPage("");
            this.setLastPage(true);
            return eBBankDetailResponse;
        }

        List<DetailInfo> totalList = new ArrayList<DetailInfo>(1);
        for (int i = 0; i < records.size(); i++) {
            Element dto = records.get(i);
            DetailInfo detail = new DetailInfo();
            // Currency, account name and account number all come from the request, not from the
            // reply.
            detail.setCurrency(bankDetailRequest.getBankCurrency());
            detail.setOppAccNo(dto.getChildTextTrim("otherAccount"));
            detail.setOppAccName(dto.getChildTextTrim("otherName"));
            detail.setAccName(bankDetailRequest.getAcnt().getAccName());
            detail.setAccNo(bankDetailRequest.getAcnt().getAccNo());
            String transferDate = dto.getChildTextTrim("tradeTime");
            // tradeTime must be in the form yyyy-MM-dd HH:mm:ss, or LocalDateTime.parse throws and
            // the query fails.
            LocalDateTime transTime = LocalDateTime.parse(transferDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            detail.setTransDate(transTime.toLocalDate());
            detail.setTransTime(transTime);
            BigDecimal amount = new BigDecimal(dto.getChildTextTrim("tradeMoney"));
            // The flag is compared ignoring case, so d and c also match.
            String CDFlag = dto.getChildTextTrim("tradeSign");
            // Debit is flagged with D and credit with C. Any other flag leaves both amounts unset.
            if (CDFlag.equalsIgnoreCase("D")) {
                detail.setDebitAmount(amount);
                detail.setCreditAmount(new BigDecimal(0));
            } else if (CDFlag.equalsIgnoreCase("C")) {
                detail.setDebitAmount(new BigDecimal(0));
                detail.setCreditAmount(amount);
            }
            detail.setExplanation(dto.getChildTextTrim("tradeSummary"));
            detail.setBalance(new BigDecimal(dto.getChildTextTrim("remainMoney")));
            // MatchRule turns the raw entity element into a JSON string, which is kept on the
            // detail.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(dto);
            detail.setJsonMap(jsonStr);
            // detailCode becomes the bank's detail number; it is also one of the uniqueness-rule
            // fields in NybDcMetaDateImpl.
            detail.setBankDetailNo(dto.getChildTextTrim("detailCode"));
            totalList.add(detail);
        }

        // A short page is the last one, and a full page of 10 moves on to the next number, e.g.
        // page "1" becomes 2. If the final page holds exactly 10 entities, one more request is
        // sent and the empty-reply branch above ends paging.
        if (records.size() < 10) {
            this.setLastPage(true);
        } else {
            this.setLastPage(false);
            this.setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
        }

        eBBankDetailResponse.setDetails(totalList);
        return eBBankDetailResponse;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DEAL0008";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_4", "ebg-aqap-banks-nyb-dc");
    }

    @Override
    public EBBankDetailResponse process(BankDetailRequest bankDetailRequest) {
        try {
            String requestStr = pack(bankDetailRequest);
            String responseStr = Packer.getMessage(requestStr);
            return parse(bankDetailRequest, responseStr);
        } catch (Exception e) {
            String errorMsg = String.format(ResManager.loadKDString("查询明细出现异常:%s", "DetailImpl_5", "ebg-aqap-banks-nyb-dc"), e.getMessage());
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }
}
