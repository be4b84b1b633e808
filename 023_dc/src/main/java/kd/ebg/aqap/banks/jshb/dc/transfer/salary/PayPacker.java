/*
 * Builds the salary-payment request for one batch. The XML head and body take batch-level values
 * from the first PaymentInfo, and each payment becomes one pipe-delimited line of a text file
 * named after the bank batch sequence id. The file is uploaded through FileUploadUtil before the
 * XML is serialized, so a failed upload throws and no request is returned. The result is the XML
 * without its declaration, wrapped by TCommon.createCommonMsg.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.proxy.FileUploadUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.Packer;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);

    /**
     * Expects a non-empty array of payments from one batch; index 0 supplies the account,
     * currency, explanation and batch id, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    public String packPay(PaymentInfo[] paymentInfos) {

        //代发工资请求报文头构造
        Element root = Packer.buildHead(paymentInfos[0].getBankBatchSeqId(), "300002");
        //请求包体
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "batch_no", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfos[0].getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfos[0].getAccName());
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "supply_item", "0");

        // The same name is written to file_name and passed to doBiz for the upload, so both must
        // stay in step.
        String fileName = paymentInfos[0].getBankBatchSeqId() + ".txt";
        JDomUtils.addChild(body, "amt"); //总金额在后面计算后填入
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.length));
        JDomUtils.addChild(body, "purpose", "");
        JDomUtils.addChild(body, "postscript", paymentInfos[0].getExplanation());
        JDomUtils.addChild(body, "file_name", fileName);

        StringBuilder content = new StringBuilder();
        // The first line holds the column names; each detail line follows that order, with
        // cardflag left blank (two pipes in a row) and a trailing pipe before CRLF.
        content.append("acno|cur_code|acname|cardflag|amt|postscript|").append("\r\n");
        // The sum starts at scale 2, and BigDecimal.add keeps the larger scale, so 100.5 plus 200
        // gives 300.50; toPlainString then writes it without exponent notation.
        BigDecimal totalamount = new BigDecimal("0.00");
        logger.info("paymentInfos.length:" + paymentInfos.length);
        for (int i = 0; i < paymentInfos.length; i++) {
            content.append(paymentInfos[i].getIncomeAccNo()).append("|")
                .append(paymentInfos[i].getCurrency()).append("|")
                .append(paymentInfos[i].getIncomeAccName()).append("|")
                .append("|")
                .append(paymentInfos[i].getAmount()).append("|")
                .append(paymentInfos[i].getExplanation()).append("|")
                .append("\r\n");
            totalamount =totalamount.add(paymentInfos[i].getAmount());
        }
        JDomUtils.getChildElement(body, "amt").addContent(totalamount.toPlainString());
        logger.info("[代发工资]文件名：" + fileName);
        logger.info("[代发工资]文件内容：" + content);

        try {
            FileUploadUtil fileUtil = new FileUploadUtil();
            fileUtil.setFileContent(content.toString());
            fileUtil.doBiz(fileName);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("###[代发工资]上传文件失败", "PayPacker_0", "ebg-aqap-banks-jshb-dc"), e);
        }

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return TCommon.createCommonMsg(requestMessage);
    }

}
