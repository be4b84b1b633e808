/*
 * Builds and reads the bank's b2e0134 XML messages that withdraw a notice deposit into a current
 * account. pack takes the first detail and borrows a token from LoginAccessManager. It fills an
 * InternalCurUtil header with the account, deposit number, notice id, amount, date and purpose. It
 * refuses amounts under 100000 before serializing. parse reads the b2e0134 response into that same
 * detail, setting state, codes and the returned deposit number, and returns the request's full
 * detail list. configFactory sets the servlet path used for sending.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur;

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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 通知转活期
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
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {

        // Only the first detail is packed; an empty list throws IndexOutOfBoundsException before
        // any login access is taken.
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        // The access is kept only while building and is released in the finally block on success
        // or failure.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // The header's transaction code must match the trn-b2e0134 element names used here and
            // in parse.
            Element root = InternalCurUtil.getHeader(token, "b2e0134");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0134-rq");
            JDomUtils.addChild(trn, "transtype", "");

            Element rq = JDomUtils.addChild(trn, "b2e0134-rq");
            JDomUtils.addChild(rq, "insid", curAndFixedInfo.getDetailSeqId());//流水内部唯一标识
            Element tactn = JDomUtils.addChild(rq, "tactn");
            JDomUtils.addChild(tactn, "actacn", curAndFixedInfo.getFixedAccNo());//本方账号
            // The request tag is savno, while parse reads saveno from the reply.
            JDomUtils.addChild(tactn, "savno", curAndFixedInfo.getReqNbr());//存单号
            //通知ID，为空时上送空串
            JDomUtils.addChild(rq, "notiid", StringUtils.isEmpty(curAndFixedInfo.getNotifyId()) ? "" : curAndFixedInfo.getNotifyId());

            //最小为10万
            BigDecimal amount = BigDecimal.ZERO;
            // Adding to zero keeps the parsed value, so "99999" fails the check while "100000"
            // compares equal and passes. A non-numeric amount throws NumberFormatException from
            // the BigDecimal constructor.
            BigDecimal add = amount.add(new BigDecimal(curAndFixedInfo.getAmount()));
            if (add.compareTo(new BigDecimal("100000")) < 0) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("<Check>支取通知账户存款的最小金额为100000</Check>", "CurAndFixedImpl_8", "ebg-aqap-banks-boc-net", new Object[]{}));
            }
            // The caller's original amount string is sent, so the bank sees its formatting
            // unchanged.
            JDomUtils.addChild(rq, "trnamt", curAndFixedInfo.getAmount());//支取金额
            // The transfer date is always today in the server's default time zone, as eight
            // digits, year then month then day.
            JDomUtils.addChild(rq, "trfdate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//转账日期
            JDomUtils.addChild(rq, "furinfo", curAndFixedInfo.getExplanation());//用途
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // A failing release is swallowed so it cannot replace the returned message or an
                // exception already thrown.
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

        // A reply without trans, trn-b2e0134-rs or status makes JDOM getChild return null and
        // fails with NullPointerException.
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0134-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The top-level code is passed to the shared login access before any state is recorded.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // A non-B001 top-level code sets UNKNOWN, but b2e0134-rs entries below can still overwrite
        // it.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CurAndFixedImpl_2", "ebg-aqap-banks-boc-net", new Object[]{}), rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0134-rs");
        int size = list.size();
        // All entries write to one detail, so the last entry sets the final state and deposit
        // number. With no entries and a B001 top-level code, no state is set here.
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

            // getChildTextTrim gives null when saveno is missing, and that null then replaces the
            // deposit number that was sent.
            String saveno = rs.getChildTextTrim("saveno");//存单号
            curAndFixedInfo.setReqNbr(saveno);
        }

        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        // Every detail of the request is returned, including ones after the first that were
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
        return "b2e0134";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("通知转活期、直接支取", "CurAndFixedImpl_9", "ebg-aqap-banks-boc-net", new Object[]{});
    }
}
