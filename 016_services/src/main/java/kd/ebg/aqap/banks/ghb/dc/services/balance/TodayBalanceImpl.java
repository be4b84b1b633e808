/*
 * Queries the current-day balance of one account. pack builds an XML request with transaction code
 * ZTSA63Q02, the account number and the currency. The framework sends it to the URI and content
 * type set in configFactory. parse checks the return code against 000000 and turns each ROW
 * element of the reply into a BalanceInfo. The logger is the only instance state shared between
 * the calls.
 */
package kd.ebg.aqap.banks.ghb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ghb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Packer;
import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest rqst) {
        //银行账号
        BankAcnt bankAcnt = rqst.getAcnt();
        //交易码
        String transCode = "ZTSA63Q02";
        //报文体字符集
        String encoding = RequestContextUtils.getCharset();
        //报文体
        //-------------------报文体报文组文开始-----------------------------
        //使用DOM方式构造
        Element root = GHB_DC_Packer.createHead(Sequence.gen18Sequence(), transCode);
        // The account number and currency are added as children of the head element, which
        // createHead builds from a fresh sequence and the transaction code.
        JDomUtils.addChild(root, "ACCTNO", bankAcnt.getAccNo());
        JDomUtils.addChild(root, "CCY", rqst.getBankCurrency());
        //-------------------报文体报文组文结束-----------------------------
        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String bankReturnmsg) {
        //-------------------响应报文体报文解析开始-----------------------------
        //使用DOM方式解析
        Element root = GHB_DC_Parser.parseString2Root(bankReturnmsg);
        //解析银行响应信息
        BankResponse response = GHB_DC_Parser.parseResponse(root);
        //校验银行返回码，不是000000表示查询失败
        BankAcnt bankAcnt = rqst.getAcnt();
        // The return-code check runs before any ROW is read, and the expected code 000000 is
        // passed in explicitly.
        ParserUtils.checkRspCode(bankAcnt, ResManager.loadKDString("账户基本信息查询","TodayBalanceImpl_0","ebg-aqap-banks-ghb-dc"), response, "000000");
        //-------------------响应报文体报文解析结束-----------------------------
        List<Element> list = root.getChildren("ROW");
        // The array is sized to the ROW count, so a reply with no rows yields an empty list rather
        // than an error; Arrays.asList wraps it as a fixed-size list.
        BalanceInfo[] balanceInfoArray = new BalanceInfo[list.size()];
        //多个子节点，每一个子节点放在在一个BalanceInfo中
        for (int i = 0; i < list.size(); i++) {
            Element row = list.get(i);
            // Each balance is reported under the row's sub-account number, not under the account
            // that was sent in the request.
            String accNo = ParserUtils.checkUnNullableElement(row, "SUBACCTNO");
            //账号名称
            String accName = ParserUtils.checkUnNullableElement(root, "ACCTNAME");
            String balanceStr = ParserUtils.checkUnNullableElement(row, "ACCTBAL");
            String aviBalanceStr = ParserUtils.checkUnNullableElement(row, "AVAILABLEBAL");
            String currencyCode = ParserUtils.checkUnNullableElement(row, "CCY");
            // A new BankAcnt is created for each row, so the request's own account object is not
            // modified.
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(accNo);
            bankAcnt.setAccName(accName);
            BalanceInfo balance = new BalanceInfo();
            // The balance time is the local clock at parse time, not a value supplied by the bank.
            balance.setBalanceDateTime(LocalDateTime.now());
            balance.setBankAcnt(bankAcnt);
            balance.setBankCurrency(currencyCode);
            logger.info("余额信息."
                    + "返回账号:" + accNo
                    + ",余额:" + balanceStr
                    + ",可用额度:" + aviBalanceStr);
            // new BigDecimal throws NumberFormatException on text that is not a plain number:
            // "1000.00" parses, but "1,000.00" fails and aborts the whole parse.
            balance.setCurrentBalance(new BigDecimal(balanceStr));
            balance.setAvailableBalance(new BigDecimal(aviBalanceStr));
            balanceInfoArray[i] = balance;
        }
        List<BalanceInfo> balanceList = Arrays.asList(balanceInfoArray);
        return new EBBankBalanceResponse(balanceList);
    }

    /* 设置请求地址和报文头
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        String s = "/ghbankgayway4ent/rest/gayway";
        // The URI and header are set before super.configFactory runs; the path matches the default
        // url entry in GhbDcMetaDataImpl.
        factory.setUri(s);
        factory.setHttpHeader("content-type", "application/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
    }

    @Override
    public String getBizCode() {
        return BankCode.BANLANCE_CODE;
    }


    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额","TodayBalanceImpl_1","ebg-aqap-banks-ghb-dc");
    }
}
