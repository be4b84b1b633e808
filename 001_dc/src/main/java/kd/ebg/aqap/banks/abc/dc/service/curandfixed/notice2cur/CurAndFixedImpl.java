/*
 * Builds and reads the bank's CFRT11 message that draws a notice deposit directly. pack fills Cmp,
 * Acc, Amt and Corp from the first entry of the request, including its notify id as NtcNo. parse
 * reads the reply header and updates that same entry in place. On "0000" the entry becomes
 * SUCCESS, and interest, tax interest, rate and dates are copied from the reply's Corp element;
 * every other outcome, including an empty code, leaves it UNKNOWN.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur;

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
 * 直接支取通知存款
 */
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only the first entry is used, and extra entries are never sent. An empty list throws
        // IndexOutOfBoundsException at get(0).
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        // 报文头
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT11", curAndFixedInfo.getDetailSeqId());
        // "CFRT11" here must stay equal to getBizCode.
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));  // 地方代码
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));  // 对公账号
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());  // 币种
        // PmtHd, AccType and Abstract are fixed constants and never come from the entry.
        JDomUtils.addChild(cmp, "PmtHd", "0");  // 提前支取处理标志
        Element acc = JDomUtils.addChild(root, "Acc");
        // AccType is "02", so the note on NtcNo that makes it mandatory only for type 03 does not
        // apply to this request.
        JDomUtils.addChild(acc, "AccType", "02");  // 账号类型 01-活期储蓄 02-零户零积数 03-活期存单
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount());  // 金额
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "Abstract", "1061");  //  摘要 按照规定填写
        // NtcNo carries the entry's notify id, which CreateNottiImpl fills from the NoticeId of an
        // accepted CFRT09 reply.
        JDomUtils.addChild(corp, "NtcNo", curAndFixedInfo.getNotifyId());  //  通知凭证编号 AccType 为03时必输
        JDomUtils.addChild(corp, "AgtCrProv", "");  //  异地支取地方代码
        JDomUtils.addChild(corp, "NVoucherType", "");  //  通知凭证种类
        JDomUtils.addChild(corp, "NVoucherNo", "");  //  通知凭证号码
        JDomUtils.addChild(corp, "NVoucherBat", "");  //  通知凭证批号
        // The product number comes from the entry's price number, as in the CFRT09 request.
        JDomUtils.addChild(corp, "PrdSeq", curAndFixedInfo.getPriceNo());  //  产品编号
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String respStr) {
        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);
        Element root = ABC_DC_Parser.parseString2Root(respStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // An empty or missing code returns early with the entry UNKNOWN, before the body is looked
        // at.
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "CurAndFixedImpl_1",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            ebBankCurAndFixedResponse.setDetails(cafInfos);
            return ebBankCurAndFixedResponse;
        }
        // Matching ignores case. Unlike CFRT09, acceptance here marks the entry SUCCESS, and its
        // code and message are set to empty strings.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUCCESS, ResManager.loadKDString("农行已受理", "CurAndFixedImpl_2",
                    "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
            // 更新信息
            Element corp = root.getChild("Corp");
            // The Corp element must be present on this branch. AllInt becomes the fixed interest,
            // PrtInt the tax interest and BasicRate the rate.
            String allInt = corp.getChildTextTrim("AllInt");
            String prtInt = corp.getChildTextTrim("PrtInt");
            String prtDat = corp.getChildTextTrim("PrtDat");
            String basicRate = corp.getChildTextTrim("BasicRate");
            corp.getChildTextTrim("EndDate");
            String startDate = corp.getChildTextTrim("StartDate");
            curAndFixedInfo.setFixInt(allInt);
            curAndFixedInfo.setFixTaxInt(prtInt);
            curAndFixedInfo.setRate(basicRate);
            // The entry's end date is filled from PrtDat, and its open date from StartDate.
            curAndFixedInfo.setEndDate(prtDat);
            curAndFixedInfo.setOpenDate(startDate);
        } else if ("9999".equalsIgnoreCase(rsp.getResponseCode()) || "CICS".equalsIgnoreCase(rsp.getResponseCode())) {
            // "9999" and "CICS" both keep the bank's code and message on the UNKNOWN entry.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("交易未确定", "CurAndFixedImpl_3",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Unrecognised codes are recorded as UNKNOWN with the bank's code and message, not as
            // failed.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回未知状态", "CurAndFixedImpl_4",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The full request list is returned, so entries after the first come back unchanged.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Must match the code passed to createABCRoot4New in pack.
        return "CFRT11";
    }

    @Override
    public String getBizDesc() {
        // The description is loaded from the resource bundle under key CurAndFixedImpl_5.
        return ResManager.loadKDString("直接支取通知存款", "CurAndFixedImpl_5",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }
}
