/*
 * Fetches a response file's content by name through ProxyFileDownImpl, logs it, and splits it on
 * "|" into an array. Each array element is the text between separators.
 */
package kd.ebg.aqap.banks.dlb.dc.utils;

import kd.ebg.aqap.banks.dlb.dc.service.proxy.ProxyFileDownImpl;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 代发响应文件工具
 */
public class ResponseFileUtils {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(ResponseFileUtils.class);

    public static String[] getRspRecords(String fileName) {
        String detailContent = new ProxyFileDownImpl().doBiz(fileName);
        logger.info("Content:" + detailContent);
        String[] records = StringUtils.split(detailContent, "|");
        return records;
    }
}
