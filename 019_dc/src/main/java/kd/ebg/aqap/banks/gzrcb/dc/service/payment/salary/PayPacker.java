/*
 * Submits a salary batch in two steps: it uploads a detail file for the whole batch, then builds
 * the signed XML request that names that file. The first payment supplies the batch-wide fields
 * (account, batch sequence, currency, purpose), and the total and count are taken over the whole
 * array. The upload must succeed before any request text is built.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.GzrcbFileUploadImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.common.framework.utils.PackerUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {
    private static final String FILE_SUFIX = ".dat";

    public String packPay(PaymentInfo[] paymentInfos, String bizSeqId) throws EBServiceException {
        // Batch-level values come from the first element only, so an empty array fails here with
        // an index exception.
        PaymentInfo info = paymentInfos[0];
        //生成文件，上传
        String fileName = info.getBankBatchSeqId() + FILE_SUFIX;
        GzrcbFileUploadImpl util = new GzrcbFileUploadImpl(paymentInfos);
        util.getFileContent();
        // A failed upload throws here, so no packed request string is returned for a batch whose
        // file did not upload.
        if (!util.uploadFile(fileName)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件：%1$s失败。"
                    , "PayPacker_2", "ebg-aqap-banks-gzrcb-dc"), fileName));
        }

        Element body = PackerUtil.buildBody();
        JDomUtils.addChild(body, "DANWZH", info.getAccNo());
        JDomUtils.addChild(body, "DANWBH", BankBusinessConfig.getUnitNo(info.getAccNo()));
        JDomUtils.addChild(body, "PLSFBZ", "1");
        JDomUtils.addChild(body, "JSCLBZ", info.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "ZHBUBZ", "0");
        JDomUtils.addChild(body, "ZHBUHO", "");
        JDomUtils.addChild(body, "ZHBUMC", "");
        JDomUtils.addChild(body, "YONGTU", info.getUseCn());
        JDomUtils.addChild(body, "FUJYAN", info.getExplanation());
        JDomUtils.addChild(body, "ZHYODM", "B00345");
        JDomUtils.addChild(body, "HUOBDH", info.getCurrency());
        // A non-empty test_transDate bank parameter is written into OPDATE; otherwise OPDATE goes
        // out empty.
        String testTransDate = RequestContextUtils.getBankParameterValue("test_transDate");
        if (!StringUtils.isEmpty(testTransDate)) {
            JDomUtils.addChild(body, "OPDATE", testTransDate);
        } else {
            JDomUtils.addChild(body, "OPDATE", "");
        }
        JDomUtils.addChild(body, "ZYWWTH", info.getBankBatchSeqId());
        // Total and count cover every payment in the array, e.g. three payments give ZBISHU "3".
        JDomUtils.addChild(body, "ZONGJE", PackerUtils.getTotalAmount(paymentInfos));
        JDomUtils.addChild(body, "ZBISHU", paymentInfos.length + "");
        JDomUtils.addChild(body, "FILENM", fileName);
        JDomUtils.addChild(body, "SHBHAO", "");

        StringBuilder builder = new StringBuilder();
        // Signed text is userNo|account|unit number|total|count, repeating body values, so
        // changing one of those body fields also means changing it here.
        builder.append(RequestContextUtils.getBankParameterValue("userNo")).append("|")
                .append(info.getAccNo()).append("|").append(BankBusinessConfig.getUnitNo(info.getAccNo())).append("|")
                .append(PackerUtils.getTotalAmount(paymentInfos)).append("|").append(paymentInfos.length);

        PackerUtil.setSignPlainText(body, builder.toString());

        // The root carries the batch sequence id, unlike the query request, which builds its root
        // without it.
        return PackerUtil.getPackedStr("YQ271", PackerUtil.buildRoot(body, info.getBankBatchSeqId()));
    }

}
