package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;

/**
 * Picks the file layout from the account's ccb_dc_BatchPayFileType ("shanghai", "sichuan",
 * "guangdong", "old"); the old template also when ccb_dc_TemplateType says so. Any other value
 * gets the default layout, guangdong.
 */
public class FileHelperFactory {

    public static FileHelper createFileHelper(String batchPayFileType) {
        // The old-template setting wins over every file type, shanghai and sichuan included.
        if ("old".equalsIgnoreCase(batchPayFileType) || BankBusinessConfig.isUseOldTemplate()) {
            return new FileHelper4OldTemplate();
        }
        if ("shanghai".equalsIgnoreCase(batchPayFileType)) {
            return new FileHelper4Shanghai();
        }
        if ("sichuan".equalsIgnoreCase(batchPayFileType)) {
            return new FileHelper4Sichuan();
        }
        // Null, empty, "guangdong" and any unknown value all land here.
        return new FileHelper4Guangdong();
    }
}
