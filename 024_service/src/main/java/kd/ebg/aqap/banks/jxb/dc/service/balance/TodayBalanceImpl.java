/*
 * Queries the current balance of one account. pack wraps just the account number in the header
 * that Packer builds. parse turns each Record under Body/ActiveList into one BalanceInfo. A
 * response code other than FIN0000 stops parsing with a service exception that carries the bank's
 * code and message. configFactory passes the same transaction code, eacqry.AcBalQry, that
 * getBizCode returns.
 */
package kd.ebg.aqap.banks.jxb.dc.service.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxb.dc.service.util.Packer;
import kd.ebg.aqap.banks.jxb.dc.service.util.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    /**
     * 银行业务报文打包
     *
     * @param bankBalanceRequest 余额查询请求
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String accNo = bankBalanceRequest.getAcnt().getAccNo();
        // Packer.buildHead gets a newly generated sequence on each call, and the root it returns
        // already contains the Body element that is filled below.
        Element root = Packer.buildHead(Sequence.gen18Sequence());
        Element body = JDomUtils.getChildElement(root, "Body");
        JDomUtils.addChild(body, "AcNo", accNo);
        // The request-context charset is used both to serialise the request here and to read the
        // response in parse.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    /**
     * 银行业务报文解析
     *
     * @param bankBalanceRequest 余额查询请求
     * @param responseStr        银行返回报文
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset()); // 把文本转变xml
        BankResponse bankResponse = Parser.parser(root);
        // 判断返回码是否成功，成功和失败可能会有多个返回码，注意多个返回码判别！
        if (!"FIN0000".equals(bankResponse.getResponseCode())) {
            // The bank's code and message are inserted as %1$s and %2$s into the localised text
            // shown to the user.
            String resMsg = String.format(
                    ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s", "TodayBalanceImpl_3", "ebg-aqap-banks-jxb-dc",
                            new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            throw EBExceiptionUtil.serviceException(resMsg); // 直接告诉用户异常
        }
        Element resBody = JDomUtils.getChildElement(root, "Body");
        Element activeList = JDomUtils.getChildElement(resBody, "ActiveList");
        // Each Record yields one BalanceInfo; an ActiveList with no Record elements produces a
        // response with an empty list.
        List list = activeList.getChildren("Record");
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        for (int i = 0; i < list.size(); i++) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element Record = (Element) list.get(i);
            //银行币种
            balanceInfo.setBankCurrency(Record.getChildText("Currency"));
            //银行账号
            balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
            // The balance time is the local clock at parse time, not a time sent by the bank.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            //当前余额
            balanceInfo.setCurrentBalance(new BigDecimal(Record.getChildText("Balance")));
            //可用余额
            balanceInfo.setAvailableBalance(new BigDecimal(Record.getChildText("AvailBal")));
            balanceInfos.add(balanceInfo);
        }

        return new EBBankBalanceResponse(balanceInfos);
    }

    /**
     * 获取当前业务的开发者
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * 返回当前业务的虚拟业务编号（比如：DEV.001）
     */
    @Override
    public String getBizCode() {
        return "eacqry.AcBalQry";
    }

    /**
     * 返回当前业务的业务描述（比如：工行直联版获取余额）
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户当前余额查询",
                "TodayBalanceImpl_2", "ebg-aqap-banks-jxb-dc", new Object[0]);
    }

    /**
     * 配置通信工厂
     *
     * @param connectionFactory
     */
    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Registers the same transaction code that getBizCode returns, together with the value
        // "0".
        Packer.configFactory(connectionFactory, "eacqry.AcBalQry", "0");
    }
}
