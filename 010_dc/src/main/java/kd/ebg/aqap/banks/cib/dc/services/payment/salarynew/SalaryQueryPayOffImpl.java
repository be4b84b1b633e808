/*
 * Second query stage, reached once the acceptance query has reported the file processed: it
 * requests the per-row results for the batch named in CLIENTREF. parse checks the header STATUS
 * code, then walks each CONTENT row of RSBODY. It finds the matching payment by INDX and passes
 * the row's STATUS and ERRMSG to SalaryCodeUtils.setPaymentInfoStatus. A payment with no matching
 * row keeps the state it had before.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salarynew;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryCodeUtils;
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

public class SalaryQueryPayOffImpl extends AbstractQueryPayImpl implements IQueryPay {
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
        Element rpayoffQtr = JDomUtils.addChild(msgsv, "QUERYASYNPAYOFFTRANTRNRQ");
        JDomUtils.addChild(rpayoffQtr, "TRNUID", Sequence.gen18Sequence());
        // RQBODY carries the attribute PAGE="1", and this method asks for that page only.
        Element xferInQrq = JDomUtils.addChildAttribute(rpayoffQtr, "RQBODY","PAGE","1");
        JDomUtils.addChild(xferInQrq, "CLIENTREF",paymentInfos.get(0).getBankBatchSeqId());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        logger.info("交易结果查询");

        Element secmsg = root.getChild("SECURITIES_MSGSRSV1");
        Element rpayoffInQ = JDomUtils.getChildElement(secmsg,"QUERYASYNPAYOFFTRANTRNRS");
        //状态处理
        //<STATUS><CODE>0</CODE><MESSAGE>交易成功</MESSAGE></STATUS>
        BankResponse bankResponse = new BankResponse();
        Element status = JDomUtils.getChildElement(rpayoffInQ, "STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(message);
        Element rsbody = JDomUtils.getChildElement(rpayoffInQ,"RSBODY");
        JDomUtils.getChildText(rsbody,"RESULTCODE");
        JDomUtils.getChildText(rsbody,"ERRMESSAGE");
        // A non-zero header code marks all payments UNKNOWN and skips the rows.
        if (!"0".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","SalaryQueryPayOffImpl_0",
                    "ebg-aqap-banks-cib-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // 处理结果
        List<Element> content = rsbody.getChildren("CONTENT");
        // With no CONTENT elements the loop does nothing and every payment keeps its earlier
        // state, for example SUBMITED.
        for(Element element:content){
            String indx = JDomUtils.getChildText(element,"INDX");
            logger.info("获取的序号："+indx);
            String statusPay = JDomUtils.getChildText(element,"STATUS");
            String errmsg = JDomUtils.getChildText(element,"ERRMSG");
            // The INDX value is matched against the batch through
            // EBGBusinessUtils.selectPaymentInfo; a row it cannot match returns null.
            PaymentInfo payInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos,indx);
            // Unmatched rows are skipped, so one unknown INDX does not stop the others from
            // updating.
            if(payInfo!=null){
                // Mapping the bank's row STATUS to a payment state, with ERRMSG as the message, is
                // left to SalaryCodeUtils.
                SalaryCodeUtils.setPaymentInfoStatus(payInfo,statusPay,errmsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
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
