/*
 * Decrypts Base64 RSA ciphertext with a Base64 PKCS#8 private key under PKCS#1 v1.5 padding and
 * returns the plaintext as a string.
 */
package app.ads.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    public static String decryptRsa(String privateKeyStr, String data) throws Exception {
        // An invalid key, padding or input ends in an exception thrown to the caller.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64Utils.decodeBase64(privateKeyStr));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] dec = Base64Utils.decodeBase64(data);
        byte[] result = cipher.doFinal(dec);

        // The plaintext bytes are decoded with the platform's default charset.
        return new String(result);
    }
}
