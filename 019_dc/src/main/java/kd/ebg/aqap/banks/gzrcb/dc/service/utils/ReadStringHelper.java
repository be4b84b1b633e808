/*
 * Reads an exact number of bytes from a response stream and decodes them with the request charset.
 * The stream is supplied at construction and shared by every call, so each readToString continues
 * where the previous one stopped.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import java.io.DataInputStream;
import java.io.IOException;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * <p>Description:按给定字节长度读取流工具类</p>
 */
public class ReadStringHelper {

    private static EBGLogger log = EBGLogger.getInstance().getLogger( ReadStringHelper.class );
    private DataInputStream dataInputStream = null;

    public ReadStringHelper(DataInputStream dataInputStream){
        this.dataInputStream = dataInputStream;
    }

    /**
     * <p>Description: 按给定的长度读取响应流</p>
     *
     * @param expectedInt 期望读取长度
     * @return String
     */
    public String readToString(int expectedInt){
        byte[] arrayOfByte = new byte[expectedInt];
        String retString = "";
        try {
            String encoding = RequestContextUtils.getCharset();
            // readFully blocks until all expectedInt bytes arrive. If the stream ends first, it
            // throws EOFException, which is caught below, and the method returns "".
            dataInputStream.readFully(arrayOfByte);
            retString = new String(arrayOfByte, encoding);
            if (!StringUtils.isEmpty(retString)) {
                retString = retString.trim();
            }

            // Leading and trailing whitespace and control characters are removed, so padded fields
            // come back without padding.
            if(null != retString){
                retString = retString.trim();
            }
        } catch (IOException ioException) {
            log.info("读取流失败", ioException);
        }
        return retString;
    }
}
