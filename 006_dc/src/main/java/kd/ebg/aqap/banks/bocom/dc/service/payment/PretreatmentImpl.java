/*
 * Prepares a payment before it is sent. appendData rejects any currency other than CNY;
 * getBusiImplInfo then chooses the implementation class from the sub-business type and the bank
 * configuration flags, and the chosen class name, query class name and package key are copied back
 * onto the payment. The private set helpers write the class choice into the BusiImplInfo, set a
 * marker in reversed4 on company routes, and record their decisions with appendNode. After
 * routing, the use is validated through BOCOMUseConvertor, and individual payments get their bank
 * type added to the package key, so payments of different types or batches end up under different
 * keys.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.AuthorizedPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayInTimeImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.FastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.BatchPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class PretreatmentImpl implements IPretreat {

  public void appendData(PaymentInfo paymentInfo) {
    // The currency check runs first, so a non-CNY payment throws before any routing or use
    // validation.
    paymentInfo = pretreatPaymentInfo(paymentInfo);
    BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
    paymentInfo.setImplClassName(busiImplInfo.getImplName());
    paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
    paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
  }

  private PaymentInfo pretreatPaymentInfo(PaymentInfo paymentInfo) throws EBBaseException {
    if (!"CNY".equalsIgnoreCase(paymentInfo.getCurrency())) {
      throw EBExceiptionUtil.serviceException(ResManager.loadKDString("暂未实现交行外币支付", "PretreatmentImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
    }
    return paymentInfo;
  }

  public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
    BusiImplInfo busiImplInfo = new BusiImplInfo();
    // The key starts from the payment's existing package key and is extended with segments. For
    // example, existing key K plus a same-bank individual payment in batch B1 with type S gives
    // KBatchSeqId=B1;330002 type=S;.
    StringBuilder packageKey = new StringBuilder();
    packageKey.append(paymentInfo.getPackageKey());
    // Sub-business types are matched case-insensitively. An unmatched or null type falls to the
    // last branch, which routes the payment like a salary payment but does not set the individual
    // flag.
    if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
      paymentInfo.setIndividual(true);//统一代发指令标识
      packageKey.append(setCommonPay(paymentInfo, busiImplInfo));
    } else if ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && UseConvertor.isTransfer(paymentInfo))) {
      paymentInfo.setIndividual(false);//统一非代发指令标识
      if (paymentInfo.is2SameBank()) {
        busiImplInfo.setImplName(AllocationPayImpl.class.getName());
      } else {
        setCompanyPay(paymentInfo, busiImplInfo);
      }
      busiImplInfo.appendNode("is2SameBank=" + paymentInfo.is2SameBank());
    } else if ("pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
      setCompanyPay(paymentInfo, busiImplInfo);
      busiImplInfo.appendNode("islinkpayToCompanyPay()=true");
    } else if ("income".equalsIgnoreCase(paymentInfo.getSubBizType())) {
      busiImplInfo.setImplName(IncomePayImpl.class.getName());
    } else {
      packageKey.append(setCommonPay(paymentInfo, busiImplInfo));
    }

    // Validation may throw for a wrong allocation use, an unsupported use code or a missing
    // payroll number, which aborts the whole routing.
    BOCOMUseConvertor.checkUse(paymentInfo);
    // Only individual payments get the type segment, and the type is computed only after checkUse
    // has passed.
    if (BOCOMUseConvertor.isIndividualPay(paymentInfo)) {
      //校验完后，才能将统一用途编码转换为交行的代发类型
      String busiType = BOCOMUseConvertor.convert2BOCOMType(paymentInfo);
      packageKey.append("330002").append(" type=").append(busiType);
      packageKey.append(";");
    }
    busiImplInfo.appendNode("SubBizType=" + paymentInfo.getSubBizType());
    busiImplInfo.setPackageKey(packageKey.toString());
    busiImplInfo.appendNode(getMethodName());
    return busiImplInfo;
  }

  private StringBuilder setCommonPay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo)
      throws EBServiceException {

    // Only the individual branch adds the BatchSeqId segment; company payments return an empty
    // builder, so this call leaves their package key unchanged.
    StringBuilder packageKey = new StringBuilder();
    if (paymentInfo.is2Individual()) {//对公转对私
      if (paymentInfo.is2SameBank()) {//同行
        setIndividualAndSalaryPay(paymentInfo, busiImplInfo);
      } else {
        // For a payment to another bank, the isChoose210229 flag selects BatchPayImpl; otherwise
        // the payment goes out as a normal company payment, marked payment_normal in reversed4.
        if (BankBusinessConfig.isChoose210229()) {
          busiImplInfo.setImplName(BatchPayImpl.class.getName());
        } else {
          busiImplInfo.setImplName(CompanyPayImpl.class.getName());
          paymentInfo.setReversed4("payment_normal");
        }
      }
      busiImplInfo.appendNode("is2SameBank=" + paymentInfo.is2SameBank());
      packageKey.append("BatchSeqId=").append(paymentInfo.getBatchSeqId());
      packageKey.append(";");

    } else {
      setCompanyPay(paymentInfo, busiImplInfo);
    }
    busiImplInfo.appendNode("is2Individual=" + paymentInfo.is2Individual());
    busiImplInfo.appendNode(getMethodName());
    return packageKey;
  }


  /**
   * Chooses between the authorized and the normal company implementation using the
   * isPaymetByAuthorized flag, and records the matching marker in reversed4, which
   * setIndividualAndSalaryPay does not set.
   */
  private void setCompanyPay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo)
      throws EBServiceException {
    //选择是否是经办或经办复核
    if (BankBusinessConfig.isPaymetByAuthorized()) {
      busiImplInfo.setImplName(AuthorizedPayImpl.class.getName());
      paymentInfo.setReversed4("payment_authorized");
    } else { //往来账户支付经办=复核
      busiImplInfo.setImplName(CompanyPayImpl.class.getName());
      paymentInfo.setReversed4("payment_normal");
    }
    busiImplInfo.appendNode("isPaymetByAuthorized()=" + BankBusinessConfig.isPaymetByAuthorized());
    busiImplInfo.appendNode(getMethodName());
  }

  /**
   * Reached only for same-bank payments to individuals. With authorization on, urgency picks
   * FastPayImpl or SlowPayImpl; with it off, urgency picks between the two individual classes.
   */
  private void setIndividualAndSalaryPay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo)
      throws EBServiceException {

    if (BankBusinessConfig.isPaymetByAuthorized()) {//若选择是否是经办或经办复核
      if (paymentInfo.is2Urgent()) {//若是加急代发
        busiImplInfo.setImplName(FastPayImpl.class.getName());
      } else {//若是普通代发
        busiImplInfo.setImplName(SlowPayImpl.class.getName());
      }
      busiImplInfo.appendNode("is2Urgent=" + paymentInfo.is2Urgent());
    } else {//若没选择
      // urgent goes to the real-time 330002, normal to 330003 (see bocom_dc_payment_model)
      busiImplInfo.setImplName(paymentInfo.is2Urgent() ? IndividualPayInTimeImpl.class.getName() : IndividualPayImpl.class.getName());
    }
    busiImplInfo.appendNode("isPaymetByAuthorized()=" + BankBusinessConfig.isPaymetByAuthorized());
    busiImplInfo.appendNode(getMethodName());
  }


  @Override
  public EBBankPayResponse doBiz(BankPayRequest request) {
    return null;
  }

  public String getDeveloper() {
    return null;
  }

  public String getBizCode() {
    return null;
  }

  public String getBizDesc() {
    return null;
  }

  @Override
  public boolean match(PaymentInfo info) {
    return false;
  }

}
