/*
 * Runs the account-and-name match check against the bank in one request and response exchange.
 * AcntcheckPacker builds the request, a connection from ConnectionFactory carries it, and
 * AcntcheckParser turns the reply into true for a match or false for a mismatch. Before each stage
 * a process flag is written into the shared EBContext, so a failure is tagged with the stage that
 * was running: packing, connecting, connected I/O or parsing.
 */
package kd.ebg.aqap.banks.ccb.dc.services.acntcheck;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBExceptionEnum;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class AcntcheckImpl {
    private AcntcheckPacker acntcheckPacker = new AcntcheckPacker();
    private AcntcheckParser acntcheckParser = new AcntcheckParser();

    public boolean acntCheck(String accNo, String accName) throws EBServiceException {
        try {
            // Each flag is set before the work it labels; setting it after the call would
            // attribute that call's failure to the previous stage.
            EBContext.getContext().setProcessFlag(EBExceptionEnum.PACK_EXCEPTION.getId());
            String rqstStr = this.acntcheckPacker.packAcntCheck(accNo, accName);
            EBContext.getContext().setProcessFlag(EBExceptionEnum.CONNECTION_EXCEPTION.getId());
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            EBContext.getContext().setProcessFlag(EBExceptionEnum.CONNECTED_EXCEPTION.getId());
            OutputStream os = conn.getOutputStream();
            Throwable osFailure = null;
            boolean parseAcntCheck;
            // The nested try/catch/finally blocks close the input stream and then the output
            // stream in the way try-with-resources does. If the body already failed, a close
            // failure is added as suppressed to that failure instead of replacing it.
            try {
                IOUtils.sendFully(os, rqstStr);
                InputStream is = conn.getInputStream();
                Throwable isFailure = null;
                try {
                    String rspStr = IOUtils.readFully(is);
                    EBContext.getContext().setProcessFlag(EBExceptionEnum.PARSE_EXCEPTION.getId());
                    parseAcntCheck = this.acntcheckParser.parseAcntCheck(accNo, accName, rspStr);
                } catch (Throwable readFailure) {
                    isFailure = readFailure;
                    throw readFailure;
                } finally {
                    if (is != null)
                        if (isFailure != null) {
                            try {
                                is.close();
                            } catch (Throwable closeFailure) {
                                isFailure.addSuppressed(closeFailure);
                            }
                        } else {
                            is.close();
                        }
                }
            } catch (Throwable sendFailure) {
                osFailure = sendFailure;
                throw sendFailure;
            } finally {
                if (os != null)
                    if (osFailure != null) {
                        try {
                            os.close();
                        } catch (Throwable closeFailure) {
                            osFailure.addSuppressed(closeFailure);
                        }
                    } else {
                        os.close();
                    }
            }
            return parseAcntCheck;
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
