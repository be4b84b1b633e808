/*
 * Builds the bank's b2e0200 cross-border remittance request from a batch of payment infos and
 * reads the bank's reply back into payment states. pack takes a session token from
 * LoginAccessManager and writes a head with terminal, customer, operator, transaction id and
 * token. It then writes one b2e0200-rq record per payment, whose ERP_REF is the payment's bank
 * detail sequence id. parse checks for a general error, then the batch status, then matches each
 * b2e0200-rs record to a payment by that ERP_REF and sets its state. Later status checks go
 * through QueryOverseaPayImpl, which posts to the same servlet path.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class OverseaPayImpl extends AbstractPayImpl implements IPay {

    /**
     * Up to 200 payment infos go into one request.
     */
    @Override
    public int getBatchSize() {
        return 200;
    }

    /**
     * Payments sent here are later queried with the b2e0204 transaction in QueryOverseaPayImpl.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverseaPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The LoginAccess obtained here supplies the token and is released in the finally block,
        // whether packing finishes or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
            String token = la.getToken();

            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");

            JDomUtils.addChild(head, "termid",
                    RequestContextUtils.getBankParameterValue("termid"));
            // Packer.getTrnid supplies the head's transaction id, which is separate from the
            // per-payment ERP_REF used to match replies.
            String trnid = Packer.getTrnid();
            JDomUtils.addChild(head, "trnid", trnid);
            JDomUtils.addChild(head, "custid",
                    RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr",
                    RequestContextUtils.getBankParameterValue("cusopr"));
            // 交易码为b2e0200
            JDomUtils.addChild(head, "trncod", "b2e0200");
            JDomUtils.addChild(head, "token", token);
            RequestContextUtils.getRequestContext().getBankAcnt();
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0200-rq");
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo paymentInfo = paymentInfos.get(i);
                // This empty TRANS_TYPE goes under trn, not under the record, once per payment. A
                // batch of three payments yields three TRANS_TYPE siblings interleaved with the
                // three b2e0200-rq records.
                JDomUtils.addChild(trn, "TRANS_TYPE", "");// 01:跨境汇出汇款,02:汇款补录
                Element completeNode = JDomUtils.addChild(trn, "b2e0200-rq");
                JDomUtils.addChild(completeNode, "OBSS_ID", "");// 外网服务商的序列
                JDomUtils.addChild(completeNode, "AUTH_EXPIRY_DT", "");// 授权有效期
                JDomUtils.addChild(completeNode, "REM_MODE", "S");// 汇款方式 S:普通汇款
                // Urgent payments get priority 2; all others get priority 1.
                if (paymentInfo.is2Urgent()) {
                    JDomUtils.addChild(completeNode, "RET_LVL", "2");// 汇划优先级
                } else {
                    JDomUtils.addChild(completeNode, "RET_LVL", "1");// 汇划优先级
                }
                JDomUtils.addChild(completeNode, "TRN_AMT", paymentInfo.getAmount().toString());// 交易金额
                JDomUtils.addChild(completeNode, "TRN_CUR", paymentInfo.getPayCurrency());// 交易币种
                JDomUtils.addChild(completeNode, "CEX_AMT", "");// 购汇额
                JDomUtils.addChild(completeNode, "CEX_ACNO", paymentInfo.getAccNo());// 购汇账户
                JDomUtils.addChild(completeNode, "PUR_AMT", "");
                JDomUtils.addChild(completeNode, "PUR_ACNO", "");
                JDomUtils.addChild(completeNode, "OTR_AMT", "");
                JDomUtils.addChild(completeNode, "OTR_ACNO", "");
                JDomUtils.addChild(completeNode, "FEE_ACNO", "");
                JDomUtils.addChild(completeNode, "FRN_NAME_50A", paymentInfo.getAccName());// 汇款人姓名
                JDomUtils.addChild(completeNode, "FRN_ADDRESS_50A", "");
                JDomUtils.addChild(completeNode, "FRN_PROVINCE_50A", paymentInfo.getAccProvince());// 地址
                JDomUtils.addChild(completeNode, "FRN_CITY_50A", paymentInfo.getAccCity());// 地址
                // The payer country is looked up first by country name. If that finds nothing, the
                // same value is looked up as a code, and FRN_COUNTRY_50A takes geteChart2 from the
                // record found.
                CountryISOCode countryName2BocCode = ISOCountryUtils.getInstance()
                        .getCountryInfoByName(paymentInfo.getAccCountry());
                if (countryName2BocCode == null) {
                    countryName2BocCode = ISOCountryUtils.getInstance()
                            .getCountryInfo(paymentInfo.getAccCountry());
                }
                JDomUtils.addChild(completeNode, "FRN_COUNTRY_50A", countryName2BocCode.geteChart2());// 国家代码
                JDomUtils.addChild(completeNode, "ORG_CDE", RequestContextUtils.getBankParameterValue("orgid"));// 组织机构代码
                JDomUtils.addChild(completeNode, "BEDL_NAME_56A", "");
                JDomUtils.addChild(completeNode, "BEDL_ADDRESS_56A", "");
                JDomUtils.addChild(completeNode, "BDL_ACT_57A", "");
                JDomUtils.addChild(completeNode, "BEAK_NAME", paymentInfo.getIncomeBankName());// 收款人银行名称
                JDomUtils.addChild(completeNode, "BEAK_ADDRESS", paymentInfo.getIncomeBankAddress());// 收款人银行地址
                JDomUtils.addChild(completeNode, "TO_ACT_ACN_59A", paymentInfo.getIncomeAccNo());// 收款人账号
                JDomUtils.addChild(completeNode, "TO_NAME_59A", paymentInfo.getIncomeAccName());// 收款人姓名
                JDomUtils.addChild(completeNode, "TO_ADDRESS_59A", "");
                // The beneficiary country fields use the same name-then-code lookup as
                // FRN_COUNTRY_50A, applied to the payee's country for TO_COUNTRY_59A and COU_CDE.
                // Without a known payee country they keep the payer's country.
                CountryISOCode countryName2BocCode1 = ISOCountryUtils.getInstance()
                        .getCountryInfoByName(paymentInfo.getIncomeCountry());
                if (countryName2BocCode1 == null) {
                    countryName2BocCode1 = ISOCountryUtils.getInstance()
                            .getCountryInfo(paymentInfo.getIncomeCountry());
                }
                if (countryName2BocCode1 == null) {
                    countryName2BocCode1 = countryName2BocCode;
                }
                // TO_COUNTRY_59A and COU_CDE come from the same resolved record, the first from
                // geteChart2 and the second from getNumberCode, so both always describe one
                // country.
                JDomUtils.addChild(completeNode, "TO_COUNTRY_59A", countryName2BocCode1.geteChart2());// 国家
                JDomUtils.addChild(completeNode, "TO_CITY_59A", paymentInfo.getIncomeCity());// 城市
                JDomUtils.addChild(completeNode, "POSTSCRIPTMT", paymentInfo.getExplanation());// 附言
                JDomUtils.addChild(completeNode, "FEE_MODE", "OUR");// 费用支付方式:OUR:我方全包
                JDomUtils.addChild(completeNode, "COU_CDE", countryName2BocCode1.getNumberCode());// 国家数字代码
                JDomUtils.addChild(completeNode, "PAY_TYPE", "");
                JDomUtils.addChild(completeNode, "TRN_CD1", "");
                JDomUtils.addChild(completeNode, "TRN_CUR1", "");
                JDomUtils.addChild(completeNode, "TRN_AMT1", "");
                JDomUtils.addChild(completeNode, "TRN_RE1", "");
                JDomUtils.addChild(completeNode, "TRN_CD2", "");
                JDomUtils.addChild(completeNode, "TRN_CUR2", "");
                JDomUtils.addChild(completeNode, "TRN_AMT2", "");
                JDomUtils.addChild(completeNode, "TRN_RE2", "");
                JDomUtils.addChild(completeNode, "IS_BGD_PAY", "");
                JDomUtils.addChild(completeNode, "COM_NUM", "");
                JDomUtils.addChild(completeNode, "INV_NUM", "");
                JDomUtils.addChild(completeNode, "WHB_NUM", "");
                JDomUtils.addChild(completeNode, "PER_NAME", "");
                JDomUtils.addChild(completeNode, "PER_TEL", "");
                // ERP_REF carries the bank detail sequence id. parse and the b2e0204 query find
                // the payment again by passing the returned ERP_REF through
                // BocNetUtils.getSeqIdFromInsid, so this value must stay the matching key.
                JDomUtils.addChild(completeNode, "ERP_REF", paymentInfo.getBankDetailSeqID());
                JDomUtils.addChild(completeNode, "REM_TYP", "1");// 付款方式
                                                                 // 1 回单 2 附言
                JDomUtils.addChild(completeNode, "FEE_PAY_TYPE", "");// 费用支付方式
                JDomUtils.addChild(completeNode, "IBK_NUM", "");
                JDomUtils.addChild(completeNode, "CUS_FLAG", "BN");// 客户标识
                JDomUtils.addChild(completeNode, "REMARK1", "");
                JDomUtils.addChild(completeNode, "REMARK2", "");
                JDomUtils.addChild(completeNode, "BED_BIC_57A", paymentInfo.getIncomeSwiftCode());// 收款人银行
                JDomUtils.addChild(completeNode, "TRF_DATE", "");// 交易日期
            }
            // The request is serialized with the request context charset, the same charset parse
            // uses to read the reply.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Any exception from releasing the login access is discarded, so it never replaces
                // the packed string or an exception already thrown from the try block.
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // When the general error check reports an error, the batch is returned at once without
        // reading the trans section.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0200-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The batch-level rspcod is passed to checkTokenValid before any state is decided, for
        // success and failure codes alike.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // Any batch code other than B001, compared ignoring case, marks every payment in the batch
        // UNKNOWN rather than FAIL. The message asks the user to contact the bank.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "OverseaPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]), rspcod,
                    rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Records whose ERP_REF matches no payment in the batch are skipped, and payments with no
        // matching record keep whatever state they already had.
        List<Element> list = trn.getChildren("b2e0200-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String erp_ref = rs.getChildTextTrim("ERP_REF");
            PaymentInfo paymentInfo = EBGBusinessUtils
                    .selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(erp_ref));
            if (null != paymentInfo) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // Order matters here. B001 means SUBMITED. 1014 is tested before FailCode, so it
                // stays UNKNOWN even if FailCode also lists it. Codes FailCode recognises become
                // FAIL, and anything else becomes UNKNOWN with a manual-check message.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", another_rspcod,
                            another_rspmsg);
                } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", another_rspcod,
                            another_rspmsg);
                } else if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", another_rspcod,
                            another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "OverseaPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]),
                            another_rspcod, another_rspmsg);
                }
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Business code and description return the same localized text.
        return ResManager.loadKDString("跨境汇款申请(b2e0200)", "OverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇款申请(b2e0200)", "OverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    // 仅跨境汇款的单据才能选中此支付方式
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The comparison ignores case, so both overseaPay and OVERSEAPAY select this
        // implementation.
        return "overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    public void configFactory(ConnectionFactory factory) {
        // Requests are posted to this servlet path, which QueryOverseaPayImpl also uses.
        factory.setUri("/B2EC/E2BServlet");
    }
}
