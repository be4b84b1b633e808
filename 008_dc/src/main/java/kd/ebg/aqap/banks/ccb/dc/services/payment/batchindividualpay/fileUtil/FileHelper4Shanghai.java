/*
 * Builds and reads the pipe-separated detail file for the Shanghai template. Each packed line ends
 * with the payment id, which genKey also returns. The result parser accepts either the full result
 * layout, keyed by the customer reserved field, or a short two-column key|result layout.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.log.EBGLogger;

public class FileHelper4Shanghai implements FileHelper{
    EBGLogger log = EBGLogger.getInstance().getLogger(FileHelper4Shanghai.class);
    @Override
    public String packFileContent(PaymentInfo[] paymentInfos) {
        // The content starts with a newline, and the fields are amount, payer account, payee
        // account, payee name, payee bank and payment id.
        StringBuilder fileContentStr = new StringBuilder("\n");
        for (PaymentInfo info : paymentInfos) {
//        金额（元）|付款账号|收款账号|收款户名|收款银行|id
            fileContentStr.append(info.getAmount()).append("|");
            fileContentStr.append(info.getAccNo()).append("|");
            fileContentStr.append(info.getIncomeAccNo()).append("|");
            fileContentStr.append(info.getIncomeAccName()).append("|");
            fileContentStr.append(info.getIncomeBankName()).append("|");
            fileContentStr.append(info.getId()).append("\n");
        }
        return fileContentStr.toString();
    }

    @Override
    public Map parseFileContent(String fileContent) {
//        金额（人民币元毫）|付款帐号|收款帐号|收款人名称|客户附言|客户保留域|入账结果|错误码|错误信息
        Map resultMap = new HashMap();
        String[] rows = fileContent.split("\n");
        //8列及以上时：客户保留域为键，入账结果非成功时取错误码
        //2列时：键|入账结果
        for(String row:rows){
            // Limit -1 keeps trailing empty fields, so "a|b|" splits into three columns rather
            // than two.
            String[] cols = row.split("\\|",-1);//需要加-1，否则当错误信息为空字符时，字符串到末尾后，就不解析了
            // Lines with eight or more columns are keyed by column 5. Column 6 is compared with
            // the configured SUCCESS value, and column 7 (the error code) is stored otherwise.
            if (cols.length >= 8) {
                if (PropertiesConstants.getValue("SUCCESS").equalsIgnoreCase(cols[6])) {
                    resultMap.put(cols[5], "SUCCESS");
                } else {
                    resultMap.put(cols[5], cols[7]);
                }
            }else if (cols.length == 2){
                // A two-column line is key|result. The raw result is stored when it does not match
                // SUCCESS.
                if (PropertiesConstants.getValue("SUCCESS").equalsIgnoreCase(cols[1])){
                    resultMap.put(cols[0], "SUCCESS");
                }else {
                    resultMap.put(cols[0],cols[1]);
                }
            } else {
                // Lines of any other width, blank lines among them, are logged and skipped, so
                // their payments stay unmatched and become UNKNOWN.
                log.info("解析代发文件明细数据异常，数据格式不正确:"+row);
            }
        }

        return resultMap;
    }

    @Override
    public String genKey(PaymentInfo info) {
        return info.getId();
    }
}
