/*
 * Builds and reads the bank's b2e0050 XML messages that query the current-day available balance of
 * one aggregate account. pack borrows a LoginAccess for its session token, writes the header plus
 * an account block holding the CNAPS code and account number, and releases the access in a finally
 * block. parse checks the root error, then an outer and an inner status that must both be B001,
 * and turns useablequota into a single BalanceInfo. configFactory points the connection at the
 * servlet path that both messages use.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 归集户当日可用余额查询
 */
public class AggregateBalanceImpl extends AbstractBalanceImpl implements IBalance {
    EBGLogger log = EBGLogger.getInstance().getLogger(AggregateBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        // Start and end dates are required even though this message carries neither; a missing one
        // fails with a NullPointerException carrying the localized text, before any login access
        // is taken.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空",
                "AggregateBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空",
                "AggregateBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));

        // The access is obtained before the try so the finally block always has one to release,
        // and the token is read while the access is held.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            BankAcnt acnt = request.getAcnt();
            final String token = la.getToken();

            Element root = Packer.getHeader(token, "b2e0050");

            Element trn = JDomUtils.addChild(root, "trn-b2e0050-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0050-rq");

            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "ibknum",acnt.getCnaps());
            JDomUtils.addChild(account, "actacn",acnt.getAccNo());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Failures while releasing are swallowed so they cannot replace the packed string
                // or an exception already thrown from the try block.
                la.unavailableRelease();
            } catch (Exception e) {
                //nothing
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        log.info("当日可用余额查询返回报文{}",responseStr);

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        //处理根节点错误
        Parser.parserB2eError(root);

        // Each getChild result is used directly, so the response must contain the trans,
        // trn-b2e0050-rs and status nodes.
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0050-rs");
        //检查 trn 节点的 status 的 rspcod 是否为 B001,若不是，抛出包含错误码和错误信息的异常。
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The outer response code goes to checkTokenValid before the B001 test, so the session
        // token is judged on failing responses as well as successful ones.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // The comparison ignores case; code and message are joined without a separator, so code E1
        // with message bad shows as E1bad in the error text.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询历史余额失败:%s",
                    "AggregateBalanceImpl_6", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        //若成功，分别处理申请获取的信息。
        Element rs = trn.getChild("b2e0050-rs");

        // A second status sits inside b2e0050-rs, and this inner code must also be B001 before the
        // balance is read.
        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");
        if (!"B001".equalsIgnoreCase(another_rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询可用余额失败:%s",
                    "AggregateBalanceImpl_7", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod + another_rspmsg));
        }

        Element balance = rs.getChild("balance");
        // useablequota	可用余额
        String useablequota = balance.getChildTextTrim("useablequota");

        List<BalanceInfo> BalanceList = new ArrayList<>(1);

        /*不为空则说明有返回值*/
        if (!StringUtils.isEmpty(useablequota)) {
            // Only the available balance is set, and on success the returned list holds exactly
            // this one entry.
            BalanceInfo info = new BalanceInfo();
            info.setAvailableBalance(new BigDecimal(useablequota));
            BalanceList.add(info);
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回的可用余额字段为空，查询失败", "AggregateBalanceImpl_4",
                    "ebg-aqap-banks-boc-net", new Object[0]));
        }
        return new EBBankBalanceResponse(BalanceList);
    }


    @Override
    public String getDeveloper() {
        return "devA";
    }

    @Override
    public String getBizCode() {
        // Matches the transaction code that pack writes into the request header.
        return "b2e0050";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集户当日可用余额查询", "AggregateBalanceImpl_5",
                "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
