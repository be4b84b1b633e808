/*
 * Queries the current balance of one account through the bank's B2EACInfoQry message. pack builds
 * an XML request from the shared header and the account number. parse reads the reply, checks the
 * header result code and the echoed account, and turns the amounts into a single BalanceInfo. Both
 * steps use the request context's charset, so request and reply are encoded the same way.
 */
package kd.ebg.aqap.banks.arcu.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * ARCU_DC 餘額查詢
 *
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The header carries the business code, the request sequence from the current request
        // context and the current local time.
        Element root = ARCU_DC_Packer.getCommonHeader("B2EACInfoQry", RequestContextUtils.getRequestContext().getBankRequestSeq(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");

        JDomUtils.addChild(body, "AcNo", bankBalanceRequest.getAcnt().getAccNo());
        // The request is serialized without indentation or line separators.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseXml) {
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());

        // 解析响应头
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        // Only the code "000000" counts as success; a missing or different code goes to the
        // balance-query error thrown at the end.
        if (null != bankResponse.getResponseCode() && "000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            Element map = JDomUtils.getChildElement(body, "Map");

            String bankAccNo = JDomUtils.getChildText(map, "AcNo");
            // The account returned under Body/Map must equal the requested account exactly. A null
            // or different number throws, so a reply for another account is never stored as this
            // account's balance.
            if (null != bankAccNo && bankBalanceRequest.getAcnt().getAccNo().equals(bankAccNo)) {
                String balance = JDomUtils.getChildText(map, "Balance"); //帳戶餘額
                String avabBalance = JDomUtils.getChildText(map, "AvabBalance"); //可用餘額
                String frznBalance = JDomUtils.getChildText(map, "FrznBalance"); //凍結餘額

                BalanceInfo bankInfo = new BalanceInfo();
                // Amounts are parsed with new BigDecimal, so a non-numeric Balance or AvabBalance
                // throws NumberFormatException instead of giving a zero balance.
                bankInfo.setAvailableBalance(new BigDecimal(avabBalance));
                bankInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
                bankInfo.setCurrentBalance(new BigDecimal(balance)); //银行返回
                bankInfo.setBalanceDateTime(LocalDateTime.now()); //银行不返回，则取当前时间
                bankInfo.setBankAcnt(bankBalanceRequest.getAcnt());
                // The response holds exactly one entry, in the bank currency taken from the
                // request.
                return new EBBankBalanceResponse(Lists.newArrayList(bankInfo));
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询的账号不匹配。", "BalanceImpl_1", "ebg-aqap-banks-arcu-dc"));
            }
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询余额出错。", "BalanceImpl_0", "ebg-aqap-banks-arcu-dc"));
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EACInfoQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("安徽农信社查询当日余额。(B2EACInfoQry)", "BalanceImpl_2", "ebg-aqap-banks-arcu-dc");
    }
}
