/*
 * Builds and reads the fixed-width text head that frames each bank message. createFrontHead writes
 * a byte length, the transaction code and a zero-filled reserved field, then ends with '#'.
 * consumeResponseHead reads a head of a given byte length from the response stream. It takes the
 * timeout from the "timeout" bank parameter and decodes the bytes with the request charset.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringFormater;

/**
 * Filename：HeaderUtil.java
 * <p>
 * Description：报文头组装或读取类
 */
public class HeaderUtil {

    /**
     * <p>Description: 组装报文头</p>
     * @param transCode 交易代码
     * @param msg       报文内容
     * @return String
     * @throws EBServiceException 
     */
    public static final String createFrontHead(String transCode, String msg, String charsetName)
            throws EBServiceException {
        // The length field counts bytes in charsetName, not characters, so multi-byte text gives a
        // larger value than msg.length().
        byte[] bytes = CharsetUtil.getBytes(msg, charsetName);

        StringBuilder builder = new StringBuilder();
        try {
            // Fields are passed widths 6, 5 and 19 with '0' as the fill argument; with '#' that
            // makes 31 characters when each field is formatted to its width, for example a
            // 120-byte body giving a length value of 120.
            builder.append(StringFormater.formatLen(bytes.length + "", 6, true, '0', charsetName));
            builder.append(StringFormater.formatLen(transCode, 5, true, '0', charsetName));
            builder.append(StringFormater.formatLen("", 19, true, '0', charsetName));
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        builder.append("#");
        return builder.toString();
    }

    /**
     * <p>Description: 从返回报文中读取报文头</p>
     * @param in
     * @param headLength 读取的响应头长度
     * @return
     * @throws EBServiceException
     */
    public static String consumeResponseHead(InputStream in, int headLength) throws EBServiceException {
        byte[] head = new byte[headLength];
        String headStr = "";
        // The timeout is in milliseconds because it is added to currentTimeMillis. A non-numeric
        // parameter throws here, outside the try block, so it is not rewrapped.
        int timeOut =Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout"));
        long cutoffTime = System.currentTimeMillis()+timeOut;
        try{
            // The loop keeps reading until headLength bytes have arrived; while read returns -1 it
            // retries until the timeout passes.
            int offset = 0;
            while(offset < head.length){
                int count = in.read(head, offset, head.length - offset);
                // The deadline is checked only when read returns -1, so a read that blocks is not
                // bounded by it.
                if(count != -1){
                    offset += count;
                    continue;
                }
                long curTime = System.currentTimeMillis();
                //防止出现链接中断(-1)时，导致死循环
                if(curTime >= cutoffTime){
                    // This exception is caught by the catch below and wrapped again with the "read
                    // head" message.
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("读取流超时.", "HeaderUtil_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
                }
            }

            headStr = new String(head, RequestContextUtils.getCharset());
        }catch(Exception e){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("读取消息头发生异常:%1$s", "HeaderUtil_2", "ebg-aqap-banks-gzrcb-dc", new Object[0]),e.getMessage()), e);
        }

        return headStr;
    }


}
