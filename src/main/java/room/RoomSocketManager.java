/*
 * Singleton that builds CIM SentBody requests for a shared room (join, leave, newcomer, chat,
 * dissolve and video sync) and hands them to CIMPushManager. connect points the push connection at
 * the host and port parsed from ServerConfig.url, and resumeConnection reopens it when it is down.
 * Every request reads the room id from DramaCacheManager and the current user from UserProvider at
 * call time, so both must be filled before sending. The public fields videoId, videoNum and
 * pauseState are set from outside and read by sendVideoBody and sendPlaySourceBody, so their
 * values at call time decide what those bodies carry.
 */
package room;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.engineer.DebugLog;
import com.galvivo.user.UserProvider;
import com.llktkzhic.android.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import a5.DramaCacheManager;
import v5.ServerConfig;
import log.LogHelper;
import j7.KeyboardUtils;

public class RoomSocketManager {
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile RoomSocketManager instance = null;

    private RoomSocketManager() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static RoomSocketManager getInstance() {
        if (instance == null) {
            synchronized (RoomSocketManager.class) {
                if (instance == null) {
                    instance = new RoomSocketManager();
                }
            }
        }
        return instance;
    }

    private void log(String tip) {
        LogHelper.print("RoomSocketManager", tip);
    }

    /**
     * Same call as the direct CIMPushManager.sendRequest used by some methods below; the result is
     * the same either way.
     */
    private void sendBody(Context context, SentBody sentBody) {
        CIMPushManager.sendRequest(context, sentBody);
    }

    public void connect(Context context) {
        URL url = null;
        try {
            url = new URL(ServerConfig.url);
            CIMPushManager.connect(context, url.getHost(), url.getPort());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        CIMPushManager.setLoggerEnable(context, true);
    }

    public void destroy(Context context) {
        CIMPushManager.destroy(context);
    }

    /**
     * Sixteen emoji image resource ids in a fixed order, in a mutable ArrayList.
     */
    List<Integer> emojiResIds = new ArrayList<>(Arrays.asList(
            R.mipmap.ic_emoji_a, R.mipmap.ic_emoji_b, R.mipmap.ic_emoji_c, R.mipmap.ic_emoji_d,
            R.mipmap.ic_emoji_e, R.mipmap.ic_emoji_f, R.mipmap.ic_emoji_g, R.mipmap.ic_emoji_h,
            R.mipmap.ic_emoji_i, R.mipmap.ic_emoji_j, R.mipmap.ic_emoji_k, R.mipmap.ic_emoji_l,
            R.mipmap.ic_emoji_m, R.mipmap.ic_emoji_n, R.mipmap.ic_emoji_o, R.mipmap.ic_emoji_p));

    /**
     * Returns the field itself rather than a copy, so changes made by a caller are seen by every
     * other caller.
     */
    public List<Integer> getEmojiResIds() {
        return emojiResIds;
    }

    //用户进入房间
    public void sendClientBind(Context context) {
        // The user and user detail are dereferenced with no null check, so UserProvider must
        // already hold both or this throws.
        SentBody body = new SentBody();
        body.setKey("client_bind");
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("deviceId", KeyboardUtils.getDeviceId(context));

        // Display name falls back to the account username when the nickname is null or empty.
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUser().getNickname())) {
            body.put("userName", UserProvider.getInstance().getUser().getNickname());
        } else {
            body.put("userName", UserProvider.getInstance().getUser().getUsername());
        }

        if (!TextUtils.isEmpty(UserProvider.getInstance().getUserDetail().getAvatar())) {
            body.put("userHeadImg", UserProvider.getInstance().getUserDetail().getAvatar());
        } else {
            body.put("userHeadImg", "null");
        }

        body.put("deviceName", "ANDROID");
        // The room password key is only included when a non-empty password is cached.
        if (!TextUtils.isEmpty(DramaCacheManager.getInstance().roomPassword)) {
            body.put("roomPwd", DramaCacheManager.getInstance().roomPassword);
        }


        // Channel, version code, OS version and language come from KeyboardUtils, so every bind
        // also reports the client environment.
        body.put("channel", KeyboardUtils.getChannel());
        body.put("appVersion", String.valueOf(KeyboardUtils.getVersionCode(context)));
        body.put("osVersion", KeyboardUtils.getOsVersion(context));
        body.put("language", KeyboardUtils.getLanguage(context));
        CIMPushManager.sendRequest(context, body);
    }

    // socket断开的时候,手动重连
    public void resumeConnection(Context context) {
        // Resuming only when not connected leaves a live connection alone.
        if (!CIMPushManager.isConnected(context)) {
            CIMPushManager.resume(context);
        }
    }

    /**
     * Announces the current user leaving the room; the body is logged before it is sent.
     */
    public void sendUserExit(Context context) {
        SentBody removeUserBody = new SentBody();
        removeUserBody.setKey("user_exit");
        removeUserBody.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        removeUserBody.put("roomId", DramaCacheManager.getInstance().roomId);
        removeUserBody.put("onlineNumber", "2");
        log("removeUserBody: " + removeUserBody);
        CIMPushManager.sendRequest(context, removeUserBody);
    }

    /**
     * Identical to sendChatMessageFormat0 except that format is "1". The avatar is sent as
     * returned, with no empty check, unlike sendClientBind and sendNewcomer.
     */
    public void sendChatMessageFormat1(Context context, String content) {
        SentBody body = new SentBody();
        body.setKey("chat_room_message");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("headimg", UserProvider.getInstance().getUserDetail().getAvatar());
        // Same nickname-then-username fallback as sendClientBind, but under the key "username"
        // rather than "userName".
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUser().getNickname())) {
            body.put("username", UserProvider.getInstance().getUser().getNickname());
        } else {
            body.put("username", UserProvider.getInstance().getUser().getUsername());
        }
        body.put("format", "1");
        body.put("content", content);
        sendBody(context, body);
    }

    /**
     * Identical to sendChatMessageFormat1 except that format is "0".
     */
    public void sendChatMessageFormat0(Context context, String content) {
        SentBody body = new SentBody();
        body.setKey("chat_room_message");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("headimg", UserProvider.getInstance().getUserDetail().getAvatar());
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUser().getNickname())) {
            body.put("username", UserProvider.getInstance().getUser().getNickname());
        } else {
            body.put("username", UserProvider.getInstance().getUser().getUsername());
        }
        body.put("format", "0");
        body.put("content", content);
        sendBody(context, body);
    }

    /**
     * Carries only the user and room ids, with no other fields.
     */
    public void sendDissolve(Context context) {
        SentBody body = new SentBody();
        body.setKey("dissolve");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        sendBody(context, body);
    }

    /**
     * Pause is always "0" here, and the adjust time is the current epoch milliseconds; a progress
     * of 12500 is sent as the string "12500".
     */
    public void sendVideoControl(Context context, String videoId, long progress) {
        SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put("videoAdjustTime", String.valueOf(System.currentTimeMillis()));
        body.put("videoProgress", String.valueOf(progress));
        body.put("pause", "0");
        sendBody(context, body);
    }

    /**
     * Unlike sendClientBind this always sends the account username, never the nickname, and sends
     * onlineNumber as the constant "1".
     */
    public void sendNewcomer(Context context) {
        SentBody newcomerBody = new SentBody();
        newcomerBody.setKey("newcomer");
        newcomerBody.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        newcomerBody.put("roomId", DramaCacheManager.getInstance().roomId);
        newcomerBody.put("userName", UserProvider.getInstance().getUser().getUsername());
        if (TextUtils.isEmpty(UserProvider.getInstance().getUserDetail().getAvatar())) {
            newcomerBody.put("userHeadImg", "null");
        } else {
            newcomerBody.put("userHeadImg", UserProvider.getInstance().getUserDetail().getAvatar());
        }

        newcomerBody.put("onlineNumber", String.valueOf(1));
        log("sendUserBody: " + newcomerBody);
        CIMPushManager.sendRequest(context, newcomerBody);
    }

    /**
     * Progress is a double, so 12.5 is sent as "12.5" and 3000 as "3000.0". A null pause omits the
     * key entirely, whereas sendVideoControl always sends "0".
     */
    public void sendVideoProgress(Context context, String videoId, String pause, double progress) {
        DebugLog.log("RoomSocketManager", "sentVideoBody---" + pause);
        SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put("videoAdjustTime", String.valueOf(System.currentTimeMillis()));
        body.put("videoProgress", String.valueOf(progress));
        if (pause != null) {
            body.put("pause", pause);
        }
        sendBody(context, body);
    }

    /**
     * Shared video state set from outside and read by the send methods below; videoTitle only
     * appears in debug logs.
     */
    public String videoTitle = "";
    public String videoId = "";
    /**
     * Fallback pause value used by sendVideoBody when the caller passes a null or empty pause.
     */
    public String pauseState = "0";
    public String videoNum = "";

    /**
     * Progress and adjust time arrive as ready-made strings from the caller, while videoId,
     * videoNum and playSource come from the fields and the cache rather than from parameters.
     */
    public void sendVideoBody(Context context, String videoProgress, String pause, String videoAdjustTime) {
        DebugLog.log("RoomSocketManager", "sentVideoBody---" + videoTitle + "----" + videoProgress + "jiss----" + videoNum);
        SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put("videoAdjustTime", videoAdjustTime);
        body.put("videoProgress", videoProgress);
        body.put("videoNum", videoNum);
        body.put("playSource", DramaCacheManager.getInstance().playSource);
        DebugLog.log("sentVideoBody", videoTitle);

        // A null or empty pause argument means "use the stored pauseState", so the caller can omit
        // it.
        if (TextUtils.isEmpty(pause)) {
            body.put("pause", pauseState);
        } else {
            body.put("pause", pause);
        }
        log("sendVideoBody: " + body);
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * The videoId parameter only appears in the debug log; the body takes this.videoId. Progress
     * is reset to "0", and no pause key is sent.
     */
    public void sendPlaySourceBody(Context context, String playSource, String videoId) {
        DebugLog.log("RoomSocketManager", "sentVideoBody---" + videoTitle + "----" + videoId);
        SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getId()));
        body.put("roomId", DramaCacheManager.getInstance().roomId);
        body.put("videoId", this.videoId);
        body.put("videoAdjustTime", String.valueOf(System.currentTimeMillis()));
        body.put("videoProgress", "0");
        DebugLog.log("sentVideoBody", videoTitle);

        // videoNum and playSource are only added when non-empty, so an empty value leaves the key
        // out.
        if (!TextUtils.isEmpty(videoNum)) {
            body.put("videoNum", videoNum);
        }
        if (!TextUtils.isEmpty(playSource)) {
            body.put("playSource", playSource);
        }

        log("sentPlaySourceBody: " + body);
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * CIM event listener with dispatch order 0 whose callbacks all do nothing.
     */
    private CIMEventListener eventListener = new CIMEventListener() {

        @Override
        public int getEventDispatchOrder() {
            return 0;
        }

        @Override
        public void onMessageReceived(Message t) {

        }

        @Override
        public void onReplyReceived(ReplyBody t) {

        }

        @Override
        public void onSendFinished(SentBody t) {

        }

        @Override
        public void onConnectFinished(boolean success) {

        }

        @Override
        public void onConnectionClosed() {

        }

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {

        }
    };
}
