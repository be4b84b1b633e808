/*
 * Asks the bank for the outcome of a batch sent by CompanyBatchPayImpl and sets each payment's
 * state from the returned records. pack first runs a separate serial-number lookup through
 * CompanyBatchSerialCodeQueryImpl. It then builds a request from the request date, that serial
 * number and the batch id. parse checks the header code and reads the result records, either
 * inline or from a file fetched through FileProxy. It splits them with GLBParser.parseMFS and
 * hands the rows to parsepayInfo, which matches each row to a payment by account and amount.
 */
package kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.batch;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.services.proxy.FileProxy;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.GLBParser;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 跨行转账交易状态查询
 */
public class CompanyBatchPayQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(CompanyBatchPayQueryImpl.class);

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "200202";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "CompanyBatchPayQueryImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]);
    }

    /**
     * Picks only payments whose recorded implementation class is CompanyBatchPayImpl, which ties
     * this query to that pay class.
     */
    public boolean match(PaymentInfo info) {
        return info.getImplClassName().equals(CompanyBatchPayImpl.class.getName());
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The batch id and request time are read from element 0 only, so the list must not be
        // empty.
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);
        Element ebank_root = new Element("ap");
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData("200202", "0"));
        Element body = new Element("body");
        // The request time is placed in the JVM default zone before formatting, so tr_acdt is that
        // time's calendar day in the server's zone.
        ZoneId zoneId = ZoneId.systemDefault();
        String bankBatchSeqId = paymentInfos[0].getBankBatchSeqId();
        ZonedDateTime zdt = paymentInfos[0].getRequestTime().atZone(zoneId);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String time = df.format(Date.from(zdt.toInstant()));
        JDomUtils.addChild(body, "tr_acdt", time);
        // This makes a complete extra bank round trip before the query is built. If the lookup
        // throws, pack fails. If no record matches the batch, serial_no is sent as an empty
        // string.
        String serialCode = new CompanyBatchSerialCodeQueryImpl().getSerialCode(bankPayRequest);
        JDomUtils.addChild(body, "serial_no", serialCode);
        JDomUtils.addChild(body, "batch_no", bankBatchSeqId);
        JDomUtils.addChild(ebank_root, body);
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, encoding);
        return TCommon.createCommonMsg(requestMessage);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);
        log.info("接受到的报文信息为：" + rspStr);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);
        /* 解析报文 */
        Element head = bank_root.getChild("head");
        Element body = bank_root.getChild("body");
        BankResponse headRsp = GLBParser.parseHeader(head);
        // A code other than 0000 sets every payment to UNKNOWN, not FAIL, and no records are read.
        String bankStatus = headRsp.getResponseCode();
        /* 判断交易是否成功 */
        if (!"0000".equals(bankStatus)) {
            /* 2.4.交易失败 */
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "CompanyBatchPayQueryImpl_1", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, headRsp.getResponseMessage());
        } else {
            /* 2.5.交易发送成功 */
            /* 3.1查询批量交易结果 */
            String record_num = body.getChildTextTrim("record_num");
            String field_num = body.getChildTextTrim("field_num");
            // A missing record_num or field_num stays -1. A non-numeric value makes parseInt throw
            // NumberFormatException.
            int recordNum = -1;
            if (!StringUtils.isEmpty(record_num)) {
                recordNum = Integer.parseInt(record_num);
            }
            int fieldNum = -1;
            if (!StringUtils.isEmpty(field_num)) {
                fieldNum = Integer.parseInt(field_num);
            }
            String content = null;
            // A record count that is missing, zero or negative puts all payments into UNKNOWN, and
            // no rows are parsed.
            if (recordNum <= 0) {
                log.error("###本次批量对外支付查询返回结果为空。");
                EBGBusinessUtils.setPaymentState(paymentInfos,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "CompanyBatchPayQueryImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]),
                        bankStatus,
                        ResManager.loadKDString("交易结果未知", "CompanyBatchPayQueryImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]));
            } else {
                /* 3.2 拆分MFS串 */
                if ("0".equals(head.getChildTextTrim("file_flag"))) {
                    //返回值
                    String serial_record = body.getChildTextTrim("serial_record");
                    content = serial_record;
                    //返回内容
                } else if ("1".equals(head.getChildTextTrim("file_flag"))) {
                    //返回文件
                    String file_name = body.getChildTextTrim("file_name");
                    content = new FileProxy().download(file_name);
                }
                // file_flag is read from head, not body. A value of 0 means the records are inline
                // in serial_record, and 1 means they are in a file named by file_name that
                // FileProxy downloads. Any other value leaves content null. parseMFS receives the
                // content together with the counts the bank reported.
                String[][] rs = GLBParser.parseMFS(content, recordNum, fieldNum);
                parsepayInfo(paymentInfos, rs);
            }
        }
        // The response wraps the original list. Payments that no row matched keep whatever state
        // they had before this parse.
        return new EBBankPayResponse(paymentInfolist);
    }

    /**
     * Each row needs at least 17 columns: column 2 is read as the account, column 5 as the amount
     * and column 16 as the status code. A row whose account and amount select no payment is
     * skipped. Status 9 gives SUCCESS and 6 gives FAIL. Status 7 gives FAIL with a rejected
     * message, 8 gives UNKNOWN with an unknown-result message, and any other code gives UNKNOWN
     * with an empty message.
     */
    private static void parsepayInfo(PaymentInfo[] paymentInfos, String[][] rs) throws EBServiceException {
        for (int i = 0; i < rs.length; i++) {
            /* 分析当前记录的数据 账号、金额、支付状态 */
            String accnbr = rs[i][2];
            String trsamt = rs[i][5];
            String TransStatus = rs[i][16];
            // An empty amount throws a service exception that ends the whole parse. Rows before it
            // keep the states already set, and rows after it are not applied.
            if (StringUtils.isEmpty(trsamt)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("南京银行返回的报文格式错误,金额TRSAMT 为空", "CompanyBatchPayQueryImpl_3", "ebg-aqap-banks-njb-dc", new Object[0]));
            }
            BigDecimal amount = new BigDecimal(trsamt.trim());
            // setScale(2) without a rounding mode pads but never rounds: 12.5 becomes 12.50, while
            // 12.345 throws ArithmeticException. The two-decimal value is then passed to
            // selectPaymentInfo along with the account.
            amount = amount.setScale(2);
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, accnbr, amount);
            if (null != paymentInfo) {
                if ("9".equals(TransStatus)) {
                    /** 2.5.1.设置交易状态为成功 */
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", TransStatus, ResManager.loadKDString("交易成功", "CompanyBatchPayQueryImpl_4", "ebg-aqap-banks-njb-dc", new Object[0]));
                } else if ("6".equals(TransStatus)) {
                    /** 2.5.2.设置交易状态为失败 */
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", TransStatus, ResManager.loadKDString("交易失败", "CompanyBatchPayQueryImpl_5", "ebg-aqap-banks-njb-dc", new Object[0]));
                } else if ("7".equals(TransStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易被拒绝", "CompanyBatchPayQueryImpl_6", "ebg-aqap-banks-njb-dc", new Object[0]), TransStatus, ResManager.loadKDString("交易被拒绝", "CompanyBatchPayQueryImpl_6", "ebg-aqap-banks-njb-dc", new Object[0]));
                } else if ("8".equals(TransStatus)) {
                    /** 2.5.3.设置交易状态为未知 */
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", TransStatus, ResManager.loadKDString("交易结果未知", "CompanyBatchPayQueryImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]));
                } else {
                    /** 2.5.3.设置交易状态为未知 */
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", TransStatus, "");
                }
            }
        }
    }
}
