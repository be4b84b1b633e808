/*
 * Builds and reads the comma-separated detail file of the old template, which carries same-bank
 * payments only. Cross-bank payments are marked FAIL at pack time and left out of the file. The
 * summary field is written as "explanation-detailId" so that parsing can recover the detail id.
 * When it can't, the batch id stored in the request context by QueryPayParser is used instead.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class FileHelper4OldTemplate implements FileHelper {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(FileHelper4OldTemplate.class);
    public static final String CCBBANKBATCHID = "ccb_bank_batch_id";

    private static final String SEPERATOR = ",";

    /**
     * The bank name is loaded once when the class is initialised and written into the open-bank
     * column of every line.
     */
    private static final String BANKNAME = getBankName();

    private static String getBankName() {
        return ResManager.loadKDString("深圳建行", "FileHelper4OldTemplate_0", "ebg-aqap-banks-ccb-dc", new Object[0]);//深圳建行
    }

    @Override
    public String packFileContent(PaymentInfo[] paymentInfos) {


        StringBuilder sBuffer = new StringBuilder();
        for (PaymentInfo info : paymentInfos) {
            //旧模板只支持同行交易
            if (info.is2SameBank()) {
                //付款账号,金额(元),收款账号,收款户名,开户行,摘要-流水号
                sBuffer.append(info.getAccNo()).append(SEPERATOR)
                        .append(info.getAmount().toString()).append(SEPERATOR)
                        .append(info.getIncomeAccNo()).append(SEPERATOR)
                        .append(info.getIncomeAccName()).append(SEPERATOR)
                        .append(BANKNAME).append(SEPERATOR)
                        .append(info.getExplanation()).append("-")
                        .append(info.getBankDetailSeqId()).append(SEPERATOR)
                        .append("\n");
            } else {
                // A rejected cross-bank payment gets its final state and update time here, so it
                // never reaches the bank.
                EBGBusinessUtils.setPaymentState(
                        info,
                        PaymentState.FAIL,
                        ResManager.loadKDString("建行外联版代发旧模板不支持跨行交易", "FileHelper4OldTemplate_1", "ebg-aqap-banks-ccb-dc", new Object[0]),
                        "", "");
                EBGBusinessUtils.setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
            }
        }
        return sBuffer.toString();
    }

    @Override
    public Map parseFileContent(String fileContent) {
        log.info("ccb_dc old template file content: \n" + fileContent);
        Map<String, String> resultMap = new HashMap<>(16);
        String[] lines = StringUtils.split(fileContent, "\n");
        for (String line : lines) {
            String[] rows = StringUtils.split(line, SEPERATOR);
            //摘要为“说明-流水号”时以流水号为键，否则以批次号为键
            String key = RequestContextUtils.getRunningParam(CCBBANKBATCHID);
            // Column 5 is the summary. For "salary-12345" the key becomes "12345". A summary
            // without a usable dash keeps the batch id as the key, so each payment in the batch
            // matches that line.
            if (IsSplited(rows[5])) {
                key = rows[5].split("-")[1];
            }
            // Column 6 holds the entry result compared with the configured SUCCESS value, and
            // column 7 is stored as the failure text.
            if (PropertiesConstants.getValue("SUCCESS").equalsIgnoreCase(rows[6])) {
                resultMap.put(key, "SUCCESS");
            } else {
                resultMap.put(key, rows[7]);
            }
        }
        return resultMap;
    }

    @Override
    public String genKey(PaymentInfo info) {
        return info.getBankDetailSeqID();
    }

    /**
     * The summary counts as split only if the dash has text after it. "pay-" splits to a single
     * part and returns false.
     */
    private boolean IsSplited(String key) {
        return key.contains("-") && key.split("-").length > 1;
    }
}
