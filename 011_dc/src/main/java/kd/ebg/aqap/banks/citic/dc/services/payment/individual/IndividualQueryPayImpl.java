/*
 * Queries the result of a batch sent by IndividualPaymentImpl and records a state on each
 * PaymentInfo. pack sends only the action, user name and the first entry's batch sequence ID.
 * parse checks the message-level status first; if it is not AAAAAAA, one state is applied to every
 * payment and the rows are not read. Otherwise each returned row is matched back to a payment by
 * account number, account name and amount, and its row status sets that payment's state. Payments
 * that no row matches keep whatever state they had.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.individual;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.PaymentInfosUtil;
import kd.ebg.aqap.banks.citic.dc.services.StatusCodeHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLOTHDET";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("其他代付明细查询", "IndividualQueryPayImpl_0", "ebg-aqap-banks-citic-dc",
                new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLOTHDET");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // This is the same clientID that pack in IndividualPaymentImpl sent, and it is the only
        // key identifying the batch.
        JDomUtils.addChild(root, "clientID", request.getPaymentInfos().get(0).getBankBatchSeqID());
        String message = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return message;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);

        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        // 报文级返回
        if (!"AAAAAAA".equalsIgnoreCase(status)) {
            if (StatusCodeHelper.isDoingCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager
                        .loadKDString("银行处理中", "IndividualQueryPayImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]),
                        status, statusText);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "IndividualQueryPayImpl_2", "ebg-aqap-banks-citic-dc",
                                new Object[0]),
                        status, statusText);
            }
            return new EBBankPayResponse(paymentInfos);
        }
        // A reply whose status is AAAAAAA is expected to carry a list element, because getChildren
        // is called on it directly.
        Element list = root.getChild("list");
        List rowList = list.getChildren("row");
        // A success reply with no rows cannot settle any payment, so all of them become UNKNOWN
        // with an empty code and an explanatory text.
        if (rowList == null || rowList.size() == 0) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "IndividualQueryPayImpl_2", "ebg-aqap-banks-citic-dc",
                            new Object[0]),
                    "", ResManager.loadKDString(" 返回<row>节点为空，无法确定交易状态", "IndividualQueryPayImpl_3",
                            "ebg-aqap-banks-citic-dc", new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }

        for (int i = 0; i < rowList.size(); i++) {
            Element row = (Element) rowList.get(i);
            String recAccountNo = row.getChildTextTrim("recAccountNo");
            String recAccountName = row.getChildTextTrim("recAccountName");
            String tranAmount = row.getChildTextTrim("tranAmount");
            String statusRow = row.getChildTextTrim("status");
            String statusTextRow = row.getChildTextTrim("statusText");
            // Rows are matched on all three trimmed fields; a row that matches no payment is
            // skipped.
            PaymentInfo info = PaymentInfosUtil.selectPaymentInfo(paymentInfos, recAccountNo, recAccountName,
                    tranAmount);
            if (null == info) {
                continue;
            }

            // Row codes map as follows: AAAAAAA is SUCCESS; CCCCCCC, AAAAAAB and AAAAAAC are
            // SUBMITED; EEEEEEE and UNKNOWN are UNKNOWN. For example, a row with CCCCCCC stays
            // SUBMITED, so it can be queried again.
            if ("AAAAAAA".equals(statusRow)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "IndividualQueryPayImpl_4", "ebg-aqap-banks-citic-dc",
                                new Object[0]),
                        statusRow, statusTextRow);
            } else if ("CCCCCCC".equals(statusRow) || "AAAAAAB".equals(statusRow) || "AAAAAAC".equals(statusRow)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager
                        .loadKDString("银行处理中", "IndividualQueryPayImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]),
                        statusRow, statusTextRow);
            } else if ("EEEEEEE".equals(statusRow)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "IndividualQueryPayImpl_5", "ebg-aqap-banks-citic-dc",
                                new Object[0]),
                        statusRow, statusTextRow);
            } else if ("UNKNOWN".equals(statusRow)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "IndividualQueryPayImpl_5", "ebg-aqap-banks-citic-dc",
                                new Object[0]),
                        statusRow, statusTextRow);
            } else {
                // Every other code becomes FAIL unless StatusCodeHelper lists it as unknown. A row
                // with no status child also reaches this point, with a null statusRow.
                if (StatusCodeHelper.isUnkownCode(statusRow)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认", "IndividualQueryPayImpl_5", "ebg-aqap-banks-citic-dc",
                                    new Object[0]),
                            statusRow, statusTextRow);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager
                            .loadKDString("交易失败", "IndividualQueryPayImpl_6", "ebg-aqap-banks-citic-dc", new Object[0]),
                            statusRow, statusTextRow);
                }
            }
        }
        // The whole input list is returned, including payments that no row matched.
        return new EBBankPayResponse(paymentInfos);
    }
}
