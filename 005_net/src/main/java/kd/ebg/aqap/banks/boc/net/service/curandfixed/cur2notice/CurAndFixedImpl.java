/*
 * Packs and parses the b2e0133 XML exchange, which opens a notice deposit from a current account.
 * The flow matches the current-to-fixed packer. pack builds the request from the first entry under
 * a login access that is released in finally, and parse maps the top-level and per-record B001
 * codes to SUBMITED or UNKNOWN on that entry and stores the save number. It differs by using tactn
 * for the second account and choosing savetype from the entry's inftyp. It also requires at least
 * 500000 and sends no term or cdyon field.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2notice;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.InternalCurUtil;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        // Only the first entry is used, and an empty list throws before the login access is
        // obtained.
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);
        // The access is released in the finally block even when validation throws, and an
        // exception from the release is swallowed so it does not replace the return value or the
        // validation error.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = InternalCurUtil.getHeader(token, "b2e0133");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0133-rq");
            JDomUtils.addChild(trn, "transtype", "");
            Element rq = JDomUtils.addChild(trn, "b2e0133-rq");
            JDomUtils.addChild(rq, "insid", curAndFixedInfo.getDetailSeqId());
            Element hactn = JDomUtils.addChild(rq, "hactn");
            JDomUtils.addChild(hactn, "actacn", curAndFixedInfo.getAccNo());
            Element tactn = JDomUtils.addChild(rq, "tactn");
            JDomUtils.addChild(tactn, "actacn", curAndFixedInfo.getFixedAccNo());
            // An inftyp of "01" gives savetype "11" and any other value gives "12". A null inftyp
            // throws NullPointerException because equals is called on it.
            JDomUtils.addChild(rq, "savetype",curAndFixedInfo.getInftyp().equals("01")?"11":"12");
            BigDecimal amount = new BigDecimal(0);
            BigDecimal add = amount.add(new BigDecimal(curAndFixedInfo.getAmount()));
            // An amount of exactly 500000 passes, while 499999.99 throws a service exception and
            // no request string is returned.
            if (add.compareTo(new BigDecimal("500000")) < 0) {
                //<Check>开立通知账户金额应大于等于500000</Check>
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("<Check>开立通知账户金额应大于等于500000</Check>",
                        "CurAndFixedImpl_4", "ebg-aqap-banks-boc-net", new Object[0]));
            }
            JDomUtils.addChild(rq, "trnamt", curAndFixedInfo.getAmount());
            LocalDate now = LocalDate.now();
            // The date is today's date in the JVM default zone, as eight digits in year-month-day
            // order.
            JDomUtils.addChild(rq, "indat", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "furinfo", curAndFixedInfo.getExplanation());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankFlowCurAndFixedRequest, String responseXml) {
        List<CurAndFixedInfo> cafInfos = bankFlowCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        // getChild returns null for a missing element, so a reply without this layout ends in
        // NullPointerException on the next line.
        Element trn = trans.getChild("trn-b2e0133-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        LoginAccess la = LoginAccessManager.searchLock();
        // The top-level code is checked for token validity before the entry's state changes.
        la.checkTokenValid(rspcod);

        // A top-level code other than B001 marks the entry UNKNOWN, and a later record with B001
        // can still turn it into SUBMITED.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CurAndFixedImpl_2",
                            "ebg-aqap-banks-boc-net", new Object[0]),
                    rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0133-rs");

        // The last record decides the state and reqNbr. With no b2e0133-rs records, the top-level
        // result stands, or the prior state stands if the top-level code was B001.
        for (int i = 0, size = list.size(); i < size; i++) {
            Element rs = (Element) list.get(i);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");

            if ("B001".equalsIgnoreCase(another_rspcod)) {
                CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else {
                CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, "", another_rspcod, another_rspmsg);
            }
            String saveno = rs.getChildTextTrim("saveno");
            curAndFixedInfo.setReqNbr(saveno);
        }

        // The full list is returned, but only its first entry was changed.
        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This is the same code that pack sends as trncod.
        return "b2e0133";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("活期存款转通知存款", "CurAndFixedImpl_5",
                "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
