/*
 * Builds and parses the bank's history-balance query (business code 0028). pack turns a
 * BankBalanceRequest into an XML message holding the account and a yyyyMMdd date range, and
 * rejects accounts that BankBusinessConfig marks as fixed. parse reads the reply and requires
 * retCode 000, a Body, a matching account and a records element. It then turns each dated record
 * into a BalanceInfo stamped at 23:59:59 of that day. The other overrides supply the business
 * code, a description, a date limit and the form-encoded HTTP settings.
 */
package kd.ebg.aqap.banks.gdb.dc.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        // The fixed-account check runs before any XML is built, so a fixed account fails at once
        // with a service exception and no message is packed.
        if (BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户不支持查询历史余额", "HisBalanceImpl_0", "ebg-aqap-banks-gdb-dc"));
        }

        Element root = Packer.createRootNode();
        // getBizCode returns the same code 0028, and Packer.getSeqNo supplies the message sequence
        // number.
        Element Message = Packer.createMessageNode(root, "0028", Packer.getSeqNo());
        Element Body = JDomUtils.addChild(Message, "Body");

        JDomUtils.addChild(Body, "account", request.getAcnt().getAccNo());
        // BASIC_ISO_DATE writes the LocalDate as eight digits, yyyyMMdd, with no separators; the
        // end date below uses the same form.
        JDomUtils.addChild(Body, "beginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(Body, "endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        // The message is serialised with the request-context charset, and parse decodes the reply
        // with the same charset.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        EBBankBalanceResponse bankHisBalanceResponse = new EBBankBalanceResponse();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element Message = JDomUtils.getChildElement(root, "Message");
        Element commHead = JDomUtils.getChildElement(Message, "commHead");
        String retCode = JDomUtils.getChildText(commHead, "retCode");

        Element Body = JDomUtils.getChildElement(Message, "Body");
        log.info("retCode:" + retCode);

        // Any other retCode, including a missing one, falls to the else branch and throws with the
        // code in the message.
        if ("000".equalsIgnoreCase(retCode)) {
            if (null == Body) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回 body 为空", "HisBalanceImpl_1", "ebg-aqap-banks-gdb-dc"));
            }
            String account = JDomUtils.getChildText(Body, "account");

            String totalNum = JDomUtils.getChildText(Body, "totalNum");
            log.info("totalNum:" + totalNum);

            BankAcnt bankAcnt = request.getAcnt();
            // 检查返回银行账号与请求银行账号是否一致
            if (!bankAcnt.getAccNo().equalsIgnoreCase(account)) {
                // equalsIgnoreCase ignores letter case, so numbers that differ only in case pass;
                // a missing account text gives false and throws here.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请求账号(%1$s)与返回账号(%2$s)不一致；", "HisBalanceImpl_8", "ebg-aqap-banks-gdb-dc"),
                        bankAcnt.getAccNo(), account));
            }
            Element records = JDomUtils.getChildElement(Body, "records");
            // A records element is required, but an empty one is allowed: in that case no balance
            // list is set on the response.
            if (records == null) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行没有返回余额记录", "HisBalanceImpl_5", "ebg-aqap-banks-gdb-dc"));
            }

            List<Element> recordList = records.getChildren("record");

            if (recordList != null && recordList.size() > 0) {
                List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
                for (Element record : recordList) {
                    // 交易日期
                    String queryDate = JDomUtils.getChildText(record, "queryDate");
                    // 余额
                    String avaiBalance = JDomUtils.getChildText(record, "avaiBalance");
                    JDomUtils.getChildText(record, "reserve1");
                    JDomUtils.getChildText(record, "reserve2");
                    JDomUtils.getChildText(record, "reserve3");
                    JDomUtils.getChildText(record, "reserve4");
                    JDomUtils.getChildText(record, "reserve5");

                    BalanceInfo hisBalance = new BalanceInfo();
                    hisBalance.setBankAcnt(request.getAcnt());
                    // A record with no date is logged and skipped rather than failing the whole
                    // response.
                    if (StringUtils.isEmpty(queryDate)) {
                        log.error("银行返回的历史余额日期为空.");
                        continue;
                    }
                    try {
                        // Appending 235959 stamps each balance at the end of its day, so yyyyMMdd
                        // becomes yyyyMMdd235959. A date of any other length, or with non-digits,
                        // throws and only that record is skipped.
                        hisBalance.setBalanceDateTime(LocalDateTime.parse(queryDate + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                    } catch (DateTimeParseException pe) {
                        log.error("银行返回历史余额日期" + queryDate + "与预期格式不一致", pe);
                        continue;
                    }
                    // A missing or non-numeric avaiBalance makes the BigDecimal constructor throw,
                    // which aborts the whole parse, unlike a bad date above.
                    hisBalance.setCurrentBalance(new BigDecimal(avaiBalance));
                    // Currency comes from the request, not from the record.
                    hisBalance.setBankCurrency(request.getBankCurrency());
                    hisBalanceList.add(hisBalance);
                }
                // 历史余额列表返回
                bankHisBalanceResponse.setBalances(hisBalanceList);
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码:%s", "HisBalanceImpl_9", "ebg-aqap-banks-gdb-dc"), retCode));
        }
        return bankHisBalanceResponse;
    }

    @Override
    public LocalDate limitDate() {
        // Returns the date 31 days before the current system date.
        return LocalDate.now().minusDays(31);
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "0028";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询历史余额", "HisBalanceImpl_7", "ebg-aqap-banks-gdb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The form-urlencoded Content-Type is set after the superclass has configured the factory.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public boolean isForm() {
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        // Returns true only for the http exchange protocol, compared without case; any other or
        // missing protocol gives false.
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return true;
        }
        return false;
    }

    @Override
    public String getFormKey() {
        return "cgb_data";
    }


}
