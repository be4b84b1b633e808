/* Stand-in for the host platform (kd.bos): writes a zip archive. Entries are deflated; with a password an
 * entry asking for AES encryption is written in the WinZip AE-2 form (AES-256 in CTR mode, key from
 * PBKDF2-HMAC-SHA1, HMAC-SHA1 check), through the JDK's crypto. Each entry is kept in memory until closeEntry. */
package kd.bos.zip.io.outputstream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.zip.model.ZipParameters;
import kd.bos.zip.model.enums.EncryptionMethod;

public class ZipOutputStream extends OutputStream {

    private final OutputStream out;
    private final char[] password;
    private final Charset charset;
    private final ByteArrayOutputStream central = new ByteArrayOutputStream();
    private ByteArrayOutputStream entry;
    private ZipParameters parameters;
    private long offset;
    private int entries;
    private boolean finished;

    public ZipOutputStream(OutputStream out) {
        this(out, null, StandardCharsets.UTF_8);
    }

    public ZipOutputStream(OutputStream out, char[] password, Charset charset) {
        this.out = out;
        this.password = password;
        this.charset = charset;
    }

    public void putNextEntry(ZipParameters zipParameters) {
        parameters = zipParameters;
        entry = new ByteArrayOutputStream();
    }

    @Override
    public void write(int b) {
        entry.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        entry.write(b, off, len);
    }

    public void closeEntry() throws IOException {
        byte[] raw = entry.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(raw);
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        byte[] data = packed.toByteArray();
        boolean aes = parameters.isEncryptFiles();
        byte[] extra = new byte[0];
        if (aes) {
            if (password == null || parameters.getEncryptionMethod() != EncryptionMethod.AES) {
                throw new IOException("only AES encryption with a password is supported");
            }
            data = encrypt(data);
            extra = new byte[]{0x01, (byte) 0x99, 7, 0, 2, 0, 'A', 'E', 3, 8, 0};
        }
        byte[] name = parameters.getFileNameInZip().getBytes(charset);
        byte[] comment = parameters.getFileComment() == null ? new byte[0] : parameters.getFileComment().getBytes(charset);
        int version = aes ? 51 : 20;
        int flags = (aes ? 1 : 0) | 0x0800;
        int method = aes ? 99 : 8;
        long crcValue = aes ? 0 : crc.getValue();
        LocalDateTime t = LocalDateTime.now();
        int time = t.getHour() << 11 | t.getMinute() << 5 | t.getSecond() / 2;
        int date = (t.getYear() - 1980) << 9 | t.getMonthValue() << 5 | t.getDayOfMonth();

        ByteArrayOutputStream local = new ByteArrayOutputStream();
        int4(local, 0x04034b50);
        int2(local, version, flags, method, time, date);
        int4(local, crcValue, data.length, raw.length);
        int2(local, name.length, extra.length);
        local.write(name);
        local.write(extra);
        local.write(data);

        int4(central, 0x02014b50);
        int2(central, version, version, flags, method, time, date);
        int4(central, crcValue, data.length, raw.length);
        int2(central, name.length, extra.length, comment.length, 0, 0);
        int4(central, 0, offset);
        central.write(name);
        central.write(extra);
        central.write(comment);

        local.writeTo(out);
        offset += local.size();
        entries++;
        entry = null;
    }

    /** salt, password check, AES-CTR data (little-endian counter from 1), 10-byte HMAC-SHA1. */
    private byte[] encrypt(byte[] data) throws IOException {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt, 1000, 66 * 8)).getEncoded();
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"));
            byte[] enc = new byte[data.length];
            byte[] counter = new byte[16];
            for (int i = 0; i < data.length; i += 16) {
                for (int k = 0; k < 16 && ++counter[k] == 0; k++) {
                    // carry into the next counter byte
                }
                byte[] stream = aes.doFinal(counter);
                for (int j = 0; j < 16 && i + j < data.length; j++) {
                    enc[i + j] = (byte) (data[i + j] ^ stream[j]);
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keys, 32, 32, "HmacSHA1"));
            byte[] check = mac.doFinal(enc);
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            r.write(salt);
            r.write(keys, 64, 2);
            r.write(enc);
            r.write(check, 0, 10);
            return r.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /** Writes the central directory; a second close does nothing. */
    @Override
    public void close() throws IOException {
        if (finished) {
            return;
        }
        finished = true;
        central.writeTo(out);
        int4(out, 0x06054b50);
        int2(out, 0, 0, entries, entries);
        int4(out, central.size(), offset);
        int2(out, 0);
        out.flush();
    }

    private static void int2(OutputStream o, int... values) throws IOException {
        for (int v : values) {
            o.write(v & 0xff);
            o.write(v >>> 8 & 0xff);
        }
    }

    private static void int4(OutputStream o, long... values) throws IOException {
        for (long v : values) {
            int2(o, (int) (v & 0xffff), (int) (v >>> 16 & 0xffff));
        }
    }
}
