/*
 * Builds a DLUPRDET query asking the bank for the per-payee detail of a submitted salary batch,
 * then maps the reply back onto the request's PaymentInfo objects. pack keys the whole query on
 * the first payment's package id, so every payment in one request is expected to belong to the
 * same package. parse first reads the response-level status: only "AAAAAAA" leads into per-row
 * handling, a code StatusCodeHelper treats as in progress marks the whole list SUBMITED, and
 * anything else marks it UNKNOWN. Each row is matched to a payment by account, name and amount,
 * then confirmed through field1 before its own status is classified.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.salary.newimpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 工资代付交易API-查询
 */
public class SalaryQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * Records each row's account, amount and raw status, and then the state it was converted to,
     * so a wrong mapping can be traced from the logs.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryImpl.class);

    @Override
    public int getBatchSize() {
        // Reports a limit of 9999 payments per query; the request carries only the package id, so
        // its size does not grow with the number of payments.
        return 9999;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The list must not be empty, because get(0) below would otherwise throw
        // IndexOutOfBoundsException.
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLUPRDET");//交易代码固定写DLUPRDET
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // The package id of the first payment identifies the earlier batch submission being
        // queried.
        JDomUtils.addChild(root, "clientID", paymentInfos.get(0).getPackageId());//查询业务ID
        JDomUtils.addChild(root, "stt", "");//请求令牌-不传
        // Serialized with the request charset; parse reads the reply with the same charset, so the
        // two must stay consistent.
        String message = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return message;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseXml, encoding);

        //解析状态码
        String status = root.getChildText("status");
        // Response-level text, used only for the batch-wide SUBMITED or UNKNOWN outcomes below.
        String statusText = root.getChildText("statusText");
        // Only full success at the response level means the row list can be trusted; row statuses
        // are judged individually after that.
        if ("AAAAAAA".equals(status)) {
            Element list = root.getChild("list");
            List rowList = list.getChildren("row");
            // With no rows, no payment can be confirmed, so the whole list is marked unknown
            // rather than success or failure.
            if (rowList == null || rowList.size() == 0) {
                //明细状态未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","SalaryQueryImpl_0","ebg-aqap-banks-citic-dc",new Object[0]), "",ResManager.loadKDString(" 返回<row>节点为空，无法确定交易状态","SalaryQueryImpl_1", "ebg-aqap-banks-citic-dc",new Object[0]));
                return new EBBankPayResponse(paymentInfos);
            }

            //成功状态，一律做成交易成功
            final Map<String, String> sucessMap = new HashMap<String, String>() {{
                // Only the values' emptiness is checked below, so each map acts as a set of codes;
                // the texts only describe them. The maps are rebuilt on every parse call.
                put("AAAAAAA", ResManager.loadKDString("交易处理成功","SalaryQueryImpl_2","ebg-aqap-banks-citic-dc",new Object[0]));
            }};
            //阻塞状态，一律做成银行处理中，等下次的请求结果
            final Map<String, String> submitedMap = new HashMap<String, String>() {{
                // Codes meaning the bank accepted the item but has not finished; these become
                // SUBMITED so a later query can settle them.
                put("AAAAAAB", ResManager.loadKDString("经办成功待审核","SalaryQueryImpl_3","ebg-aqap-banks-citic-dc",new Object[0]));
                put("AAAAAAC", ResManager.loadKDString("预约支付成功","SalaryQueryImpl_4","ebg-aqap-banks-citic-dc",new Object[0]));
                put("AAAAAAD", ResManager.loadKDString("现金管理代理收款信息查询交易专用，表示扣款方审核通过，扣款成功","SalaryQueryImpl_5","ebg-aqap-banks-citic-dc",new Object[0]));
                put("AAAAAAE", ResManager.loadKDString("已提交银行处理，需稍后使用“交易状态查询”交易（见3.6.6）进行查询","SalaryQueryImpl_6","ebg-aqap-banks-citic-dc",new Object[0]));
                put("AAAAAAF", ResManager.loadKDString("批次导入提交成功","SalaryQueryImpl_7","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CCCCCCC", ResManager.loadKDString("交易处理中","SalaryQueryImpl_8","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP07823", ResManager.loadKDString("该笔单子现处于线程处理中状态","SalaryQueryImpl_9","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP07818", ResManager.loadKDString("该笔单子现处于审核中状态","SalaryQueryImpl_10","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP07819", ResManager.loadKDString("该笔单子现处审核完成,等待发送主机状态","SalaryQueryImpl_11","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CMUP043", ResManager.loadKDString("交易处理中，请稍后查询","SalaryQueryImpl_12","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CMUP040", ResManager.loadKDString("交易处理中，请稍后再试","SalaryQueryImpl_13","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01135", ResManager.loadKDString("该笔单子现处于主机处理中状态","SalaryQueryImpl_14","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01141", ResManager.loadKDString("该笔单子现处于线程处理中状态","SalaryQueryImpl_9","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP11001", ResManager.loadKDString("批量交易处理中，请稍后查询","SalaryQueryImpl_15","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP11010", ResManager.loadKDString("交易处理中，请稍后查询","SalaryQueryImpl_12","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CMUP061", ResManager.loadKDString("交易待审核，请稍后查询","SalaryQueryImpl_16","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CMUP063", ResManager.loadKDString("交易等待继续审核，请稍后查询","SalaryQueryImpl_17","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01129", ResManager.loadKDString("该笔单子已经提交过现处于待审核状态","SalaryQueryImpl_18","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01131", ResManager.loadKDString("该笔单子已经提交过现处于审核中状态","SalaryQueryImpl_19","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01132", ResManager.loadKDString("该笔单子已经提交过现处审核完成,等待发送主机状态","SalaryQueryImpl_20","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01133", ResManager.loadKDString("该笔单子已经提交过现处于预约成功,等待发送主机","SalaryQueryImpl_21","ebg-aqap-banks-citic-dc",new Object[0]));
            }};
            //未知状态
            final Map<String, String> unknownMap = new HashMap<String, String>() {{
                // Codes for which neither success nor failure can be concluded, such as "BBBBBBB"
                // (partial batch success); they keep the payment UNKNOWN instead of letting it
                // fall through to FAIL.
                put("CP07824", ResManager.loadKDString("该笔单子现处于撤销状态未知\t","SalaryQueryImpl_22","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP01140", ResManager.loadKDString("该笔单子已经提交并且状态未知","SalaryQueryImpl_23","ebg-aqap-banks-citic-dc",new Object[0]));
                put("BBBBBBB", ResManager.loadKDString("批次处理部分成功","SalaryQueryImpl_24","ebg-aqap-banks-citic-dc",new Object[0]));
                put("CP07821", ResManager.loadKDString("该笔单子交易处理失败(部分失败情况)","SalaryQueryImpl_25","ebg-aqap-banks-citic-dc",new Object[0]));
                put("unknown", ResManager.loadKDString("交易结果未知","SalaryQueryImpl_0","ebg-aqap-banks-citic-dc",new Object[0]));
                put("KHD0003", ResManager.loadKDString("查询状态未知","SalaryQueryImpl_26","ebg-aqap-banks-citic-dc",new Object[0]));
                put("KHD0022", ResManager.loadKDString("原交易状态未知，请稍后查询","SalaryQueryImpl_27","ebg-aqap-banks-citic-dc",new Object[0]));
                put("KHD0023", ResManager.loadKDString("银行已受理，原交易不存在或状态不正确，请核对流水后查询","SalaryQueryImpl_28","ebg-aqap-banks-citic-dc",new Object[0]));
            }};
            // Only payments matched by a row are updated; a payment with no matching row keeps
            // whatever state it already had.
            for (int i = 0; i < rowList.size(); i++) {
                Element row = (Element) rowList.get(i);
                row.getChildTextTrim("abstract");
                String accountName = row.getChildTextTrim("recAccountName");
                String accountNo = row.getChildTextTrim("recAccountNo");
                String amount = row.getChildTextTrim("tranAmount");
                String status1 = row.getChildTextTrim("status");
                String statusText1 = row.getChildTextTrim("statusText");
                //与明细的银行流水号比对
                String remark1 = row.getChildTextTrim("field1");

                row.getChildTextTrim("field2");
                row.getChildTextTrim("field3");
                logger.info("收款账号" + accountNo + ",金额" + amount + ",交易状态：" + status1);
                // Finds the request payment with the same receiving account number, account name
                // and amount as this row; a null result means the row is skipped.
                PaymentInfo paymentInfo = PaymentInfosUtil.selectPaymentInfo(paymentInfos, accountNo, accountName, amount);
                // field1 must equal the payment's bank detail sequence id, which separates two
                // payments to the same payee with the same amount.
                if (null != paymentInfo && paymentInfo.getBankDetailSeqId().equals(remark1)) {
                    // Checks run in a fixed order: success codes, then in-progress codes, then
                    // failure, which is only reached for codes that neither the helper nor
                    // unknownMap marks as unknown.
                    if (!StringUtils.isEmpty(sucessMap.get(status1))) {
                        logger.info("转换后交易状态：交易成功");
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","SalaryQueryImpl_29","ebg-aqap-banks-citic-dc",new Object[0]), status1,statusText1);
                    } else if (!StringUtils.isEmpty(submitedMap.get(status1))) {
                        logger.info("转换后交易状态：银行处理中");
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","SalaryQueryImpl_30","ebg-aqap-banks-citic-dc",new Object[0]), status1,statusText1);
                    } else if (!StatusCodeHelper.isUnkownCode(status1) && StringUtils.isEmpty(unknownMap.get(status1))) {
                        //非未知状态码：为空置为未知，否则置为失败
                        if (StringUtils.isEmpty(status1)) {
                            logger.info("转换后交易状态：交易结果未知");
                            // An empty row status cannot be read as failure, so the payment stays
                            // unknown.
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","SalaryQueryImpl_0","ebg-aqap-banks-citic-dc",new Object[0]), status1,statusText1);
                        } else {
                            logger.info("转换后交易状态：交易失败");
                            // Any other unlisted code fails the payment; for example "CP99999" is
                            // in no map and, if the helper does not flag it, ends here as FAIL
                            // with the bank's code and text attached.
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败","SalaryQueryImpl_31","ebg-aqap-banks-citic-dc",new Object[0]), status1,statusText1);
                        }
                    } else {
                        logger.info("转换后交易状态：交易结果未知");
                        // Reached when the code is in unknownMap or StatusCodeHelper.isUnkownCode
                        // accepts it, e.g. "KHD0022".
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","SalaryQueryImpl_0","ebg-aqap-banks-citic-dc",new Object[0]), status1,statusText1);
                    }
                }
            }

        } else if (StatusCodeHelper.isDoingCode(status)) {
            //阻塞状态，一律做成银行处理中，等下次的请求结果
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","SalaryQueryImpl_30","ebg-aqap-banks-citic-dc",new Object[0]), status,statusText);
        } else {
            // Every other response-level code, error codes included, leaves the whole batch
            // UNKNOWN instead of FAIL, because no row detail is available to confirm the outcome
            // of individual payments.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","SalaryQueryImpl_0","ebg-aqap-banks-citic-dc",new Object[0]), status,statusText);
        }
        // The same PaymentInfo list from the request is returned, with states set in place on its
        // elements.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Matches the action code written by pack.
        return "DLUPRDET";
    }

    @Override
    public String getBizDesc() {
        // Human-readable description of this query interface, loaded from the resource bundle.
        return ResManager.loadKDString("银行对私付款明细查询接口DLUPRDET","SalaryQueryImpl_32","ebg-aqap-banks-citic-dc",new Object[0]);
    }
}
