/*
 * Builds the request for a same-day balance query (business code 416B600002) and turns the bank's
 * XML reply into balance records. pack writes an XML document with a head and a body holding the
 * currency and account number, then hands the serialized text to DLBUtils.forStringLengthByte
 * before it is sent. parse drops a fixed 12-character prefix, rejects any reply whose head status
 * is not 0_0000 or whose account differs from the request, and then maps each body element to one
 * BalanceInfo.
 */
package kd.ebg.aqap.banks.dlb.dc.service.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.utils.DLBUtils;
import kd.ebg.aqap.banks.dlb.dc.utils.DLB_DC_Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String req_no = Sequence.gen18Sequence();
        Element ap = DLB_DC_Packer.builedHead("416B600002", req_no);

        Element body = JDomUtils.addChild(ap, "body");

        JDomUtils.addChild(body, "cur_code", bankBalanceRequest.getBankCurrency());
        JDomUtils.addChild(body, "acno", bankBalanceRequest.getAcnt().getAccNo());

        String xmlString = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        String xmlInfo = DLBUtils.forStringLengthByte(xmlString);
        return xmlInfo;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        // Everything before character 12 is discarded and the rest is parsed as XML. A reply
        // shorter than 12 characters makes substring throw before any parsing.
        rspStr = rspStr.substring(12);
        BankResponse rsp = new BankResponse();
        Element ap = JDomUtils.string2Root(rspStr, encoding);

        Element head = ap.getChild("head");
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");

        rsp.setResponseCode(succ_flag + "_" + ret_code);
        rsp.setResponseMessage(ret_info);
        // Success is succ_flag and ret_code joined by an underscore, compared without regard to
        // case. For example, flag 0 with code 0000 passes, while flag 1 with code 0000 gives
        // 1_0000 and throws with both values in the message.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("余额查询失败，原因：%1$s,%2$s", "TodayBalanceImpl_3", "ebg-aqap-banks-dlb-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element body = ap.getChild("body");
        String acno = body.getChildText("acno");
        // Only the first body element's acno is checked against the requested account, and the
        // match ignores case.
        if (!bankBalanceRequest.getAcnt().getAccNo().equalsIgnoreCase(acno)) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("余额查询失败,原因:请求账号与银行响应的账号不一致.", "TodayBalanceImpl_1", "ebg-aqap-banks-dlb-dc"));
        }

        // Every body child is read, so a reply with several body elements yields one BalanceInfo
        // each. Their account number and currency are copied from the request, not from the reply.
        List bodys = ap.getChildren("body");
        List<BalanceInfo> balanceInfoList = new ArrayList<>(16);

        for (int i = 0; i < bodys.size(); i++) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element element = (Element) bodys.get(i);
            String balance = element.getChildTextTrim("balance");
            String use_balance = element.getChildTextTrim("use_balance");

            // An empty or missing balance leaves that amount unset instead of failing. A
            // non-numeric value makes the BigDecimal constructor throw NumberFormatException.
            if (!StringUtils.isEmpty(balance)) {
                balanceInfo.setCurrentBalance(new BigDecimal(balance));
            }
            if (!StringUtils.isEmpty(use_balance)) {
                balanceInfo.setAvailableBalance(new BigDecimal(use_balance));
            }
            // The timestamp is the local time at parsing, not a time given by the bank.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());

            balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());

            BankAcnt bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(bankBalanceRequest.getAcnt().getAccNo());
            balanceInfo.setBankAcnt(bankAcnt);
            balanceInfoList.add(balanceInfo);

        }
        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "416B600002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询", "TodayBalanceImpl_2", "ebg-aqap-banks-dlb-dc");
    }
}
