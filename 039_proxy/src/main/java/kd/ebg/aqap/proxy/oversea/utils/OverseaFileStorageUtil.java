/*
 * Builds the working directories for overseas bank files under the JVM's working directory, keyed
 * by the current context's customer ID and by bank version ID. Each getter joins a fixed
 * sub-folder name onto user.dir/oversea/<customID>/<bankVersionID>. It creates the customer root
 * and then the target directory on demand before returning the path. Callers therefore need a
 * current EBContext, and each call touches the file system.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.io.File;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

public class OverseaFileStorageUtil {
    public OverseaFileStorageUtil() {
    }

    /**
     * Example: with user.dir "/app", customer "c1" and bank version "B1", this yields
     * "/app/oversea/c1/B1/pay" on a system using "/" as separator.
     */
    public static String getOverseaPayFilePath(String bankVersionID) {
        String payFilePath = "pay";
        return getPath(getStorageRootPath(), payFilePath, bankVersionID);
    }

    public static String getMT940FilePath(String bankVersionID) {
        String mt940FilePath = "mt940";
        return getPath(getStorageRootPath(), mt940FilePath, bankVersionID);
    }

    /**
     * Returns the "mt942" folder; the local variable's name does not match the folder it holds.
     */
    public static String getMT942FilePath(String bankVersionID) {
        String mt940FilePath = "mt942";
        return getPath(getStorageRootPath(), mt940FilePath, bankVersionID);
    }

    public static String getXmlAckFilePath(String bankVersionID) {
        String xmlAckFilePath = "xmlack";
        return getPath(getStorageRootPath(), xmlAckFilePath, bankVersionID);
    }

    /**
     * The _bak folders sit beside their active counterparts under the same bank version directory.
     */
    public static String getMT940BakFilePath(String bankVersionID) {
        String mt940FilePath = "mt940_bak";
        return getPath(getStorageRootPath(), mt940FilePath, bankVersionID);
    }

    public static String getMT942BakFilePath(String bankVersionID) {
        String mt940FilePath = "mt942_bak";
        return getPath(getStorageRootPath(), mt940FilePath, bankVersionID);
    }

    public static String getXmlAckBakFilePath(String bankVersionID) {
        String xmlAckFilePath = "xmlack_bak";
        return getPath(getStorageRootPath(), xmlAckFilePath, bankVersionID);
    }

    public static String getDownloadFileTempPath(String bankVersionID) {
        String tempFilePath = "temp";
        return getPath(getStorageRootPath(), tempFilePath, bankVersionID);
    }

    public static String getOriginalFilePath(String bankVersionID) {
        String originalFilePath = "original";
        return getPath(getStorageRootPath(), originalFilePath, bankVersionID);
    }


    public static String getOverseaIgnoreFilePath(String bankVersionID) {
        String ignoreFilePath = "ignore";
        return getPath(getStorageRootPath(), ignoreFilePath, bankVersionID);
    }

    /**
     * The customer ID is read from the current EBContext, and the customer root is created, if
     * missing, on every call, including calls made through each getter below.
     */
    public static String getStorageRootPath() {
        EBContext context = EBContext.getContext();
        String customID = context.getCustomID();
        String storageRootPath = System.getProperty("user.dir");
        checkAndCreatePath(storageRootPath + File.separator + "oversea" + File.separator + customID);
        return storageRootPath + File.separator + "oversea" + File.separator + customID;
    }

    // builds <rootPath>/<bankVersionID>/<path> and makes sure it exists
    private static String getPath(String rootPath, String path, String bankVersionID) {
        StringBuilder sb = new StringBuilder();
        // The bank version directory comes before the sub-folder, so all folders for one bank
        // version share one parent directory.
        sb.append(rootPath).append(File.separator).append(bankVersionID).append(File.separator).append(path);
        String fixedPath = sb.toString();
        checkAndCreatePath(fixedPath);
        return fixedPath;
    }

    /**
     * Leaves an existing path untouched; mkdirs also creates any missing parent directories. Only
     * an exception thrown during creation is turned into a service exception that names the path.
     */
    private static void checkAndCreatePath(String path) {
        File file = FileCommonUtils.getFileByPath(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建路径: %s发生异常", "OverseaFileStorageUtil_2", "ebg-aqap-proxy", new Object[0]), path), e);
            }
        }

    }
}
