/*
 * Reads the bank's b2e0007 reply and writes a payment state onto each PaymentInfo the reply
 * mentions. Parser.parserB2eError checks for top-level errors first. The batch status code is then
 * passed to the login session's token check and must equal B001, otherwise a service exception is
 * thrown and no payment changes. Each returned record is matched to a payment through the sequence
 * id taken from its insid. Records with no match are skipped, and payments absent from the reply
 * keep their state. Record codes map to SUCCESS, SUBMITED or UNKNOWN through fixed lists, and any
 * other code maps to FAIL or UNKNOWN as FailCode decides.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {

    public static void parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) {
        parseQueryPay(paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]), rspStr);
    }

    public static void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());

        //错误码表示失败
        Parser.parserB2eError(root);

        Element trans = root.getChild("trans");
        // getChild returns null for a missing element, so a reply without trans, trn-b2e0007-rs or
        // status throws NullPointerException on the following lines.
        Element trn = trans.getChild("trn-b2e0007-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token check receives the batch code before the B001 test, so it sees failing codes
        // as well as successful ones.
        LoginAccess la = LoginAccessManager.searchLock();
        la.checkTokenValid(rspcod);
        // 如果status中状态码不为B001,则应该认为该笔交易是查询失败
        if (!"B001".equalsIgnoreCase(rspcod)) {
            // The message joins code and text with no separator, in the form rspcod followed
            // directly by rspmsg.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("支付结果查询失败：%s","QueryPayParser_3","ebg-aqap-banks-boc-net",new Object[0]), rspcod + rspmsg));
        }
        List list = trn.getChildren("b2e0007-rs");
        for (int i = 0, size = list.size(); i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            // The bank echoes the insid that QueryPayPacker sent. It is converted back to a
            // sequence id so it can be compared with the ids held on the PaymentInfo objects.
            String bankTradeSeqId = BocNetUtils.getSeqIdFromInsid(insid);

            final PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, bankTradeSeqId);

            // A record for a payment outside this array is ignored rather than treated as an
            // error.
            if (null == paymentInfo) {
                continue;
            }

            Element subStatus = rs.getChild("status");
            String subRspcod = subStatus.getChildTextTrim("rspcod");
            String subRspmsg = subStatus.getChildTextTrim("rspmsg");
            // All code comparisons ignore case, so b001 counts the same as B001.
            if ("B001".equalsIgnoreCase(subRspcod)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", subRspcod, subRspmsg);
            } else if ("B054".equalsIgnoreCase(subRspcod)// 首次请求：已成功接收服务请求
                    || "B059".equalsIgnoreCase(subRspcod)// 首次请求：交易处理中请稍后
                    || "B002".equalsIgnoreCase(subRspcod) //首次请求:已成功接收服务请求(重复提交:自动重发请求)
                    || "B150".equalsIgnoreCase(subRspcod)//首次请求:服务请求已受理，请及时查询状态
                    || "B251".equalsIgnoreCase(subRspcod)//首次请求:已成功接收服务请求，请勿重复提交
                    ) {
                // 如果查询为额B054表示正在处理中，交易状态置为已提交
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中请稍后","QueryPayParser_1","ebg-aqap-banks-boc-net",new Object[0]),
                        subRspcod, subRspmsg);
            } else if ("B052".equalsIgnoreCase(subRspcod) // 扣费成功，购汇失败，请及时处理
                    || "B030".equalsIgnoreCase(subRspcod) // 已向行内申请还贷交易，请稍后查询交易结果
            ) {
                //认为是未确认
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.","QueryPayParser_2","ebg-aqap-banks-boc-net", new Object[0]),
                        subRspcod, subRspmsg);
            } else {
                // Only a code that FailCode recognises marks the payment FAIL. Any unrecognised
                // code leaves it UNKNOWN with a request for manual confirmation, so an unknown
                // code never fails a payment outright.
                if (FailCode.getInstance().isFail(subRspcod)) {
                    //认为是失败.如果是明确有失败的错误,那就是失败
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", subRspcod, subRspmsg);
                } else {
                    //认为是未确认
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.","QueryPayParser_2","ebg-aqap-banks-boc-net", new Object[0]),
                            subRspcod, subRspmsg);
                }
            }
        }
    }
}
