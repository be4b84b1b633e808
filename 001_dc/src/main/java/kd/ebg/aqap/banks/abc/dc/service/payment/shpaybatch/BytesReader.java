/*
 * Reads consecutive fixed-width fields from one line by byte count rather than character count:
 * the whole string is encoded once in the given charset, and each read consumes the next len
 * bytes.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class BytesReader {
    private BufferedInputStream bis;
    private String charsetName;

    public BytesReader(String content, String charsetName) {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(content.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不支持的字符集%1$s","BytesReader_2","ebg-aqap-banks-abc-dc"),charsetName), e);
        }
        bis = new BufferedInputStream(is);
        this.charsetName = charsetName;
    }

    /**
     * Decodes and trims the bytes read. A short read leaves the tail of the array as zero bytes,
     * which trim() removes, so a field past the end of the line comes back empty. A multi-byte
     * character split at a field boundary does not decode as that character.
     */
    public String read(int len) {
        String text = "";
        byte[] bytes = new byte[len];
        try {
            bis.read(bytes);
            text = new String(bytes, charsetName);
            return text.trim();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析失败","BytesReader_1","ebg-aqap-banks-abc-dc"), e);
        }
    }


    public void close() {
        if (null != bis) {
            try {
                bis.close();
            } catch (IOException e) {

            }
        }
    }
}
