/*
 * Queries an account's balance on one past date. doBiz checks that the range is a single day and
 * that the account is not of configured type "fixed". It then packs the request with
 * hisBalancePacker, posts it to Packer.getURL with a byte-based Content-Length, and turns the
 * reply into one balance with hisBalanceParser. The packer and parser are per-instance fields
 * created with the object.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    /**
     * Instance helpers used by doBiz to build the qryHistoryBal request and read its response.
     */
    HisBalancePacker hisBalancePacker = new HisBalancePacker();
    HisBalanceParser hisBalanceParser = new HisBalanceParser();

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest rqst) {
        // The bank takes a single date, so the start and end dates must match.
        if (!rqst.getStartDate().isEqual(rqst.getEndDate())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当前银行只支持单日余额查询","HisBalanceImpl_0","ebg-aqap-banks-cmbc-dc"));
        }
        // Accounts whose configured type is "fixed" are refused here, although BalanceImpl
        // supports them through paging.
        if("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(rqst.getAcnt().getAccNo()))){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户不支持历史余额查询","HisBalanceImpl_1","ebg-aqap-banks-cmbc-dc"));
        }
        // When either helper is null, an empty balance list is returned without contacting the
        // bank.
        if( null==hisBalancePacker ||  null == hisBalanceParser){
            List<BalanceInfo> balances = new ArrayList<BalanceInfo>(0);
            return new EBBankBalanceResponse(balances);
        }
        try {
            String rqstStr = hisBalancePacker.packHisBalance(rqst);

            ConnectionFactory factory = getConnectionFactory();
            // Content-Length is measured in bytes of the request charset, the same charset used to
            // build the request.
            int length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection conn = getConnection(factory);
            openConnection(conn);
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    return hisBalanceParser.parseHisBalance(rqst,rspStr);
                }
            }
        } catch (Exception e) {
            // Refusals thrown by the packer for virtual, cash-pool or margin accounts are also
            // wrapped here.
            throw new EBServiceException(e);
        }
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String s) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Same code as the trnCode that HisBalancePacker writes into the request.
        return "qryHistoryBal";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询历史余额","HisBalanceImpl_2","ebg-aqap-banks-cmbc-dc");
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }
}
