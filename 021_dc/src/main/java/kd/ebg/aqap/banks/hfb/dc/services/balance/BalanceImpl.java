/*
 * Queries one account's balance from the bank front end. balance takes a session token from
 * LoginAccessManager, calls pack to build the XML request, and posts it as GBK text to the
 * queryBalanceOp operation over a framework connection. parse then checks the header return code
 * and that the answered account matches the requested one, and turns the CYER and AVBL fields into
 * a single BalanceInfo. Every exception along the way, including those parse raises, leaves
 * balance as an EB service exception.
 */
package kd.ebg.aqap.banks.hfb.dc.services.balance;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.login.LoginAccess;
import kd.ebg.aqap.banks.hfb.dc.services.login.LoginAccessManager;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    public EBGLogger log = EBGLogger.getInstance().getLogger(this.getClass());
    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest rqst) throws EBServiceException {
        // The token read from this login access is sent as dse_sessionId in the request URI below.
        LoginAccess loginAccess = LoginAccessManager.searchLock();
        EBBankBalanceResponse response = null;
        try {
            String token = loginAccess.getToken();

            log.info("前置机交互流程开始");
            // 2 生成请求串
            String rqstStr = pack(rqst);
            // Line breaks and every space are removed from the packed XML, including any spaces
            // inside element text, before sending.
            rqstStr = rqstStr.replaceAll("\n", "");
            rqstStr = rqstStr.replaceAll("\r", "");
            // The GBK declaration is prefixed only after this stripping, so the spaces between its
            // own attributes survive; pack itself emits no declaration.
            rqstStr = rqstStr.replaceAll(" ", "");

            // 添加GBK 编码
            rqstStr = "<?xml version=\"1.0\" encoding=\"GBK\"?>" + rqstStr;

            log.info("封装数据完成" + rqstStr);
            // 3 获取连接工厂
            ConnectionFactory factory = getConnectionFactory();
            // 请求URI
            factory.setUri("/HFYQService/APIReqServlet?dse_sessionId=" + token + "&opName=queryBalanceOp");
            // 防止中文乱码
            factory.setHttpHeader("content-type", "text/xml; charset=" + "GBK");

            log.info("创建连接工厂完成");
            // 4 获取连接
            IConnection conn = getConnection(factory);
            log.info("构造连接完成");
            // 5 打开连接
            openConnection(conn);
            log.info("打开连接完成");
            // 6 获取输出流,并发送数据
            try (OutputStream outputStream = getOutputStream(conn)) {
                log.info("获取输出流完成");
                // 发送内容
                send(outputStream, rqstStr);
                log.info("发送数据完成");
                // 7 获取输入流，数据响应
                try (InputStream inputStream = getInputStream(conn)) {
                    log.info("获取输入流完成");

                    String rspStr = recv(inputStream);
                    log.info("接收数据完成");

                    // 8 解析返回内容，封装返回报文
                    response = parse(rqst, rspStr);
                }
            }
        } catch (Exception e) {
            // Any exception is rewrapped here, including the service exceptions parse throws for a
            // bad return code or an account mismatch. The finally log runs on both the success and
            // failure paths.
            throw EBExceiptionUtil.serviceException(e);
        } finally {
            log.info("解析完成，前置机交互流程结束");
        }
        return response;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "BalanceImpl_0","ebg-aqap-banks-hfb-dc",
                new Object[0]);
    }

    /**
     * Builds the request body: a head from HFB_Packer with a fresh 14-character sequence, then
     * reqParam carrying ACNO, set from the account number, and BIZH, set from the request's bank
     * currency.
     */
    public String pack(BankBalanceRequest rqst) {

        // Request root
        Element root = HFB_Packer.buildHead(Sequence.gen14Sequence());

        //BankBalanceRequest rqst 设置到 root 对象中
        BankAcnt acnt = rqst.getAcnt();
        String accNo = acnt.getAccNo();

        // Relies on the head built above already containing an opReq element; reqParam is appended
        // under it.
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq,"reqParam");
        JDomUtils.addChild(reqParam,"ACNO",accNo);
        JDomUtils.addChild(reqParam,"BIZH",rqst.getBankCurrency());

        // Serialized without an XML declaration in the request-context charset; balance adds the
        // GBK declaration afterwards.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }


    /**
     * 解析银行返回报文，封装余额信息
     *
     * @param rqst   余额查询请求
     * @param rspStr 银行返回报文
     * @return 余额查询结果
     */
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        // The reply is parsed with the same request-context charset that pack used.
        Element root = JDomUtils.string2Root(rspStr, encoding);

        BankResponse rsp = HFB_Parser.parserHead(root);

        // 判断返回码
        if (!"0".equalsIgnoreCase(rsp.getResponseCode())) {
            // Any return code other than "0" aborts, with the bank's code and message filled into
            // %1$s and %2$s of the localized text.
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("余额查询失败，原因：%1$s,%2$s", "BalanceImpl_3",
                            "ebg-aqap-banks-hfb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        // 返回交易返回结果
        Element opRep = root.getChild("opRep");
        // A reply without opRep or opResult raises a NullPointerException here, which balance
        // wraps as a service exception.
        Element opResult = opRep.getChild("opResult");

        String acno = opResult.getChildTextTrim("ACNO");
        String cur_code = opResult.getChildTextTrim("BIZH");
        // HUMI and FAMT are read, but their values are not kept.
        opResult.getChildTextTrim("HUMI");
        String balance = opResult.getChildTextTrim("CYER");
        String use_balance = opResult.getChildTextTrim("AVBL");
        opResult.getChildTextTrim("FAMT");

        // The returned ACNO must equal the requested account number, ignoring case. A missing ACNO
        // comes back as null and also fails this check.
        if (!rqst.getAcnt().getAccNo().equalsIgnoreCase(acno)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败,原因:请求账号与银行响应的账号不一致.",
                    "BalanceImpl_2", "ebg-aqap-banks-hfb-dc", new Object[0]));
        }

        //返回 BalanceInfo
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(rqst.getAcnt());
        balanceInfo.setBankCurrency(cur_code);
        // The balance time is the local time of parsing, not a time sent by the bank.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // An empty CYER or AVBL leaves that balance unset. A value such as "1234.50" becomes
        // BigDecimal 1234.50, while non-numeric text throws NumberFormatException.
        if (!StringUtils.isEmpty(balance))
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
        if (!StringUtils.isEmpty(use_balance))
            balanceInfo.setAvailableBalance(new BigDecimal(use_balance));

        // The response always holds exactly one BalanceInfo, for the requested account.
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }
}
