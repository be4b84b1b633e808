/*
 * Copies the header's retCode and retMsg into a BankResponse as they are. It does not judge
 * success or failure; each caller decides what a given code means.
 */
package kd.ebg.aqap.banks.tfyh.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 解析银行返回报文
 */
public class Parser {
	/**
	 * 读取报文头中的返回码和返回信息
	 **/
	public static BankResponse parser(Element root) {
		BankResponse bankResponse = new BankResponse();
		Element head = JDomUtils.getChildElement(root, "header");
		String code = JDomUtils.getChildText(head, "retCode");
		String msg = JDomUtils.getChildText(head, "retMsg");
		bankResponse.setResponseCode(code);
		bankResponse.setResponseMessage(msg);
		return bankResponse;
	}
}
