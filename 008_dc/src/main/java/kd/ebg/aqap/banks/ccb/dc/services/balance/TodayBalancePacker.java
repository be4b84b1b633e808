/*
 * Builds the 6W0100 current balance request. It combines a transaction header carrying a new
 * request serial with a TX_INFO body that holds only the account number, and CCB_DC_Packer joins
 * them into one XML string.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalancePacker {
	public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
		BankAcnt acnt = rqst.getAcnt();
		// A fresh serial is drawn on every call.
		String request_sn = String.valueOf(Sequence.gen16NumSequence());
		Element header = CCB_DC_Packer.createTransactionHeader("6W0100", request_sn);
		Element txInfo = new Element("TX_INFO");
		JDomUtils.addChild(txInfo, "ACC_NO", acnt.getAccNo());
		return CCB_DC_Packer.packAll2XML(header, txInfo);
	}

}
