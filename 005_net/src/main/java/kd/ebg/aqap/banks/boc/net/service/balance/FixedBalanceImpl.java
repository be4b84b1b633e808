/*
 * Builds and reads the bank's b2e0130 XML messages that fetch the balance of a fixed-term account.
 * match reports a match only for account numbers that BankPropertyConfig marks as fixed. pack
 * borrows a LoginAccess for the session token and sends just the account number with an empty
 * transtype, releasing the access afterwards. parse checks the outer status, then finds the
 * b2e0130-rs record whose actacn equals the requested account and reads its current and available
 * balances.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 定期户余额查询
 */
public class FixedBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {

        // Only the account number is read from the request; no CNAPS code or dates are used, so
        // missing dates are not rejected here.
        String accno = request.getAcnt().getAccNo();
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            final String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0130");

            // This message adds the trans element itself under the header, before the
            // trn-b2e0130-rq node.
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0130-rq");

            // transtype is always sent with empty text.
            JDomUtils.addChild(trn, "transtype", "");

            Element rq = JDomUtils.addChild(trn, "b2e0130-rq");
            Element account = JDomUtils.addChild(rq, "account");

            JDomUtils.addChild(account, "actacn", accno);

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } finally {
            try {
                // Release failures are swallowed so they cannot hide the packed string or an
                // exception from the try block.
                la.unavailableRelease();
            } catch (Exception e) {
                //nothing
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // No root-level error check runs first; the response must contain trans, trn-b2e0130-rs
        // and status, or a NullPointerException escapes unwrapped.
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0130-rs");
        Element status = trn.getChild("status");

        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The outer code is handed to checkTokenValid before the B001 test, so token validity is
        // judged even on failure.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询定期户余额失败，外层响应码:%s",
                    "FixedBalanceImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        // The loop keeps only the first record whose account number equals the request's, ignoring
        // case, and breaks there; with no matching record the response holds an empty list.
        List list = trn.getChildren("b2e0130-rs");
        int size = list.size();
        List<BalanceInfo> balances = new ArrayList<>(1);
        try {
            for (int i = 0; i < size; i++) {
                Element rs = (Element) list.get(i);
                // A record without actacn yields null here and the comparison throws, which the
                // catch turns into the parse exception.
                String accno = rs.getChildTextTrim("actacn");
                if (!accno.equalsIgnoreCase(request.getAcnt().getAccNo())) {
                    continue;
                }

                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // The inner status is checked per account record; its failure exception is itself
                // caught below and rethrown under the general parse message, with the original as
                // cause.
                if (!"B001".equalsIgnoreCase(another_rspcod)) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("查询定期户余额失败，内层响应码:%s",
                            "FixedBalanceImpl_5", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod + another_rspmsg));
                }

                // txnamt becomes the current balance and useablequota the available balance;
                // either being absent, empty or non-numeric makes BigDecimal throw, reported as a
                // parse exception.
                String txnamt = rs.getChildTextTrim("txnamt");
                String useablequota = rs.getChildTextTrim("useablequota");

                BalanceInfo balanceInfo = new BalanceInfo();
                // The entry is added before its amounts are set, but if an amount fails to parse
                // the catch rethrows and the list is never returned.
                balances.add(balanceInfo);
                balanceInfo.setCurrentBalance(new BigDecimal(txnamt));
                balanceInfo.setAvailableBalance(new BigDecimal(useablequota));
                break;
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户余额解析异常", "FixedBalanceImpl_2",
                    "ebg-aqap-banks-boc-net", new Object[0]), e);

        }
        return new EBBankBalanceResponse(balances);
    }


    @Override
    public String getDeveloper() {
        return "devB";
    }

    @Override
    public String getBizCode() {
        return "b2e0130";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定期户余额", "FixedBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Reports a match only when BankPropertyConfig classifies the request's account number as
        // fixed-term.
        return BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }
}
