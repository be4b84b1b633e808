/*
 * Opens the connection, writes the whole request string, then reads the full response and returns
 * it as text. Any IOException from opening, writing or reading is rethrown as an
 * EBServiceException.
 */
package kd.ebg.aqap.banks.sdcs.dc.services;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class ConnectionUtil {
    public static String sendAndGetReceive(IConnection conn, String sendStr) throws EBServiceException {
        String s;
        try {
            conn.openConnection();
            // Both streams are closed when the block ends, even if sending or reading fails. The
            // response is read only after the full request has been written.
            try (OutputStream os = conn.getOutputStream();
                 InputStream is = conn.getInputStream()) {
                IOUtils.sendFully(os, sendStr);
                s = IOUtils.readFully(is);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return s;
    }
}
