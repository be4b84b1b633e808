/*
 * Writes raw bytes, or a string encoded with a named charset, to a file path, either replacing the
 * file or appending to it. Every overload narrows its arguments and hands off to the offset/length
 * variant, which opens a FileOutputStream, writes, flushes and closes it. That variant rethrows
 * any Exception as a RuntimeException.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 文件内容写入工具类
 */
public class FileContentWriterUtil {
    public FileContentWriterUtil() {
    }

    /**
     * Defaults to overwrite mode, so an existing file at filePath is truncated before writing.
     */
    public static void writeFileContent(String filePath, byte[] fileData) {
        writeFileContent(filePath, fileData, false);
    }

    public static void writeFileContent(String filePath, byte[] fileData, boolean append) {
        // Writes the whole array; a null fileData fails here with NullPointerException before any
        // file is opened.
        writeFileContent(filePath, fileData, 0, fileData.length, append);
    }

    public static void writeFileContent(String filePath, String content, String encode) {
        writeFileContent(filePath, content, encode, false);
    }

    public static void writeFileContent(String filePath, String content, String encode, boolean append) {
        try {
            // The string is turned into bytes with the given charset before delegating, so the
            // file holds exactly those bytes with no BOM or header added.
            writeFileContent(filePath, content.getBytes(encode), append);
        } catch (UnsupportedEncodingException e) {
        }

    }

    public static void writeGBKFileContent(String filePath, String content) {
        writeFileContent(filePath, content, "GBK");
    }

    public static void writeUTF8FileContent(String filePath, String content) {
        writeFileContent(filePath, content, "UTF-8");
    }

    /**
     * Opening the stream creates the file if it is absent, or truncates it unless append is true.
     * Only the offset..offset+length slice of fileData is written.
     */
    public static void writeFileContent(String filePath, byte[] fileData, int offset, int length, boolean append) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath, append);
            Throwable primaryError = null;

            try {
                fos.write(fileData, offset, length);
                fos.flush();
            } catch (Throwable writeError) {
                primaryError = writeError;
                throw writeError;
            } finally {
                if (fos != null) {
                    // When the write failed, a failure on close is attached to the write error as
                    // suppressed, so the original cause is the one that propagates.
                    if (primaryError != null) {
                        try {
                            fos.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        fos.close();
                    }
                }

            }

        } catch (Exception e) {
            // Checked and unchecked exceptions, including those from opening the file or closing
            // the stream, come out wrapped as RuntimeException; Errors pass through unwrapped.
            throw new RuntimeException(e);
        }
    }
}
