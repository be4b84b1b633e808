/*
 * Builds and reads the pipe-separated detail file for the Sichuan template. The same-bank or
 * cross-bank layout is chosen from the first payment for the whole batch. Each line ends with the
 * payment id as the customer reserved field, and genKey returns that id. Parsing locates fields by
 * counting back from the end of each line, so it works for both layouts.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

//四川
public class FileHelper4Sichuan implements FileHelper {
    EBGLogger log = EBGLogger.getInstance().getLogger(FileHelper4Sichuan.class);

    @Override
    public String packFileContent(PaymentInfo[] paymentInfos) {

        // The whole batch is packed in one layout, decided only by whether the first payment is
        // same-bank.
        if (paymentInfos[0].is2SameBank()) {
            return packFileContent4SameBank(paymentInfos);
        } else {
            return packFileContent4DifBank(paymentInfos);
        }
    }

    public String packFileContent4SameBank(PaymentInfo[] paymentInfos) {
        StringBuilder fileContentStr = new StringBuilder();
//        序号|收款方账号|收款户名|金额（人民币元）|备注|客户保留域
        int length = paymentInfos.length;
        for (int i = 0; i < length; i++) {
            PaymentInfo payInfo = paymentInfos[i];
            // The sequence number starts at 0 and follows the array order.
            fileContentStr.append(i).append("|");//序号
            fileContentStr.append(payInfo.getIncomeAccNo()).append("|");
            fileContentStr.append(payInfo.getIncomeAccName()).append("|");
            fileContentStr.append(payInfo.getAmount()).append("|");
            fileContentStr.append(payInfo.getExplanation()).append("|");//摘要
            //客户保留域
            fileContentStr.append(payInfo.getId()).append("\n");
        }
        return fileContentStr.toString();
    }

    public String packFileContent4DifBank(PaymentInfo[] paymentInfos) {
        StringBuilder fileContentStr = new StringBuilder();
        int length = paymentInfos.length;
        for (int i = 0; i < length; i++) {
            PaymentInfo payInfo = paymentInfos[i];
            fileContentStr.append(i).append("|");//序号
            fileContentStr.append(payInfo.getIncomeAccNo()).append("|");
            fileContentStr.append(payInfo.getIncomeAccName()).append("|");
            fileContentStr.append(payInfo.getAmount()).append("|");
            fileContentStr.append(payInfo.getExplanation()).append("|");
            // The cross-bank layout adds the CNAPS bank code before the reserved field. This makes
            // result lines one column wider than same-bank ones.
            fileContentStr.append(payInfo.getIncomeCnaps()).append("|");//行号
            //客户保留域
            fileContentStr.append(payInfo.getId()).append("\n");
        }
        return fileContentStr.toString();
    }

    @Override
    public Map parseFileContent(String fileContent) {
        Map resultMap = new HashMap();
        // Empty or null content yields an empty map, so every payment becomes UNKNOWN.
        if (!StringUtils.isEmpty(fileContent)) {
            String[] rows = fileContent.split("\n");
            //当是同行的时候 "序号|收款方账号|收款户名|金额（人民币元）|备注|客户保留域|入账结果|错误码|错误信息"
            //当是跨行的时候 "序号|收款方账号|收款户名|金额（人民币元）|备注|大额行号|客户保留域|入账结果|错误码|错误信息"
            boolean isSameBank = rows[0].split("\\|", -1).length == 9 ? true : false;
            // The first row decides the success text for every row. Nine columns means same-bank
            // and "成功". Any other width means cross-bank and "银行已受理".
            String successState = isSameBank ? ResManager.loadKDString("成功", "FileHelper4Sichuan_0", "ebg-aqap-banks-ccb-dc", new Object[0]) : ResManager.loadKDString("银行已受理", "FileHelper4Sichuan_1", "ebg-aqap-banks-ccb-dc", new Object[0]);
            for (String row : rows) {
                String[] cols = row.split("\\|", -1);//需要加-1，否则当错误信息为空字符时，字符串到末尾后，就不解析了
                int colsLength = cols.length;
                // Fields are counted from the end of the line. With nine columns the id is at
                // index 5, the result at 6 and the error code at 7. With ten columns they are at
                // 6, 7 and 8.
                if (colsLength >= 9) {
                    String seqId = cols[colsLength - 4];
                    if (successState.equalsIgnoreCase(cols[colsLength - 3])) {
                        resultMap.put(seqId, "SUCCESS");
                    } else {
                        resultMap.put(seqId, cols[colsLength - 2]);
                    }
                } else {
                    log.info("解析代发文件明细数据异常，数据格式不正确:" + row);
                }
            }
        }
        return resultMap;
    }

    @Override
    public String genKey(PaymentInfo info) {
        return info.getId();
    }
}
