/*
 * Builds and reads the bank's b2e0137 query message for a current/fixed deposit transaction, sent
 * to /B2EC/E2BServlet. pack borrows a login session for its token and asks for one fixed account's
 * records on a single day, then releases the session. parse checks the message-level status, then
 * finds the detail record whose saveno equals the request number and sets the transaction's state
 * from it. Both methods use only the first CurAndFixedInfo, while parse returns the whole list as
 * details.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.query;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.InternalCurUtil;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractQueryCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryNotifyImpl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * Taken for a query whose first transaction names this service (implClassName), the way the
     * current/fixed transactions name theirs; other queries go to QueryCurAndFixedImpl.
     */
    @Override
    public boolean match(BankCurAndFixedRequest request) {
        List<CurAndFixedInfo> infos = request.getCafInfos();
        return infos != null && !infos.isEmpty() && getClass().getName().equals(infos.get(0).getImplClassName());
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only the first info is packed. match only accepts a non-empty list, so this element
        // exists when the request was routed here.
        CurAndFixedInfo info = bankCurAndFixedRequest.getCafInfos().get(0);
        // The session taken here must be released in the finally block. Release errors are
        // swallowed there so they cannot replace the packed message or an exception raised while
        // packing.
        LoginAccess loginAccess = LoginAccessManager.searchLock();
        try {
            //token
            String token = loginAccess.getToken();
            Element root = InternalCurUtil.getHeader(token, "b2e0137");
            Element trans = JDomUtils.addChild(root, "trans");
            {
                Element trn = JDomUtils.addChild(trans, "trn-b2e0137-rq");
                Element rq = JDomUtils.addChild(trn, "b2e0137-rq");
                {
                    Element tactn = JDomUtils.addChild(rq, "tactn");
                    // The bank number is sent empty; only the fixed account number identifies the
                    // account.
                    JDomUtils.addChild(tactn, "ibknum", "");
                    JDomUtils.addChild(tactn, "actacn", info.getFixedAccNo());
                    // Start and end both format the same tranDate as yyyyMMdd, so the query covers
                    // exactly that one day.
                    JDomUtils.addChild(rq, "fdstart", info.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                    JDomUtils.addChild(rq, "fdend", info.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                    JDomUtils.addChild(rq, "querytype", "B");

                }

            }

            // Serialized with the request-context charset; parse decodes the reply with the same
            // charset.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } finally {
            try {
                loginAccess.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String responseXml) {
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo info = cafInfos.get(0);
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        //事务请求交易报文
        Element trans = root.getChild("trans");

        {
            Element trn = trans.getChild("trn-b2e0137-rs");
            //报文状态
            Element status = trn.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            //如果返回的为无效or过期，则清除token
            LoginAccessManager.searchLock().checkTokenValid(rspcod);
            // A message-level code other than B001 marks the transaction UNKNOWN, but parsing goes
            // on. A matching detail record below can still overwrite this state.
            if (!"B001".equalsIgnoreCase(rspcod)) {
                CAFUtil.setState(info, CurAndFixedState.UNKNOWN, ResManager.loadKDString("\u94f6\u884c\u8fd4\u56de\u4e0d\u786e\u5b9a\u72b6\u6001\u7801\u8bf7\u8054\u7cfb\u94f6\u884c\u5904\u7406\u3002", "QueryNotifyImpl_0", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            }
            //交易详细信息

            List re_trns = trn.getChildren("b2e0137-rs");
            for (int i = 0, size = re_trns.size(); i < size; i++) {
                Element rs = (Element) re_trns.get(i);
                //序列号
                String saveno = rs.getChildTextTrim("saveno");
                // Request numbers are compared case-insensitively. Records that match nothing
                // leave the state as it is, and if several match, the last one decides.
                if (saveno.equalsIgnoreCase(info.getReqNbr())) {

                    Element another_status = rs.getChild("status");
                    String another_rspcod = another_status.getChildTextTrim("rspcod");
                    String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                    String trfsta = rs.getChildTextTrim("trfsta");

                    // The detail code alone decides the outcome: B001 gives SUCCESS, anything else
                    // gives UNKNOWN. Both keep the bank's code and message.
                    if ("B001".equalsIgnoreCase(another_rspcod)) {
                        CAFUtil.setState(info, CurAndFixedState.SUCCESS, "", another_rspcod, another_rspmsg);
                    } else {
                        CAFUtil.setState(info, CurAndFixedState.UNKNOWN, "", another_rspcod, another_rspmsg);
                    }
                }

            }

        }

        // The details are the request's own info objects, updated in place by setState, not
        // copies.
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
        // Same code as the header transaction name and the trn-b2e0137 element names built in pack
        // and read in parse.
        return "b2e0137";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
