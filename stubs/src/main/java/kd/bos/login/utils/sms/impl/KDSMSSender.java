/* Stand-in for the host platform (kd.bos): the SMS sender. Nothing is sent from here: each message is logged
 * and recorded (see getSentMessages), and the send reports success. */
package kd.bos.login.utils.sms.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KDSMSSender {

    private static final Logger LOG = LoggerFactory.getLogger(KDSMSSender.class);
    private static final List<String[]> SENT = new CopyOnWriteArrayList<>();

    public boolean sendMessage(String phones, String message, String signature) {
        SENT.add(new String[]{phones, message, signature});
        LOG.info("SMS to {} [{}]: {}", phones, signature, message);
        return true;
    }

    /** Messages recorded so far: {phones, message, signature}. */
    public static List<String[]> getSentMessages() {
        return SENT;
    }
}
