/*
 * Encrypts and decrypts bytes with DES in CBC mode with PKCS5 padding, using the KEY and IV
 * constants, and renders ciphertext as text through ByteEncoder's encodeBytesToString.
 * decryptFromBase64 differs: its key comes Base64-encoded from the caller rather than from KEY.
 * Every crypto method returns null on any failure instead of throwing.
 */
package app.codec;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    public static final String KEY = "changeme";
    public static final String IV = "ivparams";
    public final static String CHARSET = "utf-8";

    /**
     * 工具方法：字节数组转String<br/>
     */
    public static String bytesToString(byte[] bytes) {
        // Stays empty if encoding throws, so a failed encode yields "" just as null input does.
        String encryptString = "";

        if (bytes == null) {
            return "";
        }

        try {
            encryptString = new ByteEncoder().encodeBytesToString(bytes);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return encryptString;

    }

    /** Decrypts Base64 text with the DES key whose bytes key holds in Base64; null when that fails. */
    public static String decryptFromBase64(String encryptedPwd, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // DESKeySpec reads the first 8 bytes of the decoded key and throws if there are fewer,
            // which ends in the null return.
            Key secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Base64.decode(key, Base64.DEFAULT)));
            // IV.getBytes() uses the platform charset; CBC needs exactly 8 bytes here or init
            // throws.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(IV.getBytes()));
            return new String(cipher.doFinal(Base64.decode(encryptedPwd, Base64.DEFAULT)), CHARSET);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * DES算法，解密
     */
    public static byte[] decrypt(byte[] data) {
        try {

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Input whose length is not a multiple of 8, or whose padding does not check out,
            // throws here and comes back as null.
            return cipher.doFinal(data);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * DES算法，加密
     */
    public static String encryptToString(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // PKCS5 padding always adds 1 to 8 bytes: 5 input bytes become 8, and 8 become 16.
            byte[] encryptedData = cipher.doFinal(data);
            return bytesToString(encryptedData);
        } catch (Exception e) {
            return null;
        }
    }
}
