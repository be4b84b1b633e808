/*
 * Builds the YQ283 request message for a collection payment from the first payment of a batch. The
 * body carries payer and payee account, currency and name, a direction flag, the amount, the use
 * and a note. A pipe-joined sign string is attached to the body. PackerUtil then wraps the body in
 * a root carrying the bank batch sequence number.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.income;

import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {

    public PayPacker() {
    }

    /**
     * 组装 收款 请求报文
     *
     * @param paymentInfos
     * @return
     * @throws EBServiceException
     */
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {

        // Only element 0 is read, so any further entries are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        PaymentInfo info = paymentInfos[0];

        Element body = PackerUtil.buildBody();

        JDomUtils.addChild(body, "FUKZHH", info.getAccNo());
        JDomUtils.addChild(body, "FKHBDH", info.getCurrency());
        JDomUtils.addChild(body, "FUKHUM", info.getAccName());

        JDomUtils.addChild(body, "SHKZHH", info.getIncomeAccNo());
        JDomUtils.addChild(body, "SKHBDH", info.getCurrency());
        JDomUtils.addChild(body, "SHKHUM", info.getIncomeAccName());

        // The flag is 1 when UseConvertor.isTransDown returns true and 0 otherwise. The sign
        // string repeats the same rule so that it matches the body.
        JDomUtils.addChild(body, "JIAOLX", UseConvertor.isTransDown(info) ? "1" : "0");
        JDomUtils.addChild(body, "JIAOJE", info.getAmount().toString());

        JDomUtils.addChild(body, "YONGTU", info.getUseCn());
        JDomUtils.addChild(body, "FUJYAN", info.getExplanation());

        // The signed text is userNo|payer account|payee account|flag|amount. For example, it reads
        // U01|A|B|0|100 when userNo is U01 and the amount is 100.
        String signedStr = RequestContextUtils.getBankParameterValue("userNo") + "|" + info.getAccNo() + "|" + info.getIncomeAccNo() + "|" + (UseConvertor.isTransDown(info) ? "1" : "0") + "|" + info.getAmount().toString();

        PackerUtil.setSignPlainText(body, signedStr);
        return PackerUtil.getPackedStr("YQ283", PackerUtil.buildRoot(body, info.getBankBatchSeqId()));
    }
}
