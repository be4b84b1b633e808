/*
 * Turns the bank's XML reply to a payment-status query into a PaymentState on the given
 * PaymentInfo; no value is returned, and every result is written through
 * EBGBusinessUtils.setPaymentState. parsePaymentState picks one of three parsers: CQRA61 when
 * WaitFlagHelper flags the payment, otherwise CQRT71 when BankBusinessConfig enables it, otherwise
 * CQRT04. Each parser first gets the root element and header from ABC_DC_Parser. A header code
 * other than "0000" ends as UNKNOWN, carrying the header's code and message. Otherwise the Cmp and
 * Corp children decide the state.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ABC_DC_QueryParser {
    /**
     * The order of checks matters: the wait flag is tested first, so a flagged payment is read as
     * a CQRA61 reply even when CQRT71 is switched on.
     */
    public static void parsePaymentState(PaymentInfo paymentInfo, String rspStr) {
        if (WaitFlagHelper.isWaitFlag(paymentInfo)) {
            parse_Paystate_CQRA61(paymentInfo, rspStr);
        } else if (BankBusinessConfig.isUseCQRT71()) {
            parse_paystate_CQRT71(paymentInfo, rspStr);
        } else {
            parse_Paystate_CQRT04(paymentInfo, rspStr);
        }
    }


    /**
     * 解析查询状态
     * 支付单 CQRT71
     */
    public static void parse_paystate_CQRT71(PaymentInfo paymentInfo, String rspStr) {
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String rspCode = rsp.getResponseCode();
        // A non-"0000" header code means the query itself did not succeed, so the state is set to
        // UNKNOWN rather than FAIL and the header message is kept as the detail.
        if (!"0000".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("同步失败", "ABC_DC_QueryParser_0", "ebg-aqap-banks-abc-dc"/*同步失败*/, new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return;
        }
        Element cmp = root.getChild("Cmp");
        Element corp = root.getChild("Corp");
        // The detail text passed with every state below is Postscript, or RespPrvData when
        // Postscript is empty.
        String Postscript = ParserUtils.getUnNullElementTextValue(corp, "Postscript", "<Postscript>");
        String transState = JDomUtils.getChildText(cmp, "TransSta");
        String RespPrvData = JDomUtils.getChildText(cmp, "RespPrvData");

        // TransSta is mapped as follows: "4" is SUCCESS, "5" or "8" is FAIL, "B" depends on
        // configuration, "9" is UNKNOWN, and anything else is SUBMITED. All comparisons ignore
        // case, so "b" takes the "B" branch.
        if ("4".equalsIgnoreCase(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "ABC_DC_QueryParser_1", "ebg-aqap-banks-abc-dc"/*交易成功*/, new Object[0]),
                    rsp.getResponseCode(), StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        } else if ("5".equalsIgnoreCase(transState) || "8".equalsIgnoreCase(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2", "ebg-aqap-banks-abc-dc"/*交易失败*/, new Object[0]),
                    rsp.getResponseCode(), StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        } else if ("B".equalsIgnoreCase(transState)) {
            // The setting must equal "true", ignoring case, for "B" to count as FAIL. Any other
            // value, null included, leaves "B" as UNKNOWN. CQRT04 reads the same setting.
            if("true".equalsIgnoreCase(BankBusinessConfig.cqrt71IsFail())){
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2", "ebg-aqap-banks-abc-dc"/*交易失败*/, new Object[0]),
                        rsp.getResponseCode(), StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
            }else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3", "ebg-aqap-banks-abc-dc"/*交易未确认*/, new Object[0]),
                        rsp.getResponseCode(), StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
            }

        } else if ("9".equalsIgnoreCase(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3", "ebg-aqap-banks-abc-dc"/*交易未确认*/, new Object[0]),
                    rsp.getResponseCode(), StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        } else {
            // An unlisted code falls through to SUBMITED (still processing), and so does a missing
            // TransSta, because a null value matches none of the equalsIgnoreCase tests above.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("交易处理中", "ABC_DC_QueryParser_4", "ebg-aqap-banks-abc-dc"/*交易处理中*/, new Object[0]),
                    rsp.getResponseCode(), StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);

        }
    }

    /**
     * CQRA61 (待处理的支付单（银行处理确认）)
     * 解析查询状态
     */
    private static void parse_Paystate_CQRA61(PaymentInfo paymentInfo, String rspStr) {
        // This waiting-payment reply carries its outcome in Corp/UseState, not in Cmp/TransSta.
        EBGLogger logger = EBGLogger.getInstance().getLogger(ABC_DC_QueryParser.class);
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String rspCode = rsp.getResponseCode();
        if (!"0000".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行已经落地处理(银行手动处理付款单，如需确认付款结果需联系银行。)，查询落地结果未知。",
                            "ABC_DC_QueryParser_5", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return;
        }
        Element corp = root.getChild("Corp");
        String BookingDate = corp.getChildText("BookingDate"); // 落地日期
        String UseState = corp.getChildText("UseState"); //处理状态码
        logger.info("落地日期(BookingDate):{}", BookingDate);
        logger.info("处理状态(UseState):{}", UseState);
        // A missing UseState element gives UNKNOWN, and the bank status code passed on is that
        // null value.
        if (null == UseState) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回处理状态码(ap/Corp/UseState)。请客户向付款银行确认该笔支付情况。",
                            "ABC_DC_QueryParser_6", "ebg-aqap-banks-abc-dc", new Object[0]),
                    UseState, "");
            return;
        }
        // In these calls the response text is the second argument and the status code is the
        // third. UseState fills the status slot, which must not be empty; the readable result goes
        // last.
        if ("1".equalsIgnoreCase(UseState)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                    "", // 响应信息
                    UseState, //bankStatus 不可空
                    ResManager.loadKDString("处理成功",
                            "ABC_DC_QueryParser_7", "ebg-aqap-banks-abc-dc", new Object[0]));
        } else if ("0".equalsIgnoreCase(UseState)) {
            // "0" gives UNKNOWN, not FAIL, because the bank could not say whether the payment was
            // processed. BookingDate is inserted with %s, so a missing date prints as "null".
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("请客户向付款银行确认该笔支付情况。落地日期(BookingDate):%s",
                                    "ABC_DC_QueryParser_12", "ebg-aqap-banks-abc-dc", new Object[0]),
                            BookingDate),
                    UseState, ResManager.loadKDString("处理失败或未处理",
                            "ABC_DC_QueryParser_9", "ebg-aqap-banks-abc-dc", new Object[0]));
        } else {
            // 未知的处理状态码
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    String.format(
                            ResManager.loadKDString("银行返回未知的处理状态码[%s]。请客户向付款银行确认该笔支付情况。",
                                    "ABC_DC_QueryParser_13", "ebg-aqap-banks-abc-dc", new Object[0]),
                            UseState),
                    UseState, "");
        }
    }

    /**
     * CQRT04 (支付单)
     * 解析查询状态
     */
    public static void parse_Paystate_CQRT04(PaymentInfo paymentInfo, String rspStr) {
        // For this reply, an empty TransSta switches to reading fixed-width codes from
        // RespPrvData. Otherwise the TransSta mapping is the same as for CQRT71.
        EBGLogger logger = EBGLogger.getInstance().getLogger(ABC_DC_QueryParser.class);
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String rspCode = rsp.getResponseCode();
        if (!"0000".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("同步失败", "ABC_DC_QueryParser_0", "ebg-aqap-banks-abc-dc"/*同步失败*/, new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return;
        }
        Element cmp = root.getChild("Cmp");
        Element corp = root.getChild("Corp");
        String transState = JDomUtils.getChildText(cmp, "TransSta");
        // RespPrvData is read as a fixed-width record, and the substring offsets below index into
        // it by position.
        String data = ParserUtils.checkUnNullableElementUnTrim(cmp, "RespPrvData");
        String Postscript = ParserUtils.getUnNullElementTextValue(corp, "Postscript", "<Postscript>");
        // Fields used are: characters 6–17 (12 long), characters 18–21 for the front-end code
        // (trimmed), and characters 22–25 for the back-end code. The data must therefore be at
        // least 26 characters long, or substring throws StringIndexOutOfBoundsException. For
        // example, "0000" at positions 18–21 gives SUCCESS with status "0000".
        if (StringUtils.isEmpty(transState)) { // 直接取RespPrvData 明细域的内容
            String packageID = data.substring(6, (6 + 12)); //流水号
            String szRespCode = data.substring(18, (18 + 4)).trim(); //前置返回码
            String szAbisRespCode = data.substring(22, (22 + 4)); //后台返回码
            logger.info("流水号 :{}", packageID);
            logger.info("前置返回码 :{}", szRespCode);
            logger.info("后台返回码:{}", szAbisRespCode);
            logger.info("返回信息:{}", Postscript);

            // A front-end code of "0000" decides success on its own; the back-end code is then
            // ignored.
            if ("0000".equalsIgnoreCase(szRespCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", szRespCode,
                        ResManager.loadKDString("交易成功", "ABC_DC_QueryParser_1", "ebg-aqap-banks-abc-dc"/*交易成功*/, new Object[0]));
            } else {
                // The back-end code is consulted only when the front-end code is empty. The
                // front-end code is trimmed, so a blank-padded field also reaches this branch.
                if (StrUtil.isEmpty(szRespCode)) {
                    // Example: the front-end field is "    " and trims to "", and the back-end
                    // field is "0000". The result is SUCCESS, with the back-end code as the bank
                    // status.
                    if ("0000".equalsIgnoreCase(szAbisRespCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", szAbisRespCode,
                                ResManager.loadKDString("交易成功", "ABC_DC_QueryParser_1", "ebg-aqap-banks-abc-dc"/*交易成功*/, new Object[0]));
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", szAbisRespCode,
                                Postscript);
                    }
                } else {
                    // A non-empty, non-"0000" front-end code gives UNKNOWN, never FAIL, with
                    // Postscript as the detail.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", szRespCode, Postscript);
                }
            }
        } else if ("4".equalsIgnoreCase(transState)) {
            // Unlike CQRT71, these branches always pass Postscript as the detail and never fall
            // back to RespPrvData.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "ABC_DC_QueryParser_1", "ebg-aqap-banks-abc-dc"/*交易成功*/, new Object[0]),
                    rsp.getResponseCode(), Postscript);
        } else if ("5".equalsIgnoreCase(transState) || "8".equalsIgnoreCase(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2", "ebg-aqap-banks-abc-dc"/*交易失败*/, new Object[0]),
                    rsp.getResponseCode(), Postscript);
        } else if ("B".equalsIgnoreCase(transState)) {
            if("true".equalsIgnoreCase(BankBusinessConfig.cqrt71IsFail())){
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2", "ebg-aqap-banks-abc-dc"/*交易失败*/, new Object[0]),
                        rsp.getResponseCode(), Postscript);
            }else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3", "ebg-aqap-banks-abc-dc"/*交易未确认*/, new Object[0]),
                        rsp.getResponseCode(), Postscript);
            }

        } else if ("9".equalsIgnoreCase(transState)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3", "ebg-aqap-banks-abc-dc"/*交易未确认*/, new Object[0]),
                    rsp.getResponseCode(), Postscript);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("交易处理中", "ABC_DC_QueryParser_4", "ebg-aqap-banks-abc-dc"/*交易处理中*/, new Object[0]),
                    rsp.getResponseCode(), Postscript);
        }
    }
}
