/*
 * Builds the XML request for a single "EnXfer" collection transfer. packPay rejects more than one
 * payment and reads only the first entry. It fills an xDataBody under the header from
 * Packer.createMessageWithHead, then serializes the tree with the request charset.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.allocation.transup;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

//集团公司主动收款交易(EnXfer)
public class PayPacker implements Constants {

    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        //银行不支持批量
        if (paymentInfos.length > 1) {
            throw new EBServiceException(ResManager.loadKDString("集团公司主动收款交易(EnXfer)不支持批量", "PayPacker_0", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos[0];

        Element root = Packer.createMessageWithHead("EnXfer");

        Element xdataBody = JDomUtils.addChild(root, "xDataBody");

        // trnId comes from a new Sequence value on every call, so repacking the same payment sends
        // a different transaction id.
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());

        JDomUtils.addChild(xdataBody, "insId", paymentInfo.getPackageId());

        JDomUtils.addChild(xdataBody, "acntNo", paymentInfo.getAccNo());

        JDomUtils.addChild(xdataBody, "acntToNo", paymentInfo.getIncomeAccNo());

        // The amount is rounded half-up to two decimals, so 12.345 is sent as 12.35.
        BigDecimal amt = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);

        JDomUtils.addChild(xdataBody, "amount", amt.toString());

        JDomUtils.addChild(xdataBody, "payType", "0");

        JDomUtils.addChild(xdataBody, "explain", paymentInfo.getExplanation());

        // actDate is the date the message is packed, taken from the local clock, not any date
        // stored on the payment.
        JDomUtils.addChild(xdataBody, "actDate", DateUtil.formatTime4yyyyMMdd(new Date()));

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

}
