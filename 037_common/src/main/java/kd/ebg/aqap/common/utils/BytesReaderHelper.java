/*
 * Reads fixed-width fields from a byte array in sequence. Each read consumes the next len bytes
 * and decodes them with the encoding given at construction, so fields must be requested in layout
 * order. Reading past the end yields zero bytes in the decoded text rather than an error.
 */
package kd.ebg.aqap.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import kd.ebg.egf.common.log.EBGLogger;

/**
 * 功能说明:字节数组的读取
 */
public class BytesReaderHelper {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(BytesReaderHelper.class);

    private BufferedInputStream bis;
    private String encoding;

    public BytesReaderHelper(byte[] bytes, String encoding) {
        InputStream is = new ByteArrayInputStream(bytes);
        this.bis = new BufferedInputStream(is);
        this.encoding = encoding;
    }

    /**
     * trim also strips the zero characters left when the data runs out before len bytes.
     */
    public String read(int len) {
        return readWithoutTrim(len).trim();
    }

    public String read(String message, int len) {
        String str = readWithoutTrim(len).trim();
        return str;
    }

    /**
     * len counts bytes, not characters, so a multi-byte character must not straddle a field
     * boundary. An unsupported encoding makes this return an empty string.
     */
    public String readWithoutTrim(int len) {
        String str = "";
        byte[] bytes = new byte[len];
        try {
            bis.read(bytes);
        } catch (Exception e) {
            log.info("银企数据内部处理异常。正常情况下不应该有此问题，请检查数据是否正确。");
        }
        try {
            str = new String(bytes, encoding);
        } catch (Exception e) {
        }
        return str;
    }

    public void close() {
        if (null != bis) {
            try {
                bis.close();
            } catch (Exception e) {
            }
        }
    }

}
