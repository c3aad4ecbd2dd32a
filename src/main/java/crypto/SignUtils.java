/*
 * Signs request content with HMAC-SHA256 and returns the digest as Base64 with no line breaks.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures: Base64 of HMAC-SHA256(key, content).
 */
public class SignUtils {

    public static String sign(String key, String content) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key's UTF-8 bytes are used as the HMAC key directly, without the SHA-256 step
        // AesCipher applies. A null key or content throws NullPointerException.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
