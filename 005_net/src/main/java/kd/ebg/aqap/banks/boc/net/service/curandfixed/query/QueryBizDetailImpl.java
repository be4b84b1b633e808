/*
 * Builds and reads the bank's b2e0138 detail query for the account of the first CurAndFixedInfo,
 * limited to the single day of its transaction date. match only claims a request whose first info
 * names this class. pack takes a login token, builds the XML, and always releases the login before
 * returning. parse checks the token against the top-level reply code, and then looks for the reply
 * entry whose saveno matches the info's request number. A matching entry with code B001 sets
 * SUCCESS, and any other code sets UNKNOWN. The request's own list is returned with that first
 * info updated in place.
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

public class QueryBizDetailImpl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {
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
        // A null or empty list is rejected before anything is indexed, so no
        // IndexOutOfBoundsException comes from this check.
        return infos != null && !infos.isEmpty() && getClass().getName().equals(infos.get(0).getImplClassName());
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        // The token is taken inside a lock that the finally block releases, even if the XML
        // building throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = InternalCurUtil.getHeader(token, "b2e0138");
            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0138-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0138-rq");
            Element tactn = JDomUtils.addChild(rq, "tactn");
            JDomUtils.addChild(tactn, "ibknum", "");
            JDomUtils.addChild(tactn, "actacn", curAndFixedInfo.getFixedAccNo());
            // The start and end dates are formatted from the same value as eight digits in year,
            // month, day order, so the query covers exactly one day.
            JDomUtils.addChild(rq, "fdstart", curAndFixedInfo.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "fdend", curAndFixedInfo.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            // The query type is fixed at "B" for every request.
            JDomUtils.addChild(rq, "querytype", "B");

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Exceptions on release are dropped so that the XML built above is still returned.
                la.unavailableRelease();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String response) {
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        //解析返回报文
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0138-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        //报文解析完，检测token是否失效
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // A non-B001 top-level code only marks UNKNOWN. A matching B001 entry below can still
        // overwrite this with SUCCESS.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "QueryBizDetailImpl_0",
                            "ebg-aqap-banks-boc-net"), rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0138-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String saveno = rs.getChildTextTrim("saveno");
            // The saveno is compared without regard to case. Entries for other requests are
            // skipped and leave the state alone. If nothing matches, the state stays as it was
            // before this loop.
            if (saveno.equalsIgnoreCase(curAndFixedInfo.getReqNbr())) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                String trfsta = rs.getChildTextTrim("trfsta");
                // If several entries share the request number, the last one decides the final
                // state.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUCCESS, "", another_rspcod, another_rspmsg);
                } else {
                    CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, "", another_rspcod, another_rspmsg);
                }
            }
        }

        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        // The whole request list is returned, with only its first element updated.
        ebBankCurAndFixedResponse.setDetails(cafInfos);

        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0138";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
