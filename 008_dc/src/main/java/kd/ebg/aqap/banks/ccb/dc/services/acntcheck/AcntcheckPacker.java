/*
 * Builds the XML request for the bank's 6W1101 account-and-name check from a payee account number
 * and name.
 */
package kd.ebg.aqap.banks.ccb.dc.services.acntcheck;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AcntcheckPacker {
    /**
     * 封装账号户名校验(6W1101)的请求报文
     * @param accNo     收款账号
     * @param accName   收款账户名
     */
  public String packAcntCheck(String accNo, String accName) throws EBServiceException {
        // Both values are required; an empty value is rejected before a serial is generated or any
        // message is built.
        if (StringUtils.isEmpty(accNo) || StringUtils.isEmpty(accName)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("同行付款的收款账号和收款账号名不能为空.", "AcntcheckPacker_0",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
        String request_sn = Sequence.gen16Sequence();
        Element header = CCB_DC_Packer.createTransactionHeader("6W1101", request_sn);
        Element txInfo = new Element("TX_INFO");
        JDomUtils.addChild(txInfo, "ACC_NO", accNo);
        JDomUtils.addChild(txInfo, "ACC_NAME", accName);
        // The header, which carries the transaction code and serial, and the TX_INFO body, which
        // holds ACC_NO and ACC_NAME, are joined into one message string.
        return CCB_DC_Packer.packAll2XML(header, txInfo);
    }
}
