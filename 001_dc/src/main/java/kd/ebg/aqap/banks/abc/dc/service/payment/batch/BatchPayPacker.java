/*
 * Builds the outgoing side of a file-based batch payment: the upload file body, with one line per
 * payment, and the XML request that names that file along with the batch total and record count.
 * packUploadFile picks the line layout from the transaction code. IBBF01 and IBBF02 use
 * '|_|'-terminated text fields, and CFRT03 uses fixed-width byte fields. The delimited packers
 * also store each payment's detail sequence id as its bank batch id, which the batch query packer
 * later reads from the first payment. getTotalAmount is also used by the query parser to rebuild
 * the CQRT02 match key.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 文件交易支付请求报文-左值
 * 
 */
public class BatchPayPacker {
    static EBGLogger log = EBGLogger.getInstance().getLogger(BatchPayPacker.class);

    /**
     * 拼装批量支付请求报文
     * 
     * @param paymentInfos
     * @param transCode
     * @param fileName
     * @return
     */
    public static String packBatchPayString(PaymentInfo[] paymentInfos, String transCode, String fileName) {
        // Amt is the two-decimal sum and SumNum is the array length, so pass the same payments
        // that were written into the uploaded file.
        Element root = ABC_DC_Packer.createABCRoot4New(transCode);
        JDomUtils.addChild(root, "Amt", getTotalAmount(paymentInfos));
        JDomUtils.addChild(root, "FileFlag", "1");
        Element cmpElement = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmpElement, "SumNum", paymentInfos.length + "");
        JDomUtils.addChild(cmpElement, "BatchFileName", fileName);
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * 
     * 做上传文件用的数据
     * 各交易的文件拼装数据
     * 
     * @param paymentInfos
     * @param transCode
     * @return
     */
    public static String packUploadFile(PaymentInfo[] paymentInfos, String transCode) {
        // Codes are compared ignoring case. Any code other than the three handled ones throws a
        // service exception instead of returning an empty body.
        String fileString = "" ;
        if("IBBF02".equalsIgnoreCase(transCode)){
            fileString = packIBBF02UploadFile(paymentInfos);
        } else if ("IBBF01".equalsIgnoreCase(transCode)) {
            fileString = packIBBF01UploadFile(paymentInfos);
        }else if("CFRT03".equalsIgnoreCase(transCode)) {
            fileString = packCFRT03UploadFile(paymentInfos);
        }
        
        else {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("无法生产对应类型%1$s的文件格式。", "BatchPayPacker_2",
                            "ebg-aqap-banks-abc-dc", new Object[0]), transCode));
        }
        return fileString;
    }

    public static String packCFRT03UploadFile(PaymentInfo[] paymentInfos) {
        StringBuilder sb = new StringBuilder();
        String charset = RequestContextUtils.getCharset();

        // Each line holds 60 bytes of payee name, 30 of payee account, 18 of amount and 30 of
        // detail sequence id, measured in the request charset and padded with spaces. That is 138
        // bytes, followed by a newline.
        for (int i = 0; i < paymentInfos.length; i++) {
            
            sb.append(
                    getCFRT03Field(60, paymentInfos[i].getIncomeAccName(), charset));
            sb.append(
                    getCFRT03Field(30, paymentInfos[i].getIncomeAccNo(), charset));
            // The amount is rounded half-up to two places before padding, so 12.345 is written as
            // "12.35".
            sb.append(
                    getCFRT03Field(18, paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString(), charset));
            sb.append(
                    getCFRT03Field(30, paymentInfos[i].getBankDetailSeqId(), charset));
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Rejects a value whose encoded length exceeds the width before padding, so getFixedString
     * here only ever pads. An unsupported charset name makes this return null instead of a field.
     */
    private static String getCFRT03Field(int length, String str, String charset) {
        try {
            if (str.getBytes(charset).length > length) {
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("字段长度超过定长%1$s字节。", "BatchPayPacker_3",
                                "ebg-aqap-banks-abc-dc", new Object[0]), length));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return getFixedString(length, str, charset);
    }
    
    /**
     * Right-pads with space bytes up to length bytes in the given charset. For example, "AB" with
     * length 5 becomes A, B and three spaces. A value already at or over the length is kept whole,
     * not cut.
     */
    public static String getFixedString(int length, String str, String charSet) {
        byte[] bb = new byte[length];
        String res = "";
        int srcLength = 0;
        

        try {
            srcLength = str.getBytes(charSet).length;
            if (srcLength >= length) {//按编码字节长度判断，不短于定长时原样保留
                bb = str.getBytes(charSet);
            } else {
                int index = 0;
                byte[] cc = str.getBytes(charSet);
                // Copies the encoded bytes one at a time; afterwards index equals srcLength, which
                // is where padding begins.
                for (int i = 0; i < srcLength; i++) {
                    System.arraycopy(cc, i, bb, i, 1);
                    index++;
                }
                for (int i = index; i < length; i++) {
                    bb[i] = (byte) ' ';
                }
            }

            // The padded bytes are decoded with the same charset, so the byte width holds when the
            // string is encoded again with that charset.
            res = new String(bb, charSet);
            return res;
        } catch (UnsupportedEncodingException e) {
            return null;
        }


    }

    /**
     * -IBBF02
     */
    public static String packIBBF02UploadFile(PaymentInfo[] paymentInfos) {
        // Each line has eleven '|_|'-terminated fields, in this order: detail sequence id, payer
        // account, an empty field, payer name, payee account, another empty field, payee name,
        // currency, amount, explanation and the constant 1.
        StringBuilder sb = new StringBuilder();
        for (PaymentInfo paymentInfo : paymentInfos) {
            sb.append(paymentInfo.getBankDetailSeqId()).append("|_|");
            sb.append(paymentInfo.getAccNo()).append("|_|");
            sb.append("|_|");
            sb.append(paymentInfo.getAccName()).append("|_|");
            
            String incomeAccountNo = paymentInfo.getIncomeAccNo();
            // 如果为同行收款账号且填写的为15位短账户，则自动加上地区码
            if (paymentInfo.getSameBank() && incomeAccountNo != null && incomeAccountNo.length() == 15) {
                // A 15-character same-bank payee account gets its area code as a prefix. If the
                // lookup throws EBServiceException, the short account is written unchanged and the
                // failure is only logged.
                try {
                    String areaCode = AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true);
                    incomeAccountNo = areaCode + incomeAccountNo;
                } catch (EBServiceException e) {
                    log.info("获取地区码失败:{}", paymentInfo.getIncomeAccNo());
                }
            }
            sb.append(incomeAccountNo).append("|_|");
            
            sb.append("|_|");
            sb.append(paymentInfo.getIncomeAccName()).append("|_|");
            sb.append(paymentInfo.getCurrency()).append("|_|");
            // The amount is written with BigDecimal.toString and is not rescaled, unlike the
            // CFRT03 layout.
            sb.append(paymentInfo.getAmount()).append("|_|");
            sb.append(paymentInfo.getExplanation()).append("|_|");
            sb.append('1').append("|_|");
            // 换行
            sb.append('\n');
            // 存储银行批次号
            PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                    paymentInfo.getBankDetailSeqId());
        }
        return sb.toString();
    }

    /**
     * -IBBF01
     */
    public static String packIBBF01UploadFile(PaymentInfo[] paymentInfos) {
        // Same leading fields as IBBF02 but without the second empty field. After the explanation
        // come an urgency flag (1 urgent, 0 otherwise), the payee bank name and the payee CNAPS
        // code, twelve fields in all.
        StringBuilder sb = new StringBuilder();
        for (PaymentInfo paymentInfo : paymentInfos) {
            sb.append(paymentInfo.getBankDetailSeqId()).append("|_|");
            sb.append(paymentInfo.getAccNo()).append("|_|");
            sb.append("|_|");
            sb.append(paymentInfo.getAccName()).append("|_|");
            
            String incomeAccountNo = paymentInfo.getIncomeAccNo();
            // 如果为同行收款账号且填写的为15位短账户，则自动加上地区码
            if (paymentInfo.getSameBank() && incomeAccountNo != null && incomeAccountNo.length() == 15) {
                try {
                    String areaCode = AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true);
                    incomeAccountNo = areaCode + incomeAccountNo;
                } catch (EBServiceException e) {
                    log.info("获取地区码失败:{}", paymentInfo.getIncomeAccNo());
                }
            }
            sb.append(incomeAccountNo).append("|_|");
            
            sb.append(paymentInfo.getIncomeAccName()).append("|_|");
            sb.append(paymentInfo.getCurrency()).append("|_|");
            sb.append(paymentInfo.getAmount()).append("|_|");
            sb.append(paymentInfo.getExplanation()).append("|_|");
            sb.append(paymentInfo.getUrgent() ? "1" : "0").append("|_|");
            sb.append(paymentInfo.getIncomeBankName()).append("|_|");
            sb.append(paymentInfo.getIncomeCnaps()).append("|_|");
            // 换行
            sb.append('\n');
            // 存储银行批次号
            PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                    paymentInfo.getBankDetailSeqId());
        }
        return sb.toString();
    }

    public static String getTotalAmount(PaymentInfo[] paymentInfos) {
        // Adds the full amounts and rounds only the total half-up to two places. For example,
        // 1.005 plus 2.00 gives 3.005, written as "3.01". An empty array yields "0.00".
        BigDecimal total = new BigDecimal("0.00");
        for (PaymentInfo paymentInfo : paymentInfos) {
            total = total.add(paymentInfo.getAmount());
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

}
