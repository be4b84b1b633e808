/*
 * Reads the result fields of an ap-style reply head into a BankResponse. It also fetches
 * detail-record file content through FileDownLoadUtil after a fixed pause.
 */
package kd.ebg.aqap.banks.jshb.dc.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.proxy.FileDownLoadUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom.Element;

public class ParserUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ParserUtil.class);

    public static BankResponse parseResponeCode(Element root){
        BankResponse rsp = new BankResponse();
        Element head = root.getChild("head");
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");
        String ext_info = head.getChildTextTrim("ext_info");
        // The code joins succ_flag and ret_code with an underscore, so flags Y and 0000 give
        // Y_0000; ret_info and ext_info go into the formatted message.
        rsp.setResponseCode(succ_flag+"_"+ret_code);
        rsp.setResponseMessage(String.format(ResManager.loadKDString("银行返回信息为：%1$s;银行返回附加信息为：%2$s", "ParserUtil_3", "ebg-aqap-banks-jshb-dc"),ret_info,ext_info));
        return rsp;
    }
    public static String getDetailRspRecords(String fileName){
        String detailContent = "";
        try{
            // Waits 500 ms before fetching. An interrupt is rethrown as a service exception, and
            // no file is read.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        detailContent = getDetailFileFromLocal(fileName) ;
        // The full content is logged at info level, so large files produce equally large log
        // entries.
        logger.info("detail Content:"+detailContent);
        return detailContent;
    }

    private static String getDetailFileFromLocal(String fileName) {
        String content = "";
        // A new FileDownLoadUtil is created per call. Any exception from doBiz is wrapped with a
        // message naming the detail-query file fetch, keeping the cause.
        FileDownLoadUtil fileUtil = new FileDownLoadUtil();
        try {
            content = fileUtil.doBiz(fileName);
            return content;
        }catch (Exception e){
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("[查询交易明细]获取文件失败", "ParserUtil_2", "ebg-aqap-banks-jshb-dc"),e
            );
        }
    }
}
