/*
 * Converts Base64 text into raw bytes for RsaUtil's key and ciphertext, using Android's codec.
 */
package app.ads.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public abstract class Base64Utils {
    public static byte[] decodeBase64(String base64) {
        try {
            return Base64.decode(base64.getBytes("US-ASCII"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every Java platform must support US-ASCII, so this null is not expected.
        return null;
    }
}
