/*
 * Builds transaction detail requests for both historical and same-day queries, which share one
 * path. packDetail sends accounts that BankBusinessConfig marks as CaiZi to a 6WY108 request and
 * all other accounts to a 6WY101 request. Both forms send the date range as yyyyMMdd and leave the
 * counterparty and remark fields empty. They also set a wide amount range, ask for 100 records and
 * split the page tag made by DetailPage into PAGE and POSTSTR.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPacker {

	public String packHisDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
		return packDetail(rqst, pageTag);
	}

	public String packTodayDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
		return packDetail(rqst, pageTag);
	}

	private String packDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
		if (BankBusinessConfig.isCaiZiAcnt(rqst.getAcnt().getAccNo())) {
			return packCaiZiDetail(rqst, pageTag);
		} else {
			return packNormalDetail(rqst, pageTag);
		}
	}

	public String packNormalDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
		BankAcnt acnt = rqst.getAcnt();

		// Head部分
		String request_sn = String.valueOf(Sequence.gen16NumSequence());
		Element header = CCB_DC_Packer.createTransactionHeader("6WY101", request_sn);

		// Body部分
		Element txInfo = new Element("TX_INFO");
		JDomUtils.addChild(txInfo, "ACCNO1", acnt.getAccNo());
		JDomUtils.addChild(txInfo, "STARTDATE", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomUtils.addChild(txInfo, "ENDDATE", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomUtils.addChild(txInfo, "BARGAIN_FLAG", "");
		JDomUtils.addChild(txInfo, "CHECK_ACC_NO", "");
		JDomUtils.addChild(txInfo, "CHECK_ACC_NAME", "");
		JDomUtils.addChild(txInfo, "REMARK", "");
		// These bounds differ from the CaiZi form, which sends -9999999999999 and
		// 9999999999999.99.
		JDomUtils.addChild(txInfo, "LOW_AMT", "-999999999999.99");
		JDomUtils.addChild(txInfo, "HIGH_AMT", "999999999999.99");

		// The page tag has the form page_poststr: "1_" gives PAGE 1 with an empty POSTSTR, and
		// "2_ABC" gives PAGE 2 with POSTSTR ABC. A tag with no underscore makes indexOf return -1,
		// and substring then throws.
		int index = pageTag.indexOf("_");
		JDomUtils.addChild(txInfo, "PAGE", pageTag.substring(0, index));
		JDomUtils.addChild(txInfo, "POSTSTR", pageTag.substring(index + 1));

		// This is the requested page size; DetailPage works out the next page from the page number
		// and POSTSTR only, not from this count.
		JDomUtils.addChild(txInfo, "TOTAL_RECORD", "100");

		return CCB_DC_Packer.packAll2XML(header, txInfo);
	}
	
	public String packCaiZiDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
		BankAcnt acnt = rqst.getAcnt();

		// Head部分
		String request_sn = Sequence.gen16Sequence();
		Element header = CCB_DC_Packer.createTransactionHeader("6WY108", request_sn);

		// Body部分
		Element txInfo = new Element("TX_INFO");

		String mainAccount = BankBusinessConfig.getMainAccount(acnt.getAccNo());

		// With no configured main account, the account itself is sent as CZ_ACC_NO and MEMB_ACC_NO
		// stays empty. With one, the main account goes in CZ_ACC_NO and this account in
		// MEMB_ACC_NO.
		if (StringUtils.isEmpty(mainAccount)) {
			JDomUtils.addChild(txInfo, "CZ_ACC_NO", acnt.getAccNo());
			JDomUtils.addChild(txInfo, "MEMB_ACC_NO", "");
		} else {
			JDomUtils.addChild(txInfo, "CZ_ACC_NO", mainAccount);
			JDomUtils.addChild(txInfo, "MEMB_ACC_NO", acnt.getAccNo());

		}
		JDomUtils.addChild(txInfo, "STARTDATE", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomUtils.addChild(txInfo, "ENDDATE", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		boolean showLinkDetail = BankBusinessConfig.isShowLinkDetail();
		// The BankBusinessConfig switch is sent as 1 or 0.
		JDomUtils.addChild(txInfo, "IS_SHOW_EXD", showLinkDetail ? "1" : "0");
		JDomUtils.addChild(txInfo, "BARGAIN_FLAG", "");
		JDomUtils.addChild(txInfo, "CHECK_ACC_NO", "");
		JDomUtils.addChild(txInfo, "CHECK_ACC_NAME", "");
		JDomUtils.addChild(txInfo, "REMARK", "");
		JDomUtils.addChild(txInfo, "LOW_AMT", "-9999999999999");
		JDomUtils.addChild(txInfo, "HIGH_AMT", "9999999999999.99");

		int index = pageTag.indexOf("_");
		JDomUtils.addChild(txInfo, "PAGE", pageTag.substring(0, index));
		JDomUtils.addChild(txInfo, "POSTSTR", pageTag.substring(index + 1));

		JDomUtils.addChild(txInfo, "TOTAL_RECORD", "100");

		return CCB_DC_Packer.packAll2XML(header, txInfo);
	}
}
