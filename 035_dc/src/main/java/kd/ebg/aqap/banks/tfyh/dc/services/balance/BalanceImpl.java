/*
 * Queries one account's current balance with trade code "QueryCurBal". The pack method puts the
 * account number into the Packer skeleton. The parse method first rejects any response whose
 * header carries a return code. It then turns each body "list" record into a BalanceInfo, checking
 * that record's own retCode. Business code, developer and description are reported through the
 * three getters.
 */
package kd.ebg.aqap.banks.tfyh.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tfyh.dc.services.Packer;
import kd.ebg.aqap.banks.tfyh.dc.services.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        // A fresh sequence number is generated for each packed request and sent as the header
        // serialId.
        Element request = Packer.buildTranHead("QueryCurBal",Sequence.genSequence());

        // The body lookup relies on Packer having already added an empty "body" child.
        Element body = request.getChild("body");
        Element list = JDomUtils.addChild(body, "list");
        //账号
        JDomUtils.addChild(list,"accountCode",bankBalanceRequest.getAcnt().getAccNo());

        // The request is serialized with the context charset, the same one parse uses to read the
        // response back.
        return JDomUtils.root2String(request, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseXml) {
        // A non-empty header retCode of any value is treated as a failure. For example, a header
        // with retCode "0" still throws, so a successful reply must leave retCode absent or empty.
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        if (!StringUtils.isEmpty(bankResponse.getResponseCode())) {
            String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%s","BalanceImpl_4","ebg-aqap-banks-tfyh-dc"), bankResponse.getResponseCode())+
                    String.format(ResManager.loadKDString("，异常信息：%s","BalanceImpl_5","ebg-aqap-banks-tfyh-dc"), bankResponse.getResponseMessage());
            logger.error(resMsg);
            throw EBExceiptionUtil.serviceException(resMsg);
        }
        Element resBody = JDomUtils.getChildElement(root, "body");
        // Each "list" child is one account record; if there are none, an empty balance list is
        // returned without error.
        List<Element> list = resBody.getChildren("list");
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        for (int i = 0; i < list.size(); i++) {
            // getChildText returns null for a missing element, and new BigDecimal(null) then
            // throws. A record without remainMoney or usableMoney therefore fails the whole query.
            Element record = list.get(i);
            //每条记录
            BalanceInfo balanceInfo = new BalanceInfo();

            String returnCode = record.getChildTextTrim("retCode");
            // Only the exact value "1" aborts the query; any other per-record code, or none, lets
            // the record through.
            if ("1".equals(returnCode)){
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次余额查询失败, 异常信息为:%1$s,%2$s","BalanceImpl_6","ebg-aqap-banks-tfyh-dc"), returnCode,record.getChildTextTrim("retMsg")));
            }
            //账户币种
            balanceInfo.setBankCurrency(record.getChildText("currencyCode"));
            //账号
            balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
            //余额时点
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            //当前余额
            balanceInfo.setCurrentBalance(new BigDecimal(record.getChildText("remainMoney")));
            //可用余额
            balanceInfo.setAvailableBalance(new BigDecimal(record.getChildText("usableMoney")));

            //转换后的结果集
            balanceInfos.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        //银行接口码
        return "QueryCurBal";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账号余额查询","BalanceImpl_3","ebg-aqap-banks-tfyh-dc");
    }
}
