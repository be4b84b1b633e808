/*
 * Chooses the current-balance request format by account kind. Virtual, cash-pool, margin and fixed
 * accounts are each handed to their own packer. Any other account gets a qryBalNew request built
 * here under Packer's shared envelope, with the request sequence as trnId and the single account
 * in acntList.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.fixed.FixedBalancePacker;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.margin.MarginBalancePacker;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.virtual.VirtualTodayBalancePacker;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 当前余额查询报文拼接类
 * 虚拟账户、现金池账户、保证金账户、定期账户分别使用各自的报文。
 */

public class TodayBalancePacker {
    public TodayBalancePacker(){};


    /**
     * 当前余额查询报文拼接 qryBalNew
     */
    public static String packTodayBalance(BankBalanceRequest rqst) throws  EBServiceException {
        // Checked in order: virtual, cash pool, margin, then fixed. The first match decides the
        // format, so an account that matches two kinds uses the earlier one.
        if(BankBusinessConfig.isVirtualAccount(rqst.getAcnt().getAccNo())){
            return VirtualTodayBalancePacker.packTodayBalance(rqst);
        }

        if(AcntHelp.isCashPoolAcnt(rqst.getAcnt().getAccNo())){
            return cashPoolBalancePacker(rqst);
        }

        if(BankBusinessConfig.isMarginAccount(rqst.getAcnt().getAccNo())){
            return MarginBalancePacker.packTodayBalance(rqst);
        }
        // This fixed check uses BankBusinessConfig, while BalanceImpl decides paging from
        // BankAcntPropertyConfig's account type.
        if(BankBusinessConfig.isFixedAcnt(rqst.getAcnt().getAccNo())){
            return FixedBalancePacker.packTodayBalance(rqst);
        }
        // 创建所有元素都有的 message
        Element root = Packer.createMessageWithHead("qryBalNew");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody,"trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element acntListElements = JDomUtils.addChild(xdataBody,"acntList");
        String reqAccNo = rqst.getAcnt().getAccNo();
        JDomUtils.addChild(acntListElements,"acntNo",reqAccNo);
        // 将信息构造为 String 对象并返回
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    // 现金池余额查询报文拼接
    public static String cashPoolBalancePacker(BankBalanceRequest rqst) throws EBServiceException {
        // The cash-pool detail request carries the upper account from BankBusinessConfig, the
        // account, the request's bank currency and queryFlag "1".
        Element root = Packer.createMessageWithHead("XJCActFincDetail");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        String accNo = rqst.getAcnt().getAccNo();
        JDomUtils.addChild(xdataBody, "uppAcno", BankBusinessConfig.getUpAccNo(accNo));
        JDomUtils.addChild(xdataBody,"acno",accNo);
        JDomUtils.addChild(xdataBody,"curCode",rqst.getBankCurrency());
        JDomUtils.addChild(xdataBody,"queryFlag","1");
        // beginDate is sent as an empty element.
        JDomUtils.addChild(xdataBody,"beginDate");
        // 将信息构造为 String 对象并返回
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


}
