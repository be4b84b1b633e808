/*
 * Queries historical daily balances for one account over a date range, using transaction code
 * b2e001014. pack builds a Transaction request whose head carries the code, a fresh batch ID and
 * the current local date and time. Its single ReqData names the account and the start and end
 * dates as yyyyMMdd. parse reads the reply's BatchRespList and turns each RespData entry into a
 * BalanceInfo, stopping at the first bad entry. getConnectionFactory points the connection at the
 * endpoint for the same code, so the packed body, the URI and getBizCode all name one transaction.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    public HisBalanceImpl() {
    }

    public String pack(BankBalanceRequest request) {
        BankAcnt bankAcnt = request.getAcnt();
        String accNo = bankAcnt.getAccNo();
        String batchId = BankUtils.createBatchID();
        Element root = JDomUtils.createRoot("Transaction");
        BankUtils.createSystemHead(root);
        Element transHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(transHead, "TransCode", "b2e001014");
        JDomUtils.addChild(transHead, "BatchID", batchId);
        JDomUtils.addChild(transHead, "JnlDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(transHead, "JnlTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        Element transContent = JDomUtils.addChild(root, "TransContent");
        Element reqData = JDomUtils.addChild(transContent, "ReqData");
        // Patch ID index 0 ties the only ReqData record to the batch ID written in the head.
        JDomUtils.addChild(reqData, "ClientPatchID", BankUtils.createClientPatchID(batchId, 0));
        JDomUtils.addChild(reqData, "CXAcNo", accNo);
        // Both range ends are the request's dates formatted as yyyyMMdd and are sent as given,
        // with no ordering or length check here.
        JDomUtils.addChild(reqData, "startTime", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(reqData, "endTime", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        BankAcnt bankAcnt = request.getAcnt();
        Element transContent = root.getChild("TransContent", namespace);
        // A reply without TransContent is treated as an error reply, reporting the root's
        // ReturnCode, ReturnMsg and error fields.
        if (null == transContent) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            String error = root.getChildTextTrim("error", namespace);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行响应出错：[ReturnCode=%1$s,ReturnMsg=%2$s,error=%3$s]", "HisBalanceImpl_6", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg, error));
        } else {
            String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
            String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);
            // The return code is checked before the balance list is read, so a failing code is
            // raised with its message.
            if (!"0000".equals(returnCode)) {
                // The comparison is case-sensitive, unlike the ignore-case return-code checks in
                // the today-balance and cash-pool parsers.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("历史余额查询失败 :%s", "HisBalanceImpl_7", "ebg-aqap-banks-ceb-dc", new Object[0]), StringUtils.catWithSpace(new String[]{returnCode, returnMsg})));
            }
            Element batchRespList = transContent.getChild("BatchRespList", namespace);
            // Each RespData child carries one dated balance. A list with no RespData children
            // yields a response with no entries rather than an error.
            List<Element> balanceElementList = batchRespList.getChildren("RespData", namespace);
            List<BalanceInfo> balanceInfoList = new ArrayList<>(1);
            Iterator iterator = balanceElementList.iterator();

            while(iterator.hasNext()) {
                Element element = (Element)iterator.next();
                String accountNo = element.getChildTextTrim("AcNo", namespace);
                String balance = element.getChildTextTrim("balance", namespace);
                String availableBalance = element.getChildTextTrim("availableBalance", namespace);
                String date = element.getChildTextTrim("date", namespace);
                // Every entry must belong to the queried account. One foreign or missing AcNo
                // aborts the whole parse and discards the entries already collected.
                if (!bankAcnt.getAccNo().equals(accountNo)) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s", "HisBalanceImpl_8", "ebg-aqap-banks-ceb-dc", new Object[0]), accountNo, bankAcnt.getAccNo()));
                }

                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(bankAcnt);
                balanceInfo.setBankCurrency(request.getBankCurrency());
                // An empty balance throws, whereas an empty availableBalance falls back to balance
                // further down.
                if (StringUtils.isEmpty(balance)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("历史余额查询失败,返回余额为空", "HisBalanceImpl_4", "ebg-aqap-banks-ceb-dc", new Object[0]));
                }

                balanceInfo.setCurrentBalance(new BigDecimal(balance));
                // The yyyyMMdd date gets six zeros appended, so the yyyyMMddHHmmss pattern parses
                // it as midnight of that day. A date of any other length, or a missing one
                // (concatenated as the text null), makes parse throw DateTimeParseException.
                LocalDateTime localDateTime = LocalDateTime.parse(date + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                balanceInfo.setBalanceDateTime(localDateTime);
                // Example: balance 500.00 with availableBalance empty gives 500.00 for both
                // current and available; with availableBalance 420.00 the available amount is
                // 420.00.
                if (StringUtils.isEmpty(availableBalance)) {
                    balanceInfo.setAvailableBalance(new BigDecimal(balance));
                } else {
                    balanceInfo.setAvailableBalance(new BigDecimal(availableBalance));
                }

                balanceInfoList.add(balanceInfo);
            }

            EBBankBalanceResponse response = new EBBankBalanceResponse(balanceInfoList);
            return response;
        }
    }

    public LocalDate limitDate() {
        return null;
    }

    public String getDeveloper() {
        return "kingdee";
    }

    public String getBizCode() {
        return "b2e001014";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_5", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    /**
     * Replaces the URI of the inherited connection factory with the b2e001014 endpoint path. It
     * appends the configured UserID and UserPassword bank parameters as query values, in that
     * order.
     */
    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory cf = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/b2e001014.do");
        sb.append("?usrID=");
        sb.append(RequestContextUtils.getBankParameterValue("UserID"));
        sb.append("&userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("UserPassword"));
        cf.setUri(sb.toString());
        return cf;
    }
}
