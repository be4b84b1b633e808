/*
 * Builds the bank's XML request messages for payroll: the CFRT03 batch payment, the CQRT01 result
 * query by date and the CQLT19 detail query by serial number. Each starts from
 * ABC_DC_Packer.createABCRoot4New with a transaction code and sequence id. Child elements are
 * added with JDomUtils, and ABC_DC_Packer.covert2ABCMessage turns the tree into the message
 * string. packPay takes payer details from the first payment only and names the batch file by
 * SalaryHelper's prefix rule.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryPacker {

    /**
     * 代发工资支付
     * @param paymentInfos 一个批次下的支付信息
     */
    public String packPay(PaymentInfo[] paymentInfos) {
        // The first payment's batch sequence id becomes the request sequence, so an empty array
        // fails here. Payer fields below also come from element 0, which treats every payment as
        // having the same payer account.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT03", paymentInfos[0].getBankBatchSeqId());

        // CME
        Element cme = JDomUtils.addChild(root, "Cme");
        // InterBusFlag 内部业务标识
        JDomUtils.addChild(cme, "InterBusFlag", "1");
        // 交易总金额
        BigDecimal totalAmt = calcAmt(paymentInfos);
        // The total has scale 2, so 10.005 and 20 give "30.01". The same value is written to
        // 批交易总金额, so the two totals match.
        JDomUtils.addChild(cme, "Amt", "" + totalAmt);

        // CMP
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // 付款行省号
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfos[0], false));
        // 付款账号
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfos[0].getAccNo()));
        // 付款账户币种
        JDomUtils.addChild(cmp, "DbCur", paymentInfos[0].getCurrency());
        // 代发工资批次文件名
        String salaryFileName = SalaryHelper.getSalaryFileName(paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(cmp, "BatchFileName", salaryFileName);

        // TULIP
        Element tulip = JDomUtils.addChild(root, "Tulip");
        Element batch = JDomUtils.addChild(tulip, "批处理");
        // 总的交易金额
        JDomUtils.addChild(batch, "批交易总金额", "" + totalAmt);
        // 总笔数
        JDomUtils.addChild(batch, "批交易总笔数", "" + paymentInfos.length);

        // CORP
        Element corp = JDomUtils.addChild(root, "Corp");
        // 付款人名称
        JDomUtils.addChild(corp, "DbAccName", paymentInfos[0].getAccName());
        // 附言
        JDomUtils.addChild(corp, "Postscript", PaymentUtil.getBankBatchSeqId(paymentInfos[0],ResManager.loadKDString("代发工资", "SalaryPacker_3", "ebg-aqap-banks-abc-dc")));

        // Runs after all fields have been read from the payments, just before the message string
        // is produced.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
        }
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * 计算总的交易金额
     */
    private BigDecimal calcAmt(PaymentInfo[] paymentInfos) {
        // Starting from "0.00" keeps scale 2 even for an empty array. add keeps the larger scale,
        // so the total always prints two decimals.
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.length; i++) {
            total = total.add(paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
        }

        return total;
    }

    /**
     * 代发工资查询业务请求报文
     */
    public String createSalaryTranResultRequest_CQRT01(String date) {
        // A new sequence is created for each query. Start and end get the same date, so exactly
        // one day is queried, and PersonalFlag is fixed to "1".
        Element root = ABC_DC_Packer.createABCRoot4New("CQRT01", ABC_DC_BankBatchSeqIdCreator.createSequence("CQRT01"));

        // CORP
        Element corp = JDomUtils.addChild(root, "Corp");
        // 交易开始日期
        JDomUtils.addChild(corp, "StartDate", date);
        // 交易结束日期
        JDomUtils.addChild(corp, "EndDate", date);
        // 个人、企业标识
        JDomUtils.addChild(corp, "PersonalFlag", "1");

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * 功能描述: 明细查询请求报文
     * @param icsSequence 查询目的流水号
     * @return String
     */
    public String createMidBizDetailResultRequest_CQLT19(String icsSequence) {
        Element root = ABC_DC_Packer.createABCRoot4New("CQLT19", ABC_DC_BankBatchSeqIdCreator.createSequence("CQLT19"));

        Element cme = JDomUtils.addChild(root, "Cme");

        // The caller's serial number is sent unchanged as the only query field.
        JDomUtils.addChild(cme, "SerialNo", icsSequence);

        return ABC_DC_Packer.covert2ABCMessage(root);
    }
}
