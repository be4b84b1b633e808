/*
 * Asks the bank about the state of one earlier transaction through b2e0007, keyed by the first
 * info's detail sequence id. pack builds the XML under a login token that is released in a finally
 * block. parse checks the token against the top-level code, then sets SUCCESS or UNKNOWN on the
 * first info from each reply entry. match always returns false, so matching never picks this
 * class. QueryCurAndFixedImpl creates it directly and runs it as the first step of its own query.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.query;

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

public class QueryBizStatus extends AbstractQueryCAFImpl implements IQueryCurAndFixed {
    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only the first info's detail sequence id goes into the query.
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = InternalCurUtil.getHeader(token, "b2e0007");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");
            JDomUtils.addChild(trn, "transtype", "");
            Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
            // The sequence id is sent as the insid element, with no other filter.
            JDomUtils.addChild(rq, "insid", curAndFixedInfo.getDetailSeqId());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // The release always runs, and any error it raises is ignored so it cannot replace
                // the packed message.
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
        Element trn = trans.getChild("trn-b2e0007-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        //报文解析完，检测token是否失效
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // A failed top-level code marks UNKNOWN, but the loop below can still overwrite it.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "QueryBizStatus_0",
                    "ebg-aqap-banks-boc-net"), rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0007-rs");
        int size = list.size();
        // Entries are not filtered by any key, so each one overwrites the same info and the last
        // entry decides. For example, a B001 entry followed by a non-B001 one ends UNKNOWN.
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUCCESS, "", another_rspcod, another_rspmsg);
            } else {
                CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, "", another_rspcod, another_rspmsg);
            }
        }

        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        ebBankCurAndFixedResponse.setDetails(cafInfos);

        return ebBankCurAndFixedResponse;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "b2e0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易状态查询", "QueryBizStatus_1", "ebg-aqap-banks-boc-net");
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        // This is always false, so callers reach this class only by creating it directly, as
        // QueryCurAndFixedImpl does.
        return false;
    }

}
