/*
 * Changes the bank login password in one HTTP exchange. PWDPacker builds the signed XML request.
 * The caller's session token goes into the request URI together with the changePassWordOp
 * operation, and the body is posted as GBK text/xml. PWDParser then reads the reply and stores the
 * new password. Any exception, including the one the parser throws for a failure reply, comes back
 * as a service exception.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login.pwd;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;

public class PWDImpl {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());

    public boolean login(String token) throws EBServiceException {

        try {

            PWDPacker packers = new PWDPacker();
            PWDParser parser = new PWDParser();

            String rqstStr = packers.packLogin();

            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            // The session token is appended as dse_sessionId, and opName selects the
            // password-change operation on the same servlet path.
            factory.setUri("/HFYQService/APIReqServlet?dse_sessionId=" + token + "&opName=changePassWordOp");
            factory.setHttpHeader("content-type", "text/xml; charset=GBK");
            //log
            IConnection conn = factory.createExchangeConnection();
            logger.info("恒丰银行修改初始密码[url:" + conn.getUrl() + "], 请求报文：\n" + rqstStr);
            //exchange
            conn.openConnection();
            // The request is written in full before the response is read. The input stream is
            // opened inside the output block, so the output stream stays open until the reply has
            // been parsed.
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    String rspStr = IOUtils.readFully(is);
                    return parser.parseLogin(rspStr);
                }
            }
        } catch (Exception e) {
            // A failure reply reaches this point as the parser's own exception and is wrapped
            // again here.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
