package com.galvivo.user;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galvivo.user.net.UserModel;
import com.galvivo.utils.AppContext;
import com.galvivo.views.widgets.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import l5.HttpClient;
import network.ApiObserver;
import network.ApiResponse;
import network.RxSchedulers;
import org.greenrobot.eventbus.EventBus;
import u6.EventMessage;
import y6.PrefsBase;

/**
 * The signed-in user. Sign-in is by device code: the device keeps one random code (its "unicode")
 * and the server keeps one account per code, so signing in again on the same device gives the
 * same account. The token and the user's profile are stored ("user_info") and reloaded by
 * initToken at start. The network layer sends getUserToken() with every request.
 */
public class UserProvider {
    private static final String TAG = "UserProvider";
    static final String PATH_LOGIN_BY_UNCODE = "api/ex/v3/user/loginByUncode";
    static final String PATH_USER_INFO = "api/ex/v3/user/info";
    static final String PATH_BIND_PASSWORD = "api/ex/v3/user/bindPassword";
    static final String PATH_LOGIN_BY_PHONE = "api/ex/v3/user/loginByPhone";
    static final String PATH_EDIT_USER = "api/ex/v3/user/edit";
    static final String PATH_AVATAR_LIST = "api/ex/v3/user/avatarList";
    static final String PATH_AUTH_LOGIN = "api/ex/v3/user/authLogin";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_UNICODE = "unicode";

    private static volatile UserProvider instance;

    private final Gson gson = new Gson();
    private PrefsBase store;
    private volatile String token;
    private volatile UserModel userInfo;
    /** A sign-in or logout has set the session, so initToken keeps it. */
    private boolean sessionSet;

    public static UserProvider getInstance() {
        if (instance == null) {
            synchronized (UserProvider.class) {
                if (instance == null) {
                    instance = new UserProvider();
                }
            }
        }
        return instance;
    }

    private synchronized PrefsBase store() {
        if (store == null) {
            store = new PrefsBase(AppContext.getContext(), "user_info");
        }
        return store;
    }

    /**
     * Loads the stored token and profile (at start, before any request). The app runs it on its
     * start thread, so a sign-in or logout that came first stays.
     */
    public void initToken() {
        String storedToken = store().getString(KEY_TOKEN, null);
        String json = store().getString(KEY_USER, null);
        UserModel storedUser = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                storedUser = gson.fromJson(json, UserModel.class);
            } catch (RuntimeException e) {
                Log.w(TAG, "stored user unreadable", e);
            }
        }
        synchronized (this) {
            if (!sessionSet) {
                token = storedToken;
                userInfo = storedUser;
            }
        }
        Log.d(TAG, "initToken: login=" + isLogin());
    }

    /** The token of the signed-in user, or null. */
    public String getUserToken() {
        return token;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    /** The signed-in user's profile, or null when signed out (or not yet loaded). */
    public UserModel getUserInfo() {
        return userInfo;
    }

    /** The signed-in account (getUserInfo().getUser()); null when signed out. */
    public UserModel.UserBean getUser() {
        UserModel user = userInfo;
        return user == null ? null : user.getUser();
    }

    /** The signed-in profile (getUserInfo().getUserDetail()); null when signed out. */
    public UserModel.UserDetailBean getUserDetail() {
        UserModel user = userInfo;
        return user == null ? null : user.getUserDetail();
    }

    /** The account name of the signed-in user, or "" when signed out. */
    public String getUsername() {
        UserModel user = userInfo;
        if (user == null || user.getUser() == null || user.getUser().getUsername() == null) {
            return "";
        }
        return user.getUser().getUsername();
    }

    /** Forgets the token and the profile (the device code stays). */
    public void logout() {
        synchronized (this) {
            sessionSet = true;
            token = null;
            userInfo = null;
        }
        store().putString(KEY_TOKEN, null);
        store().putString(KEY_USER, null);
    }

    /** This device's code, created (random) and stored on first use. */
    public synchronized String getUnicodeOrCreate() {
        String code = store().getString(KEY_UNICODE, null);
        if (TextUtils.isEmpty(code)) {
            code = UUID.randomUUID().toString().replace("-", "");
            store().putString(KEY_UNICODE, code);
        }
        return code;
    }

    /**
     * Signs in with the device code. On success the token and profile are stored. showToast
     * shows the outcome to the user; observer (optional) gets the reply.
     */
    public void requestLoginByUncode(String unicode, boolean showToast,
                                     @Nullable ApiObserver<ApiResponse<UserModel>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("unicode", unicode);
        Flowable<ApiResponse<UserModel>> call = HttpClient.getInstance()
                .post(PATH_LOGIN_BY_UNCODE, new HashMap<>(), params)
                .map(this::parseSignIn);
        deliver(call, observer, showToast ? "登录成功" : null, showToast ? "登录失败" : null);
    }

    /** Reloads the signed-in user's profile from the server. */
    public void updateUserInfo(@Nullable ApiObserver<ApiResponse<UserModel>> observer) {
        Flowable<ApiResponse<UserModel>> call = HttpClient.getInstance()
                .get(PATH_USER_INFO, new HashMap<>(), new HashMap<>())
                .map(this::parseUserReply);
        deliver(call, observer, null, null);
    }

    /**
     * Sets the signed-in account's password (6-12 characters, checked by the caller). phone and
     * code (an SMS code) are sent when given.
     */
    public void requestBindPassword(@Nullable String phone, String password, @Nullable String code,
                                    ApiObserver<ApiResponse<UserModel>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        if (phone != null) {
            params.put("phone", phone);
        }
        if (code != null) {
            params.put("code", code);
        }
        Flowable<ApiResponse<UserModel>> call = HttpClient.getInstance()
                .post(PATH_BIND_PASSWORD, new HashMap<>(), params)
                .map(this::parseUserReply);
        deliver(call, observer, null, null);
    }

    /**
     * Signs in with a phone number and the SMS code the server sent to it (type: the sign-in
     * kind, "1" for code sign-in). On success the token and profile are stored.
     */
    public void requestLoginByPhone(String phone, String code, String type,
                                    ApiObserver<ApiResponse<UserModel>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", type);
        Flowable<ApiResponse<UserModel>> call = HttpClient.getInstance()
                .post(PATH_LOGIN_BY_PHONE, new HashMap<>(), params)
                .map(this::parseSignIn);
        deliver(call, observer, null, null);
    }

    /** Changes the signed-in user's profile (e.g. "nickname", "avatar"); the new profile is stored. */
    public void editUser(Map<String, String> data, ApiObserver<ApiResponse<UserModel>> observer) {
        Flowable<ApiResponse<UserModel>> call = HttpClient.getInstance()
                .post(PATH_EDIT_USER, new HashMap<>(), new HashMap<>(data))
                .map(this::parseUserReply);
        deliver(call, observer, null, null);
    }

    /** The preset avatars (the raw reply; its data is a ConfigAvatar). */
    public void requestAvatarList(ApiObserver<String> observer) {
        HttpClient.getInstance().get(PATH_AVATAR_LIST, new HashMap<>(), new HashMap<>())
                .compose(RxSchedulers.<String>applySchedulers()).subscribe(observer);
    }

    /** Lets another device sign in to this account with the code of its login QR (raw reply). */
    public void requestAuthLogin(String code, ApiObserver<String> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpClient.getInstance().post(PATH_AUTH_LOGIN, new HashMap<>(), params)
                .compose(RxSchedulers.<String>applySchedulers()).subscribe(observer);
    }

    private void deliver(Flowable<ApiResponse<UserModel>> call,
                         @Nullable ApiObserver<ApiResponse<UserModel>> observer,
                         @Nullable String okText, @Nullable String failText) {
        Flowable<ApiResponse<UserModel>> onMain = call.compose(RxSchedulers.applySchedulers());
        if (observer != null) {
            onMain.subscribe(observer);
            return;
        }
        Consumer<ApiResponse<UserModel>> onReply = resp -> {
            if (resp.getCode() == 200) {
                if (okText != null) ToastUtils.show(okText);
            } else if (failText != null) {
                ToastUtils.show(resp.getMsg() != null ? resp.getMsg() : failText);
            }
        };
        onMain.subscribe(onReply, error -> {
            Log.w(TAG, "user request failed: " + error);
            if (failText != null) ToastUtils.show(failText);
        });
    }

    /** A sign-in's reply: once its token is stored the app hears EventMessage(1) (signed in). */
    private ApiResponse<UserModel> parseSignIn(String body) {
        ApiResponse<UserModel> resp = parseUserReply(body);
        if (resp.getCode() == 200) {
            EventBus.getDefault().post(new EventMessage(1));
        }
        return resp;
    }

    /**
     * Reads {code, msg, data}. When data carries a token (sign-in) it becomes the session token;
     * a successful reply's data is the user's profile and is stored.
     */
    private ApiResponse<UserModel> parseUserReply(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        ApiResponse<UserModel> resp = gson.fromJson(root,
                TypeToken.getParameterized(ApiResponse.class, UserModel.class).getType());
        JsonElement data = root.get("data");
        if (resp.getCode() == 200 && data != null && data.isJsonObject()) {
            synchronized (this) {
                sessionSet = true;
            }
            JsonElement newToken = data.getAsJsonObject().get("token");
            if (newToken != null && !newToken.isJsonNull()) {
                token = newToken.getAsString();
                store().putString(KEY_TOKEN, token);
            }
            if (resp.getData() != null) {
                userInfo = resp.getData();
                store().putString(KEY_USER, gson.toJson(userInfo));
            }
        }
        return resp;
    }
}
