/*
 * Packs and parses the b2e0131 XML exchange, which moves an amount from a current account into a
 * fixed-term deposit. pack builds the request from the first entry of the request list. It holds a
 * login access from LoginAccessManager while it reads the token and builds the body, and it
 * rejects amounts under 10000 and a term that is missing or "48". parse reads the response's
 * top-level status code and each record's status code, and it writes the resulting state and save
 * number back onto that same first entry. Both methods use the request context charset.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2fixed;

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
        // Only the first entry is sent, and an empty list fails here with an index exception
        // before any login access is obtained.
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        // The access is obtained before the try block so that the finally block releases it
        // whether the body returns or throws. This includes the validation exceptions below. Any
        // exception from the release itself is discarded, so it cannot replace the packed string
        // or the validation error.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = InternalCurUtil.getHeader(token, "b2e0131");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0131-rq");
            JDomUtils.addChild(trn, "transtype", "");
            Element rq = JDomUtils.addChild(trn, "b2e0131-rq");
            JDomUtils.addChild(rq, "insid", curAndFixedInfo.getDetailSeqId());
            // hactn carries the entry's account number and dactn carries its fixed account number,
            // each under an actacn child.
            Element hactn = JDomUtils.addChild(rq, "hactn");
            Element dactn = JDomUtils.addChild(rq, "dactn");
            JDomUtils.addChild(hactn, "actacn", curAndFixedInfo.getAccNo());
            JDomUtils.addChild(dactn, "actacn", curAndFixedInfo.getFixedAccNo());
            JDomUtils.addChild(rq, "savingtype", "02");
            BigDecimal amount = new BigDecimal(0);
            BigDecimal add = amount.add(new BigDecimal(curAndFixedInfo.getAmount()));
            // compareTo is negative only below the threshold, so an amount of exactly 10000
            // passes. An amount of 9999.99 throws a service exception, and no request string is
            // produced.
            if (add.compareTo(new BigDecimal("10000")) < 0) {
                //<Check>活期转定期金额应大于等于10000</Check>
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("<Check>活期转定期金额应大于等于10000</Check>",
                        "CurAndFixedImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
            }
            JDomUtils.addChild(rq, "txnamt", curAndFixedInfo.getAmount());
            //存期为空或为48时不支持
            if (curAndFixedInfo.getDepositTermValue() == null || "48".equals(curAndFixedInfo.getDepositTermValue())){
                //<Check>存期为空或不支持的存期，当前中行支持的存期为1 3 6 12 24 36 60</Check>
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("<Check>存期为空或不支持的存期，当前中行支持的存期为1 3 6 12 24 36 60</Check>",
                        "CurAndFixedImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
            }
            JDomUtils.addChild(rq, "term", curAndFixedInfo.getDepositTermValue());
            // A next-deposit type of "1" puts "3" in cdyon, and a null or unrecognized type puts
            // "2".
            JDomUtils.addChild(rq, "cdyon", InternalCurUtil.convertBankDepositTerm(curAndFixedInfo.getNextDepositType()));
            LocalDate now = LocalDate.now();
            // The date is today's date in the JVM default time zone, formatted as eight digits in
            // year-month-day order.
            JDomUtils.addChild(rq, "ddate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "furinfo", curAndFixedInfo.getExplanation());

            // The request is serialized with the request context charset, the same charset that
            // parse uses to read the reply.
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
        // If the trans, trn-b2e0131-rs or status element is missing, getChild returns null and the
        // following call throws NullPointerException.
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0131-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        LoginAccess la = LoginAccessManager.searchLock();
        // The top-level code is passed to the token check before any state is set on the entry.
        la.checkTokenValid(rspcod);

        // A top-level code other than B001 marks the entry UNKNOWN with a message asking for
        // contact with the bank, and the per-record loop below can still overwrite this.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CurAndFixedImpl_2",
                            "ebg-aqap-banks-boc-net", new Object[0]),
                    rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0131-rs");

        // Every record writes to the same first entry, so the last record decides the final state
        // and request number. For example, a top-level code other than B001 followed by one record
        // with B001 and saveno 123 ends as SUBMITED with reqNbr 123. With no records, the
        // top-level result stands.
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

        // The whole request list is returned, although only its first entry was updated.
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
        // This is the same code that pack passes as trncod in the header.
        return "b2e0131";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("活期存款转定期存款", "CurAndFixedImpl_3",
                "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Both request types in this package post to this same path.
        factory.setUri("/B2EC/E2BServlet");
    }
}
