package kd.ebg.aqap.banks.nhb.dc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kd.ebg.aqap.banks.nhb.dc.NhbMetaDataImpl;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Message head and the compressed Contents of the bank's B2E messages.
 */
public class Packer {

    /**
     * Head of a query message; it gets a fresh serial number of its own.
     */
    public static Element createHead(String transCode) {
        // The two-argument form takes a serial number the caller already holds; this one draws a
        // fresh one per message.
        return createHead(transCode, Sequence.gen18Sequence());
    }

    /**
     * Head with the transaction code, the login's customer number and password, the serial number
     * and the local send time.
     */
    public static Element createHead(String transCode, String serialNo) {
        // Date and time come from one reading of the clock, so they cannot straddle midnight.
        LocalDateTime now = LocalDateTime.now();
        Element head = new Element("Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "CifNo", RequestContextUtils.getBankParameterValue(NhbMetaDataImpl.CifNo));
        JDomUtils.addChild(head, "UserPassword", RequestContextUtils.getBankParameterValue(NhbMetaDataImpl.Cifpd));
        JDomUtils.addChild(head, "SerialNo", serialNo);
        JDomUtils.addChild(head, "TransDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "TransTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return head;
    }

    /**
     * Contents text: GZIP of the text in the message charset, then Base64.
     */
    public static String compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIP stream writes its trailer. toByteArray therefore runs only after the
        // try block, or the stream would be cut short.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            // The charset comes from the request context, so compress and unCompress must run
            // under the same login's charset or the text comes back garbled.
            gzip.write(text.getBytes(charset()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Reverse of compress.
     */
    public static String unCompress(String contents) {
        // The MIME decoder accepts Base64 text broken into lines, which the basic decoder rejects.
        byte[] zipped = Base64.getMimeDecoder().decode(contents);
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(gzip.readAllBytes(), charset());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Charset charset() {
        // An unknown charset name throws here on every call.
        return Charset.forName(RequestContextUtils.getCharset());
    }
}
