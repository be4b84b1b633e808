/*
 * Checks a payment's names, bank fields and summary for illegal characters, then picks the bank
 * payment implementation class for it. The choice depends on sub-business type, the payer
 * account's currency, bank config flags, and the payment's merge and individual status. appendData
 * runs validation first and then getBusiImplInfo, and copies the result's implementation name,
 * query implementation name and package key onto the payment. The private route helpers share one
 * BusiImplInfo and, for salary, the package-key StringBuilder, and write into both. Several
 * helpers also change the payment itself (individual flag, reversed4 marker, area matching), and
 * every route appends trace nodes to the BusiImplInfo.
 */
package kd.ebg.aqap.banks.boc.net.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.area.IncomeAreaMatchUtils;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationPay0019Impl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.direct.company.DirectCompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.linkpay.LinkPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SingleSalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 前置处理，包括：字符校验、路由等。
 *
 */
public class PretreatmentImpl implements IPretreat {
    /**
     * Validation must come first: if any field fails, an EBServiceException escapes before
     * routing, and none of the three routing fields are set on the payment.
     */
    public void appendData(PaymentInfo paymentInfo) {
        pretreatPaymentInfo(paymentInfo);
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    /**
     * 对付款实体信息进行预处理，校验收付款人户名、摘要等信息中的非法字符
     */
    private void pretreatPaymentInfo(PaymentInfo paymentInfo) throws EBServiceException {

        // Each check fails when CheckUtil returns false, and the checks run in this order, so only
        // the first bad field is reported. The message embeds the offending value through
        // String.format.
        checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getAccName()), String.format(ResManager.loadKDString("付款户名包含非法字符：%s", "PretreatmentImpl_8", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getAccName()));
        checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getIncomeAccName()), String.format(ResManager.loadKDString("收款户名包含非法字符：%s", "PretreatmentImpl_9", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeAccName()));
        checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getIncomeBankName()), String.format(ResManager.loadKDString("收款方银行包含非法字符：%s", "PretreatmentImpl_10", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeBankName()));
        checkTrue(CheckUtil.checkIlleageWordsExt(paymentInfo.getExplanation()), String.format(ResManager.loadKDString("摘要包含非法字符：%s", "PretreatmentImpl_11", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getExplanation()));
        // 收款方银行地址为空时不校验
        checkTrue(StringUtils.isEmpty(paymentInfo.getIncomeBankAddress()) || CheckUtil.checkIlleageWordsExt(paymentInfo.getIncomeBankAddress()), String.format(ResManager.loadKDString("收款方银行地址包含非法字符：%s", "PretreatmentImpl_12", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeBankAddress()));

    }

    /**
     * 条件不成立时抛出异常
     */
    private void checkTrue(boolean isTrue, String msg) throws EBServiceException {
        if (!isTrue) {
            throw EBExceiptionUtil.serviceException(msg);
        }
    }

    /**
     * Sub-business types are compared ignoring case and tested in a fixed order: income, capital
     * allocation, overseaPay, salary, linkpay. Any other type falls to the individual test and
     * then to company pay. The payer account comes from the current request context and is only
     * read for its currency, in the individual, company and common routes.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = new BusiImplInfo();

        BankAcnt acnt = RequestContextUtils.getRequestContext().getAcnt();

        StringBuilder packageKey = new StringBuilder();

        // The key starts from the payment's own package key. Merged payments get a batch segment,
        // so a key "K;" with batch 7 becomes "K;BatchSeqId=7;". The salary route appends
        // BatchSeqId once more, so a merged salary payment carries the segment twice.
        packageKey.append(paymentInfo.getPackageKey());

        if (paymentInfo.is2Merge()) {

            packageKey.
                    append("BatchSeqId=").
                    append(paymentInfo.getBatchSeqId()).
                    append(";");
        }

        if ("income".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // Income payments are checked for a deduction contract number and marked individual.
            // This branch does no area matching and adds no package-key segment.
            checkIncomeCondition(paymentInfo);
            paymentInfo.setIndividual(true);
            busiImplInfo.setImplName(IncomePayImpl.class.getName());
        } else if ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType())) {

            // When the config sends allocations to company pay, reversed4 is tagged and company
            // routing (which also does area matching) is used. Otherwise the allocation class is
            // used, with the payment marked non-individual. Either way the flag value is recorded
            // as a trace node.
            if (BankBusinessConfig.isAllocationToCompanyPay()) {
                paymentInfo.setReversed4("AllocationToCompany");
                // 如果该参数设置为 true，则会按对公转账业务进行转账
                setCompanyPay(paymentInfo, acnt, busiImplInfo);
            } else {
                busiImplInfo.setImplName(AllocationPay0019Impl.class.getName());
                paymentInfo.setIndividual(false);
                IncomeAreaMatchUtils.matchArea(paymentInfo);
            }

            busiImplInfo.appendNode("isAllocationToCompanyPay()=" + BankBusinessConfig.isAllocationToCompanyPay());
        } else if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // Oversea payments only get their implementation name; the individual flag and area
            // are left untouched.
            busiImplInfo.setImplName(OverseaPayImpl.class.getName());
        } else if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            setSalaryPay(paymentInfo, acnt, packageKey, busiImplInfo);
        } else if ("pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 关联企业付款
            if (BankBusinessConfig.isLinkpayToCompanyPay()) {
                // The company flag is tested before the common flag, so when both are on, linkpay
                // goes through company routing.
                paymentInfo.setReversed4("LinkPayToCompany");
                setCompanyPay(paymentInfo, acnt, busiImplInfo);
                busiImplInfo.appendNode("isLinkpayToCompanyPay()=true");
            } else if (BankBusinessConfig.isLinkpayToCommonPay()) {
                paymentInfo.setReversed4("LinkPayToCommonPay");
                setCommonPay(paymentInfo, acnt, busiImplInfo);
                busiImplInfo.appendNode("isLinkpayToCommonPay()=true");
            } else {
                IncomeAreaMatchUtils.matchArea(paymentInfo);
                if (BankBusinessConfig.isLinkpayDoBySystem()) {
                    // With system handling configured, the implementation name is left null, so
                    // appendData writes a null class name onto the payment.
                    busiImplInfo.setImplName(null);
                } else {
                    busiImplInfo.setImplName(LinkPayImpl.class.getName());
                }
                busiImplInfo.appendNode("isLinkpayDoBySystem()=" + BankBusinessConfig.isLinkpayDoBySystem());

            }
        } else if (paymentInfo.is2Individual()) {

            // For individual payees the payer currency is converted to ISO. Any non-CNY currency
            // goes to the foreign-currency class before merge or salary status is looked at.
            String isoCurrency = CurrencyUtils.convert2Iso(acnt.getCurrency());

            if (!"CNY".equalsIgnoreCase(isoCurrency)) {
                busiImplInfo.setImplName(FCurrencyPayImpl.class.getName());
                busiImplInfo.appendNode("isoCurrency=" + isoCurrency);
            } else if (paymentInfo.is2Merge()) {
                // Merged CNY payments go straight to SalaryPayImpl without setSalaryPay. So the
                // payment is not marked individual here and no salary segment is added to the key.
                busiImplInfo.setImplName(SalaryPayImpl.class.getName());
                busiImplInfo.appendNode("is2Merge=true");
            } else if (UseConvertor.isSalary(paymentInfo)) {

                setSalaryPay(paymentInfo, acnt, packageKey, busiImplInfo);

                busiImplInfo.appendNode("isSalary=true");
            } else {

                if (BankBusinessConfig.isIndividual2Salary()) {
                    busiImplInfo.setImplName(SalaryPayImpl.class.getName());
                } else {
                    busiImplInfo.setImplName(IndividualPayImpl.class.getName());
                }
                busiImplInfo.appendNode("isIndividual2Salary()=" + BankBusinessConfig.isIndividual2Salary());
                // Only this plain individual path adds the use text to the key, so such payments
                // are grouped separately for each distinct getUseCn value.
                packageKey.append("useCn=").
                        append(paymentInfo.getUseCn()).
                        append(";");
            }
            // This runs for every individual branch. On the salary branch setSalaryPay has already
            // matched the area, so matching happens twice there.
            IncomeAreaMatchUtils.matchArea(paymentInfo);

            busiImplInfo.appendNode("is2Individual=true");
        } else {
            setCompanyPay(paymentInfo, acnt, busiImplInfo);
        }

        // The key is built only after the branches, because setSalaryPay appends to the same
        // StringBuilder.
        busiImplInfo.setPackageKey(packageKey.toString());

        busiImplInfo.appendNode("SubBizType=" + paymentInfo.getSubBizType());

        busiImplInfo.appendNode(getMethodName());

        return busiImplInfo;
    }

    /**
     * Only other-bank income payments need a contract number, looked up by the income account. A
     * null lookup throws with that account number in the message; same-bank payments skip the
     * lookup.
     */
    private void checkIncomeCondition(PaymentInfo paymentInfo) throws EBServiceException {
        if (false == paymentInfo.is2SameBank()) {
            String cntNum = BankBusinessConfig.getCntNumByAcnt(paymentInfo.getIncomeAccNo());
            if (null == cntNum) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("中行代扣业务中,代收类型为他行卡时,银行需要填上送'扣款合同编号'值。请在银企平台中维护账号%s)的'扣款合同编号'.", "PretreatmentImpl_13", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeAccNo()));
            }
        }
    }

    /**
     * Merged payments use the batch salary class and single ones use SingleSalaryPayImpl. Both are
     * marked individual and get two key segments: "useCn" followed directly by the localized
     * salary word, then the BatchSeqId.
     */
    private void setSalaryPay(PaymentInfo paymentInfo, BankAcnt acnt, StringBuilder packageKey, BusiImplInfo busiImplInfo) throws EBServiceException {
        if (paymentInfo.is2Merge()) {
            busiImplInfo.setImplName(SalaryPayImpl.class.getName());
        } else {
            busiImplInfo.setImplName(SingleSalaryPayImpl.class.getName());
        }

        busiImplInfo.appendNode("is2Merge=" + paymentInfo.is2Merge());

        paymentInfo.setIndividual(true);
        String sal = ResManager.loadKDString("工资", "PretreatmentImpl_14", "ebg-aqap-banks-boc-net", new Object[0]);
        packageKey.append("useCn").
                append(sal).
                append(";");
        packageKey.
                append("BatchSeqId=").
                append(paymentInfo.getBatchSeqId()).
                append(";");
        IncomeAreaMatchUtils.matchArea(paymentInfo);
        busiImplInfo.appendNode(getMethodName());
    }

    /**
     * Non-CNY payer accounts go to foreign-currency pay. CNY payments go to the direct class when
     * direction config for the payer/payee account pair reports success, and otherwise to
     * CompanyPayImpl. Area matching runs on every path.
     */
    private void setCompanyPay(PaymentInfo paymentInfo, BankAcnt acnt, BusiImplInfo busiImplInfo) throws EBServiceException {

        String isoCurrency = CurrencyUtils.convert2Iso(acnt.getCurrency());

        if (!"CNY".equalsIgnoreCase(isoCurrency)) {
            // 付款账号非人民币时走外币付款
            busiImplInfo.setImplName(FCurrencyPayImpl.class.getName());
            busiImplInfo.appendNode("isoCurrency=" + isoCurrency);
        } else if (BankBusinessConfig.getDirectionAcntConfig(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo()).isSuccess()) {
            busiImplInfo.setImplName(DirectCompanyPayImpl.class.getName());
            busiImplInfo.appendNode("DirectionAcntConfig()=true");
        } else {
            busiImplInfo.setImplName(CompanyPayImpl.class.getName());
            busiImplInfo.appendNode("DirectionAcntConfig()=false");
        }
        IncomeAreaMatchUtils.matchArea(paymentInfo);
        busiImplInfo.appendNode(getMethodName());

    }

    /**
     * Same order as setCompanyPay, except that individual payees are caught before the
     * direction-config lookup. The CompanyPayImpl fallback here records no trace node of its own.
     */
    private void setCommonPay(PaymentInfo paymentInfo, BankAcnt acnt, BusiImplInfo busiImplInfo) throws EBServiceException {

        String isoCurrency = CurrencyUtils.convert2Iso(acnt.getCurrency());

        if (!"CNY".equalsIgnoreCase(isoCurrency)) {
            // 付款账号非人民币时走外币付款
            busiImplInfo.setImplName(FCurrencyPayImpl.class.getName());
            busiImplInfo.appendNode("isoCurrency=" + isoCurrency);
        } else if (paymentInfo.is2Individual()) {
            busiImplInfo.setImplName(IndividualPayImpl.class.getName());
            busiImplInfo.appendNode("is2Individual=true");
        } else if (BankBusinessConfig.getDirectionAcntConfig(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo()).isSuccess()) {
            busiImplInfo.setImplName(DirectCompanyPayImpl.class.getName());
            busiImplInfo.appendNode("getDirectionAcntConfig()=true");
        } else {
            busiImplInfo.setImplName(CompanyPayImpl.class.getName());
        }
        IncomeAreaMatchUtils.matchArea(paymentInfo);
        busiImplInfo.appendNode(getMethodName());

    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    public String getDeveloper() {
        return "devuser";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("中行付款路由", "PretreatmentImpl_7", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    /**
     * Returns true for every payment, so this router accepts anything it is offered.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }
}
