/*
 * Builds and reads the bank's b2e0136 XML messages that cancel a notice-deposit withdrawal. pack
 * takes the first detail, borrows a token from LoginAccessManager, and sends only the account and
 * deposit number under an InternalCurUtil header. It returns the message in the request charset.
 * parse reads the b2e0136 response into that same detail and returns the request's full detail
 * list. Unlike the withdrawal messages, a B001 entry here marks the detail SUCCESS rather than
 * SUBMITED, and the deposit number is left as sent.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur;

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
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 撤销支取通知存款
 *
 *
 *
 */
public class CancelNotifcationImpl extends AbstractCAFImpl implements ICurAndFixed {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only the first detail is used; an empty list throws IndexOutOfBoundsException before the
        // login access is taken.
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

        // The access is held just for building and is released in the finally block even when
        // building throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // The transaction code given to the header must match the trn-b2e0136 names here and
            // in parse.
            Element root = InternalCurUtil.getHeader(token, "b2e0136");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0136-rq");
            JDomUtils.addChild(trn, "transtype", "");

            Element rq = JDomUtils.addChild(trn, "b2e0136-rq");

            Element tactn = JDomUtils.addChild(rq, "tactn");
            // The fixed account and deposit number identify the notice to cancel; no amount or
            // date is sent.
            JDomUtils.addChild(tactn, "actacn", curAndFixedInfo.getFixedAccNo());//本方账号
            JDomUtils.addChild(tactn, "saveno", curAndFixedInfo.getReqNbr());//存单号

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // A failing release is ignored so it cannot hide the result or an earlier
                // exception.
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

        // A reply missing trans, trn-b2e0136-rs or status gives null from JDOM getChild and fails
        // with NullPointerException.
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0136-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The top-level code goes to the shared login access before the detail's state is touched.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // A non-B001 top-level code sets UNKNOWN, which later b2e0136-rs entries can overwrite.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CancelNotifcationImpl_0", "ebg-aqap-banks-boc-net", new Object[]{}), rspcod, rspmsg);
        }

        List list = trn.getChildren("b2e0136-rs");
        int size = list.size();
        // Each entry overwrites the same detail, so the last one decides. B001 becomes SUCCESS and
        // anything else becomes UNKNOWN.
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
        // The whole detail list is returned, not only the first detail that was packed.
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
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("取消支取通知存款", "CancelNotifcationImpl_1", "ebg-aqap-banks-boc-net", new Object[]{});
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
