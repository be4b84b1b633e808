/*
 * Queries the current balance of one account for a single day. doBiz rejects ranges longer than
 * one day, then either makes one round trip through process or, for accounts configured as type
 * "fixed", repeats process page by page. process packs the request with TodayBalancePacker, posts
 * it over a connection obtained from the base class to Packer.getURL with an explicit
 * Content-Length, and parses the reply with TodayBalanceParser. The page state (current page and
 * last-page flag) lives in the base class and is reset by doBizWithPagePre before paging starts.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    public BalanceImpl() throws EBServiceException {
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request)  {


        // Start and end must be the same date; any wider range is refused before a request is
        // built or sent.
        if (!request.getStartDate().isEqual(request.getEndDate())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当前银行只支持单日余额查询","BalanceImpl_0","ebg-aqap-banks-cmbc-dc"));
        }

        // The paging path resets the page state first, so the loop in doBizWithPage starts from
        // page "0" with the last-page flag cleared.
        if (isSupportPage(request)) {
            doBizWithPagePre(request);
            return doBizWithPage(request);
        }else {
            return process(request);
        }
    }

    /**
     * Calls process repeatedly with the same request and collects the balances from every page.
     * Pages with no balances add nothing. The loop exits only once isLastPage returns true, and
     * any exception is rethrown as a service exception.
     */
    public EBBankBalanceResponse doBizWithPage(BankBalanceRequest request) {
        List<BalanceInfo> balances = new ArrayList<>(16);
        try {
            while (true) {
                EBBankBalanceResponse response = process(request);
                if (!response.getBalances().isEmpty()) {
                    balances.addAll(response.getBalances());
                }
                if (isLastPage()) { // 底层的最后一页标志位，决定了是否继续
                    break;
                }
            }
            return new EBBankBalanceResponse(balances);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }



    /**
     * Without this reset, an instance reused after an earlier paged query would start with the
     * last-page flag already true and stop after a single page.
     */
    public void doBizWithPagePre(BankBalanceRequest request){
        setCurrentPage("0");
        setLastPage(false);
    }

    /**
     * Performs one full round trip and returns the parsed balances for one page or for the whole
     * query. Any failure while packing, sending or parsing is wrapped in an EBServiceException.
     */
    public EBBankBalanceResponse process(BankBalanceRequest request){
        try {
            String rqstStr = TodayBalancePacker.packTodayBalance(request);
            ConnectionFactory factory = getConnectionFactory();
            // Content-Length is the byte count in the request charset, not the character count, so
            // a multi-byte character adds more than one.
            int length = rqstStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection conn = getConnection(factory);
            openConnection(conn);
            // Try-with-resources closes both streams. The whole request is written before the
            // response is read.
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    return TodayBalanceParser.parseTodayBalance(request, rspStr);
                }
            }
        } catch (Exception e) {
            throw new EBServiceException(e);
        }
    }


    @Override
    public String getDeveloper() {
        return "dev_user";

    }

    @Override
    public String getBizCode() {
        return "query.balance";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询","BalanceImpl_1","ebg-aqap-banks-cmbc-dc");
    }

    @Override
    public String pack(BankBalanceRequest request) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        return null;
    }

    /**
     * Paging is used only when the account's configured type equals "fixed", ignoring case. A null
     * type is not an error, because equalsIgnoreCase is called on the literal.
     */
    @Override
    public boolean isSupportPage(BankBalanceRequest request) {
        //若账号类型为定期户，则支持分页查
        if("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))){
            return true;
        }
        return false;
    }

}
