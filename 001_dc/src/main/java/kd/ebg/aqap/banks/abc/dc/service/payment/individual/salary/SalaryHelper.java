/*
 * Sends payroll batches to the bank in two parts: a fixed-width GBK text file of payee records,
 * and a raw message exchange over a connection from ConnectionFactory. Package ids are split on
 * underscores. The text before the third underscore names the file, the text between the third and
 * fourth is the payee account, and the text after the fourth is the amount. findIndex locates each
 * underscore. createSalaryPaymentFile builds each line with format2SalaryStyle and writes the file
 * under the configured path. The one-argument sendAndRecvMessage opens the connection and passes
 * it to the three-argument form, which writes and then reads.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.ext.ABC_DCExtraConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StrUtil;

public class SalaryHelper {

    /**
     * Used by findIndex and getSalaryFileName to log each lookup.
     */
    public static final EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryHelper.class);

    /**
     * 发送并接收消息
     */
    public static String sendAndRecvMessage(String sendMsg) {
        // Any failure while creating, opening or using the connection is rethrown as a service
        // exception.
        String res = null;
        try {
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            // The output stream stays open until the overload has read the reply, and is closed
            // only after that.
            try (OutputStream outputStream = conn.getOutputStream()) {
                res = sendAndRecvMessage(conn, outputStream, sendMsg);
            } catch (Throwable t) {
                throw EBExceiptionUtil.serviceException(t);
            }
        } catch (Throwable t) {
            throw EBExceiptionUtil.serviceException(t);
        }

        return res;
    }

    /**
     * 发送并接收消息
     * @param outputStream 输出流
     * @param sendMsg 发送消息
     */
    public static String sendAndRecvMessage(IConnection conn, OutputStream outputStream, String sendMsg) {
        String res = null;
        try {
            // The whole request is written before the input stream is opened, because the reply
            // follows the request. The reply is taken in one readFully call.
            IOUtils.sendFully(outputStream, sendMsg);

            try (InputStream inputStream = conn.getInputStream()) {
                String rspStr = IOUtils.readFully(inputStream);
                res = rspStr;
            } catch (Throwable t) {
                throw EBExceiptionUtil.serviceException(t);
            }
        } catch (Throwable t) {
            throw EBExceiptionUtil.serviceException(t);
        }

        return res;
    }

    /**
     * 得到对方账号
     */
    public static String getOppAcntnumber(String packageId) {
        // For "A_B_C_123_45.00" the underscores sit at 1, 3, 5 and 9, so i is 6, j is 9 and the
        // result is "123". With fewer than four underscores j is -1 and substring throws.
        int i = findIndex(packageId, '_', 2) + 1;
        int j = findIndex(packageId, '_', 3);

        return packageId.substring(i, j);
    }

    /**
     * 得到金额
     */
    public static String getOppAmt(String packageId) {
        // For "A_B_C_123_45.00" the result is "45.00". With fewer than four underscores findIndex
        // gives -1, i becomes 0 and the whole id is returned.
        int i = findIndex(packageId, '_', 3) + 1;

        return packageId.substring(i);
    }

    /**
     * 得到分隔符个数
     */
    public static int getSepCount(String data, int sep) {
        // Returns 0 for empty data. Otherwise each matching char counts, so "a_b_c" with '_' gives
        // 2.
        if (StrUtil.isEmpty(data))
            return 0;

        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) == sep) {
                count++;
            }
        }

        return count;
    }

    /**
     * 找到索引项
     */
    public static int findIndex(String packageId, int sep, int count) {
        // The count is decremented on each separator only. The result is the separator that has
        // count separators before it.
        for (int i = 0; i < packageId.length(); i++) {
            if (packageId.charAt(i) == sep) {
                if (count == 0) {
                    return i;
                }

                count--;
            }
        }
        // The logged count is what was left after the loop, not the value passed in. Callers get
        // -1.
        logger.info("can't find index for:" + packageId + ", " + sep + ", count " + count);
        return -1;
    }

    /**
     * 得到代发工资文件名
     */
    public static String getSalaryFileName(String packageId) {
        String fileName = null;
        try {
            // For "A_B_C_123" the third underscore is at 5, giving "A_B". With fewer than three
            // underscores i is -1 and substring throws.
            int i = findIndex(packageId, '_', 2);
            fileName = packageId.substring(0, i);
            logger.info("packageId:" + packageId + ", FileName4Salary:" + fileName);
        } catch (EBServiceException exception) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("从流水号中获取文件名称失败.流水号为:%1$s",
                            "SalaryHelper_4", "ebg-aqap-banks-abc-dc")
                            , packageId
                    )
                    , exception);
        }

        return fileName;
    }

    /**
     * 生成代发工资文件
     */
    public static void createSalaryPaymentFile(PaymentInfo[] paymentInfos) {
        StringBuilder data = new StringBuilder();
        // Each record ends with LF (char 10) alone.
        char newLine = (char)10;
        String encoding = "GBK";

        // The name comes from the first payment's detail sequence id, and an empty array fails
        // here. SalaryPacker takes BatchFileName from the batch sequence id with the same prefix
        // rule.
        String salaryFileName = getSalaryFileName(paymentInfos[0].getBankDetailSeqId());

        for (int i = 0; i < paymentInfos.length; i++) {
            // 收款人名称
            String oppAccName = paymentInfos[i].getIncomeAccName();
            // 收款人账号
            String oppAccNo = paymentInfos[i].getIncomeAccNo();
            // 交易金额
            String amt = paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            // 用途
            String usage = paymentInfos[i].getUseCn();
            // 按定长格式拼接一条明细并换行
            data.append(format2SalaryStyle(oppAccName, 60, true))
                    .append(format2SalaryStyle(oppAccNo, 30, true))
                    .append(format2SalaryStyle(amt, 18, true))
                    .append(format2SalaryStyle(usage, 30, true))
                    .append(newLine);
        }

        // 将收款人信息写入到文件中
        String path = ABC_DCExtraConfig.getPath();
        // An existing file with this name is overwritten, because FileOutputStream is opened
        // without append.
        File file = new File(path, salaryFileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Bytes are written in GBK, the encoding the field widths are counted in.
            fos.write(data.toString().getBytes(encoding));
            fos.flush();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("生成代发工资文件异常",
                            "SalaryHelper_1", "ebg-aqap-banks-abc-dc")
                    , e);
        }
    }

    /**
     * 代发工资按照要求的长度补齐
     */
    private static String format2SalaryStyle(String text, int width, boolean rightAlign) {
        StringBuilder padding = new StringBuilder();

        // Widths are GBK bytes, so a Chinese character takes two. Text longer than the width is
        // rejected rather than truncated. Text exactly as long as the width gets no padding.
        int length = text.getBytes(Charset.forName("GBK")).length;
        if (length > width) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("数据超长.%1$s",
                            "SalaryHelper_5", "ebg-aqap-banks-abc-dc"), text)
                            + String.format(ResManager.loadKDString("超过要求长度%1$s",
                            "SalaryHelper_6", "ebg-aqap-banks-abc-dc"), width)
            );
        }
        // For example, "张三" is 4 GBK bytes, so a 60-wide field gets 56 spaces.
        for (int i = 0; i < width - length; i++)
            padding.append(' ');

        String result = null;
        // Every caller in this file passes true, so the padding goes before the text.
        if (rightAlign) {
            result = new String(padding.append(text));
        } else {
            result = text + new String(padding);
        }
        return result;
    }
}
