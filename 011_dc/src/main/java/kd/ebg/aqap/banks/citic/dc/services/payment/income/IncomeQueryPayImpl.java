/*
 * Queries the result of a DLAGESUB collection through DLAGEDET, keyed by the batch sequence ID,
 * and sets payment states from the reply. parse first checks the overall status. Anything but
 * AAAAAAA sets every payment to SUBMITED or UNKNOWN and stops there. On AAAAAAA it walks the rows
 * of the list element and matches each row to a payment by billNo through PaymentInfosUtil. It
 * then maps the row's own status code to a state. Payments that no row matches keep whatever state
 * they had.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.income;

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

/**
  * 收款-查询 (DLAGEDET)
  *
  */
public class IncomeQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    public String pack(BankPayRequest request) {
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLAGEDET");
        JDomUtils.addChild(root, "userName" , RequestContextUtils.getBankParameterValue("username"));
        // Only the first payment's batch sequence ID is sent; it is the clientID
        // IncomePayImpl.pack used.
        String clientId = request.getPaymentInfos().get(0).getBankBatchSeqId();
        JDomUtils.addChild(root, "clientID", clientId);
        String charset = RequestContextUtils.getCharset();
        String reqStr = JDomUtils.root2String(root, charset);
        return reqStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        String encoding = RequestContextUtils.getCharset();

        Element root = JDomUtils.string2Root(responseStr, encoding);
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        // A failed batch query never yields FAIL: StatusCodeHelper's in-progress codes give
        // SUBMITED, and every other code, failure codes included, gives UNKNOWN.
        if (!"AAAAAAA".equalsIgnoreCase(status)) {// 批量查询未成功，按返回状态码统一设置所有单状态
            if (StatusCodeHelper.isDoingCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "IncomeQueryPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "IncomeQueryPayImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
            }
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        Element parent = root.getChild("list");
        List<Element> children = parent.getChildren("row");
        // These payments get an empty status code, and the statusText explains that no row came
        // back.
        if (children == null || children.size() == 0) {// 返回的<row>为空，无法区分交易单，所有单状态置为未知
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "IncomeQueryPayImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]), "",
                    ResManager.loadKDString(" 返回<row>节点为空，无法确定交易状态",
                            "IncomeQueryPayImpl_2", "ebg-aqap-banks-citic-dc", new Object[0]));
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        for (int i = 0; i < children.size(); i++) {
            Element row = children.get(i);
            String bgAccount = row.getChildTextTrim("payAccountNo");// 付款账号
            String bgAccountName = row.getChildTextTrim("payAccountName");// 付款账户名称
            String dealAmount = row.getChildTextTrim("tranAmount");// 金额
            String mark = row.getChildTextTrim("abstract");// 摘要

            String billNo = row.getChildTextTrim("billNo");// 序列号
            String payStatus = row.getChildTextTrim("status");// 明细交易状态
            String payStatusText = row.getChildTextTrim("statusText");// 明细交易状态说明

            // 更新系统内这笔单子状态
            PaymentInfo info = PaymentInfosUtil.selectPaymentInfoByBillNo(paymentInfos, billNo);
            if (null != info) {
                // Mapping per row: AAAAAAA gives SUCCESS, CCCCCCC gives SUBMITED, EEEEEEE or
                // UNKNOWN gives UNKNOWN, and any other code gives FAIL. A row without a status
                // element yields null from getChildTextTrim, fails every comparison, and so
                // becomes FAIL.
                if ("AAAAAAA".equalsIgnoreCase(payStatus)) {// 交易单状态(成功)
                   EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功", "IncomeQueryPayImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]), payStatus, payStatusText);

                } else if ("CCCCCCC".equalsIgnoreCase(payStatus)) {// 交易单状态(银行处理中)
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                            ResManager.loadKDString("银行处理中", "IncomeQueryPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]), payStatus, payStatusText);

                } else if ("EEEEEEE".equalsIgnoreCase(payStatus)) {// 交易单状态(未确认)
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认", "IncomeQueryPayImpl_4", "ebg-aqap-banks-citic-dc", new Object[0]), payStatus, payStatusText);

                }else if ("UNKNOWN".equalsIgnoreCase(payStatus)) {// 交易单状态(未确认)
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认", "IncomeQueryPayImpl_4", "ebg-aqap-banks-citic-dc", new Object[0]), payStatus, payStatusText);
                }
                else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "IncomeQueryPayImpl_5", "ebg-aqap-banks-citic-dc", new Object[0]), payStatus, payStatusText);
                }
            }
        }
        // States were set on the objects in the request's list, and that same list is returned.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
