package kd.ebg.aqap.banks.boc.net.service;

import kd.ebg.aqap.common.core.utils.Sequence;

import org.jdom.Element;

/**
 * Common parts of the request messages.
 */
public class Packer {

    /**
     * The message root with its head for transaction trncod; the caller adds trans.
     */
    public static Element getHeader(String token, String trncod) {
        // Each call draws a new trnid through BocNetUtils.createRootWithHead.
        return BocNetUtils.createRootWithHead(token, trncod);
    }

    /**
     * A new client transaction id for the head, unique within this process.
     */
    public static String getTrnid() {
        return Sequence.genSequence();
    }
}
