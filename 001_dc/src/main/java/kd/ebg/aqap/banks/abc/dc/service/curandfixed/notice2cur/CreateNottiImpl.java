/*
 * Builds and reads the bank's CFRT09 message that sets up a notice deposit from a current account.
 * pack turns the first entry of the request into an XML tree under a header from ABC_DC_Packer.
 * parse reads the reply header through ABC_DC_Parser and writes a state onto that same entry in
 * place. When the bank accepts, its NoticeId is stored as the entry's notify id, and
 * CurAndFixedImpl packs that field as NtcNo.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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

public class CreateNottiImpl extends AbstractCAFImpl implements ICurAndFixed {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only the first entry is packed, and any further entries are ignored. An empty list makes
        // get(0) throw IndexOutOfBoundsException.
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        // 报文头
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT09", curAndFixedInfo.getDetailSeqId());
        // The "CFRT09" passed to the root builder must stay equal to getBizCode. The detail
        // sequence id goes into the header alongside it.
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));  // 地方代码
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));  // 对公账号
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());  // 币种
        JDomUtils.addChild(cmp, "BankNo", curAndFixedInfo.getFixedAcntBankNo());  // 定期账户行号
        // Amt sits directly under the root, beside Cmp and Corp, not inside either of them.
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount());  // 金额
        Element corp = JDomUtils.addChild(root, "Corp");
        // Fields this operation does not fill are still sent as empty elements rather than left
        // out.
        JDomUtils.addChild(corp, "NtcDat", "");  //  通知日期
        JDomUtils.addChild(corp, "OpCod", "1");  //  操作命令 1-通知建立 4-转到定期
        JDomUtils.addChild(corp, "VoucherType", "");  //  创建操作命令时必填 凭证种类 99-法院 AD-明细 VC-整批
        JDomUtils.addChild(corp, "VoucherBat", "");  //  VoucherType为AD || VoucherType为VC 凭证批号
        JDomUtils.addChild(corp, "VoucherNo", "");  //  VoucherType为AD || VoucherType为VC 凭证号码
        // EndDate is always the server's current date on the default clock, formatted as eight
        // digits year-month-day, whatever the entry holds.
        JDomUtils.addChild(corp, "EndDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));  //  到期日期 格式 yyyyMMdd
        JDomUtils.addChild(corp, "ActSeq", "");  //  转存定期账号
        JDomUtils.addChild(corp, "NtcNo", "");  //  操作命令 操作命令为转到定期 通知凭证编号
        // ActInf is fixed to "0" and is not taken from the entry.
        JDomUtils.addChild(corp, "ActInf", "0");  //  转定期信息 0-按约定处理 1-转取款即开户 2-转回预期金
        // The product number comes from the entry's price number, so it must be one of the codes
        // listed above.
        JDomUtils.addChild(corp, "PrdSeq", curAndFixedInfo.getPriceNo());  //  产品编号 通知建立时为：D0-3个月，D1-6个月，D2-一年期 D3-两年期，D4-三年期，D5-五年期，D6-七天期   操作命令为 转到定期 时采用定期户名
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String respStr) {
        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);
        Element root = ABC_DC_Parser.parseString2Root(respStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // A missing or empty response code stops here. The entry is marked UNKNOWN, and the body
        // is never examined.
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "CreateNottiImpl_0",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            ebBankCurAndFixedResponse.setDetails(cafInfos);
            return ebBankCurAndFixedResponse;
        }
        // Codes are compared ignoring case, so "cics" takes the same branch as "CICS". On "0000"
        // the entry becomes SUBMITED rather than SUCCESS, and its code and message are cleared to
        // empty strings.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, ResManager.loadKDString("农行已受理", "CreateNottiImpl_1",
                    "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
            // Corp and its NoticeId are read only on this branch. The trimmed text becomes the
            // notify id that the later withdrawal sends.
            Element corp = root.getChild("Corp");
            String NoticeId = corp.getChildTextTrim("NoticeId");
            curAndFixedInfo.setNotifyId(NoticeId);
        } else if ("9999".equalsIgnoreCase(rsp.getResponseCode()) || "CICS".equalsIgnoreCase(rsp.getResponseCode())) {
            // "9999" and "CICS" share this branch and keep the bank's code and message on the
            // entry.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("交易未确定", "CreateNottiImpl_2",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other code is kept as UNKNOWN together with the bank's code and message, so
            // this path never marks the entry failed.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回未知状态", "CreateNottiImpl_3",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The whole request list is returned, so entries after the first come back unchanged.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Must match the code given to createABCRoot4New in pack.
        return "CFRT09";
    }

    @Override
    public String getBizDesc() {
        // The description is loaded from the resource bundle under key CreateNottiImpl_4.
        return ResManager.loadKDString("通知建立", "CreateNottiImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]);
    }
}
