/*
 * Fetches the content of a bank result file through a front proxy after a configured pause, then
 * splits it on the pipe character into records. The detail and balance fetches follow the same
 * order of wait, fetch, log and split, and differ only in the proxy they use.
 */
package kd.ebg.aqap.banks.abc.dc.ext;

import kd.ebg.aqap.banks.abc.dc.proxy.BalanceFileFroxy;
import kd.ebg.aqap.banks.abc.dc.proxy.DetailFileFroxy;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseFileUtils {

    private static final Logger logger = LoggerFactory.getLogger(ResponseFileUtils.class);

    public static String[] getDetailRspRecords(String fileName, String bizSeqId) {
        String detailContent = "";
        long waiting4DataTime = ABC_DCExtraConfig.getWaiting4DataTime();
        try {
            // The pause gives the bank time to produce the file before it is requested; it is 500
            // ms when the setting is unset or not numeric.
            Thread.sleep(waiting4DataTime);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into a service
            // exception.
            Thread.currentThread().interrupt();
            throw EBExceiptionUtil.serviceException(e);
        }
        detailContent = new DetailFileFroxy().getContent(fileName, bizSeqId);
        logger.info("hisDetail Content:{}", detailContent);
        return StringUtils.split(detailContent, "|");
    }

    public static String[] getBalanceRspRecords(String fileName, String bizSeqId) {
        long waiting4DataTime = ABC_DCExtraConfig.getWaiting4DataTime();
        try {
            Thread.sleep(waiting4DataTime);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw EBExceiptionUtil.serviceException(e);
        }
        String balanceContent = new BalanceFileFroxy().getContent(fileName, bizSeqId);
        logger.info("balance Content:{}", balanceContent);
        return StringUtils.split(balanceContent, "|");
    }
}
