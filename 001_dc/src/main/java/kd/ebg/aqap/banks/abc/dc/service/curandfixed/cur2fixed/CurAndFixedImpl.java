/*
 * Sends one current-to-fixed deposit transfer as message CFRT13 and maps the bank's reply onto
 * that detail's state. pack reads only the first CurAndFixedInfo. It fills Amt, a fixed account
 * type, the debit account in Cmp and the deposit and renewal terms in Corp. parse marks that
 * detail SUCCESS on "0000" and copies the dates and product number from Corp. An empty code,
 * "9999", "CICS" or any other code marks it UNKNOWN with the bank's code and message kept. The
 * whole request detail list is returned either way.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.cur2fixed;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.utils.PriCafUtil;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

// 单笔活期转定期   交易接口
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only the first detail is sent; an empty list makes get(0) throw.
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        // The detail's sequence id serves as the message sequence, unlike the balance query, which
        // generates a new one.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT13", curAndFixedInfo.getDetailSeqId());

        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount());

        Element acc = JDomUtils.addChild(root, "Acc");
        JDomUtils.addChild(acc, "AccType", "01");

        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        // The area code comes from the header account but the account number from the detail, so
        // the two must refer to the same account.
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());

        Element corp = JDomUtils.addChild(root, "Corp");

        // A term that convert2BankSaveTerm maps to "nil" is rejected before any term node is
        // added; the same conversion is repeated for SaveTerm and TSaveTerm.
        if ("nil".equalsIgnoreCase(PriCafUtil.convert2BankSaveTerm(
                curAndFixedInfo.getDepositTermValue()))) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("<Check>不支持的存期，该银行支持存期为3月、6月、1年、2年、3年及5年</Check>",
                            "CurAndFixedImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        }
        JDomUtils.addChild(corp, "SaveTerm", PriCafUtil.convert2BankSaveTerm(
                curAndFixedInfo.getDepositTermValue()));
        String nextDepositType = curAndFixedInfo.getNextDepositType();
        // Renewal type "1" is sent as bank code "4"; every other value is passed unchanged.
        if ("1".equals(nextDepositType)) {
            nextDepositType = "4";
        }
        JDomUtils.addChild(corp, "TSaveInd", nextDepositType);
        // With renewal type "0" TSaveTerm is left empty; otherwise it repeats the initial term, so
        // type "1" yields TSaveInd "4" and TSaveTerm equal to SaveTerm.
        JDomUtils.addChild(corp, "TSaveTerm", "0".equalsIgnoreCase(nextDepositType) ? "" :
                PriCafUtil.convert2BankSaveTerm(curAndFixedInfo.getDepositTermValue()));
        JDomUtils.addChild(corp, "CshDraFlag", "0");

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String responseStr) {
        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();

        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        // A missing or empty response code cannot be classed, so the detail is marked UNKNOWN and
        // returned at once.
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "CurAndFixedImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());

            ebBankCurAndFixedResponse.setDetails(cafInfos);
            return ebBankCurAndFixedResponse;
        }

        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUCCESS,
                    ResManager.loadKDString("农行已受理", "CurAndFixedImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]),
                    "", "");

            // On success the start date, end date and product sequence from Corp are stored on the
            // detail, and ReqNbr takes the request's batch business number.
            Element corp = root.getChild("Corp");
            String endDate = corp.getChildTextTrim("EndDate");
            String startDate = corp.getChildTextTrim("StartDate");
            /**
             * PrdSeq定期存款产品序号
             */
            String PrdSeq = corp.getChildTextTrim("PrdSeq");
            curAndFixedInfo.setOpenDate(startDate);
            curAndFixedInfo.setEndDate(endDate);
            curAndFixedInfo.setPriceNo(PrdSeq);
            curAndFixedInfo.setReqNbr(bankCurAndFixedRequest.getBatchBizNo());
        } else if ("9999".equalsIgnoreCase(rsp.getResponseCode())
                || "CICS".equalsIgnoreCase(rsp.getResponseCode())) {
            // "9999" and "CICS" leave the transaction undetermined, so the detail stays UNKNOWN
            // with the bank's code and message.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("交易未确定", "CurAndFixedImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other code is marked UNKNOWN with the bank's code and message kept for
            // follow-up, not as a definite failure.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回未知状态", "CurAndFixedImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }

        // The full request list is returned, though only its first entry was updated.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CFRT13";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
