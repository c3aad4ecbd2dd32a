/*
 * Decrypts protected API responses, encrypts queries with two AES keys, and shows a blocking
 * dialog when the security check fails. initSecurityConfig reads "config.app.security" and derives
 * the keys, and decodeResponse calls it lazily. decodeResponse then either passes the body through
 * or runs decryptData. Keys, enabled state, config and the dialog are process-wide fields.
 * resetSecurityState clears the enabled state, keys and dialog, so the next decode reads config
 * and derives keys again. Decryption removes the primary layer and then the secondary one, while
 * encryptQuery applies them in the reverse order, so the two mirror each other.
 */
package com.galvivo.utils

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import crypto.AesCipher
import com.galvivo.net.data.SecurityConfig
import com.galvivo.views.TipDialog
import j7.KeyboardUtils
import k7.AppExecutors
import app.ads.util.DeviceIdUtil
import config.ConfigManager

/**
 * 接口解密处理工具类
 */
object ResponseDecodeManager {

    /**
     * null means the config has not been read yet; decodeResponse uses that to trigger
     * initSecurityConfig.
     */
    private var securityEnabled: Boolean? = null
    private var primaryKey: String? = ""
    private var secondaryKey: String? = null
    private var securityConfig: SecurityConfig? = null
    /**
     * primaryKey depends on the device's Android ID, so it differs per device. It is the Base64
     * text of the AES output, cut to its first 32 characters and upper-cased; substring throws if
     * that text is shorter. secondaryKey comes from CryptoUtils.getDecryptInfo applied to a fixed
     * string.
     */
    private fun initKeys() {
        val androidId = DeviceIdUtil.getAndroidId(AppContext.getApplication())
        val key1 =
            CryptoUtils.encryptWithAes(
                CryptoUtils.key2,
                CryptoUtils.key3,
                CryptoUtils.key5,
                CryptoUtils.key7,
                AesCipher.key,
                androidId
            )

        primaryKey =
            Base64.encodeToString(key1.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                .substring(0, 32).uppercase()

        secondaryKey =
            CryptoUtils.getDecryptInfo("QPI7gQygFNQmrF2uigIJ87GUyZpcPaaBswKoP9ex7XMCz8trus8GdDpBt80GqAk2")
    }


    /**
     * 解密接口返回数据
     */
    fun decodeResponse(data: String?): String {
        if (securityEnabled == null || securityConfig == null) {
            initSecurityConfig()
        }
        // When security is off, any body is returned unchanged. A body containing "[" or "}" is
        // taken as plain JSON and also returned unchanged, and null becomes "".
        if (securityEnabled == false || (data?.contains("[") == true) || (data?.contains("}") == true)) {
            Log.d("ResponseDecodeManager", "normal data ...... ")
            return data ?: ""
        }
        Log.d("ResponseDecodeManager", "decode data ...... ")
        return decryptData(data)
    }


    /**
     * 判断是否为需要加密处理的安全接口
     */
    fun isSecurityApi(url: String?): Boolean {
        // Returns true only when security is on, url is non-empty and url occurs within one of the
        // five listed paths, e.g. "tag/list" matches the first.
        if (!isSecurityEnabled() || url == null || TextUtils.isEmpty(url)) return false
        if ("api/ex/v3/security/tag/list".contains(url)
            || "api/ex/v3/security/drama/list".contains(url)
            || "api/ex/v3/security/rank/dramaList".contains(url)
            || "api/ex/v3/security/drama/recommend".contains(url)
            || "/api/ex/v3/security/videoUsableUrl".contains(url)
        ) {
            return true
        }
        return false
    }
    fun decryptData(data: String?): String {
        // Null, empty and the literal "null" give "" without attempting decryption or showing an
        // error.
        if (data.isNullOrEmpty() || data == "null") return ""
        try {
            if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(secondaryKey)) {
                initKeys()
            }
            // The outer layer is removed with primaryKey and the inner one with secondaryKey.
            val key2Decrypt = AesCipher.decrypt(primaryKey, data)
            val key1Decrypt = AesCipher.decrypt(secondaryKey, key2Decrypt)
            Log.d("ResponseDecodeManager", "解密 result=$key1Decrypt")
            return key1Decrypt
        } catch (e: Exception) {
            // Any decrypt failure shows the security dialog with code 40003 and returns "", so
            // callers get an empty body rather than an exception.
            showSecurityError(40003)
            Log.d("ResponseDecodeManager", "解密 error=${e.message}")
            return ""
        }
    }

    /**
     * Returns false until initSecurityConfig has run, because null is not true.
     */
    fun isSecurityEnabled(): Boolean {
        return securityEnabled == true
    }

    /**
     * Encrypts with secondaryKey first and primaryKey second; empty input or any error yields "".
     */
    fun encryptQuery(query: String?): String {
        if (TextUtils.isEmpty(query)) return ""
        return try {
            if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(secondaryKey)) {
                initKeys()
            }
            val key1Value = AesCipher.encrypt(secondaryKey, query)

            AesCipher.encrypt(primaryKey, key1Value)
        } catch (_: Throwable) {
            Log.d("ResponseDecodeManager", "encrypt query error ... ")
            ""
        }
    }

    fun initSecurityConfig() {

        securityConfig = ConfigManager.getInstance().getConfig(
            "config.app.security",
            SecurityConfig::class.java, null
        )
        // A missing config counts as enabled, so decryption stays on by default.
        securityEnabled = securityConfig?.isEnabled ?: true
        Log.d("ResponseDecodeManager", "initSecurityConfig: enable=$securityEnabled")
        if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(secondaryKey)) {
            initKeys()
        }
    }

    private var errorDialog: TipDialog? = null
    /**
     * securityConfig is kept. Clearing securityEnabled makes the next decodeResponse read config
     * again, and the nulled keys are derived again on next use.
     */
    fun resetSecurityState() {
        if (true == errorDialog?.isShowing) {
            errorDialog?.dismiss()
        }
        errorDialog = null
        securityEnabled = null
        secondaryKey = null
        primaryKey = null
    }

    /**
     * The dialog is shown only for a live current activity and a config with both message and
     * button text. Otherwise the method logs and returns, and any Throwable inside is swallowed.
     */
    fun showSecurityError(errorCode: Int) {
        try {
            val context = AppContext.getCurrentActivity()
            if (context == null || context.isDestroyed || securityConfig == null
                || TextUtils.isEmpty(securityConfig!!.messageText)
                || TextUtils.isEmpty(securityConfig!!.btnText)
            ) {
                Log.d("ResponseDecodeManager", "context == null : ${context == null}")
                Log.d(
                    "ResponseDecodeManager",
                    "context.isDestroyed : ${context!!.isDestroyed}"
                )
                Log.d(
                    "ResponseDecodeManager",
                    "securityConfig == null : ${securityConfig == null}"
                )
                Log.d(
                    "ResponseDecodeManager",
                    "securityConfig!!.messageText == null : ${TextUtils.isEmpty(securityConfig!!.messageText)}"
                )
                Log.d(
                    "ResponseDecodeManager",
                    "securityConfig!!.btnText == null : ${TextUtils.isEmpty(securityConfig!!.btnText)}"
                )
                return
            }
            // Dialog work is posted to the main thread because callers can run on background
            // threads, such as PreloadManager's response handler.
            AppExecutors.getInstance().runOnMainThread {
                showErrorDialog(context)
            }

        } catch (_: Throwable) {
            Log.d("ResponseDecodeManager", "showSecurityErrorTip error ... ")
            return
        }
    }

    private fun showErrorDialog(context: Activity) {
        // The dialog is created once and reused, so its texts and activity are fixed at first
        // creation until resetSecurityState drops it. Back presses and outside touches do not
        // close it.
        if (errorDialog == null) {
            errorDialog = TipDialog(context).apply {
                setTitleText("温馨提示")
                setContentText(securityConfig!!.messageText)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setCancelButtonVisible(false)
                setConfirmText(securityConfig!!.btnText)
                setOnConfirmListener { jumpToSecurityUrl(context, it) }
            }
        }
        // Showing is skipped when the dialog is already visible, so repeated errors do not stack
        // dialogs.
        if (errorDialog?.isShowing != true) {
            Log.d("ResponseDecodeManager", "errorDialog show .... ")
            errorDialog?.show()
        } else {
            Log.d("ResponseDecodeManager", "errorDialog?.isShowing : ${errorDialog?.isShowing}")
        }
    }


    /**
     * Opens the configured jumpUrl in the activity the dialog was built with.
     */
    private fun jumpToSecurityUrl(activity: Activity, isBackCancel: Boolean) {
        KeyboardUtils.openUrl(activity, securityConfig!!.jumpUrl)
    }

}
