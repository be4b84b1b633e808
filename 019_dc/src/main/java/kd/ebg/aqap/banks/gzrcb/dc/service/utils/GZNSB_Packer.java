package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Description : 发送请求XML字符串进行打包处理
 */
public class GZNSB_Packer {
    public GZNSB_Packer() {
    }

    /**
     * <p>Description: 将头拼在报文内容中</p>
     * @param xmlcontent 内容
     * @param transCode  交易码
     * @return
     */
    public static String createMessageWithHead(String xmlcontent, String transCode) throws EBServiceException {
        // The length counts the content's bytes in the request charset, the one the message is
        // sent in.
        byte[] sb1 = CharsetUtil.getBytes(xmlcontent, RequestContextUtils.getCharset());
        // The 31 added is the head itself: 6 length digits, a 5-character trans code, 19 zeros and
        // '#'. For example, 100 content bytes give "000131".
        int bwtlength = sb1.length + 31;
        int bwtws = 6; // 报文头有效报文长度
        String qianduan = String.format("%0" + bwtws + "d", bwtlength);
        StringBuilder sb = new StringBuilder();
        sb.append(qianduan).append(transCode);
        sb.append("0000000000000000000#");
        sb.append(xmlcontent);
        return sb.toString();
    }
}
