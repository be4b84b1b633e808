/*
 * Turns bank responses back into XML and reads them, along with some small helpers used when
 * building requests. parseString2Root strips the length header and parses the remainder in the
 * request charset. parseHeader then maps RespCode and the message fields into a BankResponse. The
 * other static helpers classify counterpart accounts, describe the wait flag, read the 17-length
 * detail setting and convert currency codes.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ABC_DC_Parser {

    public static Element parseString2Root(String rspStr) {
        // 去掉7位报文头
        rspStr = rspStr.substring(7);
        String charset = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, charset);
        return root;
    }

    public static BankResponse parseHeader(Element root) {
        String respCode = root.getChildTextTrim("RespCode");
        String respInfo = root.getChildTextTrim("RespInfo");
        String rxtInfo = root.getChildTextTrim("RxtInfo");

        BankResponse rsp = new BankResponse();
        rsp.setResponseCode(respCode);
        // 提示信息优先取RxtInfo，其次RespInfo，都为空时按RespCode查错误码
        if (PropertiesConstants.getValue("DEAL_SUCCESS").equalsIgnoreCase(respInfo)) {
            rsp.setResponseMessage("");
        } else if (!StrUtil.isEmpty(rxtInfo)) {
            rsp.setResponseMessage(rxtInfo);
        } else if (!StrUtil.isEmpty(respInfo)) {
            rsp.setResponseMessage(respInfo);
        } else {
            // Reached only when RxtInfo and RespInfo are both empty, so the message comes from the
            // local error-code table keyed by RespCode.
            rsp.setResponseMessage(ABCErrCodeDataBase.getValue(respCode));
        }
        return rsp;
    }


    /**
     * 15位账户中，如果第5~8位是0104或0004，则视为农行内部转账
     */
    public static boolean isSameBank(String oppAccNo) {
        if (StrUtil.isEmpty(oppAccNo)) {
            return false;
        }
        if (15 == oppAccNo.length()) {
        	// For example, "123401040000001" gives substring(4, 8) = "0104", so the result is
        	// true. Accounts of any length other than 15 are always false.
        	String temp = oppAccNo.substring(4, 8);
            if ("0104".equalsIgnoreCase(temp)||"0004".equalsIgnoreCase(temp)) {
                return true;
            }
        }
        return false;
    }

    public static String parseWaitFlagMsg(Element root) {
        String WaitFlag = "";
        try {
            // If the Corp element is missing, the NullPointerException is caught below and
            // rethrown as a service exception.
            Element Corp = root.getChild("Corp");
            WaitFlag = Corp.getChildTextTrim("WaitFlag");
            if (StrUtil.isEmpty(WaitFlag)) {
                return "";
            }
            // Values other than "1" are returned unchanged, without an explanation.
            if ("1".equalsIgnoreCase(WaitFlag)) {
                // 1：银行落地处理
                WaitFlag = String.format(ResManager.loadKDString("落地标志WaitFlag:%1$s(银行落地处理;此时的交易成功为落地成功,银行方落地处理该交易);", "ABC_DC_Parser_3", "ebg-aqap-banks-abc-dc", new Object[0]), WaitFlag);
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析WaitFlag标志出现异常:%s", "ABC_DC_Parser_4", "ebg-aqap-banks-abc-dc", new Object[0]), e.getMessage()), e);
        }
        return WaitFlag;
    }

    /**
     * 银行参数oppAccNo17LengthInDetail配置为true时返回true
     */
    public static boolean is17Lehgth() {
    	return "true".equalsIgnoreCase(RequestContextUtils.getBankParameterValue("oppAccNo17LengthInDetail"));
    }
    
    /**
     * 币种,CNY转为01
     */
    public static String covertCur(String cur) {
    	if(StrUtil.isEmpty(cur)) {
    		return "";
    	}else if("CNY".equalsIgnoreCase(cur.trim())) {
    		return "01";
    	}else {
    		return cur.trim();
    	}
    }
}
