/*
 * Builds one page of the NW0100 balance request for the requested account, date range and page
 * number.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
* 历史余额查询
*/
public class HisBalancePacker {

    public String packHisBalance(BankBalanceRequest rqst, int pageTag) throws EBServiceException{

        BankAcnt acnt = rqst.getAcnt();

        //request_sn 报文流水号
        String request_sn = String.valueOf(Sequence.gen16NumSequence());

        // NW0100 is the same code that getBizCode reports in HisBalanceImpl.
        Element header = CCB_DC_Packer.createTransactionHeader("NW0100", request_sn);

        Element txInfo = new Element("TX_INFO");
        //用户账号
        JDomUtils.addChild(txInfo, "ACC_NO", acnt.getAccNo());
        // Start and end dates are written as eight digits, with year, month and day in that order
        // and no separators, as the yyyyMMdd pattern gives.
        JDomUtils.addChild(txInfo, "STARTDATE",rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(txInfo, "ENDDATE", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // PAGE is the number from HisBalancePage, and RECORDNUM asks for 20 records per page.
        JDomUtils.addChild(txInfo, "PAGE", String.valueOf(pageTag));
        JDomUtils.addChild(txInfo, "RECORDNUM", String.valueOf(20));

        return CCB_DC_Packer.packAll2XML(header, txInfo);

    }
}
