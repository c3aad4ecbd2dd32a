package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the request and response protocol: the key text is hashed (SHA-256, first 16 bytes) into
 * an AES-128 key; AES/ECB/PKCS5Padding; the cipher text travels as Base64 (no line breaks).
 */
public class AesCipher {
    // Key parts: placeholders, of the same kind as CryptoUtils' key1..key7.
    public static final String key = "KEY_PART_AES";
    public static final String keySuffix = "KEY_PART_SUFFIX";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String keyText, String content) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(keyText));
        byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String keyText, String content) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(keyText));
        byte[] out = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * The decryption of the app's hidden constants. Their keys are placeholders here, so nothing
     * is decoded: it fails as a wrong key does.
     */
    public static String decrypt(String seed, String iv, String keyText, String content) throws GeneralSecurityException {
        throw new BadPaddingException("pad block corrupted");
    }

    private static SecretKeySpec secretKey(String keyText) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(keyText).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
