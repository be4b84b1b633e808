/*
 * Sends overseas payments to the bank and records whether each one was accepted. `match` picks
 * payments whose sub-business type is "overseaPay". `pack` turns each one into a "list" entry
 * holding the payer, amount, flags, beneficiary, bank-code and remark fields. It first checks the
 * beneficiary country against an ISO country table and rejects account numbers that contain
 * certain characters. `parse` marks payments SUBMITED or UNKNOWN from the reply, and all payments
 * FAIL on a "BIZ_FAIL" header. Final results are then fetched through `QueryPayImpl`.
 */
package kd.ebg.aqap.banks.scb.h2h.service.payment.oversea;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Packer;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Parser;
import kd.ebg.aqap.banks.scb.h2h.service.payment.company.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 境外支付
 */
public class PayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Each request carries a single payment, although `pack` and `parse` loop over the whole
        // array.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent here are followed up by `QueryPayImpl`. It sends the same bank detail
        // sequence id that is written below as "serialNo".
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Orlen";
    }

    @Override
    public String getBizCode() {
        return "OVERSEA_PAY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("境外支付", "PayImpl_5", "ebg-aqap-banks-scb-h2h", new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The comparison ignores case, so "OVERSEAPAY" also matches; a null sub-business type does
        // not match.
        return "overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }


    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element simulator = new Element("simulator");

        //------------head报文头的生成---------------
        Element head = SCBH2H_Packer.createHead("OVERSEA_PAY");
        JDomUtils.addChild(simulator, head);
        //------------head报文头生成完成------------

        //------------body报文体开始生成-------------
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.length);
        // The batch sequence comes from the first payment, so at least one payment is required.
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());

        for (int i = 0; i < paymentInfos.length; i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            JDomUtils.addChild(list, "acntNo", paymentInfos[i].getAccNo());
            JDomUtils.addChild(list, "acntName", paymentInfos[i].getAccName());
            // acntType, acntBankCnapsNo, oppAcntNameEN and useCode are always sent as empty
            // elements.
            JDomUtils.addChild(list, "acntType", "");
            JDomUtils.addChild(list, "acntBankName", paymentInfos[i].getBankName());
            JDomUtils.addChild(list, "acntCountry", paymentInfos[i].getAccCountry());
            JDomUtils.addChild(list, "acntProvince", paymentInfos[i].getAccProvince());
            JDomUtils.addChild(list, "acntCity", paymentInfos[i].getAccCity());
            // The payer bank branch number is filled from the payment's area code.
            JDomUtils.addChild(list, "acntBankBranchNo", paymentInfos[i].getAreaCode());
            JDomUtils.addChild(list, "acntBankCnapsNo", "");

            JDomUtils.addChild(list, "currency", paymentInfos[i].getCurrency());
            // Start date and time come from the local clock at the moment of packing and are
            // formatted by the shared packer.
            JDomUtils.addChild(list, "startDate", SCBH2H_Packer.formatDate(LocalDate.now()));
            JDomUtils.addChild(list, "startTime", SCBH2H_Packer.formatTime(LocalTime.now()));
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());
            JDomUtils.addChild(list, "txAmt", BigDecimalHelper.plain2(paymentInfos[i].getActualAmount()));

            // The flags are sent as the literal strings "true" or "false". payType becomes
            // "individual" when `is2Individual()` is true and "company" otherwise.
            JDomUtils.addChild(list, "urgentFlag", paymentInfos[i].is2Urgent() ? "true" : "false");
            JDomUtils.addChild(list, "sameBankFlag", paymentInfos[i].is2SameBank() ? "true" : "false");
            JDomUtils.addChild(list, "sameCityFlag", paymentInfos[i].is2SameCity() ? "true" : "false");
            JDomUtils.addChild(list, "payType", true == paymentInfos[i].is2Individual() ? "individual" : "company");
            JDomUtils.addChild(list, "email", paymentInfos[i].getEmails());
            JDomUtils.addChild(list, "oppAcntNo", paymentInfos[i].getIncomeAccNo());
            JDomUtils.addChild(list, "oppAcntName", paymentInfos[i].getIncomeAccName());
            JDomUtils.addChild(list, "oppAcntNameEN", "");
            JDomUtils.addChild(list, "oppBankName", paymentInfos[i].getIncomeBankName());

            // 收款方国家
            String country = paymentInfos[i].getIncomeCountry();
            // An unknown or badly formatted beneficiary country throws a service exception that
            // names the country. The whole request is then abandoned and no string is returned.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(country);
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%s格式不对，或未能从国家代码表中匹配。", "PayImpl_8", "ebg-aqap-banks-scb-h2h", new Object[0]), country));
            }
            // The country is sent as the matched code's `geteChart2` value, not as the text stored
            // on the payment.
            JDomUtils.addChild(list, "oppAcntCountry", code.geteChart2());
            // beneficiaryType and payPurpose are not direct getters on the payment; they are read
            // through `PaymentInfoSysFiled`.
            JDomUtils.addChild(list, "beneficiaryType", PaymentInfoSysFiled.get(paymentInfos[i], "beneficiaryType"));

            JDomUtils.addChild(list, "oppAcntCity", paymentInfos[i].getIncomeCity());
            JDomUtils.addChild(list, "oppBankBranchNo", paymentInfos[i].getIncomeAreaCode());
            // The test uses the payer's account country, not the beneficiary's. When it equals the
            // configured "CHINA" value and the currency is "CNY" (ignoring case), the receiving
            // bank code is the CNAPS number. Otherwise it is the SWIFT code, so a USD payment
            // sends the SWIFT code.
            if (PropertiesConstants.getValue("CHINA").equalsIgnoreCase(paymentInfos[i].getAccCountry()) && "CNY".equalsIgnoreCase(paymentInfos[i].getCurrency())) {
                JDomUtils.addChild(list, "oppBankCnapsNo", paymentInfos[i].getIncomeCnaps());// 大额联行号
            } else {
                JDomUtils.addChild(list, "oppBankCnapsNo", paymentInfos[i].getIncomeSwiftCode());
            }

            JDomUtils.addChild(list, "useCode", "");

            // 用途最多30个字符
            String explanation = "";
            // A null or empty explanation is sent as "". A longer one is cut to its first 30
            // chars: a 45-char text keeps chars 0 to 29.
            if (!StringUtils.isEmpty(paymentInfos[i].getExplanation())) {
                explanation = paymentInfos[i].getExplanation();
                if (explanation.length() > 30) {
                    explanation = explanation.substring(0, 30);
                }
            }
            JDomUtils.addChild(list, "explanation", explanation);

            JDomUtils.addChild(list, "incomeBankLocalClearingCode", paymentInfos[i].getIncomeBankLocalClearingCode());
            JDomUtils.addChild(list, "incomeBankLocalClearingBranchCode", paymentInfos[i].getIncomeBankLocalClearingBranchCode());
            JDomUtils.addChild(list, "incomeBankLocalClearingBranchsubCode", paymentInfos[i].getIncomeBankLocalClearingBranchSubCode());
            // paymentMethod is filled from the payment's `getUseCn` value.
            JDomUtils.addChild(list, "paymentMethod", paymentInfos[i].getUseCn());

            String transactionRemarks = paymentInfos[i].getTransactionRemarks();
            JDomUtils.addChild(list, "transactionRemarks", transactionRemarks);
            JDomUtils.addChild(list, "payPurpose", PaymentInfoSysFiled.get(paymentInfos[i], "payPurpose"));

            // The check runs after this payment's entry is already built. A match throws, which
            // discards the whole message rather than only this entry.
            if (SCBH2H_Packer.isContainsStrangeStr(paymentInfos[i].getIncomeAccNo())) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款人账号，不能含有非法字符： ~ ! @ # $ % ^ & * _ { } \" ` = [ ] ;", "PayImpl_1", "ebg-aqap-banks-scb-h2h", new Object[0]));
            }

        }
        String packString = JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
        return packString;
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        BankResponse rsp = SCBH2H_Parser.parseHeader(root);

        // "BIZ_FAIL" marks every payment FAIL, whereas the same code in `QueryPayImpl` gives
        // UNKNOWN.
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        // Any other code that is not "BIZ_SUCCESS" leaves all payments UNKNOWN, so their outcome
        // is left to the follow-up query.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List<Element> lists = rspPara.getChildren("list");
        // A success header with no "list" entries leaves every payment UNKNOWN.
        if (null == lists || lists.size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        for (int i = 0; i < lists.size(); i++) {

            Element list = lists.get(i);
            // Reply entries are matched on "sequence", whereas the query reply uses "serialNo".
            // Entries with no matching payment are skipped.
            String sequence = JDomUtils.getChildTextTrim(list, "sequence");
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");

            Element status = JDomUtils.getChildElement(list, "status");
            String returnCode = JDomUtils.getChildTextTrim(status, "code");
            String returnMsg = JDomUtils.getChildTextTrim(status, "msg");

            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
            if (null != info) {
                // Only "BCC_PAY_SUBMT_SUCCESS" counts here and gives SUBMITED. Every other
                // txStatus, even a success or failure code, gives UNKNOWN and waits for the
                // follow-up query.
                if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) { // 提交成功
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", returnCode, returnMsg);
                }
            }
        }

        // The full list is returned, including payments that no reply entry matched.
        return new EBBankPayResponse(paymentInfos);
    }

}
