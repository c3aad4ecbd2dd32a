/*
 * Keeps the video play history in a local DBFlow table in step with a remote history service, and
 * sends protobuf requests to create, read and rename chat rooms. Local reads and writes run on
 * AsyncTask or BackgroundExecutor threads, and network calls are composed with
 * RxSchedulers.ioToMain. saveRecordLocalAndRemote replaces the row for a drama, caches the drama
 * as JSON for getRecord, and pushes the row through syncHistoryRemote. fetchRemoteHistory pulls
 * the remote rows and merges them into the table through saveOrUpdateRecord. Each lookup takes a
 * single row by dramaId.
 */
package app.history;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.engineer.DebugLog;
import com.galvivo.exception.BaseException;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.HistoryRecord;
import i4.HistoryRecord_Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import a5.DramaCacheManager;
import e7.PluginConfigs;
import k7.AppExecutors;
import executor.BackgroundExecutor;
import network.ApiObserver;
import network.ApiResponse;
import l5.HttpClient;
import app.net.api.ApiClient;
import network.RequestParams;
import network.RxSchedulers;
import l7.JsonUtils;
import u6.EventMessage;

import com.google.gson.internal.LinkedTreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放记录辅助类，负责本地库与后台API之间的交互
 *
 */
public class VideoRecordHelper {

    /**
     * 创建聊天室
     *
     * @param context
     * @param name
     * @param desc
     * @param videoId
     * @param cover
     * @param callback
     */
    public static void createChatRoom(Context context, String name, String desc, long videoId, String cover, String video, String pwd,
                                      final RoomCreateCallback callback) {
        // Builds the create request from the arguments plus the current user's name and id.
        // getUserInfo(), its user and its user detail are dereferenced without checks, so they
        // must be present. The video count is fixed at 1.
        ChatRoomProto.ChatRoomAdd.Builder builder = ChatRoomProto.ChatRoomAdd.newBuilder()
                .setRoomName(name)
                .setRoomDesc(desc)
                .setVideoId(videoId)
                .setVideoCover(cover)
                .setPlaySource(video)
                .setVideoNum(1)
                .setUserName(UserProvider.getInstance().getUserInfo().getUser().getUsername())
                .setRoomPwd(pwd)
                .setCreatorId(UserProvider.getInstance().getUserInfo().getUser().getId());
        if (null == UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar()) {
            builder.setUserHeadImg("null");
        }
        // The head image sent is the user's avatar when one is set, and otherwise the string
        // "logo".
        if (null != UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar()) {
            builder.setUserHeadImg(UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar());
        } else {
            builder.setUserHeadImg("logo");
        }
        ChatRoomProto.ChatRoomAdd out = builder.build();

        // The request body is the protobuf's raw bytes under the application/x-protobuf media
        // type, the same encoding getChatRoomInfo and updateRoomName use.
        final MediaType mediaType = MediaType.parse("application/x-protobuf");
        RequestBody body = RequestBody.create(mediaType, out.toByteArray());
        HttpClient.getService()
                .createChatRoom(body)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult data) throws Throwable {
                        // The result's data field holds a serialized ChatRoomVO. If parsing it
                        // fails, the exception is thrown out of onSuccess and onFailure answers.
                        ChatRoomProto.ChatRoomVO result = ChatRoomProto.ChatRoomVO.parseFrom(data.getData());
                        // Both ids reach the callback as strings: video id 42 and room id 7 arrive
                        // as "42" and "7".
                        callback.onRoomCreated(true, String.valueOf(result.getVideoId()), String.valueOf(result.getId()));
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // A failure reaches the callback as a false result.
                        callback.onRoomCreated(false, null, null);
                        return false;
                    }
                });
    }

    /**
     * 删除视频记录
     *
     * @param ids
     * @param callback
     */
    public static void deleteRecords(final ArrayList<Integer> ids, final ResultCallback callback) {
        // Deletion runs in doInBackground off the main thread, and the result is delivered through
        // onPostExecute, which AsyncTask runs on the main thread. AsyncTask requires execute to be
        // called from the main thread.
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Starts true and is ANDed with each delete, so it turns false once any found row
                // fails to delete. Ids with no row are skipped, and an empty list gives true. For
                // ids [3, 7] where 3 deletes and 7 has no row, the result is true.
                boolean result = true;
                for (int i = 0; i < ids.size(); i++) {
                    // querySingle takes one row per id, so only that one row is removed when
                    // several share the dramaId.
                    HistoryRecord item = SQLite.select().from(HistoryRecord.class).where(HistoryRecord_Table.dramaId.eq(ids.get(i))).querySingle();
                    if (item != null) {
                        boolean delete = item.delete();
                        result = result && delete;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                callback.onResult(result);
            }
        };

        asyncTask.execute();
    }

    /**
     * 根据剧集id获取视频播放记录
     *
     * @param dramaId
     * @return
     */
    public static HistoryRecord getRecord(int dramaId) {
        // Takes one row for the drama, ordered by updateTime, and attaches the drama JSON that
        // saveRecordLocalAndRemote cached in PluginConfigs under the id as a string. With no
        // cached entry the JSON is the empty string. Returns null when the drama has no row.
        HistoryRecord item = SQLite.select().from(HistoryRecord.class).where(HistoryRecord_Table.dramaId.eq(dramaId)).orderBy(OrderBy.fromNameAlias(HistoryRecord_Table.updateTime.getNameAlias())).querySingle();
        if (item != null) {
            String sourceId = String.valueOf(dramaId);
            PluginConfigs pluginConfigs = PluginConfigs.getInstance();
            item.setDramaJson(pluginConfigs.getString(sourceId, ""));
        }
        return item;
    }

    /**
     * 获取当前播放记录
     *
     * @param dramaId
     * @param source
     * @return
     */
    public static int getRecordSeekTo(int dramaId, String source) {
        // Matches both the drama and the exact video URL, so a position saved for another source
        // of the same drama is not returned. No match gives 0.
        HistoryRecord item = SQLite.select().from(HistoryRecord.class).where(HistoryRecord_Table.dramaId.eq(dramaId)).and(HistoryRecord_Table.videoUrl.eq(source)).querySingle();
        if (item == null) {
            return 0;
        }
        DebugLog.log("VideoRecord_TAG", "getRecordSeekTo = " + item.getCurrTime());
        return item.getCurrTime();
    }

    /**
     * On failure result is false and both ids are null.
     */
    public interface RoomCreateCallback {
        void onRoomCreated(boolean result, String videoId, String roomId);
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * 根据ID获取群聊信息
     *
     * @param context
     * @param roomId
     * @param callback
     */
    public static void getChatRoomInfo(Context context, long roomId, final RoomInfoCallback callback) {
        // Only the room id is sent. The callback is called only from onSuccess, always with true,
        // and a failure never reaches it.
        ChatRoomProto.ChatRoomReq.Builder builder = ChatRoomProto.ChatRoomReq.newBuilder()
                .setId(roomId);
        ChatRoomProto.ChatRoomReq out = builder.build();

        final MediaType mediaType = MediaType.parse("application/x-protobuf");
        RequestBody body = RequestBody.create(mediaType, out.toByteArray());
        HttpClient.getService()
                .getChatRoom(body)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult data) throws Throwable {
                        ChatRoomProto.ChatRoomVO result = ChatRoomProto.ChatRoomVO.parseFrom(data.getData());
                        callback.onRoomLoaded(true, result);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * getChatRoomInfo calls this only with result true.
     */
    public interface RoomInfoCallback {
        void onRoomLoaded(boolean result, ChatRoomProto.ChatRoomVO room);
    }

    public interface RecordListCallback {
        void onRecordsLoaded(List<HistoryRecord> records);
    }

    /**
     * 异步加载视频记录
     *
     * @param page
     * @param size
     * @param callback
     */
    public static void loadRecordList(final int page, final int size, final RecordListCallback callback) {
        DebugLog.log("VideoRecord_TAG", "getRecordList ... ");
        AsyncTask<Void, Void, List<HistoryRecord>> asyncTask = new AsyncTask<Void, Void, List<HistoryRecord>>() {

            @Override
            protected List<HistoryRecord> doInBackground(Void... voids) {
                DebugLog.log("VideoRecord_TAG", "getRecordList doInBackground 1... ");
                // page is zero-based: page * size rows are skipped before size rows are taken, so
                // page 2 with size 20 returns rows 41 to 60 in updateTime order.
                List<HistoryRecord> videos = SQLite.select().from(HistoryRecord.class).offset(page * size).limit(size).orderBy(OrderBy.fromNameAlias(HistoryRecord_Table.updateTime.getNameAlias())).queryList();
                DebugLog.log("VideoRecord_TAG", "getRecordList doInBackground 2... ");
                return videos;
            }

            @Override
            protected void onPostExecute(List<HistoryRecord> videos) {
                super.onPostExecute(videos);
                // The null check only guards the log. The callback receives the list as it is,
                // null included.
                if (videos == null) {
                    DebugLog.log("VideoRecord_TAG", "getRecordList onPostExecute ... data is null");
                } else {
                    DebugLog.log("VideoRecord_TAG", "getRecordList onPostExecute ... data size=" + videos.size());
                }
                callback.onRecordsLoaded(videos);
            }
        };

        asyncTask.execute();
    }

    /**
     * 删除线上视频播放记录
     *
     * @param username
     * @param ids
     * @param callback
     */
    public static void deleteRemoteRecords(final String username, final ArrayList<Integer> ids, final ResultCallback callback) {
        // Returns without calling the callback when username is empty or there are no ids.
        if (TextUtils.isEmpty(username) || ids.isEmpty()) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("username", username);

        // 视频id
        if (ids.size() == 1) {
            param.put("videoDramaIds", String.valueOf(ids.get(0)));
        } else {
            StringBuilder idString = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                idString.append(ids.get(i));

                if (i != ids.size() - 1) {
                    idString.append(",");
                }
            }
            param.put("videoDramaIds", idString.toString());
        }

        ApiClient.getService().deleteHistory(param)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> data) throws Throwable {
                        // Only a non-null response with code 200 counts as remote success. Local
                        // rows are deleted only after that, so a failed server call leaves the
                        // local history untouched.
                        boolean remoteSucc = false;
                        if (null != data) {
                            int code = data.getCode();
                            if (code == 200) {
                                remoteSucc = true;
                            }
                        }
                        try {
                            // 本地删除
                            if (remoteSucc) {
                                // The local delete runs as its own AsyncTask, and its outcome goes
                                // to notifyDone.
                                deleteRecords(ids, new ResultCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        notifyDone(result);
                                    }
                                });
                            } else {
                                // 仅通知线上是否成功
                                notifyResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyResult(remoteSucc);
                        }
                    }

                    // Reports true whenever the remote delete succeeded, whatever the local delete
                    // returned.
                    private void notifyDone(boolean result) {
                        notifyResult(true);
                    }

                    // Posts the callback through AppExecutors, skips a null callback, and prints
                    // any exception the callback throws so that it does not escape.
                    private void notifyResult(final boolean result) {
                        AppExecutors.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (callback != null) {
                                        callback.onResult(result);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // A network failure does not reach the callback.
                    @Override
                    public boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * 同步最新一条播放记录到远端
     *
     * @param username
     * @param record
     * @param callback
     */
    private static void syncHistoryRemote(String username, HistoryRecord record, final ApiObserver callback) {
        // No request is sent and callback is never invoked when no user is logged in.
        if (!UserProvider.getInstance().isLogin()) {
            // 未登录时不上报
            return;
        }
        Map param = new HashMap<>();
        param.put("username", username);
        param.put("currTime", record.getCurrTime());
        // updateTime is sent as a local-time string in the yyyy-MM-dd HH:mm:ss pattern, which
        // RemoteHistoryParser parses back.
        param.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.getUpdateTime()));
        param.put("videoId", record.getVideoId());
        param.put("videoDramaId", record.getDramaId());
        param.put("videoUrl", record.getVideoUrl());
        param.put("videoName", record.getVideoName());
        param.put("videoType", record.getVideoType());
        param.put("videoSession", record.getVideoSession());
        param.put("videoPart", record.getVideoPart());
        param.put("videoCover", record.getVideoCover());

        Log.d("VideoRecord_TAG", "req sync history param, username = " + username + ", cur time = " + record.getCurrTime()
                + ", update time = " + record.getUpdateTime() + ", video id = " + record.getVideoId()
                + ", video param id = " + record.getDramaId() + ", video url = " + record.getVideoUrl()
                + ", video name = " + record.getVideoName() + ", video type = " + record.getVideoType()
                + ", session= " + record.getVideoSession() + ", video part = " + record.getVideoPart() + ", video cover= " + record.getVideoCover());

        ApiClient.getService().syncHistory(RequestParams.toBody(param))
                .compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResponse<Object>>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> data) throws Throwable {
                        // A code other than 200 is thrown out of onSuccess as a BaseException
                        // carrying the server message. callback.onSuccess runs only for 200.
                        if (data.getCode() == 200) {
                            Log.d("VideoRecord_TAG", "sync record success data  = " + data);
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            Log.d("VideoRecord_TAG", "sync record fail msg  = " + data.getMsg());
                            throw new BaseException(data.getMsg());
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // Failures go to the caller's observer when one is given, and its return
                        // value is passed back.
                        if (callback != null) {
                            return callback.onFailure(e);
                        }
                        return false;
                    }
                });
    }

    /**
     * 远端同步播放历史
     *
     * @param username
     * @param callback
     */
    public static void fetchRemoteHistory(final String username, final ApiObserver callback) {
        // Sends only the username. RemoteHistoryCallback handles the response: it parses off the
        // main thread and then notifies callback.
        Map<String, String> param = new HashMap<>();
        param.put("username", username);

        Log.d("VideoRecord_TAG", "req remote history param, username = " + username);

        ApiClient.getService().getHistory(param)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new RemoteHistoryCallback(callback));
    }

    /**
     * 远端同步播放历史，线程回调
     */
    static class RemoteHistoryCallback extends ApiObserver<ApiResponse<Object>> {

        /**
         * May be null. Both onFailure and RemoteHistoryNotifier check it before use.
         */
        final ApiObserver callback;

        RemoteHistoryCallback(ApiObserver callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ApiResponse<Object> data) throws Throwable {
            // Parsing and the database writes run on BackgroundExecutor instead of inside
            // onSuccess.
            BackgroundExecutor.getInstance().execute(new RemoteHistoryParser(data));
        }

        @Override
        public boolean onFailure(Throwable e) {
            if (callback != null) {
                return callback.onFailure(e);
            }
            return false;
        }

        class RemoteHistoryParser implements Runnable {

            /**
             * Kept so that RemoteHistoryNotifier can pass this same response to
             * callback.onSuccess.
             */
            final ApiResponse response;

            RemoteHistoryParser(ApiResponse response) {
                this.response = response;
            }

            @Override
            public void run() {
                try {
                    // A non-200 response skips parsing but still posts RemoteHistoryNotifier
                    // below, so callback.onSuccess receives it too.
                    if (response.getCode() == 200) {
                        Log.d("VideoRecord_TAG", "get remote record success data  = " + response.getData());
                        // Gson yields untyped JSON as a list of LinkedTreeMap with every number as
                        // a Double. That is why the casts below go through Double and intValue():
                        // 125.0 becomes 125.
                        ArrayList<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) response.getData();
                        for (int i = 0; i < data.size(); i++) {
                            LinkedTreeMap temp = data.get(i);
                            HistoryRecord videoRecord = new HistoryRecord();

                            int currTime = ((Double) temp.get("currTime")).intValue();
                            videoRecord.setCurrTime(currTime);

                            // Uses the same pattern syncHistoryRemote writes. A string in any
                            // other form throws ParseException, which lands in the catch below.
                            Date updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) temp.get("updateTime"));
                            videoRecord.setUpdateTime(updateTime);

                            videoRecord.updateVideoId((String) temp.get("videoId"), true);
                            // The remote videoDramaId becomes the key that saveOrUpdateRecord
                            // merges on.
                            videoRecord.setDramaId(((Double) temp.get("videoDramaId")).intValue());
                            videoRecord.setVideoUrl((String) temp.get("videoUrl"));
                            videoRecord.setVideoName((String) temp.get("videoName"));

                            // videoType is optional and is set only when it arrives as a number.
                            Object videoType = temp.get("videoType");
                            if (videoType instanceof Double) {
                                videoRecord.setVideoType(((Double) videoType).intValue());
                            }

                            // videoSession and videoPart are required: if either is missing,
                            // intValue() on the null throws NullPointerException.
                            videoRecord.setVideoSession(((Double) temp.get("videoSession")).intValue());
                            videoRecord.setVideoPart(((Double) temp.get("videoPart")).intValue());
                            videoRecord.setVideoCover((String) temp.get("videoCover"));

                            Log.w("VideoRecord_TAG", " parse video record  = " + videoRecord);
                            // Each entry updates the local row for its drama id or is inserted as
                            // a new row. Rows written before a failing entry stay saved.
                            saveOrUpdateRecord(videoRecord);
                        }
                    } else {
                        Log.d("VideoRecord_TAG", "get remote record fail msg  = " + response.getMsg());
                    }

                    // Posted only after every entry has been written, so callback sees the local
                    // table already merged.
                    AppExecutors.getInstance().post(new RemoteHistoryNotifier(this));
                } catch (Throwable e) {
                    Log.d("VideoRecord_TAG", "get remote record fail msg  = " + response.getMsg());
                    // A record that cannot be read ends the sync as a failure.
                    AppExecutors.getInstance().post(() -> onFailure(e));
                }
            }

            /**
             * Runs where AppExecutors posts it, hands the parser's original response to callback,
             * and prints any exception the callback throws.
             */
            class RemoteHistoryNotifier implements Runnable {

                final RemoteHistoryParser parserRef;

                RemoteHistoryNotifier(RemoteHistoryParser parser) {
                    this.parserRef = parser;
                }

                @Override
                public void run() {
                    try {
                        if (callback != null) {
                            callback.onSuccess(parserRef.response);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 保存数据到本地与远端
     *
     * @param drama
     * @param videoUrl
     */
    public static void saveRecordLocalAndRemote(final DramaBean drama, final String videoUrl, final float lastPosition, final float duration) {

        DebugLog.log("saveRecordLocalAndRemote ...1 ");
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("saveRecordLocalAndRemote ...2 ");
                // The existing row for this drama is deleted and a new one saved, so the record is
                // replaced rather than updated in place.
                HistoryRecord oldRecord = SQLite.select().from(HistoryRecord.class).where(HistoryRecord_Table.dramaId.eq(drama.getId())).querySingle();
                if (oldRecord != null) {
                    oldRecord.delete();
                }
                // 本地数据
                HistoryRecord dramaRecord = new HistoryRecord();
                // Positions are truncated toward zero: 12.9 becomes 12.
                dramaRecord.setCurrTime((int) lastPosition);
                dramaRecord.setDuration((int) duration);
                dramaRecord.setUpdateTime(new Date());
                dramaRecord.setBrief(drama.getBrief());
                dramaRecord.setDramaId(drama.getId());
                dramaRecord.setVideoName(drama.getName());
                dramaRecord.setVideoType(drama.getType());
                if (drama.getCoverImage() != null) {
                    dramaRecord.setVideoCover(drama.getCoverImage().getThumbnailPath());
                }

                // 取当前播放源
                DramaVideosBean curVideo = findVideoByPath(drama.getVideos(), videoUrl);
                // Source fields are filled only when videoUrl exactly matches a path in the
                // drama's video list. Otherwise the row is saved without URL, part, season, source
                // name or video id.
                if (null != curVideo) {
                    dramaRecord.setVideoUrl(curVideo.getPath());
                    dramaRecord.setVideoPart(curVideo.getEpisode()); // 集号
                    dramaRecord.setVideoSession(curVideo.getSeason());  // 第几季
                    dramaRecord.setSourceName(curVideo.getSourceCn());
                    // videoId joins getSourceCn() and the URL with a bar, so source S and url u
                    // give "S|u".
                    dramaRecord.setVideoId(curVideo.getSourceCn() + "|" + videoUrl);
                }

                PluginConfigs pluginConfigs = PluginConfigs.getInstance();
                // The whole drama is cached as JSON under its id as a string, and getRecord reads
                // it back into the record.
                pluginConfigs.putString(String.valueOf(drama.getId()), JsonUtils.getInstance().toJson(drama));

                // 记录本地，用于同步远端
                DebugLog.log("", "saveRecordLocalAndRemote ...3 r=" + dramaRecord.save());
                // The row is saved inside the log call just above, so that call must stay. The
                // event is posted only after the row has been written.
                EventBus.getDefault().post(new EventMessage(6));

                // 同步远端
                syncHistoryRemote(UserProvider.getInstance().getUsername(), dramaRecord, new ApiObserver() {

                    // This observer only logs success and keeps ApiObserver's own failure
                    // handling.
                    @Override
                    public void onSuccess(Object data) throws Throwable {
                        DebugLog.log("reqSyncHistory success... ");
                    }
                });
            }
        });
    }

    /**
     * 保存视频记录，若已存在则更新
     *
     * @param videoRecord
     */
    public static void saveOrUpdateRecord(HistoryRecord videoRecord) {
        // Matches on dramaId. An existing row takes the incoming fields but keeps its own duration
        // and brief, which are not copied.
        HistoryRecord existRecord = SQLite.select().from(HistoryRecord.class).where(HistoryRecord_Table.dramaId.eq(videoRecord.getDramaId())).querySingle();

        if (null != existRecord) {
            existRecord.setCurrTime(videoRecord.getCurrTime());
            existRecord.setUpdateTime(videoRecord.getUpdateTime());
            existRecord.setVideoId(videoRecord.getVideoId());
            existRecord.setSourceName(videoRecord.getSourceName());
            existRecord.setDramaId(videoRecord.getDramaId());
            existRecord.setVideoUrl(videoRecord.getVideoUrl());
            existRecord.setVideoName(videoRecord.getVideoName());
            existRecord.setVideoType(videoRecord.getVideoType());
            existRecord.setVideoSession(videoRecord.getVideoSession());
            existRecord.setVideoPart(videoRecord.getVideoPart());
            existRecord.setVideoCover(videoRecord.getVideoCover());
            existRecord.save();
            Log.d("VideoRecord_TAG", "Update video record success.");
        } else {
            videoRecord.save();
            Log.d("VideoRecord_TAG", "Save a new video record success.");
        }
    }

    /**
     * Returns the first video whose path equals videoPath exactly, or null when none does.
     */
    private static DramaVideosBean findVideoByPath(List<DramaVideosBean> videos, String videoPath) {
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean temp = videos.get(i);
            if (temp.getPath().equals(videoPath)) {
                return videos.get(i);
            }
        }
        return null;
    }

    /**
     * 更新房间名
     *
     * @param videoName
     * @param callback
     */
    public static void updateRoomName(String roomName, final RoomUpdateCallback callback) {
        // Targets the room held in DramaCacheManager.currentRoom, which must be set before this is
        // called.
        ChatRoomProto.ChatRoomUpdate update = ChatRoomProto.ChatRoomUpdate.newBuilder()
                .setRoomId(DramaCacheManager.getInstance().currentRoom.getId())
                .setRoomName(roomName)
                .build();

        final MediaType mediaType = MediaType.parse("application/x-protobuf");
        RequestBody body = RequestBody.create(mediaType, update.toByteArray());
        HttpClient.getService()
                .updateChatRoom(body)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<Object>() {
                    // Any success counts: the payload is not inspected.
                    @Override
                    public void onSuccess(Object data) throws Throwable {
                        callback.onDone(true);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onDone(false);
                        return false;
                    }
                });
    }

    public interface RoomUpdateCallback {
        void onDone(boolean success);
    }
}
