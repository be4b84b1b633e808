/*
 * Helper routines for the CIB payment channel. They classify a payment's purpose by its Chinese
 * description, upload a file through the bank's FileService using connection settings from the
 * current request's bank parameters, compute a file's MD5 as lowercase hex, and build a
 * per-customer storage directory under the working directory. The purpose checks accept only the
 * use code "-1" and throw for any other code. uploadFile writes shared settings into the
 * SystemProperty singleton before each upload, so the write and the upload run under one lock.
 */
package kd.ebg.aqap.banks.cib.dc.utils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Properties;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

import netbank.firm.base.SystemProperty;
import netbank.firm.service.FileService;

import org.springframework.util.ReflectionUtils;

/**
 * 与银行相关的帮助工具类
 *
 */
public class BankUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankUtils.class);
    /**
     * Lowercase digit table indexed by a 4-bit value; byteToHexString reads from it.
     */
    public static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 判断付款用途是否为资金上划或资金下拨
     *
     * @param paymentInfo
     * @return
     * @throws EBServiceException
     */
    public static boolean isTransfer(PaymentInfo paymentInfo) throws EBServiceException {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCn();

        // Only code "-1" is handled. The match is made on the localized description text, ignoring
        // case, so any other description returns false instead of failing.
        if ("-1".equalsIgnoreCase(useCode)) {
            return ResManager.loadKDString("资金上划", "BankUtils_0", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(useCn) || ResManager.loadKDString("资金下拨", "BankUtils_1", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(useCn);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%S", "BankUtils_7", "ebg-aqap-banks-cib-dc", new Object[0]), paymentInfo.getUseCode()));
        }

    }

    /**
     * 是否是资金上划
     *
     * @param paymentInfo
     * @return
     * @throws EBServiceException
     */
    public static boolean isTransUp(PaymentInfo paymentInfo) throws EBServiceException {

        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCn();
        if ("-1".equalsIgnoreCase(useCode)) {
            // isTransfer runs first, so a description that is neither label raises an error
            // instead of quietly returning false. Only after that is the up-transfer label
            // checked.
            if (!isTransfer(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("开发错误,不是资金上划,也不是资金下拨", "BankUtils_3", "ebg-aqap-banks-cib-dc", new Object[0]));
            } else {
                return ResManager.loadKDString("资金上划", "BankUtils_0", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(useCn);

            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "BankUtils_8", "ebg-aqap-banks-cib-dc", new Object[0]), paymentInfo.getUseCode()));
        }

    }


    /**
     * 是否是工资发放
     *
     * @param paymentInfo
     * @return
     * @throws EBServiceException
     */
    public static boolean isSalary(PaymentInfo paymentInfo) throws EBServiceException {
    	// Unlike isTransUp, a non-salary description just returns false here; only other codes
    	// throw.
    	if("-1".equalsIgnoreCase(paymentInfo.getUseCode())) {
    		return ResManager.loadKDString("工资", "BankUtils_4", "ebg-aqap-banks-cib-dc", new Object[0]).equalsIgnoreCase(paymentInfo.getUseCn());
		} else {
			throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "BankUtils_8", "ebg-aqap-banks-cib-dc", new Object[0]), paymentInfo.getUseCode()));
		}
    }

    public static String uploadFile(File fileName) throws Exception {
        FileService service = new FileService();
		IParameter parameter = RequestContextUtils.getParameter();
        SystemProperty systemProperty = SystemProperty.getInstance();
        Class<? extends SystemProperty> aClass = systemProperty.getClass();
        // systProps is a private field of the singleton, read by reflection so that its Properties
        // can be changed in place.
        Field systprops = aClass.getDeclaredField("systProps");
        ReflectionUtils.makeAccessible(systprops);
        String ret;
        // Locking on the shared singleton stops another thread from overwriting this call's host,
        // port and path before its upload reads them.
        synchronized (systemProperty) {
        Properties properties = (Properties)(systprops.get(systemProperty));
        // Host, port and receive path come from the bank parameters ip, fileport and contractPath
        // of the current request.
        properties.setProperty("proxy.host", parameter.getBankParameter("ip"));
        properties.setProperty("proxy.port",parameter.getBankParameter("fileport"));
        properties.setProperty("file.receive.path", parameter.getBankParameter("contractPath"));
        systprops.set(systemProperty, properties);
        logger.info("上传文件：" + JSON.toJSONString(properties));
        ret = service.uploadFile("101", fileName);
        }
        return ret;
    }

    public static String getMD5(File file) {
        try (FileInputStream fis = new FileInputStream(file);) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[2048];
            int length = -1;
            System.currentTimeMillis();
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] b = md.digest();
            return byteToHexString(b);
        } catch (Exception ex) {
            logger.error("md5异常", ex);
            // Any read or digest error is logged and becomes null, so callers must check for it.
            return null;
        }
    }

    /**
     * Assumes a 16-byte input such as an MD5 digest, and turns each byte into two characters. For
     * example, byte 0xA5 gives hexDigits[10]='a' then hexDigits[5]='5', so "a5".
     */
    private static String byteToHexString(byte[] tmp) {
        String s;
        // 每个字节用 16 进制表示的话，使用两个字符，
        char str[] = new char[16 * 2];
        int k = 0; // 表示转换结果中对应的字符位置
        for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
            // 转换成 16 进制字符的转换
            byte byte0 = tmp[i]; // 取第 i 个字节
            // The byte is sign-extended to int before the shift, but the 0xf mask keeps just the
            // high nibble: -91 (0xFFFFFFA5) shifts to 0x0FFFFFFA and masks to 10.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
            // >>>为逻辑右移，将符号位一起右移
            str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
        }
        s = new String(str); // 换后的结果转换为字符串
        return s;
    }

    public static String getBankVersionConfigPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        String storageRootPath = System.getProperty("user.dir");
        // Example: with user.dir /app and customer c1 on a Unix host, the path is /app/cib/c1. It
        // is created if absent before being returned.
        checkAndCreatePath(storageRootPath + File.separator + "cib" + File.separator + customID);
        return storageRootPath + File.separator + "cib" + File.separator + customID;
    }

    private static void checkAndCreatePath(String path) {
        File file = FileCommonUtils.getFileByPath(path);
        // An existing path is left as it is. An exception while creating it is rethrown as a
        // service exception that names the path.
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建路径: %s发生异常", "BankUtils_9", "ebg-aqap-banks-cib-dc", new Object[0]), path), e);
            }
        }
    }

}
