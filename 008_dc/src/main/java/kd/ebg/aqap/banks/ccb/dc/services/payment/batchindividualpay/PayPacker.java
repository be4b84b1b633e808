/*
 * Builds the XML request strings for the bank's batch individual-pay flow. packPay writes the
 * batch's payment file, uploads it through CCB_DCFileUtil and wraps the returned path in a 6W2102
 * request. packPay6W2100 then reads SEND_FILE and ORI_FILE from that 6W2102 response and builds
 * the 6W2100 submission, which carries the bill code, total amount and payment count.
 * packPay6W1301 builds a separate request from the account and its inner bill code. Every
 * per-batch value comes from paymentInfos[0], so the array must be non-empty and all its payments
 * must share one account and batch id.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {



    /**
     * The header serial is the first payment's bank batch id. When the inner salary bill code is
     * empty, this throws a localized error naming the account, except in unit-test context, where
     * the empty code is sent as it is.
     */
    public String packPay6W1301(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element requestRoot = CCB_DC_Packer.createTransactionHeader("6W1301", paymentInfos[0].getBankBatchSeqId());
        Element requestBody = new Element("TX_INFO");
        JDomUtils.addChild(requestBody, "ACCNO", paymentInfos[0].getAccNo());

        // Only the inner bill code is looked up here, whereas packPay6W2100 chooses between inner
        // and outer codes by the same-bank flag.
        String BILL_CODE = BankBusinessConfig.getInnerSalaryBillCode(paymentInfos[0].getAccNo());
        if (StringUtils.isEmpty(BILL_CODE) && !EBContext.getContext().isUnitTest()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代发业务的'代发编码'不能为空，请到银企平台的'账号管理'的附加属性中维护账号[%s]的'全国/跨行代发BillCode'"
                    , "PayPacker_7", "ebg-aqap-banks-ccb-dc", new Object[0]), paymentInfos[0].getAccNo()));
        }

        JDomUtils.addChild(requestBody, "BILL_CODE", BILL_CODE);
        JDomUtils.addChild(requestBody, "USEOF_CODE", BankBusinessConfig.getSalaryUseofCode(paymentInfos[0].getAccNo()));

        return CCB_DC_Packer.packAll2XML(requestRoot, requestBody);
    }

    /**
     * The file is named after the batch id, so batch "B123" uploads "B123.txt". Empty file content
     * returns "", and doBiz takes that to mean nothing is sent to the bank.
     */
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        CCB_DCFileUtil CCB_DCFileUtil = new CCB_DCFileUtil();
        String fileName = paymentInfos[0].getBankBatchSeqId() + ".txt";
        String content = CCB_DCFileUtil.packUploadFileContentStr(paymentInfos);
        if (StringUtils.isEmpty(content)) {
            return "";
        }
        // The path returned by the upload is what the 6W2102 request passes as SEND_FILE.
        String filePathName = CCB_DCFileUtil.uploadFile(fileName, content);

        // This request uses a newly generated sequence number as its serial rather than the batch
        // id.
        Element requestRoot = CCB_DC_Packer.createTransactionHeader("6W2102", String.valueOf(Sequence.gen16NumSequence()));
        Element requestBody = new Element("TX_INFO");
        JDomUtils.addChild(requestBody, "SEND_FILE", filePathName);

        return CCB_DC_Packer.packAll2XML(requestRoot, requestBody);
    }

    /**
     * Must be given the raw 6W2102 response from packPay's request. A same-bank first payment
     * selects the inner bill code and any other selects the outer one. An empty code fails the
     * same way as in packPay6W1301.
     */
    public String packPay6W2100(PaymentInfo[] paymentInfos, String rspStr6W2102) throws EBServiceException {
        String BILL_CODE = "";
        if (paymentInfos[0].is2SameBank()) {
            BILL_CODE = BankBusinessConfig.getInnerSalaryBillCode(paymentInfos[0].getAccNo());
        } else {
            BILL_CODE = BankBusinessConfig.getOutterSalaryBillCode(paymentInfos[0].getAccNo());
        }
        if (StringUtils.isEmpty(BILL_CODE) && !EBContext.getContext().isUnitTest()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代发业务的'代发编码'不能为空，请到银企平台的'账号管理'的附加属性中维护账号[%s]的'全国/跨行代发BillCode'"
                    , "PayPacker_7", "ebg-aqap-banks-ccb-dc", new Object[0]), paymentInfos[0].getAccNo()));
        }
        // SEND_FILE and ORI_FILE are copied from the 6W2102 response so that 6W2100 refers to the
        // file the bank recorded for the upload.
        Element root6W2102 = CCB_DC_Parser.parseString2Root(rspStr6W2102);
        Element tx6W2102 = JDomUtils.getChildElementNotNull(root6W2102, "TX_INFO");
        String sendFile = JDomUtils.getChildTextNotNull(tx6W2102, "SEND_FILE");
        String oriFile = JDomUtils.getChildTextNotNull(tx6W2102, "ORI_FILE");


        Element requestRoot = CCB_DC_Packer.createTransactionHeader("6W2100", paymentInfos[0].getBankBatchSeqId());
        Element requestBody = new Element("TX_INFO");
        JDomUtils.addChild(requestBody, "BILL_CODE", BILL_CODE);
        JDomUtils.addChild(requestBody, "BILLDESC", ResManager.loadKDString("代发工资", "PayPacker_2", "ebg-aqap-banks-ccb-dc", new Object[0]));
        JDomUtils.addChild(requestBody, "BILL_FLAG", "0");
        JDomUtils.addChild(requestBody, "USEOF_CODE", BankBusinessConfig.getSalaryUseofCode(paymentInfos[0].getAccNo()));
        JDomUtils.addChild(requestBody, "USE", CCB_DC_Packer.getExplain(paymentInfos[0]));
        JDomUtils.addChild(requestBody, "USEOF", CCB_DC_Packer.getExplain(paymentInfos[0]));
        JDomUtils.addChild(requestBody, "SEND_FILE", sendFile);
        JDomUtils.addChild(requestBody, "ORI_FILE", oriFile);
        JDomUtils.addChild(requestBody, "ACC_NO", paymentInfos[0].getAccNo());
        // AMOUNT is the BigDecimal sum of all payments and COUNT is the array length; for example,
        // three payments of 10.00, 20.50 and 5 give "35.50" and "3".
        JDomUtils.addChild(requestBody, "AMOUNT", getAmountStr(paymentInfos));
        JDomUtils.addChild(requestBody, "COUNT", String.valueOf(paymentInfos.length));
        JDomUtils.addChild(requestBody, "FLOW_FLAG", "");
        JDomUtils.addChild(requestBody, "ASYN_FLAG", "");

        // This method assembles the root itself, adding empty SIGN_INFO and SIGNCERT elements, and
        // serializes it with the context charset instead of using packAll2XML.
        JDomUtils.addChild(requestRoot, requestBody);
        JDomUtils.addChild(requestRoot, "SIGN_INFO", "");
        JDomUtils.addChild(requestRoot, "SIGNCERT", "");

        return JDomUtils.root2String(requestRoot, EBContext.getContext().getCharsetName());
    }

    /**
     * The sum starts at 0, so an empty array yields "0". The result keeps the largest scale among
     * the amounts, so 100.50 + 20 gives "120.50". Each amount must be non-null for add to succeed.
     */
    public String getAmountStr(PaymentInfo[] paymentInfos) {
        BigDecimal amount = new BigDecimal(0);
        for (PaymentInfo paymentInfo : paymentInfos) {
            amount = amount.add(paymentInfo.getAmount());
        }
        return amount.toString();
    }
}
