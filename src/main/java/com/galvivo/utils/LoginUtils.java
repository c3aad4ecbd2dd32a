/*
 * Sends callers to the login screen only when UserProvider reports that no user is logged in, and
 * opens URLs in the in-app web activity.
 */
package com.galvivo.utils;

import android.content.Context;

import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.user.UserProvider;

/**
 * 通用登录接口
 */
public class LoginUtils {

    /**
     * 未登录时打开登录页面
     */
    public static void requireLogin(Context context) {
        // Calls requireLoginFrom with an empty source string.
        requireLoginFrom(context, "");
    }

    /**
     * 未登录时打开登录页面
     *
     * @param from 登录来源
     */
    public static void requireLoginFrom(Context context, String from) {
        // When the user is already logged in, it returns with no callback, so a caller can't wait
        // on this method for a login result.
        if (UserProvider.getInstance().isLogin()) {
            return;
        }
        ActivityLoginV2.launch(context, from);
    }

    /**
     * 打开网页
     */
    public static void openWebPage(Context context, String url) {
        ActivityWeb.startWithUrl(context, url);
    }
}
