/*
 * Builds paged transaction-detail queries for one account and turns the bank's XML replies into
 * DetailInfo records. pack writes a QueryDtl request for the date range and moves on a page
 * counter kept in the base class. parse checks the reply for errors, keeps only the rows for the
 * requested account, and sets the last-page flag from nextFlag. Each pack call moves the counter
 * on by one, and parse decides from the reply whether another round follows.
 */
package kd.ebg.aqap.banks.tfyh.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tfyh.dc.services.Packer;
import kd.ebg.aqap.banks.tfyh.dc.services.Parser;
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
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 交易明细查询接口
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    @Override
    public String pack(BankDetailRequest request) {
        String accNo = request.getAcnt().getAccNo();
        Element tran = Packer.buildTranHead("QueryDtl", Sequence.genSequence());
        Element apbobj = JDomUtils.getChildElement(tran, "body");
        Element entity = JDomUtils.addChild(apbobj, "entity");
        String curSign;
        // curSign is "1" when the start date lies before today, and "0" when it is today or later;
        // the end date plays no part in this choice.
        if (request.getStartDate().isBefore(LocalDate.now())) {
            curSign = "1";
        } else {
            curSign = "0";
        }
        JDomUtils.addChild(entity, "curSign", curSign);//标志
        JDomUtils.addChild(entity, "accountCode", accNo);//账号
        JDomUtils.addChild(entity, "startDate", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));//开始日
        JDomUtils.addChild(entity, "endDate", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));//结束日
        // Asks for 50 rows per page; the nextFlag in the reply says whether more pages exist.
        JDomUtils.addChild(entity, "pageCount", "50");//页面量
        String currentPage_ = getCurrentPage();
        // A stored page of "0" is taken as the first page. Example: stored "0" sends pageNo 1 and
        // stores 2, and the next call reads "2", sends pageNo 2 and stores 3. A non-numeric stored
        // value makes parseInt throw.
        int currentPage = currentPage_.equals("0") ? 1 : Integer.parseInt(currentPage_);
        setCurrentPage(1 + currentPage);//每次请求+1
        JDomUtils.addChild(entity, "pageNo", (currentPage + "") );//页数，第一页从1开始
        return JDomUtils.root2String(tran, RequestContextUtils.getCharset());
    }

    /**
     * 分页的情况要依据返回结果判断是否还有下一页
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String res) {
        // Assumes the last page up front, so an error reply, a missing nextFlag or any value other
        // than "0" ends paging; only the check at the end reopens it.
        setLastPage(true);//每次请求都修改
        BankAcnt acnt = request.getAcnt();
        String encoding = RequestContextUtils.getCharset();
        Element rootElement = JDomUtils.string2Root(res, encoding);
        BankResponse response = Parser.parser(rootElement);
        // A non-empty code from the shared header parser means the bank reported a failure, which
        // becomes a service exception carrying its message.
        if (!StringUtils.isEmpty(response.getResponseCode())) {
            String errorMsg = response.getResponseMessage();
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_1", "ebg-aqap-banks-tfyh-dc", new Object[0]), errorMsg));
        }
        //银行相关错误
        Element apbobj = rootElement.getChild("body");
        Element entity = JDomUtils.getChildElement(apbobj, "entity");
        // retCode "1" in the body entity is a business failure; any other retCode, including none,
        // goes on to read the rows.
        if ("1".equals(JDomUtils.getChildText(entity, "retCode"))) {
            String msg = JDomUtils.getChildText(entity, "retMsg");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_1", "ebg-aqap-banks-tfyh-dc", new Object[0]), msg));
        }
        List<Element> list = apbobj.getChildren("list");
        List<DetailInfo> infos = new ArrayList<>(1);
        for (int i = 0; i < list.size(); i++) {
            Element t = list.get(i);
            String accountCode = t.getChildTextTrim("accountCode");
            // Rows for any other account are dropped, so a page can yield fewer records than it
            // had list elements, or none at all.
            if (acnt.getAccNo().equals(accountCode)) {
                DetailInfo dInfo = new DetailInfo();
                dInfo.setCurrency(request.getBankCurrency());
                dInfo.setOppAccNo(JDomUtils.getChildText(t, "otherAccount"));//对方账号
                dInfo.setOppAccName(JDomUtils.getChildText(t, "otherName"));//对方户名
                dInfo.setOppBankName(JDomUtils.getChildText(t, "otherDeposit"));//对方开户行
                dInfo.setAccName(JDomUtils.getChildText(t, "accountName"));//本方账号名称
                dInfo.setAccNo(JDomUtils.getChildText(t, "accountCode"));//本方账号
                String date = (JDomUtils.getChildText(t, "tradeTime"));
                // tradeTime must match yyyy-MM-dd HH:mm:ss exactly, down to the seconds, or the
                // parse throws and the whole page fails; the transaction date is then cut from
                // that time.
                LocalDateTime tradeTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                dInfo.setTransTime(tradeTime);//交易时间
                LocalDate tradeDate = tradeTime.toLocalDate();
                dInfo.setTransDate(tradeDate);//交易日期
                BigDecimal amount = new BigDecimal(JDomUtils.getChildText(t, "tradeMoney"));//交易金额
                String tradeSign = JDomUtils.getChildText(t, "tradeSign");//交易符号
                // tradeSign "1" makes the amount a debit and "0" a credit, with the other side set
                // to zero; any other sign leaves both amounts unset.
                if (tradeSign.equalsIgnoreCase("1")) {//借
                    dInfo.setDebitAmount(amount);//借方发生
                    dInfo.setCreditAmount(new BigDecimal(0));//贷方发生
                } else if (tradeSign.equalsIgnoreCase("0")) {//贷
                    dInfo.setDebitAmount(new BigDecimal(0));//借方发生
                    dInfo.setCreditAmount(amount);//贷方发生
                }
                dInfo.setExplanation(JDomUtils.getChildText(t, "tradeSummary"));//描叙
                // remainMoney is trimmed before conversion; a missing or non-numeric value throws.
                dInfo.setBalance(new BigDecimal(JDomUtils.getChildTextTrim(t, "remainMoney")));//余额
                // The JSON is built by MatchRule from the full row element and stored on the
                // record next to the mapped fields.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(t);
                dInfo.setJsonMap(jsonStr);
                dInfo.setBankDetailNo(t.getChildTextTrim("detailCode"));//交易流水号
                infos.add(dInfo);
            }
        }
        //判断是否还有下一页
        String nextFlag_ = JDomUtils.getChildText(entity, "nextFlag");
        // Only an explicit "0" means another page; for example, nextFlag "1" or an absent tag
        // leaves the last-page flag set.
        if (!StringUtils.isEmpty(nextFlag_) && "0".equalsIgnoreCase(nextFlag_)) {
            setLastPage(false);//还有下一页
        }
        return new EBBankDetailResponse(infos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * Returns true so results are fetched in pages, driven by the counter in pack and the
     * last-page flag in parse.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }
}
