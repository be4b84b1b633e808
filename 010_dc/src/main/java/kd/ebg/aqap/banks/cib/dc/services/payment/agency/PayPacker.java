/*
 * Builds the XML request for an asynchronous batch agent payment. The head element comes from
 * CIB_DC_Packer, and batch-level fields such as TRNUID, payer account, memo and expected date are
 * taken from the first PaymentInfo. Every item then becomes one pipe-separated line inside a CDATA
 * block, and the tree is serialized in the request context's charset.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import com.google.common.collect.Lists;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Constants;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.utils.DateHelper;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Element;

public class PayPacker implements CIB_DC_Constants
{

    /**
     * The array must hold at least one item, because an empty array fails at paymentInfos[0]. Only
     * the first item's payer, memo and booking time are sent, so every item is treated as drawn
     * from that account on that date.
     */
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException
    {
        Integer length = paymentInfos.length;

        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");

        Element asyrq = JDomUtils.addChild(msgsv, "ASYNBATCHMRCHAGENTTRNRQ");

        JDomUtils.addChild(asyrq, "TRNUID", paymentInfos[0].getBankBatchSeqId());

        Element bodyrq = JDomUtils.addChild(asyrq, "RQBODY");

        JDomUtils.addChild(bodyrq, "TITLE");
        //记录条数
        JDomUtils.addChild(bodyrq, "TOTALCOUNT", paymentInfos.length + "");
        //总金额
        JDomUtils.addChild(bodyrq, "TOTALAMOUNT", getTotalAmount(paymentInfos));

        String accNo = paymentInfos[0].getAccNo();
        // The merchant number is looked up from configuration by the payer account.
        String mrchno = BankBusinessConfig.getMrchnoByAcnt(accNo);
        JDomUtils.addChild(bodyrq, "MRCHNO", mrchno);

        Element acctfrom = JDomUtils.addChild(bodyrq, "ACCTFROM");

        JDomUtils.addChild(acctfrom, "ACCTID", paymentInfos[0].getAccNo());
        JDomUtils.addChild(acctfrom, "NAME", paymentInfos[0].getAccName());
        JDomUtils.addChild(acctfrom, "BANKDESC", paymentInfos[0].getBankName());
        JDomUtils.addChild(acctfrom, "CITY", paymentInfos[0].getAccCity());


        JDomUtils.addChild(bodyrq, "PURPOSE");
        JDomUtils.addChild(bodyrq, "MEMO", paymentInfos[0].getExplanation());

        JDomUtils.addChild(bodyrq, "EXPECT_DATE", DateHelper.formatDate(paymentInfos[0].getBookingTime().toLocalDate(),"yyyy-MM-dd"));
        // 明细以CDATA文本形式放入XFERINFOTEXT
        Attribute attribute = new Attribute("size", length.toString());
        // The size attribute repeats the item count, so it agrees with TOTALCOUNT and with the
        // number of lines in the text.
        Element xferinfotext = JDomUtils.addChild(bodyrq, "XFERINFOTEXT");
        xferinfotext.setAttribute(attribute).setContent(
                Lists.newArrayList(new CDATA(getDeatil(paymentInfos)))
        );

        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    /**
     * 计算总金额
     */
    private String getTotalAmount(PaymentInfo[] paymentInfos) {
        // Starting from 0.00 keeps at least two decimals. For example, 10.50 plus 2.5 gives 13.00,
        // while an amount of 1.005 widens the total to three places. A null amount throws
        // NullPointerException.
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo info : paymentInfos) {
            bigDecimal = bigDecimal.add(info.getAmount());
        }
        return bigDecimal.toString();
    }

    private String getDeatil(PaymentInfo[] paymentInfos) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paymentInfos.length; i++) {
            // i + 1 is added as integers before the string join, so the first line's index is 1,
            // not 01. Each line has ten fields, each closed by "|", and then a newline. A null
            // getter value is written as the text null.
            sb.append(i + 1 + "").append("|");
            sb.append(paymentInfos[i].getDetailSeqId()).append("|");
            sb.append(""/*银行流水号*/).append("|");
            sb.append(paymentInfos[i].getIncomeAccNo()).append("|");
            sb.append(paymentInfos[i].getIncomeAccName()).append("|");
            sb.append(paymentInfos[i].getIncomeCnaps()).append("|");
            sb.append("0"/*校验码*/).append("|");
            sb.append(paymentInfos[i].getIncomeBankName()).append("|");
            sb.append(paymentInfos[i].getAmount().toString()).append("|");
            sb.append(paymentInfos[i].getUseCn()).append("|");
            sb.append("\n");
        }
        return sb.toString();
    }


}
