/*
 * Routes each payment to the class that will send it, based on its sub-business type and the bank
 * configuration, and checks or fills fields on the way. getBusiImplInfo picks the income, company,
 * individual or batch individual implementation. Company routes demand an explanation of at most
 * 100 characters, while individual and salary routes convert the use code through CCBUseConvertor.
 * appendData copies the chosen class name, query class name and package key onto the payment, and
 * match accepts every payment. Each decision is also written into BusiImplInfo as trace nodes.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.payment.income.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 建行转帐业务-预处理
 */
public class PretreatmentImpl implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Routing may already have set the individual flag and use code on the payment. These
        // three setters run only if routing finishes without an exception.
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    /**
     * 按业务类型和用途选择付款实现类
     * @param paymentInfo
     * @return
     */
    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        // The key starts from the payment's own package key, and only the batch salary route
        // appends to it. For example, key K1 with batch sequence ID B9 becomes K1BatchSeqId=B9;.
        packageKey.append(paymentInfo.getPackageKey());
        String subBizType = paymentInfo.getSubBizType();


        /* 收款业务 */
        if("income".equalsIgnoreCase(paymentInfo.getSubBizType())){
            busiImplInfo.setImplName(PaymentImpl.class.getName());
        }


        /* 代发代扣 */
        else if("pay_for_salary".equalsIgnoreCase(subBizType)){
            // Batch is chosen when the payment is marked to merge or when the bank configuration
            // turns on batch individual pay.
            if(isBatchSalaryPay(paymentInfo)){
                setSubBizType4BatchSalary(paymentInfo,packageKey,busiImplInfo);
            }else{
                setSubBizType4Salary(paymentInfo,busiImplInfo);
            }
            // isBatchSalaryPay is evaluated again only to record the decision, so the
            // configuration is read a second time.
            busiImplInfo.appendNode("isBatchSalaryPay="+isBatchSalaryPay(paymentInfo));
        }


        /* 转帐业务 */
        else if("pay_for_capital_allocation".equalsIgnoreCase(subBizType)){
            setSubBizType4CapitalAllocation(paymentInfo,busiImplInfo);
        }


        /* 联动支付接口 */
        else if("pay_for_linkpay".equalsIgnoreCase(subBizType)){
            // Link pay gets no implementation class name, but it still passes through the common
            // trace and package key steps below.
            busiImplInfo.setImplName(null);
        }


        /* 用途码识别 */
        else if("pay".equalsIgnoreCase(subBizType)){
            // Salary is tested before transfer, so a use that both checks accept is routed as
            // salary.
            if(UseConvertor.isSalary(paymentInfo)){
                if(isBatchSalaryPay(paymentInfo)){
                    setSubBizType4BatchSalary(paymentInfo,packageKey,busiImplInfo);
                }else{
                    setSubBizType4Salary(paymentInfo,busiImplInfo);
                }
                busiImplInfo.appendNode("isBatchSalaryPay()="+isBatchSalaryPay(paymentInfo));
            }else if(UseConvertor.isTransfer(paymentInfo)) {
                setSubBizType4CapitalAllocation(paymentInfo,busiImplInfo);
            }else{
                // For an individual payee the choices go in order. The individual-to-company
                // configuration comes first, sending through the company class with the
                // explanation check and no use code conversion. Batch individual configuration
                // comes next, then single individual.
                if(paymentInfo.is2Individual()){
                    if(BankBusinessConfig.isIndividualToCompany()){
                        busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.company.PaymentImpl.class.getName());
                        checkExplanation(paymentInfo);
                        busiImplInfo.appendNode("isIndividualToCompany()=true");
                    }else if(BankBusinessConfig.isBatchIndividualPay()){
                        CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                        busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.PaymentImpl.class.getName());
                        busiImplInfo.appendNode("isBatchIndividualPay()=true");
                    }else{
                        CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                        busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.individual.PaymentImpl.class.getName());
                    }
                    busiImplInfo.appendNode("is2Individual=true");
                }else{
                    // A company payee is marked non-individual explicitly, overriding whatever
                    // flag it came with.
                    paymentInfo.setIndividual(false);
                    busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.company.PaymentImpl.class.getName());
                    checkExplanation(paymentInfo);
                }
            }
        }else{
            // The unknown type is put into the localized message through %s.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.",
                "PretreatmentImpl_5", "ebg-aqap-banks-ccb-dc", new Object[0]),subBizType));
        }


        // These steps run for every branch that did not throw.
        busiImplInfo.appendNode("subBizType="+subBizType);
        busiImplInfo.setPackageKey(packageKey.toString());
        busiImplInfo.appendNode(getMethodName());

        return busiImplInfo;
    }


    //单笔代发
    public void setSubBizType4Salary(PaymentInfo paymentInfo,BusiImplInfo busiImplInfo) throws EBServiceException {
        // The flag is set before the use code check, so if the use text is null the payment is
        // already marked individual when the exception leaves.
        paymentInfo.setIndividual(true);
        CCBUseConvertor.transformUseCode4Individual(paymentInfo);
        busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.individual.PaymentImpl.class.getName());
        busiImplInfo.appendNode(getMethodName());
    }


    //批量代发
    public void setSubBizType4BatchSalary(PaymentInfo paymentInfo,StringBuilder packageKey,BusiImplInfo busiImplInfo) throws EBServiceException{
        paymentInfo.setIndividual(true);
        CCBUseConvertor.transformUseCode4Individual(paymentInfo);
        busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.PaymentImpl.class.getName());
        // Only this route puts the batch sequence ID into the package key; the StringBuilder is
        // the one created in getBusiImplInfo.
        packageKey.append("BatchSeqId=").append(paymentInfo.getBatchSeqId()).append(";");
        busiImplInfo.appendNode(getMethodName());
    }


    //转帐
    public void setSubBizType4CapitalAllocation(PaymentInfo paymentInfo,BusiImplInfo busiImplInfo) throws EBServiceException{
        paymentInfo.setIndividual(false);
        busiImplInfo.setImplName(kd.ebg.aqap.banks.ccb.dc.services.payment.company.PaymentImpl.class.getName());
        checkExplanation(paymentInfo);
        busiImplInfo.appendNode(getMethodName());
    }


    //检验摘要
    public void checkExplanation(PaymentInfo paymentInfo) throws EBServiceException{
        // An empty explanation is rejected first. The length check counts Java chars, so exactly
        // 100 characters, Chinese ones included, passes and 101 fails.
        if(StringUtils.isEmpty(paymentInfo.getExplanation())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("摘要不能为空。","PretreatmentImpl_2","ebg-aqap-banks-ccb-dc",new Object[0]));
        }if(paymentInfo.getExplanation().length() > 100) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("摘要长度不能超过100个字符。","PretreatmentImpl_3","ebg-aqap-banks-ccb-dc",new Object[0]));
        }
    }


    //是否为批量代发
    public boolean isBatchSalaryPay(PaymentInfo paymentInfo){
        // A failure to read the configuration counts as not batch, but the merge flag alone can
        // still select batch.
        boolean chooseBatch = false;
        try {
            chooseBatch = BankBusinessConfig.isBatchIndividualPay();
        }catch (Exception e){
            //读取配置异常时按非批量处理
        }
        // For example, a payment with is2Merge true is batch even when the configuration is off.
        return paymentInfo.is2Merge() || chooseBatch ;
    }


    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }


    @Override
    public String getDeveloper() {
        return "dev_user2";
    }


    @Override
    public String getBizCode() {
        return ResManager.loadKDString("建行直联付款路由", "PretreatmentImpl_4", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }


    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("建行直联付款路由", "PretreatmentImpl_4", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returning true means this router accepts every payment regardless of type.
        return true;
    }

}
