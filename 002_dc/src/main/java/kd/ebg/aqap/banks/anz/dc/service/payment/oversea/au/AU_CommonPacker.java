/*
 * Builds the shared parts of the Australian pain.001 message. packPayXmlhead writes the GrpHdr and
 * packPayXmlPmtInfo writes the single PmtInf block, both from the batch's first PaymentInfo. That
 * payment's use value (ACH, RTGS, NPP, BPAY or CBFT) selects batch booking, priority, service
 * level, local instrument and which debtor and agent fields appear. Debtor name, street, country,
 * user id and BIC are read per debtor account from BankBusinessConfig, and a missing required one
 * raises a service exception. Callers append transactions to the returned PmtInf and later fill
 * the empty CtrlSum in the returned GrpHdr.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.Helper;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class AU_CommonPacker {

    /**
     * Child order is use, MsgId, CreDtTm, NbOfTxs, CtrlSum, InitgPty. CtrlSum is left empty for
     * the caller, and NbOfTxs is the array length, so three payments give 3.
     */
    public static Element packPayXmlhead(PaymentInfo[] paymentInfos, Element CstmrCdtTrfInitn, Namespace ns1) {
        PaymentInfo paymentInfo = paymentInfos[0];
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns1);
        Element use = JDomUtils.addChild(GrpHdr, "use", paymentInfo.getUseCn()).setNamespace(ns1);
        Element msgId = JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);
        Element CreDtTm = JDomUtils.addChild(GrpHdr, "CreDtTm", now()).setNamespace(ns1);
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns1);
        NbOfTxs.addContent(String.valueOf(paymentInfos.length));
        Element CtrlSum = JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns1);
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns1);
        // The initiating party name is the first payment's account name, not the configured
        // English company name used later for Dbtr.
        Element Nm = JDomUtils.addChild(InitgPty, "Nm", paymentInfo.getAccName()).setNamespace(ns1);
        return GrpHdr;
    }

    public static Element packPayXmlPmtInfo(PaymentInfo[] paymentInfos, Element CstmrCdtTrfInitn) {
        PaymentInfo paymentInfo = paymentInfos[0];
        String accNo = paymentInfo.getAccNo();
        String use = paymentInfo.getUseCn();
        // The namespace is rebuilt here instead of passed in, so its URI must stay identical to
        // the caller's for PmtInf to serialise in the same namespace as the rest of the message.
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns1);
        //支付代码
        Element PmtInfId = JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);
        Element PmtMtd = JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns1);
        // Only ACH requests batch booking; every other use, including an unknown or null one, gets
        // false.
        if ("ACH".equals(use)) {
            Element BtchBookg = JDomUtils.addChild(PmtInf, "BtchBookg", "true").setNamespace(ns1);
        } else {
            Element BtchBookg = JDomUtils.addChild(PmtInf, "BtchBookg", "false").setNamespace(ns1);
        }
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns1);
        // CtgyPurp is added only when the payPurpose system field is non-empty.
        String payPurpose = PaymentInfoSysFiled.get(paymentInfo, "payPurpose");
        // 付款目的代码
        if (!StringUtils.isEmpty(payPurpose)) {
            Element CtgyPurp = JDomUtils.addChild(PmtTpInf, "CtgyPurp").setNamespace(ns1);
            Element Cd = JDomUtils.addChild(CtgyPurp, "Cd", payPurpose).setNamespace(ns1);
        }
        // RTGS, NPP and CBFT are marked HIGH priority, with service level URGP for RTGS and CBFT
        // and the NPP clearing code for NPP. ACH and BPAY get neither InstrPrty nor SvcLvl.
        if ("RTGS".equals(use) || "NPP".equals(use) || "CBFT".equals(use)) {
            Element InstrPrty = JDomUtils.addChild(PmtTpInf, "InstrPrty", "HIGH").setNamespace(ns1);
            Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns1);
            if ("RTGS".equals(use) || "CBFT".equals(use)) {
                Element Cd = JDomUtils.addChild(SvcLvl, "Cd", "URGP").setNamespace(ns1);
            } else if ("NPP".equals(use)) {
            	
            	/*
                <SvcLvl> 

                declare with  

                <Cd>npp.clear.01-x2p1.01</Cd> 

                for ALL NPP payments.
                */

                Element Cd = JDomUtils.addChild(SvcLvl, "Cd", "npp.clear.01-x2p1.01").setNamespace(ns1);
    
            }
        }
        // Local instrument codes are set for NPP, BPAY and RTGS only; ACH and CBFT carry no
        // LclInstrm.
        if ("NPP".equals(use)) {
            /*//NPP交易时必填
            <LclInstrm><Prtry>AUNPP</Prtry></LclInstrm>*/
            Element LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
            Element Prtry = JDomUtils.addChild(LclInstrm, "Prtry", "AUNPP").setNamespace(ns1);
        } else if ("BPAY".equals(use)) {
            Element LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
            Element Prtry = JDomUtils.addChild(LclInstrm, "Prtry", "BPAY").setNamespace(ns1);
        }  else if ("RTGS".equals(use)) {
            Element LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
            Element Prtry = JDomUtils.addChild(LclInstrm, "Prtry", "RTGS").setNamespace(ns1);
        }
        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        // Without a booking time the execution date falls back to today's date, formatted as
        // yyyy-MM-dd.
        if (bookingTime == null) {
            bookingTime = LocalDateTime.now();
        }
        Element ReqdExctnDt = JDomUtils.addChild(PmtInf, "ReqdExctnDt", bookingTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1); 
        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns1);
        // 付款公司名称（英文）	
        String name = BankBusinessConfig.getPayCompany(accNo);
        if (StringUtils.isEmpty(name)) {
        	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款公司名称（英文）不能为空，请在银企云帐号管理-附加属性中维护", "AU_CommonPacker_0", "ebg-aqap-banks-anz-dc", new Object[0]));
        }
        Element NmDbtr = JDomUtils.addChild(Dbtr, "Nm", name.replace("'","")).setNamespace(ns1);
        Element PstlAdrDbtr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns1);
        // 付款公司注册地址（英文）	
        Helper helper = new Helper();
    	helper.addressSplit(PstlAdrDbtr, BankBusinessConfig.getPayCompanyStreet(accNo), ns1);
    	// 付款银行国家/地区	
    	String ctry = BankBusinessConfig.getBankCity(accNo);
    	
    	if (StringUtils.isEmpty(ctry)) {
    		throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行国家/地区不能为空，请在银企云帐号管理-附加属性中维护", "AU_CommonPacker_1", "ebg-aqap-banks-anz-dc", new Object[0]));
    	}
    	if ("RTGS".equals(use) || "CBFT".equals(use)) {
    		JDomUtils.addChild(PstlAdrDbtr, "Ctry", ctry).setNamespace(ns1);
    	}
    	
        // ACH additionally requires a configured user id, which is sent as Dbtr/Id/OrgId/Othr/Id.
        if ("ACH".equals(use)) {
            // 用户ID
            String userId = BankBusinessConfig.getUserId(accNo);
            
            if (StringUtils.isEmpty(userId)) {
            	throw EBExceiptionUtil.serviceException(ResManager.loadKDString("用户ID不能为空，请在银企云帐号管理-附加属性中维护", "AU_CommonPacker_2", "ebg-aqap-banks-anz-dc", new Object[0]));
            }
            Element Dbtr_Id = JDomUtils.addChild(Dbtr, "Id", ns1);
            Element Dbtr_Id_OrgId = JDomUtils.addChild(Dbtr_Id, "OrgId", ns1);
            Element Dbtr_Id_OrgId_Othr = JDomUtils.addChild(Dbtr_Id_OrgId, "Othr", ns1);
            JDomUtils.addChild(Dbtr_Id_OrgId_Othr, "Id", userId, ns1);
        }
        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns1);
        Element Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns1);
        Element Othr = JDomUtils.addChild(Id, "Othr").setNamespace(ns1);
        Element DbtrAcctId = JDomUtils.addChild(Othr, "Id", accNo).setNamespace(ns1);
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns1);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns1);
        // A configured BIC is mandatory for every use except ACH, which carries no BIC in DbtrAgt.
        if (!"ACH".equals(use)) {
            String bic = BankBusinessConfig.getBicCode(accNo);
            if (StringUtils.isEmpty(bic)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在银企云帐号管理-附加属性中维护", "AU_CommonPacker_3", "ebg-aqap-banks-anz-dc", new Object[0]));
            }
            Element BIC = JDomUtils.addChild(FinInstnId, "BIC", bic).setNamespace(ns1);
        }
        // Clearing-system details are left out only for CBFT in a non-AUD currency. Because &&
        // binds tighter than ||, MmbId is added for ACH, RTGS, BPAY, or CBFT in AUD. So NPP gets
        // the AUBSB code without a MmbId, and CBFT in USD gets no ClrSysMmbId at all.
        if ("AUD".equals(paymentInfo.getCurrency()) || !"CBFT".equals(use)) {
            /*付款开户行的AU行号<BSB>
             */
            Element ClrSysMmbId = JDomUtils.addChild(FinInstnId, "ClrSysMmbId").setNamespace(ns1);
            Element ClrSysId = JDomUtils.addChild(ClrSysMmbId, "ClrSysId").setNamespace(ns1);
            Element Cd = JDomUtils.addChild(ClrSysId, "Cd", "AUBSB").setNamespace(ns1);
            if ("ACH".equals(use) || "RTGS".equals(use) || "BPAY".equals(use)
                    || "CBFT".equals(use) && "AUD".equals(paymentInfo.getCurrency())) {
                // add areaCode
                Element MmbId = JDomUtils.addChild(ClrSysMmbId, "MmbId", paymentInfo.getAreaCode()).setNamespace(ns1);
            }
        }
        // For NPP the configured country is written into the debtor agent's postal address.
        if ("NPP".equals(use)) {
            Element PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns1);
            Element Ctry1 = JDomUtils.addChild(PstlAdr, "Ctry", ctry).setNamespace(ns1);
        }
        return PmtInf;
    }

    private static String now() {
        // Formats local time as yyyy-MM-dd HH:mm:ss and then swaps the space for T, giving an
        // ISO-style value with no zone offset or fractional seconds.
        return DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss").replace(' ', 'T');
    }

}
