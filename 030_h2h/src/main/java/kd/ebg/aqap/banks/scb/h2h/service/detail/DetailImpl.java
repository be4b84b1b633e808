/*
 * Builds the transaction-detail query message for one account and date range, and turns the bank's
 * XML reply into DetailInfo records. pack writes a "simulator" root with a DETAIL head and a
 * single list entry. parse accepts the reply only when both the header code and the body status
 * code are BIZ_SUCCESS. It then maps each returned list element to a DetailInfo, taking account
 * number, name and bank name from the request. Any failed check throws a service exception, so a
 * partly parsed list is never returned.
 */
package kd.ebg.aqap.banks.scb.h2h.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Packer;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Serves both current and historical detail queries through the same pack/parse pair.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * 明细查询业务码
     */

    public String getBizCode() {
        // Same code that pack passes to createHead, so the head and the business code stay
        // consistent.
        return "DETAIL";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("明细查询", "DetailImpl_13", "ebg-aqap-banks-scb-h2h");
    }

    /**
     * 打包明细查询请求报文
     */
    @Override
    public String pack(BankDetailRequest request) {
        Element simulator = JDomUtils.createRoot("simulator");

        // 构建报文头
        Element head = SCBH2H_Packer.createHead("DETAIL");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");

        // Fixed at "1" because exactly one list entry (one account) is written below.
        JDomUtils.addChild(reqPara, "reqCount", "1");
        Element list = JDomUtils.addChild(reqPara, "list");
        JDomUtils.addChild(list, "acntNo", request.getAcnt().getAccNo());
        // Both dates go through the packer's formatDate, so the bank receives whatever date layout
        // that helper produces.
        JDomUtils.addChild(list, "beginDate", SCBH2H_Packer.formatDate(request.getStartDate()));
        JDomUtils.addChild(list, "endDate", SCBH2H_Packer.formatDate(request.getEndDate()));
        // acntType is sent empty and txType "all" asks for both debit and credit entries.
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list, "currency", request.getBankCurrency());
        JDomUtils.addChild(list, "txType", "all");
        JDomUtils.addChild(list, "acntCountry", request.getAcnt().getCountry());

        // Encoded with the request context charset; parse decodes the reply with the same charset
        // call.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    /**
     * 解析明细响应报文，每笔明细包装成DetailInfo返回
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {

        // 明细集合
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(16);

        // 账户为输入参数，不需要解析
        BankAcnt acnt = request.getAcnt();

        // 根据银行规定的编码把字符串转为XML
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        // 解析报文头
        BankResponse rsp = SCBH2H_Parser.parseHeader(root);
        // First gate: any header code other than BIZ_SUCCESS (compared case-insensitively) throws
        // with the header code and message, before the body is read.
        if ("BIZ_SUCCESS"
                .equalsIgnoreCase(rsp.getResponseCode()))
        {
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败,%1$s,%2$s", "DetailImpl_14", "ebg-aqap-banks-scb-h2h"), rsp.getResponseCode(), rsp
                    .getResponseMessage()));
        }

        // 1.业务状态，节点名：status，含code和msg
        Element body = JDomUtils.getChildElementNotNull(root, "body");

        // Second gate follows the path body/rspPara/status, because a successful header does not
        // prove the query itself succeeded.
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");

        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "DetailImpl_1", "ebg-aqap-banks-scb-h2h"));

        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

        // The body status code must also be BIZ_SUCCESS; otherwise the exception carries the body
        // code and msg text.
        if ("BIZ_SUCCESS".equalsIgnoreCase(ReturnCode)) {

        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败,%1$s,%2$s", "DetailImpl_14", "ebg-aqap-banks-scb-h2h"), ReturnCode, ReturnMsg));
        }

        // 2 根据报文规定，解析出明细字段
        List lists = rspPara.getChildren("list");

        // 没查询到明细，返回空集合
        if (null == lists || lists.size() < 1) {
            // An empty result is not an error: zero list elements yields a response with an empty
            // detail list.
            return new EBBankDetailResponse(detailList);
        }

        // 3.解析详细信息
        for (int i = 0; i < lists.size(); i++) {
            Element list = (Element) lists.get(i);

            // 校验返回账号
            String acntNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo", ResManager.loadKDString("付款账号", "DetailImpl_2", "ebg-aqap-banks-scb-h2h"));

            // Each entry's account must equal the requested one, ignoring case; a single mismatch
            // aborts the whole parse.
            if (!acnt.getAccNo().equalsIgnoreCase(acntNo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询，返回账号[%1$s]和请求账号[%2$s]不一致。", "DetailImpl_15", "ebg-aqap-banks-scb-h2h"), acntNo, acnt.getAccNo()));
            }
            // 交易日期
            String txDate = JDomUtils.getChildTextTrimNotNull(list, "txDate", ResManager.loadKDString("交易日期", "DetailImpl_6", "ebg-aqap-banks-scb-h2h"));

            // 交易时间
            String txTime = JDomUtils.getChildTextTrimNotNull(list, "txTime", ResManager.loadKDString("交易时间", "DetailImpl_7", "ebg-aqap-banks-scb-h2h"));

            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());
            detail.setTransDate(LocalDate.parse(txDate, SCBH2H_Packer.DATE_FORMATTER));
            // The timestamp is parsed from txDate and txTime joined with no separator, so
            // DATE_TIME_FORMATTER must accept that concatenated form. txDate alone must also match
            // DATE_FORMATTER, or parsing throws.
            detail.setTransTime(LocalDateTime.parse(txDate + txTime, SCBH2H_Packer.DATE_TIME_FORMATTER));

            // 借贷标识[CREDIT,DEBIT]
            String cdFlag = JDomUtils.getChildTextTrimNotNull(list, "cdFlag", ResManager.loadKDString("借贷标识", "DetailImpl_8", "ebg-aqap-banks-scb-h2h"));

            // 交易金额
            String Amount = JDomUtils.getChildTextTrimNotNull(list, "txAmt", ResManager.loadKDString("交易金额", "DetailImpl_9", "ebg-aqap-banks-scb-h2h"));

            // 贷方为收款
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                // CREDIT puts the amount on the credit side with zero debit, and DEBIT does the
                // reverse. Any other flag throws. Non-numeric txAmt text makes the BigDecimal
                // constructor throw NumberFormatException.
                detail.setCreditAmount(new BigDecimal(Amount));
                detail.setDebitAmount(BigDecimal.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(BigDecimal.ZERO);
                detail.setDebitAmount(new BigDecimal(Amount));
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                        "交易明细返回未知的'借贷标志':%s,无法确定该笔交易的借贷类型。", "DetailImpl_16",
                        "ebg-aqap-banks-scb-h2h"), cdFlag));
            }

            // 币种
            String txCurrency = JDomUtils.getChildTextTrimNotNull(list, "currency", ResManager.loadKDString("币种", "DetailImpl_12", "ebg-aqap-banks-scb-h2h"));
            // Currency comes from each returned entry, not from the request's bank currency.
            detail.setCurrency(txCurrency);

            // 余额
            String balance = JDomUtils.getChildTextTrim(list, "balance");
            // Balance is optional: it is set only when the text is non-empty, otherwise the
            // DetailInfo balance is left unset.
            if (!StringUtils.isEmpty(balance))
                detail.setBalance(new BigDecimal(balance));
            // 对方账号
            String oppAcntNo = JDomUtils.getChildTextTrim(list, "oppAcntNo");

            // 对方户名
            String oppAcntName = JDomUtils.getChildTextTrim(list, "oppAcntName");

            // 对方开户行
            String oppBankName = JDomUtils.getChildTextTrim(list, "oppBankName");

            // Counterparty fields are copied as returned, with no check that they are present.
            detail.setOppAccNo(oppAcntNo);
            detail.setOppAccName(oppAcntName);
            detail.setOppBankName(oppBankName);

            // 摘要
            String explanination = JDomUtils.getChildTextTrim(list, "explanation");

            detail.setExplanation(explanination);
            // 加入集合
            detailList.add(detail);
        }

        // Entries keep the order in which they appear in the reply.
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "Devon";
    }

}
