/*
 * Balance query service for one account. configFactory sets the request URI and XML content type
 * before the base setup runs. The XML request is built by TodayBalancePacker and the response is
 * read by TodayBalanceParser.
 */
package kd.ebg.aqap.banks.gyb.dc.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * @desc 余额查询服务
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The login value "userCif" is appended as the userPassword query parameter. If reading it
        // throws, the error is only logged and the URI keeps its trailing "&" with no userPassword
        // parameter.
        String uri="/B2E/Forward.do?SIGDATA=1&";
        try {
            uri+="userPassword=" + RequestContextUtils.getParameter().getBankParameter("userCif");
        } catch (Exception e) {
            logger.error("获取用户密码异常",e);
        }
        factory.setUri(uri);
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        // Equals TodayBalancePacker.TRANCODE. For fixed-type accounts, however, the packet head
        // carries FIXED_TRANCODE instead.
        return "B2eQueryBalance4UTF8";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("贵阳银行余额查询", "BalanceImpl_0", "ebg-aqap-banks-gyb-dc");
    }

    public String pack(BankBalanceRequest bankBalanceRequest) {
        return new TodayBalancePacker().packTodayBalance(bankBalanceRequest);
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        return new TodayBalanceParser().parseTodayBalance(bankBalanceRequest, rspStr);
    }
}
