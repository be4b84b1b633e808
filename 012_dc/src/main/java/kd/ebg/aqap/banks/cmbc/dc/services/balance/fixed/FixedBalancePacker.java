/*
 * Builds the queryRegularList request XML for one page of the fixed-account balance query. The
 * start record and page size come from the running parameter "pageKey", which FixedBalanceParser
 * advances between calls.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance.fixed;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FixedBalancePacker implements Constants {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(FixedBalancePacker.class);

    public static String packTodayBalance(BankBalanceRequest request) throws EBServiceException {
        // The start record is pageKey plus one: "0" gives inqStaNo "1" and "20" gives "21".
        // pageKey must already be set and numeric, or parseInt throws.
        int beginNumber = Integer.parseInt(RequestContextUtils.getRunningParam("pageKey"))+1;
        String beginNumberStr = String.valueOf(beginNumber);
        Element root = Packer.createMessageWithHead("queryRegularList");
        Element xDataBodyE = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xDataBodyE, "inqStaNo", beginNumberStr );
        // A page size of 20 matches the step of 20 that FixedBalanceParser adds to pageKey, so
        // successive pages do not overlap.
        JDomUtils.addChild(xDataBodyE, "pageRecNum", "20");
        String requestStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        log.info("民生银行-账号：{}-定期户余额查询-queryRegularList接口-请求参数：{}", request.getAcnt().getAccNo(), requestStr);
        return requestStr;
    }
}
