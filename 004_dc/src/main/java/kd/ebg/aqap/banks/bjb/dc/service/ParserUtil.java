/*
 * Turns GB18030-encoded XML replies from the bank into platform results: transaction-detail lists,
 * and payment or salary-batch states written onto the request's own PaymentInfo objects. Every
 * public parser first calls parserRep to read retCode and errMsg from the opRep element, then
 * branches on that code. Detail parsing accepts only code "0" or one of the listed empty-result
 * codes and throws otherwise. The four payment parsers never throw on a non-zero code; they mark
 * the whole batch UNKNOWN and map the bank's result or payStat values to FAIL, SUBMITED, SUCCESS
 * or UNKNOWN, using a different value table for each call.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ParserUtil {
    /**
     * Return codes that parseDetail turns into an empty detail list instead of failing the "0"
     * check.
     */
    private static final List<String> EMPTY_LSIT = Lists.newArrayList(new String[]{"5J09", "F5J09"});

    /**
     * Loaded once when the class loads; parseDetail compares the dOcFlag text against it, ignoring
     * case, and a match puts the amount into the credit side.
     */
    private static final String DEBIT = ParserUtil.getDEBIT();

    /**
     * A dOcFlag matching this text puts the amount into the debit side; any flag matching neither
     * constant makes parseDetail throw.
     */
    private static final String CREDIT = ParserUtil.getCREDIT();

    private static String getDEBIT() {
        return ResManager.loadKDString("贷", "ParserUtil_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    private static String getCREDIT() {
        return ResManager.loadKDString("借", "ParserUtil_1", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    private static final BigDecimal ZERO = new BigDecimal("0");

    /**
     * Requires opRep and its retCode child; a missing errMsg becomes an empty message, so callers
     * can format the message without a null check.
     */
    public static BankResponse parserRep(Element root) {
        Element req = JDomUtils.getChildElementNotNull(root, "opRep");
        String retCode = JDomUtils.getChildTextNotNull(req, "retCode", ResManager.loadKDString("交易返回码retCode", "ParserUtil_2", "ebg-aqap-banks-bjb-dc", new Object[0]));
        String msg = JDomUtils.getChildText(req, "errMsg");
        return new BankResponse(retCode, BjbUtils.getNullDefault(msg, ""));
    }

    /**
     * isHis selects the stricter history parsing, where every record must carry balance and
     * otherSideBank and both are copied into the result. Without it, balance and opposite bank
     * name stay unset even when the bank sends them.
     */
    public static EBBankDetailResponse parseDetail(BankDetailRequest request, String responseStr, boolean isHis) {
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        // The code is checked before the body is read, so an empty-result reply needs no
        // opResultSet element.
        BankResponse bankResponse = parserRep(root);
        if (EMPTY_LSIT.contains(bankResponse.getResponseCode()))
            return new EBBankDetailResponse(new ArrayList());
        // Any code other than "0", apart from the empty-result codes, ends the whole query with
        // this exception; no partial list is returned.
        Preconditions.checkState("0".equalsIgnoreCase(bankResponse.getResponseCode()), String.format(ResManager.loadKDString("明细查询失败，银行返回码：%1$s,错误信息:%2$s", "ParserUtil_22", "ebg-aqap-banks-bjb-dc", new Object[0]), new Object[] { bankResponse.getResponseCode(), bankResponse.getResponseMessage() }));
        Element opReq = JDomUtils.getChildElementNotNull(root, "opRep");
        Element resultSet = JDomUtils.getChildElementNotNull(opReq, "opResultSet");
        // The account name comes from the single opResult directly under opRep and is copied into
        // every record; the per-transaction opResult elements sit under opResultSet.
        Element acctResult = JDomUtils.getChildElementNotNull(opReq, "opResult");
        String acctName = JDomUtils.getChildTextNotNull(acctResult, "acctName");
        List result = resultSet.getChildren("opResult");
        List<DetailInfo> detailInfos = Lists.newArrayListWithCapacity(result.size());
        String bankCurrency = request.getBankCurrency();
        result.forEach(element -> {
            String cur = JDomUtils.getChildText((Element) element, "accountCur");
            String amount = JDomUtils.getChildTextNotNull((Element) element, "amount");
            String docFlag = JDomUtils.getChildTextNotNull((Element) element, "dOcFlag");
            String balanceStr = JDomUtils.getChildText((Element) element, "balance");
            String otherAcct = JDomUtils.getChildTextNotNull((Element) element, "otherAcct");
            String otherAcctName = JDomUtils.getChildTextNotNull((Element) element, "otherAcctName");
            String othersideBank = JDomUtils.getChildText((Element) element, "otherSideBank");
            String transTime = JDomUtils.getChildTextNotNull((Element) element, "transTime");
            // Restores leading zeros the bank may drop, so "93015" becomes "093015" and lines up
            // with the date part when both are joined for parseDateTime.
            transTime = Strings.padStart(transTime, 6, '0');
            String userRem = JDomUtils.getChildTextNotNull((Element) element, "userRem");
            String dateNetSerial = JDomUtils.getChildTextNotNull((Element) element, "dateNetSerial");
            // The full serial is kept as the bank detail number before it is cut down. The first
            // eight characters are then used as the transaction date, so a serial shorter than
            // eight characters makes substring throw StringIndexOutOfBoundsException.
            String bankDetailNo = dateNetSerial;
            dateNetSerial = dateNetSerial.substring(0, 8);
            BigDecimal decimal = BjbUtils.str2BigDecimal(amount);
            BigDecimal balance = BjbUtils.str2BigDecimal(balanceStr);
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAccNo(request.getAcnt().getAccNo());
            detailInfo.setAccName(acctName);
            // Records without an accountCur value take the currency of the request.
            detailInfo.setCurrency((cur = StringUtils.isEmpty(cur) ? bankCurrency : cur));
            // Exactly one side receives the amount and the other side is set to zero, so
            // downstream sums never see a null side.
            if (ParserUtil.DEBIT.equalsIgnoreCase(docFlag)) {
                detailInfo.setDebitAmount(ParserUtil.ZERO);
                detailInfo.setCreditAmount(decimal);
            } else if (ParserUtil.CREDIT.equalsIgnoreCase(docFlag)) {
                detailInfo.setCreditAmount(ParserUtil.ZERO);
                detailInfo.setDebitAmount(decimal);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了错误的借贷标志(docFlag):%s", "ParserUtil_23", "ebg-aqap-banks-bjb-dc", new Object[0]), new Object[] { docFlag }));
            }
            detailInfo.setOppAccNo(otherAcct);
            detailInfo.setOppAccName(otherAcctName);
            detailInfo.setExplanation(userRem);
            if (isHis) {
                // Preconditions.checkNotNull throws when balance is null, so one history record
                // with no parsable balance stops the whole query.
                Preconditions.checkNotNull(balance, EBExceiptionUtil.serviceException(ResManager.loadKDString("返回报文余额balance为空", "ParserUtil_7", "ebg-aqap-banks-bjb-dc", new Object[0])));
                Preconditions.checkNotNull(othersideBank, EBExceiptionUtil.serviceException(ResManager.loadKDString("返回报文对方行行名otherSideBank为空", "ParserUtil_8", "ebg-aqap-banks-bjb-dc", new Object[0])));
                detailInfo.setBalance(balance);
                detailInfo.setOppBankName(othersideBank);
            }
            // The date is parsed from the eight-character prefix alone, and the time from that
            // prefix joined to the padded transTime. A format error from either call is wrapped in
            // a service exception.
            try {
                detailInfo.setTransDate(BjbUtils.parseDate(dateNetSerial));
                detailInfo.setTransTime(BjbUtils.parseDateTime(dateNetSerial + transTime));
            } catch (DateTimeParseException e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("格式化日期错误", "ParserUtil_9", "ebg-aqap-banks-bjb-dc", new Object[0]), (Throwable)e);
            }
            // summary is required on every record, but only summaries containing "_KD_" are read
            // for platform data. In those, "TS@" sets the transaction type to "TRUE", and
            // BizNoUtil supplies the ID for both the pay seq ID and the kd flag, and the note for
            // useCn.
            String summary = JDomUtils.getChildTextNotNull((Element) element, "summary");
            if (!StringUtils.isEmpty(summary) && summary.contains("_KD_")) {
                if (summary.contains("TS@"))
                    detailInfo.setTransType("TRUE");
                String bankDetailSeqId = BizNoUtil.getId(summary);
                detailInfo.setPayBankDetailSeqID(bankDetailSeqId);
                String KDDetailNo = BizNoUtil.getId(summary);
                detailInfo.setKdFlag(KDDetailNo);
                String note = BizNoUtil.getMsg(summary);
                detailInfo.setUseCn(note);
            }
            detailInfo.setBankDetailNo(bankDetailNo);
            detailInfos.add(detailInfo);
        });
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Handles the reply to a payment submission. Only retCode "0" lets the result value be read;
     * any other code marks every payment UNKNOWN with that code, so a rejected request is never
     * reported as failed here.
     */
    public static EBBankPayResponse parsePayResponse(BankPayRequest request, String responseStr) {
        Element element = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(element);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            element = JDomUtils.getChildElementNotNull(element, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(element, "opResult");
            String result = JDomUtils.getChildTextNotNull(opResult, "result");
            // In the submission reply "3" means FAIL and "1", "2", "4" and "11" all mean SUBMITED
            // with a fixed in-process message. Unlike the status query, "4" does not mean success
            // here. Any other value leaves the batch UNKNOWN.
            switch (result) {
                case "3":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", result, message);
                    break;
                case "1":
                case "4":
                case "2":
                case "11":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("银行处理中", "ParserUtil_11", "ebg-aqap-banks-bjb-dc", new Object[0]));
                    break;
                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, message);
                    break;
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Handles a payment status query. It follows the same outer flow as parsePayResponse but maps
     * result values with its own table.
     */
    public static EBBankPayResponse parsePayQueryResponse(BankPayRequest request, String responseStr) {
        Element element = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(element);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            element = JDomUtils.getChildElementNotNull(element, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(element, "opResult");
            String result = JDomUtils.getChildTextNotNull(opResult, "result");
            // "4" is SUCCESS and "3" is FAIL. An empty result, which the message text reports as
            // no such instruction, is kept SUBMITED rather than failed, as are "0", "1", "2" and
            // "11". Anything else is UNKNOWN.
            switch (result) {
                case "3":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", result, message);
                    break;
                case "4":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", result, ResManager.loadKDString("处理成功", "ParserUtil_15", "ebg-aqap-banks-bjb-dc", new Object[0]));
                    break;
                case "":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("无此指令", "ParserUtil_14", "ebg-aqap-banks-bjb-dc", new Object[0]));
                    break;
                case "0":
                case "1":
                case "2":
                case "11":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("银行处理中", "ParserUtil_11", "ebg-aqap-banks-bjb-dc", new Object[0]));
                    break;
                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, message);
                    break;
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Handles the reply to a salary batch submission. Its value table is not the one used for
     * ordinary payments.
     */
    public static EBBankPayResponse parseSalaryResponse(BankPayRequest request, String responseStr) {
        Element element = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(element);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            element = JDomUtils.getChildElementNotNull(element, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(element, "opResult");
            String result = JDomUtils.getChildTextNotNull(opResult, "result");
            // Here "4" is FAIL and "3" is SUBMITED, the reverse of the payment tables. Every other
            // value, including "0", leaves the batch UNKNOWN.
            switch (result) {
                case "4":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", result, message);
                    break;
                case "3":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("银行处理中", "ParserUtil_11", "ebg-aqap-banks-bjb-dc", new Object[0]));
                    break;
                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, message);
                    break;
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Handles a salary batch status query. The batch-level payStat decides whether per-item
     * results are read at all.
     */
    public static EBBankPayResponse parseSalaryQueryResponse(BankPayRequest request, String responseStr) {
        Element element = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(element);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            element = JDomUtils.getChildElementNotNull(element, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(element, "opResult");
            String payStat = JDomUtils.getChildTextNotNull(opResult, "payStat");
            // Only payStat "3" leads to per-item states. For "4", the listed in-process values and
            // unknown values, the whole batch gets one state, and that state records the reply's
            // retCode, not payStat.
            switch (payStat) {
                case "3":
                    opResult = JDomUtils.getChildElementNotNull(element, "opResultSet");
                    List<Element> opResults = opResult.getChildren("opResult");
                    // Items are matched to payments by orderNo, which createPaymentMap keys on
                    // each payment's bank serial number.
                    Map<String, PaymentInfo> paymentMap = createPaymentMap(paymentInfos);
                    // Each opResult is handled on its own: "4" is SUCCESS; "3", "5", "7", "8", "9"
                    // and "10" are FAIL; "0", "1" and "2" are SUBMITED. Each uses the item's
                    // bankRem as the message.
                    for (int i = 0; i < opResults.size(); i++) {
                        Element tranResult = opResults.get(i);
                        String orderNo = JDomUtils.getChildTextNotNull(tranResult, "orderNo");
                        String result = JDomUtils.getChildTextNotNull(tranResult, "result");
                        String bankRem = JDomUtils.getChildTextNotNull(tranResult, "bankRem");
                        PaymentInfo info = paymentMap.get(orderNo);
                        if ("4".equalsIgnoreCase(result)) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", result, bankRem);
                        } else if ("3".equalsIgnoreCase(result) || "5".equalsIgnoreCase(result) || "7".equalsIgnoreCase(result) || "8".equalsIgnoreCase(result) || "9".equalsIgnoreCase(result) || "10".equalsIgnoreCase(result)) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", result, bankRem);
                        } else if ("0".equalsIgnoreCase(result) || "1".equalsIgnoreCase(result) || "2".equalsIgnoreCase(result)) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", result, bankRem);
                        } else {
                            // An unlisted item value sets the whole batch to UNKNOWN, not just the
                            // matched item, and overwrites states written for earlier items. Later
                            // items still overwrite their own entries.
                            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, bankRem);
                        }
                    }
                    break;
                case "4":
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", code, message);
                    break;
                case "0":
                case "1":
                case "2":
                case "6":
                    // Batch still in process: every payment stays SUBMITED with the reply's own
                    // message.
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", code, message);
                    break;
                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
                    break;
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Builds a lookup from bank serial number to PaymentInfo, sized to the list. When two payments
     * share a serial number, the later one in the list replaces the earlier, so only one of them
     * can be updated through the map.
     */
    public static Map<String, PaymentInfo> createPaymentMap(List<PaymentInfo> paymentInfos) {
        Map<String, PaymentInfo> infoMap = new HashMap<>(paymentInfos.size());
        paymentInfos.forEach(paymentInfo -> {
            PaymentInfo info = infoMap.put(paymentInfo.getBankSerialNo(), paymentInfo);
        });
        return infoMap;
    }
}
