/*
 * Builds historical-balance request XML for one account. packHisBalance first refuses virtual,
 * cash-pool and margin accounts, then fills a qryHistoryBal body under the shared envelope from
 * Packer. cashPoolBalancePacker builds the cash-pool detail request with the same body as
 * TodayBalancePacker's version.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBalancePacker {

    public HisBalancePacker(){};

    /**
     * 历史余额查询报文拼接
     * 虚拟账户、现金池账户、保证金账户不支持。
     */
    public String packHisBalance(BankBalanceRequest rqst)throws EBServiceException {
        // The checks run in order (virtual, cash pool, then margin), and the first match throws,
        // so an account matching several checks gets the virtual-account message.
        if(BankBusinessConfig.isVirtualAccount(rqst.getAcnt().getAccNo())){
            throw new EBServiceException(ResManager.loadKDString("虚拟账户不支持历史余额查询","HisBalancePacker_0","ebg-aqap-banks-cmbc-dc"));
        }

        if(AcntHelp.isCashPoolAcnt(rqst.getAcnt().getAccNo())){
            throw new EBServiceException(ResManager.loadKDString("现金池账户不支持历史余额查询","HisBalancePacker_1","ebg-aqap-banks-cmbc-dc") );
        }
        if(BankBusinessConfig.isMarginAccount(rqst.getAcnt().getAccNo())){
            throw new EBServiceException(ResManager.loadKDString("保证金账户不支持历史余额查询","HisBalancePacker_2","ebg-aqap-banks-cmbc-dc") );
        }
        // trnId is the bank request sequence from the current context, and acntNo is the requested
        // account.
        Element root = Packer.createMessageWithHead("qryHistoryBal");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody,"trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        String reqAccNo = rqst.getAcnt().getAccNo();
        JDomUtils.addChild(xdataBody,"acntNo",reqAccNo);
        // Only the start date is sent, formatted yyyy-MM-dd. HisBalanceImpl has already ensured it
        // equals the end date.
        JDomUtils.addChild(xdataBody,"qryDate", LocalDateUtil.formatDate(rqst.getStartDate(), "yyyy-MM-dd"));
        // 将信息构造为 String 对象并返回
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * 现金池历史余额查询报文拼接 ： 民生现金池明细查询接口
     */
    public String cashPoolBalancePacker(BankBalanceRequest rqst) throws EBServiceException{
        // uppAcno is the upper account that BankBusinessConfig maps to this account. curCode is
        // the request's bank currency and queryFlag is fixed at "1".
        Element root = Packer.createMessageWithHead("XJCActFincDetail");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        String accNo = rqst.getAcnt().getAccNo();
        JDomUtils.addChild(xdataBody, "uppAcno", BankBusinessConfig.getUpAccNo(accNo));
        JDomUtils.addChild(xdataBody,"acno",accNo);
        JDomUtils.addChild(xdataBody,"curCode",rqst.getBankCurrency());
        JDomUtils.addChild(xdataBody,"queryFlag","1");
        // beginDate is added as an empty element with no text.
        JDomUtils.addChild(xdataBody,"beginDate");
        // 将信息构造为 String 对象并返回
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
