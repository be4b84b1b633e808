/*
 * Queries today's balance for one account. pack writes the customer number, the account and fixed
 * query flags into a body, attaches the signing text and wraps it for trade code YQ261. parse
 * checks the response header, then turns each row of main_data/list_01 into a BalanceInfo holding
 * its currency and its current and available balances. A failed header result is raised as a
 * service exception instead of returning an empty list.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.GzrcbMetaDataImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.DateUtil;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.ParserUtil;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {


    /**
     * Five characters, which is the trade code width that the header length formula in
     * GRC_DC_Packer assumes.
     */
    public static final String TRANSCODE = "YQ261";

    public String pack(BankBalanceRequest rqst) {
        Element body =PackerUtil.buildBody();
        JDomUtils.addChild(body, "KEHHAO", RequestContextUtils.getBankParameterValue(GzrcbMetaDataImpl.CUSTOMNO));
        JDomUtils.addChild(body, "KEHUZH", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(body, "NAOFAC", "0000");
        JDomUtils.addChild(body, "QISHBS", "");
        JDomUtils.addChild(body, "CXUNBS", "");
        // 签名原文: 用户号|核心客户号|账号
        StringBuilder builder = new StringBuilder();
        builder.append(RequestContextUtils.getBankParameterValue(GzrcbMetaDataImpl.USERNO)).append("|");
        builder.append(RequestContextUtils.getBankParameterValue(GzrcbMetaDataImpl.CUSTOMNO)).append("|");
        builder.append(rqst.getAcnt().getAccNo());
        PackerUtil.setSignPlainText(body,builder.toString());
        return PackerUtil.getPackedStr(TRANSCODE , PackerUtil.buildRoot(body));
    }

    public EBBankBalanceResponse parse(BankBalanceRequest request, String szXml) {
        EBBankBalanceResponse response = new EBBankBalanceResponse();
        Element root = JDomUtils.string2Root(szXml, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult bankResponseResult = ParserUtil.paserHeadResponse(header);
        List<BalanceInfo> infos = new ArrayList<>();
        if(bankResponseResult.isSuccess()){
            Element body = JDomUtils.getChildElement(root, "main_data");
            Element list = JDomUtils.getChildElement(body,"list_01");
            List<Element> rows = list.getChildren("row");
            // Each row carries its own currency, and each BalanceInfo gets the request's account
            // object rather than an account read from the response.
            for (Element row : rows){
                BalanceInfo info = new BalanceInfo();
                info.setBankAcnt(request.getAcnt());
                String currecny = JDomUtils.getChildText(row, "HUOBDH");
                info.setBankCurrency(currecny);
                String balance = JDomUtils.getChildText(row, "ZHHUYE");
                // new BigDecimal throws NumberFormatException when ZHHUYE or AVABAL is not a
                // decimal string, so one bad row fails the whole response.
                info.setCurrentBalance(new BigDecimal(balance));
                String avabal = JDomUtils.getChildText(row, "AVABAL");
                info.setAvailableBalance(new BigDecimal(avabal));
                // The balance time is the local clock at parse time, not a time reported by the
                // bank.
                info.setBalanceDateTime(DateUtil.dateTolocalDateTime(new Date()));
                infos.add(info);
            }
            // When list_01 has no rows, the response carries an empty list.
            response.setBalances(Arrays.asList(infos.toArray(new BalanceInfo[0])));
        }else {
            // The bank's own message becomes the exception text.
            throw EBExceiptionUtil.serviceException(bankResponseResult.getBankMessage());
        }
        return response;
    }

    public String getDeveloper() {
        return "devuser";
    }

    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户今日余额", "BalanceImpl_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]);
    }
}
