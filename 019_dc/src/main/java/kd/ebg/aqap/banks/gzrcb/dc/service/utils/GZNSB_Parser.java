/*
 * Strips the fixed head from a bank response string and validates outgoing content. decodeRsp
 * rejects empty input with a localized service exception, then keeps only the text after the first
 * '#', which ends the head. createMessageWithHead does the same emptiness check but returns the
 * content unchanged.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * <p>Description: 请求返回的内容XML字符串进行解析</p>
 */
public class GZNSB_Parser {

    private static EBGLogger log = EBGLogger.getInstance().getLogger( GZNSB_Parser.class );
    public GZNSB_Parser(){
    }

    /**
     * <p>Description: 处理响应报文头，获取响应报文内容</p>
     * @param content 响应报文内容
     * @param logContent 是否输出日志
     * @throws EBServiceException 
     */
    public static String decodeRsp(String content, boolean logContent) throws EBServiceException {

        if (StringUtils.isEmpty(content)) {
            EBServiceException ex = EBExceiptionUtil.serviceException(ResManager.loadKDString("广州农商行响应内容为空", "GZNSB_Parser_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
            throw ex;
        }

        // 去除“#”
        int sep = content.indexOf("#");
        // If no '#' is present, indexOf gives -1 and substring(0) returns the whole content
        // unchanged; for "000120YQ267...#<msg>" it returns "<msg>".
        String result = content.substring(sep+1);
        log.info("去除‘#’："+result);
        return result;
    }

    /**
     * <p>Description: 将头拼在报文内容中</p>
     * @param content 内容
     * @param logContent 是否记录日志
     * @return String
     * @throws EBServiceException 
     */
    public static String createMessageWithHead(String content, boolean logContent) throws EBServiceException {
        // Both null and empty content are rejected here with the same message that decodeRsp uses.
        if (StringUtils.isEmpty(content)) {
            EBServiceException ex = EBExceiptionUtil.serviceException(ResManager.loadKDString("广州农商行响应内容为空", "GZNSB_Parser_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
            throw ex;
        } else {
            return content;
        }
    }
}
