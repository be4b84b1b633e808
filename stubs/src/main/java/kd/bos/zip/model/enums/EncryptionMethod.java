/* Stand-in for the host platform (kd.bos): zip entry encryption methods. */
package kd.bos.zip.model.enums;

public enum EncryptionMethod { NONE, AES }
