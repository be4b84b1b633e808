/*
 * Builds the XML balance request for one account. The root "transaction" holds a head from
 * GYB_Packer, with a transaction code and a new 18-character sequence, followed by a RequestBody
 * whose RespondRecord carries AcctNo. The transaction code depends on the account type configured
 * through BankBusinessConfig.
 */
package kd.ebg.aqap.banks.gyb.dc.balance;

import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 当日余额查询打包
 */
class TodayBalancePacker {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalancePacker.class);

    public static final String TRANCODE = "B2eQueryBalance4UTF8";
    public static final String FIXED_TRANCODE = "B2eQueryFixBalance4UTF8";//定期户余额交易码

    public String packTodayBalance(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();
        Element ebank_root = new Element("transaction");
        // 定期户
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo))){
            JDomUtils.addChild(ebank_root, GYB_Packer.buildHead(FIXED_TRANCODE, Sequence.gen18Sequence()));
            logger.info(String.format("贵阳银行定期余额查询，交易码：%s ,账号：%s,账号属性：%s", FIXED_TRANCODE, accNo, BankAcntPropertyConfig.getAccType(accNo)));
        }else {
            JDomUtils.addChild(ebank_root, GYB_Packer.buildHead(TRANCODE, Sequence.gen18Sequence()));
            logger.info(String.format("贵阳银行活期余额查询，交易码：%s ,账号：%s,账号属性：%s",TRANCODE,accNo,BankAcntPropertyConfig.getAccType(accNo)));
        }
        Element RequestBody = new Element("RequestBody");
        // The request record element is named RespondRecord, and AcctNo is its only child.
        Element body = JDomUtils.addChild(RequestBody, "RespondRecord");
        JDomUtils.addChild(body, "AcctNo", accNo);
        JDomUtils.addChild(ebank_root, RequestBody);
        String encoding = RequestContextUtils.getCharset();
        JDomUtils.root2StringWithoutXMLDeclaration(ebank_root,encoding);
        // The returned string has no indentation or line separators and is encoded with the
        // request context's charset.
        return JDomUtils.root2StringNoIndentLineNoSeparator(ebank_root, RequestContextUtils.getCharset());
    }
}
