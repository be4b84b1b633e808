/*
 * Builds and reads the bank's b2e0062 domestic foreign-currency remittance exchange over its B2E
 * servlet. pack holds a login session while it writes a head (terminal, customer, operator, token)
 * and one b2e0062-rq per payment with remitter, debit-account, beneficiary and fee fields, then
 * releases the session in a finally block. parse first hands the reply to Parser for B2E-level
 * errors, then checks the overall status code, then matches each b2e0062-rs back to its payment
 * through insid and turns the per-entry code into a payment state. defaultQueryClass names
 * FCurrencyQueryPayImpl as the follow-up status query.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency;

import static kd.ebg.aqap.banks.boc.net.BankBusinessConfig.isAddKDFlagToPay;
import static kd.ebg.egf.common.context.RequestContextUtils.getBankParameterValue;
import static kd.ebg.egf.common.utils.xml.JDomUtils.addChild;
import static kd.ebg.egf.common.utils.xml.JDomUtils.root2String;
import static kd.ebg.egf.common.utils.xml.JDomUtils.string2Root;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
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
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.jdom.Element;

/**
 * 境内外币汇款申请
 */
public class FCurrencyPayImpl extends AbstractPayImpl implements IPay {

	@Override
	public void configFactory(ConnectionFactory factory) {
		// Requests are posted to this servlet path, which FCurrencyQueryPayImpl also uses.
		factory.setUri("/B2EC/E2BServlet");

	}

	@Override
	public int getBatchSize() {
		// Declares one payment per request. The loop in pack does not rely on this and writes one
		// b2e0062-rq for each entry it is given.
		return 1;
	}

	@Override
	public Class<? extends IQueryPay> defaultQueryClass() {
		return FCurrencyQueryPayImpl.class;
	}

	@Override
	public String getDeveloper() {
		return "jane doe";
	}

	@Override
	public String getBizCode() {
		return "b2e0062";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("境内外币汇款申请", "FCurrencyPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
	}

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Reports no match for any payment, whatever its fields.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The session's token goes into the head, and the finally block releases the session
        // whether packing succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            // When the KD-flag option is on, flag IDs are derived from the bank detail sequence
            // IDs before any field is written.
            if (isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
            }
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = addChild(root, "head");
            addChild(head, "termid", getBankParameterValue("termid"));
            addChild(head, "trnid", Packer.getTrnid());
            addChild(head, "custid", getBankParameterValue("custid"));
            addChild(head, "cusopr", getBankParameterValue("cusopr"));
            addChild(head, "trncod", "b2e0062");
            addChild(head, "token", token);

            BankAcnt acnt = RequestContextUtils.getRequestContext().getBankAcnt();
            // The currency comes from the bank account in the request context, not from each
            // payment, so every entry in one request gets the same trncur.
            String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency());

            Element trans = addChild(root, "trans");
            Element trn = addChild(trans, "trn-b2e0062-rq");
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);

                Element rq = addChild(trn, "b2e0062-rq");
                addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                // Stores the sequence part of the detail seq ID as the bank batch seq ID. parse
                // maps a returned insid through the same getSeqIdFromInsid to find this payment
                // again.
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                Element fractn = addChild(rq, "fractn");
                // Today's local date in eight-digit year-month-day form, taken at packing time.
                addChild(fractn, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));  //交易日期
                addChild(fractn, "trntyp", "T"); //付款方式
                addChild(fractn, "trnamt", info.getAmount().toString()); //交易金额
                addChild(fractn, "trncur", bankCurrency); //外币账户，外币币种
                addChild(fractn, "fribkn", info.getAreaCode()); //汇出行联行号
                addChild(fractn, "frname", info.getAccName()); // 汇款人名称
                addChild(fractn, "fraddr", info.getBankAddress()); //汇款人地址
                String payAccNo = info.getAccNo();
                String orgCode = BankBusinessConfig.getBocNetOrgCode(payAccNo);
                // A missing org code is sent as an empty element rather than left out.
                addChild(fractn, "orgcde", StrUtil.isEmpty(orgCode) ? "" : orgCode); //组织机构代码
                // Exact-pay accounts put the full amount into cexamt and cexact and send the
                // purchase pair empty. Other accounts do the reverse, filling puramt and puract
                // and sending the cexamt/cexact pair empty.
                if (BankBusinessConfig.isBocNetB2e0062ExactPay(payAccNo)) { //是否为照付过息账户
                    String examtAccNo = BankBusinessConfig.getBocNetExactAccNo(payAccNo); //照付过息账号
                    addChild(fractn, "cexamt", info.getAmount().toString());
                    addChild(fractn, "puract", "");
                    addChild(fractn, "puramt", "");
                    if (!StrUtil.isEmpty(examtAccNo)) {
                        addChild(fractn, "cexact", examtAccNo);
                    } else {
                        addChild(fractn, "cexact", payAccNo); //配置为空，默认用付款账号。
                    }
                } else {
                    String puractAccNo = BankBusinessConfig.getBocNetPuractAccNo(payAccNo);
                    addChild(fractn, "cexact", "");
                    addChild(fractn, "cexamt", "");
                    addChild(fractn, "puramt", info.getAmount().toString());
                    if (!StrUtil.isEmpty(puractAccNo)) {
                        addChild(fractn, "puract", puractAccNo);
                    } else {
                        addChild(fractn, "puract", payAccNo); //配置为空，默认用付款账号。
                    }
                }
                // The other-account pair is sent empty in both branches.
                addChild(fractn, "othact", "");
                addChild(fractn, "othamt", "");

                // Fees are charged to the paying account itself, not to a configured account.
                addChild(fractn, "feeact", payAccNo); //手续费扣款账号,默认转出账号

                Element toactn = addChild(rq, "toactn");
                // Same-bank payees get bedtyp 1 with the income area code as toibkn. Any other
                // payee gets bedtyp 0 with the CNAPS code.
                if (info.getSameBank()) {
                    addChild(toactn, "bedtyp", "1");
                    addChild(toactn, "toibkn", info.getIncomeAreaCode()); //收款行联行号
                } else {
                    addChild(toactn, "bedtyp", "0");
                    addChild(toactn, "toibkn", info.getIncomeCnaps()); //收款行联行号
                }
                addChild(toactn, "actacn", info.getIncomeAccNo()); //收款方账号
                addChild(toactn, "toname", info.getIncomeAccName()); //收款方名称
                addChild(toactn, "toaddr", info.getIncomeBankAddress()); //收款方地址
                addChild(toactn, "beaknm", info.getIncomeBankName()); //收款行名称
                addChild(toactn, "beaadr", info.getIncomeBankAddress()); //收款行地址
                addChild(toactn, "bedlnm", ""); //代理行名称

                addChild(toactn, "bedadr", ""); //代理行地址
                addChild(toactn, "bdlact", ""); //代理行账号
                addChild(rq, "furinfo", info.getExplanation()); //汇款用途
                // The fee-bearing mode is looked up per paying account in the bank business
                // config.
                addChild(rq, "feemode", BankBusinessConfig.getBocNetB2e0062FeeMode(payAccNo)); //手续费承担方式
                addChild(rq, "coucde", "156");
                addChild(rq, "paytyp", "O");
                addChild(rq, "priolv", info.getUrgent() ? "U" : "N"); //优先级
                addChild(rq, "canflg", "N");
                addChild(rq, "rettyp", "5");
                addChild(rq, "lstdat", "");
                addChild(rq, "trncd1", "");
                addChild(rq, "trnam1", "");
                addChild(rq, "trncd2", "");
                addChild(rq, "trnam2", "");
                addChild(rq, "comnum", "");
                addChild(rq, "invnum", "");
                addChild(rq, "whbnum", "");
                addChild(rq, "comcde", "");
                addChild(rq, "pernam", info.getAccName()); //汇款人名称
                addChild(rq, "pertel", info.getMobiles()); //汇款人电话

            }
            // Serialised with the request context charset, which parse also uses to decode the
            // reply.
            return root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Release errors are swallowed so they cannot replace the packed result or an
                // exception already thrown.
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // When Parser reports a B2E-level error, the payments are returned without the trans
        // section being read.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0062-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccess la = LoginAccessManager.searchLock();
        // The top-level response code is passed to the session's token check before any state is
        // set.
        la.checkTokenValid(rspcod);
        //B001为请求通信成功
        if (!"B001".equalsIgnoreCase(rspcod)) {
            // Any top-level code other than B001 marks every payment in the request UNKNOWN rather
            // than FAIL, with a message to contact the bank.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "FCurrencyPayImpl_1", "ebg-aqap-banks-boc-net",
                            new Object[0]),
                    rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        //得到所有交易结果
        List list = trn.getChildren("b2e0062-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            //第i笔交易结果
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            // 根据insid找到PaymentInfo中对应的单据seqID，对应唯一一笔支付明细
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            // A result whose insid maps to no payment in this request is skipped, so that payment
            // keeps its earlier state.
            if (null == info) {
                continue;
            }
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // B001 maps to SUBMITED and 1014 to UNKNOWN. Codes that FailCode lists map to FAIL,
            // and any other code maps to UNKNOWN with a manual-check message. Because 1014 is
            // tested first, it stays UNKNOWN even if FailCode also lists it.
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {// 扣款提交， 包括'已冻结'、'正在扣款'
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
            } else if (FailCode.getInstance().isFail(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
            } else {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "FCurrencyPayImpl_2", "ebg-aqap-banks-boc-net",
                                new Object[0]),
                        another_rspcod, another_rspmsg);
            }
        }
        // Returns the whole request list, including payments that had no matching result.
        return new EBBankPayResponse(paymentInfos);
    }

}
