/*
 * Wraps AesCipher for string encryption and decryption. Encryption joins five caller-given strings
 * into one key. Decryption starts from the static key parts and passes them through four
 * forwarding methods, each of which reorders its arguments, before getDecryptInfo4 builds the
 * seed, IV and key. GeneralSecurityException is caught in both directions: encryption then returns
 * an empty string and decryption returns its input unchanged.
 */
package com.galvivo.utils;

import java.security.GeneralSecurityException;

import crypto.AesCipher;

/**
 * 加解密方法集合
 */
public class CryptoUtils {

    // 用于加解密算法计算
    public static String key1 = "KEY_PART_1";
    public static String key2 = "KEY_PART_2";
    public static String key3 = "KEY_PART_3";
    public static String key4 = "KEY_PART_4";
    public static String key5 = "KEY_PART_5";
    public static String key6 = "KEY_PART_6";
    /**
     * key7 is never passed as an argument; getDecryptInfo4 has no parameter of that name and reads
     * this field directly, so reassigning it changes every later decryption.
     */
    public static String key7 = "KEY_PART_7";

    /**
     * 前五个参数依次拼接为 AES 密钥
     *
     * @param encryptContent 要用AES加密处理的源数据
     * @return 返回加密后的字符串，失败时返回空串
     */
    public static String encryptWithAes(String key1, String key4, String key6, String max_encrypt, String aes_encrypt, String encryptContent) {
        // The parts are joined in the order key1, key4, key6, max_encrypt, aes_encrypt; parts "a",
        // "b", "c", "d", "e" give the key "abcde".
        String aeskey_final = key1 + key4 + key6 + max_encrypt + aes_encrypt;
        logDebug("====================================> 开始进行 aes 加密 <====================================");
        logDebug("encryptStringWithAes: key1=" + key1);
        logDebug("encryptStringWithAes: key4=" + key4);
        logDebug("encryptStringWithAes: key6=" + key6);
        logDebug("encryptStringWithAes: max_encrypt_key=" + max_encrypt);
        logDebug("encryptStringWithAes: aes_encrypt_key=" + aes_encrypt);
        logDebug("encryptStringWithAes: aeskey_final=" + aeskey_final);
        logDebug("encryptStringWithAes: 加密前源串=" + encryptContent);
        String encryptedContent = "";
        try {
            // 用AES加密源数据
            encryptedContent = AesCipher.encrypt(aeskey_final, encryptContent);
        } catch (GeneralSecurityException e) {
            // After a GeneralSecurityException the result stays "" and is returned; other
            // exceptions propagate to the caller.
            logDebug("encryptStringWithAes: 加密失败");
        }
        logDebug("encryptStringWithAes: 加密后密串=" + encryptedContent);
        return encryptedContent;
    }

    /**
     * 解密内容
     *
     * @param encryptContent 输入解密样本字符串
     * @return 返回解密后的源串
     */
    public static String getDecryptInfo(String encryptContent) {
        // Passes the static fields key1 to key6 in numeric order, read at call time; the
        // reordering happens in the chain below.
        return getDecryptInfoWithKeys(key1, key2, key3, key4, key5, key6, encryptContent);
    }

    private static void logDebug(String msg) {
    }

    /**
     * 解密内容
     *
     * @param encryptContent 输入解密样本字符串
     * @return 返回解密后的源串
     */
    public static String getDecryptInfoWithKeys(String key1, String key2, String key3, String key4, String key5, String key6, String encryptContent) {
        // Traced through getDecryptInfo1 to getDecryptInfo4, arguments k1..k6 become seed =
        // k1+k4+k6+key7+keySuffix, IV = k2+k3+keySuffix and key = k2+key7+keySuffix, where key7 is
        // the static field and keySuffix comes from AesCipher.
        logDebug("getDecryptInfoWithKeys==================================");
        logDebug("getDecryptInfoWithKeys: key1=" + key1);
        logDebug("getDecryptInfoWithKeys: key2=" + key2);
        logDebug("getDecryptInfoWithKeys: key3=" + key3);
        logDebug("getDecryptInfoWithKeys: key4=" + key4);
        logDebug("getDecryptInfoWithKeys: key5=" + key5);
        logDebug("getDecryptInfoWithKeys: key6=" + key6);
        logDebug("getDecryptInfoWithKeys: content=" + encryptContent);
        //解密内容
        return getDecryptInfo1(key1, key4, key6, encryptContent, key2, key3, key5);
    }

    /**
     * getDecryptInfo1 to getDecryptInfo3 only forward a permutation of their arguments, so
     * changing any argument order here changes which part lands in the seed, IV or key of
     * getDecryptInfo4.
     */
    public static String getDecryptInfo1(String key1, String key2, String key3, String encryptContent, String key4, String key5, String key6) {
        logDebug("getDecryptInfo1==================================");
        logDebug("getDecryptInfo1: key1=" + key1);
        logDebug("getDecryptInfo1: key2=" + key2);
        logDebug("getDecryptInfo1: key3=" + key3);
        logDebug("getDecryptInfo1: content=" + encryptContent);
        // Moves its fifth parameter, key4, to the front; the content string moves from fourth to
        // fifth place.
        return getDecryptInfo2(key4, key1, key2, key3, encryptContent, key5, key6);
    }

    public static String getDecryptInfo2(String key1, String key2, String key3, String key4, String encryptContent, String key5, String key6) {
        logDebug("getDecryptInfo2==================================");
        logDebug("getDecryptInfo2: key2=" + key2);
        logDebug("getDecryptInfo2: key3=" + key3);
        logDebug("getDecryptInfo2: key4=" + key4);
        logDebug("getDecryptInfo2: content=" + encryptContent);
        // Sends content second and puts key5 before key2, key3 and key4.
        return getDecryptInfo3(key1, encryptContent, key5, key2, key3, key4, key6);
    }

    public static String getDecryptInfo3(String key1, String encryptContent, String key2, String key3, String key4, String key5, String key6) {
        logDebug("getDecryptInfo3==================================");
        logDebug("getDecryptInfo3: key4=" + key3);
        logDebug("getDecryptInfo3: key5=" + key4);
        logDebug("getDecryptInfo3: key6=" + key5);
        logDebug("getDecryptInfo3: content=" + encryptContent);
        // Puts content first and moves key6 to the fourth place, where getDecryptInfo4 names it
        // key3.
        return getDecryptInfo4(encryptContent, key1, key2, key6, key3, key4, key5);
    }

    public static String getDecryptInfo4(String encryptContent, String key1, String key2, String key3, String key4, String key5, String key6) {
        logDebug("getDecryptInfo4==================================");
        logDebug("getDecryptInfo4: key5=" + key4);
        logDebug("getDecryptInfo4: key6=" + key5);
        logDebug("getDecryptInfo4: content=" + encryptContent);
        logDebug("getDecryptInfo4: key7=" + key6);
        // Starts as the input, so a GeneralSecurityException returns the ciphertext unchanged; a
        // caller can't tell failure from success by the result alone.
        String decryptedContent = encryptContent;
        // seed uses key4, key5 and key6 of this method's parameters plus the static key7; iv uses
        // key1 and key2; key reuses key1 with key7. All three end with AesCipher.keySuffix.
        String seed = key4 + key5 + key6 + key7 + AesCipher.keySuffix;
        String iv = key1 + key2 + AesCipher.keySuffix;
        String key = key1 + key7 + AesCipher.keySuffix;
        try {
            decryptedContent = AesCipher.decrypt(seed, iv, key, encryptContent);
        } catch (GeneralSecurityException e) {
            logDebug(e.getMessage());
        }
        return decryptedContent;
    }
}
