/*
 * Builds and reads the bank's b2e0132 XML messages that withdraw a fixed-term deposit into a
 * current account. pack takes the first detail of the request, borrows a token from
 * LoginAccessManager, and puts the body under a header from InternalCurUtil. It rejects amounts
 * below 10000 before anything is serialized. parse reads the matching b2e0132 response and records
 * the state, codes and deposit number on that same first detail. It then returns the request's
 * whole detail list. configFactory points the connection at the servlet path shared by the other
 * message classes.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.fixed2cur;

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

/**
 * 定期转活期
 *
 *
 *
 */
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {

        // Only the first detail is packed; an empty list makes get(0) throw
        // IndexOutOfBoundsException before any login access is taken.
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        // The login access is held only while the message is built, and the finally block below
        // gives it back whether building succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // The header gets the session token and the transaction code, and that code must match
            // the trn-b2e0132 element names used below and in parse.
            Element root = InternalCurUtil.getHeader(token, "b2e0132");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0132-rq");
            JDomUtils.addChild(trn, "transtype", "");

            Element rq = JDomUtils.addChild(trn, "b2e0132-rq");
            JDomUtils.addChild(rq, "insid", curAndFixedInfo.getDetailSeqId());//流水内部标识

            Element dactn = JDomUtils.addChild(rq, "dactn");
            JDomUtils.addChild(dactn, "actacn", curAndFixedInfo.getFixedAccNo());//定期账号
            JDomUtils.addChild(dactn, "savno", curAndFixedInfo.getReqNbr());//存单号
            // Adding to zero leaves the value as parsed, so "9999.99" compares below 10000 and
            // throws, while "10000" compares equal and passes; a non-numeric amount throws
            // NumberFormatException from the BigDecimal constructor.
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal add = amount.add(new BigDecimal(curAndFixedInfo.getAmount()));
            //金额须不小于10000
            if (add.compareTo(new BigDecimal("10000")) < 0) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("<Check>定期账户存款转入活期账户金额应大于等于10000</Check>", "CurAndFixedImpl_6", "ebg-aqap-banks-boc-net", new Object[]{}));
            }
            // The original amount string is sent, not the BigDecimal, so the bank receives the
            // caller's formatting unchanged.
            JDomUtils.addChild(rq, "txnamt", curAndFixedInfo.getAmount());//支取金额

            // The withdrawal date is always today in the server's default time zone, written as
            // eight digits, year then month then day.
            JDomUtils.addChild(rq, "withdrawdate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//支取日期

            JDomUtils.addChild(rq, "furinfo", curAndFixedInfo.getExplanation());//用途

            // The same request charset is used by parse to read the reply, so both directions
            // agree on encoding.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Any exception from the release is swallowed so it cannot replace the packed
                // string or the exception already in flight.
                la.unavailableRelease();
            } catch (Exception e) {
                //ignore
            }
        }

    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String responseXml) {
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        // JDOM getChild returns null for a missing element, so a reply without trans,
        // trn-b2e0132-rs or status fails here with NullPointerException.
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0132-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The top-level code is handed to the shared login access before any state is written.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // A non-B001 top-level code marks the detail UNKNOWN, but any b2e0132-rs entries below
        // still overwrite that state.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CurAndFixedImpl_2", "ebg-aqap-banks-boc-net", new Object[]{}), rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0132-rs");
        int size = list.size();
        // Every entry writes to the same detail, so the last entry decides the final state and
        // deposit number. With no entries and a B001 top-level code, this method sets no state.
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else {
                CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, "", another_rspcod, another_rspmsg);
            }

            // The reply tag is saveno while the request used savno; getChildTextTrim returns null
            // when the tag is absent, and that null replaces the stored number.
            String saveno = rs.getChildTextTrim("saveno");//存单号
            curAndFixedInfo.setReqNbr(saveno);
        }

        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        // All details of the request are returned, including any beyond the first that were
        // neither packed nor updated.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0132";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定期存款转活期存款", "CurAndFixedImpl_7", "ebg-aqap-banks-boc-net", new Object[]{});
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
