/*
 * Holds a Base64 PKCS#8 RSA private key set through setPrivateKey and uses it, via RsaUtil, to
 * turn Base64 ciphertext into text.
 */
package app.ads.util;

public class AdInfoUtil {
    private static String privateKey = "";

    public static String decryptAdInfo(String adInfoEncrypt) {
        try {
            String adInfo = RsaUtil.decryptRsa(privateKey, adInfoEncrypt);
            SdkLog.logWarn("AdInfoUtil", "adInfoEncrypt: " + adInfoEncrypt);
            SdkLog.logWarn("AdInfoUtil", "adInfo: " + adInfo);
            return adInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a bad key or bad ciphertext, yields an empty string instead of an
        // exception.
        return "";
    }

    public static void setPrivateKey(String privateKey) {
        AdInfoUtil.privateKey = privateKey;
    }
}
