/* Stand-in for the host platform (kd.bos): settings of one zip entry. */
package kd.bos.zip.model;

import kd.bos.zip.model.enums.EncryptionMethod;

public class ZipParameters {

    private String fileNameInZip;
    private String fileComment;
    private boolean encryptFiles;
    private EncryptionMethod encryptionMethod = EncryptionMethod.NONE;

    public String getFileNameInZip() {
        return fileNameInZip;
    }

    public void setFileNameInZip(String fileNameInZip) {
        this.fileNameInZip = fileNameInZip;
    }

    public String getFileComment() {
        return fileComment;
    }

    public void setFileComment(String fileComment) {
        this.fileComment = fileComment;
    }

    public boolean isEncryptFiles() {
        return encryptFiles;
    }

    public void setEncryptFiles(boolean encryptFiles) {
        this.encryptFiles = encryptFiles;
    }

    public EncryptionMethod getEncryptionMethod() {
        return encryptionMethod;
    }

    public void setEncryptionMethod(EncryptionMethod encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }
}
