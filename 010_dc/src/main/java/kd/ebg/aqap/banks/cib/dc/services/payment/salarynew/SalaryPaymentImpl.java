/*
 * Turns a batch of salary payments into a bank file plus an asynchronous payroll request, then
 * reads the bank's acknowledgement. pack writes each payment as a pipe-terminated GBK text row
 * into a file named after the batch sequence id, takes the file's MD5 and uploads the file to get
 * a file id. Only then does it build the ASYNPAYOFFTRNRQ XML, which refers to that file id, name
 * and MD5. parse compares the returned TRNUID with the batch id and maps the status code to
 * SUBMITED or UNKNOWN. Later status checks start with SalaryQueryPayImpl, which defaultQueryClass
 * names.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salarynew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.banks.cib.dc.utils.BankUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 代发新模式
 *
 */
public class SalaryPaymentImpl extends AbstractPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryPaymentImpl.class);
    /**
     * Written after every field, the last one included, so each row ends in "|" before its
     * newline.
     */
    private static final String SPERATE ="|";
    @Override
    public int getBatchSize() {
        // Batch limit this implementation reports; pack puts every payment of one request into a
        // single file and a single request.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // First query stage used after submission; SalaryQueryPayImpl may later switch payments to
        // SalaryQueryPayOffImpl.
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        StringBuilder build = new StringBuilder();
        // One row per payment in the order detail seq id, payee name, payee account, amount,
        // explanation, CNAPS code. For example "D1|Li|6222|100.50|wage|123|". StringBuilder writes
        // a null field as the text null.
        for(PaymentInfo paymentInfo:paymentInfos){
            build.append(paymentInfo.getBankDetailSeqId()).append(SPERATE);
            build.append(paymentInfo.getIncomeAccName()).append(SPERATE);
            build.append(paymentInfo.getIncomeAccNo()).append(SPERATE);
            build.append(paymentInfo.getAmount().toString()).append(SPERATE);
            build.append(paymentInfo.getExplanation()).append(SPERATE);
            build.append(paymentInfo.getIncomeCnaps()).append(SPERATE);
            build.append("\n");
        }
        // Taken from the first payment, so an empty list throws here. The same batch id becomes
        // TRNUID below and is checked against the reply in parse.
        String filename = paymentInfos.get(0).getBankBatchSeqId() + ".txt";
        String filePath = BankUtils.getBankVersionConfigPath() + File.separator + filename;
        try {
            // Try-with-resources closes the writer and the stream even if writing fails. Any
            // failure, including an unsupported GBK charset, is rethrown as a service exception
            // that carries the cause message.
            try (FileOutputStream fileOutputStream = new FileOutputStream(FileCommonUtils.checkPath(filePath));
                 OutputStreamWriter out = new OutputStreamWriter(fileOutputStream,"GBK");
            ) {
                out.write(build.toString());
                out.flush();
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代发文件生成失败,%s","SalaryPaymentImpl_9",
                    "ebg-aqap-banks-cib-dc",new Object[0]),e.getMessage()),e);
        }
        //上传文件获得fileid
        File upload = new File(FileCommonUtils.checkPath( filePath));
        // The MD5 covers the file exactly as written and is sent as FILE_MD5, so the file must not
        // change between here and the upload.
        String md5 =BankUtils.getMD5(upload);
        String fileId = null;
        try {
            // An exception from the upload stops pack before any XML is built, so no payroll
            // request goes out without an uploaded file.
            fileId = BankUtils.uploadFile(upload);
            logger.info("代发文件上传获取到的fileId:" + fileId);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件失败,%s","SalaryPaymentImpl_10",
                    "ebg-aqap-banks-cib-dc",new Object[0]),e.getMessage()),e);
        }
        // An empty or null id also aborts, because FILEID is the only link between the request and
        // the uploaded rows.
        if(StringUtils.isEmpty(fileId)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("上传文件银行返回文件ID为空，无法继续付款","SalaryPaymentImpl_3",
                    "ebg-aqap-banks-cib-dc",new Object[0]));
        }
        // Payer fields ACCTID, NAME and REMARK all come from the first payment; the detail rows
        // live only in the file.
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element reptrnrq = JDomUtils.addChild(msgsv, "ASYNPAYOFFTRNRQ");
        JDomUtils.addChild(reptrnrq, "TRNUID", paymentInfos.get(0).getBankBatchSeqId());
        Element rqbody = JDomUtils.addChild(reptrnrq, "RQBODY");
        JDomUtils.addChild(rqbody, "INTERBANK", "N");//是否同行 Y 同行  N 跨行
        JDomUtils.addChild(rqbody, "IS_HIDE_DETAIL", "N");
        JDomUtils.addChild(rqbody, "ACCTID", paymentInfos.get(0).getAccNo());
        JDomUtils.addChild(rqbody, "NAME", paymentInfos.get(0).getAccName());
        JDomUtils.addChild(rqbody, "TITLE",ResManager.loadKDString("代发工资","SalaryPaymentImpl_4",
                "ebg-aqap-banks-cib-dc",new Object[0]));
        JDomUtils.addChild(rqbody, "DESCRIPTION", "006");
        JDomUtils.addChild(rqbody, "DTDUE", "");
        JDomUtils.addChild(rqbody, "REMARK", paymentInfos.get(0).getExplanation());
        JDomUtils.addChild(rqbody, "FILEID", fileId);
        JDomUtils.addChild(rqbody, "FILENAME", filename);
        JDomUtils.addChild(rqbody, "FILE_MD5", md5);
        // The XML uses the request context charset, which may differ from the GBK used for the
        // file.
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element secmsg = root.getChild("SECURITIES_MSGSRSV1");
        Element rpaytrnrs = JDomUtils.getChildElement(secmsg,"ASYNPAYOFFTRNRS");
        // This TRNUID is compared with the batch id below before the status code is trusted.
        String trnuid = JDomUtils.getChildTextNotNull(rpaytrnrs, "TRNUID");
        //状态处理
        //<STATUS><CODE>0</CODE><RESULT/><MESSAGE>交易成功</MESSAGE></STATUS>
        BankResponse bankResponse = new BankResponse();
        Element status = JDomUtils.getChildElement(rpaytrnrs, "STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        JDomUtils.getChildText(status, "RESULT");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(message);
        // A reply for another batch marks every payment UNKNOWN and returns at once, whatever its
        // status code says.
        if(!paymentInfos.get(0).getBankBatchSeqId().equals(trnuid)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回批次号不匹配。","SalaryPaymentImpl_5",
                    "ebg-aqap-banks-cib-dc",new Object[0]), code, message);
            return new EBBankPayResponse(paymentInfos);
        }
        // A non-zero code gives UNKNOWN, not FAIL, so the later queries still decide the final
        // outcome.
        if (!"0".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知","SalaryPaymentImpl_6",
                    "ebg-aqap-banks-cib-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else {
            // Code "0" with a matching TRNUID only means the bank accepted the file; the payments
            // stay SUBMITED until the query stages resolve them.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,ResManager.loadKDString("银行处理中","SalaryPaymentImpl_7",
                    "ebg-aqap-banks-cib-dc",new Object[0]), code,ResManager.loadKDString("银行处理中","SalaryPaymentImpl_7",
                    "ebg-aqap-banks-cib-dc",new Object[0]));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return ResManager.loadKDString("异步代发工资请求ASYNPAYOFFTRNRQ","SalaryPaymentImpl_8",
                "ebg-aqap-banks-cib-dc",new Object[0]);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("异步代发工资请求ASYNPAYOFFTRNRQ","SalaryPaymentImpl_8",
                "ebg-aqap-banks-cib-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Every condition must hold: isSalary or sub-business type "pay", then
        // UseConvertor.isSalary, is2Individual and BankBusinessConfig.isChooseNewSalary. If any is
        // false this new-mode implementation is not chosen.
        boolean flag = isSalary(paymentInfo) || Objects.equals("pay", paymentInfo.getSubBizType());
        return flag
                && UseConvertor.isSalary(paymentInfo)
                 && paymentInfo.is2Individual()
                 && BankBusinessConfig.isChooseNewSalary();
    }
}
