/*
 * Builds and reads the pipe-separated detail file for the Guangdong template. Each payment becomes
 * one line that ends with its bank detail sequence id. That id is also the key genKey gives
 * QueryPayParser for matching result lines.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.utils.string.StringUtils;

public class FileHelper4Guangdong implements FileHelper {

    private static final String SEPERATOR = "|";

    @Override
    public String packFileContent(PaymentInfo[] paymentInfos) {
        StringBuilder sBuffer = new StringBuilder();
        /*
        * 文件明细格式（分隔符为 "|"）：
        *     序号|账号|户名|付款金额|汇款类型(0同行/1跨行)|收款行行名|收款行行号|备注|企业流水号
        */
        sBuffer.append("\n");
        for (PaymentInfo info : paymentInfos) {
            // There are nine fields per line: serial number, payee account, name, amount, 0 for
            // same bank or 1 for cross-bank, bank name, CNAPS code, remark and detail id. The file
            // starts with an empty line.
            sBuffer.append(info.getBankSerialNo()).append(SEPERATOR)
                    .append(info.getIncomeAccNo()).append(SEPERATOR)
                    .append(info.getIncomeAccName()).append(SEPERATOR)
                    .append(info.getAmount().toString()).append(SEPERATOR)
                    .append(info.is2SameBank() ? "0" : "1").append(SEPERATOR)
                    .append(info.getIncomeBankName()).append(SEPERATOR)
                    .append(info.getIncomeCnaps()).append(SEPERATOR)
                    .append(info.getExplanation()).append(SEPERATOR)
                    .append(info.getBankDetailSeqId()).append("\n");
        }
        return sBuffer.toString();
    }

    @Override
    public Map parseFileContent(String fileContent) {
        Map<String, String> result = new HashMap<>(16);
        String[] lines = StringUtils.split(fileContent, "\n");
        for (String line : lines) {
            String[] rows = StringUtils.split(line, SEPERATOR);
            // In a result line, column 8 holds the key. Column 10 is compared with the configured
            // SUCCESS value, and for other lines column 11 is stored as the status text.
            String key = rows[8];
            if (PropertiesConstants.getValue("SUCCESS").equalsIgnoreCase(rows[10])) {
                result.put(key, "SUCCESS");
            } else {
                result.put(key, rows[11]);
            }
        }
        return result;
    }

    @Override
    public String genKey(PaymentInfo info) {
        return info.getBankDetailSeqId();
    }
}
