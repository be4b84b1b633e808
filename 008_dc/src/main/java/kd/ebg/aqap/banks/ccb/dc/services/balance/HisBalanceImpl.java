/*
 * Queries account balances over a date range with transaction NW0100 for accounts that are not
 * fixed-term, collecting BalanceInfo entries page by page. HisBalancePacker builds each page
 * request, and HisBalanceParser turns each response into balance entries. HisBalancePage provides
 * page numbers and the stop test. Process flags in EBContext mark which stage is running, so a
 * failure can be attributed to it.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
* 历史余额查询
*/
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    public String pack(BankBalanceRequest request) {
        return null;
    }

    public EBBankBalanceResponse parse(BankBalanceRequest request,String responseStr) {
        return null;
    }

    public String getDeveloper() {
        return "jiashu_xie";
    }

    public String getBizCode() {
        return "NW0100";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("外联平台余额查询(NW0100)","HisBalanceImpl_0","ebg-aqap-banks-ccb-dc",new Object[0]);
    }

    public LocalDate limitDate() {
        // The earliest supported date is 360 days before today.
        return LocalDate.now().plusDays(-360L);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // This is the negation of FixedBalanceImpl's test, so for a given account number one of
        // the two implementations matches.
        return !BankPropertyConfig.isFixedAcnt(request.getAcnt()
                .getAccNo());
    }

    @Override
    public EBBankBalanceResponse doBiz (BankBalanceRequest rqst) throws EBServiceException {

        List<BalanceInfo> hisBalanceList = new ArrayList<>(1);
        HisBalancePage hisBalancePage = new HisBalancePage();
        HisBalancePacker hisBalancePacker = new HisBalancePacker();
        HisBalanceParser hisBalanceParser = new HisBalanceParser();

        try {
            // Each round packs a page, opens its own connection, sends the request, reads and
            // parses the response, and then advances the page number. The stop test receives the
            // latest response and the page number that has already been advanced.
            int pageTag = hisBalancePage.getFirstPageTag();
            String rspStr = null;
            do {
                // The flag changes before each stage in turn: packing, connecting, connected I/O
                // and parsing.
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String rqstStr = hisBalancePacker.packHisBalance(rqst, pageTag);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                openConnection(conn);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        // Entries from every page are appended in page order.
                        hisBalanceList.addAll(hisBalanceParser.parseHisBalance(rqst, rspStr));
                        pageTag = hisBalancePage.getNextPageTag(pageTag);
                    }
                }
            } while (!hisBalancePage.isLastPage(rspStr,pageTag));
            return new EBBankBalanceResponse(hisBalanceList);
        } catch (Exception e) {
            // The failure is recorded in the context before it is wrapped as a service exception.
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
