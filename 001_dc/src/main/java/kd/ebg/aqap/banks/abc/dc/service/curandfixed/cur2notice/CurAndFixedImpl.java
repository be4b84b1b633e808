/*
 * Packs a single current-to-term-deposit request into the bank's CFRT08 XML message and parses the
 * bank's reply back onto the same request record. Both pack and parse work only on the first
 * CurAndFixedInfo of the request, so they touch the same entry. The message header is created with
 * that record's detail sequence id. The reply's response code decides the state set through
 * CAFUtil, and only the success code copies the deposit dates, rate and product code from the
 * reply's Corp element.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.cur2notice;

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
 *  活期转存定
 */
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest banklist) {
        // Only the first entry is packed; an empty list throws IndexOutOfBoundsException from
        // get(0), and any extra entries are ignored.
        CurAndFixedInfo curAndFixedInfo = banklist.getCafInfos().get(0);
        BankAcnt acnt = banklist.getHeader().getAcnt();
        // The record's detail sequence id is passed with the business code when the root is built,
        // tying the message to this one record.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT08", curAndFixedInfo.getDetailSeqId());

        Element Cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(Cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt)); //借方账户省行代码******
        // The account number goes through the helper before it is sent, rather than being passed
        // through as stored.
        JDomUtils.addChild(Cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo())); //借方账号******
        JDomUtils.addChild(Cmp, "DbCur", curAndFixedInfo.getCurrency()); //借方账号币种
        JDomUtils.addChild(Cmp, "CurPmtHd", "0"); //货币支付方式*******
        JDomUtils.addChild(Cmp, "ReqProv", ""); //资金请求行行号

        Element acc = JDomUtils.addChild(root, "Acc");
        JDomUtils.addChild(acc, "AccType", "02"); //账户类型******

        Element corp = JDomUtils.addChild(root, "Corp");
        // Inftyp "01" selects SaveTerm QD01; any other value, including null, falls to QD07,
        // because the comparison is called on the literal.
        if ("01".equals(curAndFixedInfo.getInftyp())) {
            JDomUtils.addChild(corp, "SaveTerm", "QD01");//定期存期
        } else {
            JDomUtils.addChild(corp, "SaveTerm", "QD07");//定期存期
        }
        JDomUtils.addChild(corp, "TSaveInd", "1"); //定期存期修饰符*******
        JDomUtils.addChild(corp, "TSaveTerm", ""); //6/9月存期别
        JDomUtils.addChild(corp, "CshDraFlag", "0"); //现金钞汇标志
        JDomUtils.addChild(corp, "BillType", ""); //单证类型
        JDomUtils.addChild(corp, "NVoucherBat", ""); //单证批号******
        JDomUtils.addChild(corp, "NVoucherNo", ""); //单证连号******
        // Amt is added directly under root, not under Corp, so it sits beside the Cmp, Acc and
        // Corp groups.
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount()); //金额********


        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankRequest, String bankString) {
        EBBankCurAndFixedResponse response = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> banklist = bankRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = banklist.get(0);
        Element rootRe = ABC_DC_Parser.parseString2Root(bankString);
        BankResponse header = ABC_DC_Parser.parseHeader(rootRe);
        // A missing or empty response code is handled first and returns at once, so the body is
        // never read and the state is UNKNOWN.
        if (StrUtil.isEmpty(header.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "CurAndFixedImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]),
                    header.getResponseCode(), header.getResponseMessage());
            response.setDetails(banklist);
            return response;
        }
        // The code is compared ignoring case, and "0000" is the only success value; on success the
        // bank code and message are stored as empty strings.
        if ("0000".equalsIgnoreCase(header.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUCCESS,
                    ResManager.loadKDString("农行已受理", "CurAndFixedImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]),
                    "", "");
            // This branch expects a Corp element in the reply, since getChild returns null when it
            // is absent; each getChildTextTrim yields null for a missing child, so a missing date
            // or rate is stored as null.
            Element corpRe = rootRe.getChild("Corp");
            String endDate = corpRe.getChildTextTrim("EndDate"); //到期日期
            String startDate = corpRe.getChildTextTrim("StartDate"); //存入日期
            String basicRate = corpRe.getChildTextTrim("BasicRate"); //基准利率
            String PrdSeq = corpRe.getChildTextTrim("PrdSeq"); //产品代码

            curAndFixedInfo.setOpenDate(startDate);
            curAndFixedInfo.setEndDate(endDate);
            curAndFixedInfo.setRate(basicRate);
            // The product code is kept in priceNo, the field the CFRT14 pack sends as PrdSeq.
            curAndFixedInfo.setPriceNo(PrdSeq);
            // Only this message stores the batch business number as the record's request number.
            curAndFixedInfo.setReqNbr(bankRequest.getBatchBizNo());
        } else if ("9999".equalsIgnoreCase(header.getResponseCode()) || "CICS".equalsIgnoreCase(header.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("交易未确定", "CurAndFixedImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]),
                    header.getResponseCode(), header.getResponseMessage());
        } else {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回未知状态", "CurAndFixedImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]),
                    header.getResponseCode(), header.getResponseMessage());
        }
        // The list obtained from the request is set as the details, with its first entry updated
        // by the branches above.
        response.setDetails(banklist);
        return response;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Matches the CFRT08 code written into the message root in pack.
        return "CFRT08";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
