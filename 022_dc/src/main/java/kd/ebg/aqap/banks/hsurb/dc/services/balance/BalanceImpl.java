/*
 * Queries one account's balance with transaction CBE002. pack builds the XML request under a
 * common head, signs customer|account|branch unless signPort is "1000", and prefixes the
 * transaction code. parse unwraps the reply with TParser, rejects it unless errorCode is 000000
 * and the account matches the requested one, and returns a single BalanceInfo. Both directions use
 * the charset from RequestContextUtils.getCharset.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.HsurbDcMetaDataImpl;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest req) {
        BankAcnt acnt = req.getAcnt();

        String acntNo = acnt.getAccNo();
        // The request number is the bank request sequence held in the current request context.
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        String cid = RequestContextUtils.getBankParameterValue(HsurbDcMetaDataImpl.CustomerId);
        String branchId = RequestContextUtils.getBankParameterValue(HsurbDcMetaDataImpl.BranchId);
        String d = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        String tr_code = "CBE002";

        // createCommonHead returns an envelope containing opReq/ReqParam, which the next two lines
        // reach; the business fields go under ReqParam.
        Element QLBankData = TPacker.createCommonHead(tr_code, cid, req_no, d);
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", acntNo);
        //币种
        JDomUtils.addChild(ReqParam, "currencyType", req.getBankCurrency());
        JDomUtils.addChild(ReqParam, "branchId", branchId);
        //加密串生成规则：(客户号|账号|机构号)
        String signDataStr = cid + "|" + acntNo + "|" + branchId;
        JDomUtils.addChild(ReqParam, "signDataStr", signDataStr);
        // Signing is skipped only when signPort is exactly "1000"; any other value, including a
        // missing one, adds signData.
        if(!"1000".equals(RequestContextUtils.getBankParameterValue("signPort"))) {
            String signData = SignUtils.sign(signDataStr);
            JDomUtils.addChild(ReqParam, "signData", signData);
        }

        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);
        // The wire message is the transaction code, the separator |#, then the unindented XML,
        // e.g. CBE002|# followed by the XML text.
        String msg = tr_code + "|#" + xmlMsg;
        return msg;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest req, String rsp) {
        String encoding = RequestContextUtils.getCharset();
        // TParser.parseRsp pulls the XML out of the raw reply before it is parsed into a JDOM
        // root.
        String xml = TParser.parseRsp(rsp, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        // A reply without opResult under opRep fails the query outright.
        if (opResult == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败，原因：opResult为空", "BalanceImpl_0", "ebg-aqap-banks-hsurb-dc", new Object[0] ));
        }
        String errorCode = opResult.getChildTextTrim("errorCode");
        String errorMessage = opResult.getChildTextTrim("errorMessage");
        String acno = opResult.getChildTextTrim("accountNo");
        // Only 000000 counts as success; the bank's code and message go into the exception text.
        if (!"000000".equals(errorCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败，原因：errorCode = %1$s , errorMessage = %2$s", "BalanceImpl_5", "ebg-aqap-banks-hsurb-dc", new Object[0] ), errorCode, errorMessage));
        }
        // The returned account must match the requested one, ignoring case, so a reply for another
        // account is never reported as this account's balance.
        if (!acno.equalsIgnoreCase(req.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败，账户不一致，查询账号： %1$s, 返回账号： %2$s", "BalanceImpl_6", "ebg-aqap-banks-hsurb-dc", new Object[0] ), req.getAcnt().getAccNo(), acno));
        }
        String cur_code = opResult.getChildTextTrim("currencyType");
        String balance = opResult.getChildTextTrim("balance");//帐户总金额
        String use_balance = opResult.getChildTextTrim("balanceAvailable");//可用余额
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(req.getAcnt());
        balanceInfo.setBankCurrency(cur_code);
        // Empty amounts are left unset rather than stored as zero; a non-numeric value makes the
        // BigDecimal constructor throw NumberFormatException.
        if(!StringUtils.isEmpty(balance)){
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
        }
        if (!StringUtils.isEmpty(use_balance)){
            balanceInfo.setAvailableBalance(new BigDecimal(use_balance));
        }
        // The balance time is the local time of parsing, not a time taken from the reply.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CBE002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户余额 (CBE002)", "BalanceImpl_4", "ebg-aqap-banks-hsurb-dc", new Object[0]);
    }
}
