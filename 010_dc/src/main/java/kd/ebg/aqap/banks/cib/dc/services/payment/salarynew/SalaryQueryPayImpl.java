/*
 * First query stage for a submitted payroll file: asks whether the bank accepted and processed the
 * file, identified by the batch id in CLIENTREF. parse checks the header STATUS code first, then
 * maps RSBODY RESULTCODE 1, 2 or 3 to processing, file processed, or whole-batch failure. On code
 * 2 it writes SalaryQueryPayOffImpl's class name into each payment's query implementation field,
 * so the next query fetches per-row results. That class name on PaymentInfo is the state the two
 * query classes share.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salarynew;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        //请求包头
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element rpayoffQtr = JDomUtils.addChild(msgsv, "QUERYACCEPTTRNRQ");
        // TRNUID comes from Sequence.gen18Sequence and not from the batch id. The batch is
        // identified by CLIENTREF, which holds the first payment's batch sequence id, the same
        // value SalaryPaymentImpl sent as TRNUID.
        JDomUtils.addChild(rpayoffQtr, "TRNUID", Sequence.gen18Sequence());
        Element xferInQrq = JDomUtils.addChild(rpayoffQtr, "RQBODY");
        JDomUtils.addChild(xferInQrq, "CLIENTREF",paymentInfos.get(0).getBankBatchSeqId());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        logger.info("受理结果查询");

        Element secmsg = root.getChild("SECURITIES_MSGSRSV1");
        Element rpayoffInQ = JDomUtils.getChildElement(secmsg,"QUERYACCEPTTRNRS");
        //状态处理
        //<STATUS><CODE>0</CODE><MESSAGE>交易成功</MESSAGE></STATUS>
        BankResponse bankResponse = new BankResponse();
        Element status = JDomUtils.getChildElement(rpayoffInQ, "STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(message);
        Element rsbody = JDomUtils.getChildElement(rpayoffInQ,"RSBODY");
        String resultcode = JDomUtils.getChildText(rsbody,"RESULTCODE");
        String errmessage= JDomUtils.getChildText(rsbody,"ERRMESSAGE");
        // A non-zero header code marks all payments UNKNOWN and returns before RESULTCODE is
        // looked at.
        if (!"0".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","SalaryQueryPayImpl_1",
                    "ebg-aqap-banks-cib-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        //处理结果
        if ("1".equals(resultcode)) {
            // RESULTCODE "1": the file is still being processed, so the payments stay SUBMITED and
            // the same query runs again.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理代发文件中","SalaryQueryPayImpl_2",
                    "ebg-aqap-banks-cib-dc",new Object[0]), resultcode, ResManager.loadKDString("银行处理代发文件中","SalaryQueryPayImpl_2",
                    "ebg-aqap-banks-cib-dc",new Object[0]));
        } else if ("2".equals(resultcode)) {
            //替换查询状态实现类
            setQueryPayImpl(paymentInfos,SalaryQueryPayOffImpl.class.getName());
            // Still SUBMITED after the switch above, since per-row outcomes come only from the
            // next query, now routed to SalaryQueryPayOffImpl.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("代发文件处理成功，请同步交易结果","SalaryQueryPayImpl_3",
                    "ebg-aqap-banks-cib-dc",new Object[0]), resultcode, ResManager.loadKDString("代发文件处理成功，请同步交易结果","SalaryQueryPayImpl_3",
                    "ebg-aqap-banks-cib-dc",new Object[0]));
        } else if ("3".equals(resultcode)) {
            logger.info("整批交易失败");
            // RESULTCODE "3" fails every payment in the request with the bank's ERRMESSAGE; FILEID
            // and FILENAME are only logged.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,ResManager.loadKDString("处理失败","SalaryQueryPayImpl_4",
                    "ebg-aqap-banks-cib-dc",new Object[0]), resultcode, errmessage);
            String fileid = JDomUtils.getChildText(rsbody,"FILEID");
            String filename = JDomUtils.getChildText(rsbody,"FILENAME");
            logger.info("fileid："+fileid +",filename" +filename);
        } else {
            // Any other RESULTCODE, for example empty or "4", gives UNKNOWN and records the header
            // code and message, not RESULTCODE.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回未知状态码","SalaryQueryPayImpl_5",
                    "ebg-aqap-banks-cib-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Changes every payment in the list, so the whole batch moves to the next query stage
     * together.
     */
    private void setQueryPayImpl(List<PaymentInfo> paymentInfos, String className) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setQueryImplClassName(className);
        }
    }
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
