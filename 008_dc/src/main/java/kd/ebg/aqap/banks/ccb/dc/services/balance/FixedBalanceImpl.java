/*
 * Queries a fixed-term account's balance by paging through its sub-accounts with transaction
 * 6WD401 and summing their OPAC_AMT values into one balance entry. FixedBalancePacker packs each
 * page, the page is sent over its own connection, and FixedBalanceParser parses the reply.
 * FixedBalancePage supplies page numbers and decides when to stop. Paging state also travels
 * through EBContext running params, where the parser stores LOCSTR1 for the packer's next request.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * <p>定期账户余额查询</p>
 */
public class FixedBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(FixedBalanceImpl.class);

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest rqst) throws EBServiceException {
        List<BalanceInfo> hisBalanceList = new ArrayList<>(1);
		List<String> balanceStrList = new ArrayList<>(1);
		FixedBalancePage balancePage = new FixedBalancePage();
        FixedBalancePacker packer = new FixedBalancePacker();
		FixedBalanceParser balanceParser=new FixedBalanceParser();

        try {
			// Page numbers start at 1 and rise by one each round. The loop stops when
			// FixedBalancePage sees the latest response report MAXROW above 20, the page size the
			// packer requests.
			int pageTag = balancePage.getFirstPageTag();
			String rspStr = null;
			do {
				String rqstStr = packer.pack(rqst, pageTag);
				ConnectionFactory factory = getConnectionFactory();
				IConnection conn = getConnection(factory);
				openConnection(conn);
				// A new connection is opened for each page; try-with-resources closes the input
				// stream first and then the output stream.
				try ( OutputStream os = getOutputStream(conn)) {
					send(os, rqstStr);
					try ( InputStream is = getInputStream(conn)) {
						rspStr = recv(is);
						balanceStrList.addAll(balanceParser.parse(rqst, rspStr));
						pageTag = balancePage.getNextPageTag(pageTag);
					}
				}

			} while (!balancePage.isLastPage(rspStr, 20));
			// 汇总各子账户余额作为定期户总余额
			if(CollectionUtil.isNotEmpty(balanceStrList)){
				// BigDecimal addition is exact: sub-account amounts 100.50 and 200 give a total of
				// 300.50. A non-numeric amount makes the BigDecimal constructor throw, and the
				// catch below wraps that failure.
				BigDecimal balance=new BigDecimal("0.0");
				for(String balanceStr:balanceStrList){
					balance=balance.add(new BigDecimal(balanceStr));
				}
				logger.info("定期户{}总余额为{}",new Object[]{rqst.getAcnt().getAccNo(),balance});
				BalanceInfo balanceInfo=new BalanceInfo();
				balanceInfo.setBankCurrency(rqst.getBankCurrency());
				balanceInfo.setCurrentBalance(balance);
				// The timestamp is the local time of the query, not a time reported by the bank.
				balanceInfo.setBalanceDateTime(LocalDateTime.now());
				hisBalanceList.add(balanceInfo);
			}
			return new EBBankBalanceResponse(hisBalanceList);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        return null;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }

    public String getDeveloper() {
        return "ht";
    }

    public String getBizCode() {
        return "6WD401";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("定期户余额", "FixedBalanceImpl_0", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }
}
