/*
 * Builds one page of the 6WD401 fixed-term balance request for an account.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * <p>定期账户余额查询</p>
 */
public class FixedBalancePacker {

	public String pack(BankBalanceRequest rqst, int pageTag) throws EBServiceException {

		BankAcnt acnt = rqst.getAcnt();

		String request_sn = String.valueOf(Sequence.gen16NumSequence());

		Element header = CCB_DC_Packer.createTransactionHeader("6WD401", request_sn);

		Element txInfo = new Element("TX_INFO");

		JDomUtils.addChild(txInfo, "ACC_NO", acnt.getAccNo());
		//翻页使用
		JDomUtils.addChild(txInfo, "LOCSTR1", (String) EBContext.getContext().getRunningParams().get("LOCSTR1"));
		// LOCSTR2 carries the page number and MAXROW the page size of 20. LOCSTR1 above is
		// whatever FixedBalanceParser stored in the running params from the previous page, so on
		// the first page it is whatever the context held before the loop.
		JDomUtils.addChild(txInfo, "LOCSTR2", String.valueOf(pageTag));
		JDomUtils.addChild(txInfo, "MAXROW", String.valueOf(20));

		return CCB_DC_Packer.packAll2XML(header, txInfo);

	}
}
