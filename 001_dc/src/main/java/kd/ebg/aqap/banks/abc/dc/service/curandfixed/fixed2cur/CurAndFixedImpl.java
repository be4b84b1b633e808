/*
 * Packs a single term-to-current withdrawal request into the bank's CFRT14 XML message and parses
 * the reply back onto the same request record. As with CFRT08, pack and parse use only the first
 * CurAndFixedInfo, and its detail sequence id seeds the message header. The deposit is named by
 * the product code held in priceNo, which the CFRT08 success parse fills from the bank's PrdSeq.
 * The reply's response code picks the state set through CAFUtil. Only the success code copies the
 * dates, rate and two interest amounts from the reply's Corp element onto the record.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.fixed2cur;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 定期转活期
 */
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest banklist) {
        // Only the first entry is packed; an empty list throws IndexOutOfBoundsException, and any
        // extra entries are ignored.
        CurAndFixedInfo curAndFixedInfo = banklist.getCafInfos().get(0);
        BankAcnt acnt = banklist.getHeader().getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT14", curAndFixedInfo.getDetailSeqId());

        // Amt is added first, directly under root, ahead of the Acc, Cmp, Channel and Corp groups.
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount()); //金额******

        Element Acc = JDomUtils.addChild(root, "Acc");
        // AccType is 01 here, whereas the CFRT08 message sends 02.
        JDomUtils.addChild(Acc, "AccType", "01"); //账户类型******
        JDomUtils.addChild(Acc, "AccSts", "0"); //账户状态******


        Element Cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(Cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt)); //签约账户省行代码******
        // The signed account number goes through the same helper as in CFRT08 before it is sent.
        JDomUtils.addChild(Cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo())); //签约账户账号******
        JDomUtils.addChild(Cmp, "DbCur", curAndFixedInfo.getCurrency()); //签约账户币种
        JDomUtils.addChild(Cmp, "PmtHd", ""); //署别

        Element Channel = JDomUtils.addChild(root, "Channel");
        JDomUtils.addChild(Channel, "AssFlag", "0"); //异地处理模式******

        Element Corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(Corp, "CshDraFlag", "0"); //现金钞汇标志******
        // The value here depends on priceNo having been set on the record, for example by the
        // CFRT08 success parse.
        JDomUtils.addChild(Corp, "PrdSeq", curAndFixedInfo.getPriceNo()); //产品代码
        // NtcNo and the four voucher fields are always sent as empty elements, so no notice or
        // voucher details are taken from the record.
        JDomUtils.addChild(Corp, "NtcNo", ""); //通知书号******
        JDomUtils.addChild(Corp, "VoucherProv", ""); //凭证所属行省行代码******
        JDomUtils.addChild(Corp, "VoucherType", ""); //凭证类型******
        JDomUtils.addChild(Corp, "VoucherBat", ""); //凭证(或账户)批号******
        JDomUtils.addChild(Corp, "VoucherNo", ""); //凭证(或账户)连号******
        JDomUtils.addChild(Corp, "Abstract", "1061"); //摘要编码*******
        JDomUtils.addChild(Corp, "AlterFlag", "0"); //凭证是否需要修改


        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankRequest, String bankString) {
        EBBankCurAndFixedResponse response = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> banklist = bankRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = banklist.get(0);
        Element rootRe = ABC_DC_Parser.parseString2Root(bankString);
        BankResponse header = ABC_DC_Parser.parseHeader(rootRe);
        // As in CFRT08, an empty or missing response code returns at once with UNKNOWN, and the
        // body is left unread.
        if (StrUtil.isEmpty(header.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "CurAndFixedImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]),
                    header.getResponseCode(), header.getResponseMessage());
            response.setDetails(banklist);
            return response;
        }
        // On success, the code and message passed to CAFUtil are empty strings, so bank details
        // are kept only for replies that are not successful.
        if ("0000".equalsIgnoreCase(header.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUCCESS,
                    ResManager.loadKDString("农行已受理", "CurAndFixedImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]),
                    "", "");
            // This branch needs a Corp element in the reply, because getChild returns null when it
            // is absent; a missing child's text comes back as null and is stored as null.
            Element corpRe = rootRe.getChild("Corp");
            String endDate = corpRe.getChildTextTrim("EndDate"); //到期日期
            String startDate = corpRe.getChildTextTrim("StartDate"); //存入日期
            String basicRate = corpRe.getChildTextTrim("BasicRate"); //基准利率
            // PrtInt is stored as fixInt and AllInt as fixTaxInt; unlike CFRT08, this branch sets
            // neither priceNo nor the request number.
            String PrtInt = corpRe.getChildTextTrim("PrtInt"); //实付利息
            String allInt = corpRe.getChildTextTrim("AllInt"); //细致付利息

            curAndFixedInfo.setEndDate(endDate);
            curAndFixedInfo.setOpenDate(startDate);
            curAndFixedInfo.setRate(basicRate);
            curAndFixedInfo.setFixInt(PrtInt);
            curAndFixedInfo.setFixTaxInt(allInt);
        } else if ("9999".equalsIgnoreCase(header.getResponseCode()) || "CICS".equalsIgnoreCase(header.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("交易未确定", "CurAndFixedImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]),
                    header.getResponseCode(), header.getResponseMessage());
        } else {
            // As in CFRT08, an unrecognised code sets UNKNOWN, which keeps the record open so it is
            // not treated as final.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回未知状态", "CurAndFixedImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]),
                    header.getResponseCode(), header.getResponseMessage());
        }
        // The list obtained from the request is set as the details, with its first entry updated
        // by the branch above.
        response.setDetails(banklist);
        return response;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Matches the CFRT14 code written into the message root in pack.
        return "CFRT14";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
