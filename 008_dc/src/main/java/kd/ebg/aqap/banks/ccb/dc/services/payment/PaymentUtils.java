/*
 * Helpers for sending a payment request to the bank and reading its reply. sendAndRecMsg opens an
 * exchange connection, writes the request and returns the full reply text. parsePay reads the
 * reply header and sets the state of the first payment. A reply code other than 000000 leaves the
 * payment UNKNOWN rather than failed, with the bank's code and message kept.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom.Element;

public class PaymentUtils {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentUtils.class);

    public static void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        // parsePay only updates paymentInfos[0]. Other entries keep their state, and an empty
        // array fails with ArrayIndexOutOfBoundsException.
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String responseCode = response.getResponseCode();
        // The code is compared ignoring case. Only the text 000000 counts as accepted and gives
        // SUBMITED, with an empty code and message.
        if("000000".equalsIgnoreCase(responseCode)){
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, ResManager.loadKDString(" 银行已接收",
                "PaymentUtils_0","ebg-aqap-banks-ccb-dc",new Object[0]), "", "");
        }else{
            // Any other code, such as an error code, leaves the payment UNKNOWN with the bank's
            // code and message, so it is not marked failed here.
            EBGBusinessUtils.setPaymentState(paymentInfos[0],PaymentState.UNKNOWN,
                ResManager.loadKDString("交易未确认","PaymentUtils_1","ebg-aqap-banks-ccb-dc",new Object[0])
                ,responseCode,response.getResponseMessage());
        }
    }

    private static  String getDEAL_RESULTValue(Element root) {
        Element txInfo = root.getChild("TX_INFO");
        if(null != txInfo) {
            String DEAL_RESULT= txInfo.getChildTextTrim("DEAL_RESULT");
            return DEAL_RESULT;
        }
        return null;
    }

    public static String sendAndRecMsg(String rqstStr) throws EBServiceException {
        try {
            // The factory is initialized on demand, and the exchange connection is opened before
            // either stream is taken.
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            String rspStr = "";
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    // The reply is read to the end of the stream, and both streams are closed by
                    // try-with-resources before the method returns.
                    rspStr = IOUtils.readFully(is);
                    return rspStr;
                }
            }
        } catch (Exception e) {
            // Connection, send and read errors all come out as EBServiceException.
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
