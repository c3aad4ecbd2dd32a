/*
 * Shows one live room, with a player on top and a chat view below, fed by the room's stream URL
 * and its chat messages. Callers open it through startByRoomId or startByRoomData. initView then
 * uses the passed room data at once, or fetches the room by id through loadRoomData, and both
 * paths end in setupRoom. setupRoom relies on chatProvider and chatController, which
 * createBottomView sets, and on messageListener and playerListener, which exist before it runs.
 * Back presses and rotation move the screen between landscape and portrait, and onDestroy releases
 * the chat controller.
 */
package com.galvivo.module.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.net.api.ApiClient;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.player.BasePlayerActivity;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.ChatRoomInputView;
import com.galvivo.views.StatefulLayout;
import com.llktkzhic.android.R;

import screen.DensityUtils;

import network.ApiObserver;
import network.ApiResponse;
import network.RxSchedulers;

import l7.ActivityStarter;

import c6.ServiceLocator;

import chat.ChatController;
import chat.ChatRoomInfo;

import input.ChatInputHelper;

public class ActivityLive extends BasePlayerActivity implements View.OnClickListener {
    /**
     * Room id from the "roomId" extra, or -1 when the extra is absent. It is replaced by
     * roomData's id once room data is known.
     */
    private int                 roomId;
    /**
     * Room details. Null until they are passed in the intent or loaded by loadRoomData, and
     * setupRoom reads them.
     */
    private RespRoomWrapper.DataBean roomData;
    private PlayerEventListener playerListener;

    /**
     * Looks up the holder, player holder, state and root views of the activity layout once, so it
     * must be built after the content view exists.
     */
    static class LayoutViews {

        FrameLayout  holderLayout;
        FrameLayout  playerHolder;
        StatefulLayout stateLayout;
        FrameLayout rootLayout;

        LayoutViews(Activity activity) {
            holderLayout = activity.findViewById(R.id.layout_holder);
            playerHolder = activity.findViewById(R.id.layout_player_holder);
            stateLayout = activity.findViewById(R.id.layout_state);
            rootLayout = activity.findViewById(R.id.layout_root);
        }

    }

    private LayoutViews layoutViews;
    private ChatRoomInputView chatInputView;
    private ChatController chatController;
    private IChatProvider chatProvider;

    private void fetchChatHistory() {
        ApiClient.getService().getLiveCount(roomId, 0)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResponse<String>>() {
                    @Override
                    public void onSuccess(ApiResponse<String> response) {

                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }

    /**
     * Runs only after roomData is set, either from initView or from a successful load. It marks
     * the watch-live task done, swaps the loading state for content and starts the stream from
     * url1. It then copies the display fields into a ChatRoomInfo for the chat view and subscribes
     * messageListener to this room's chat, before attaching the player listeners and calling
     * fetchChatHistory.
     */
    private void setupRoom() {
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.WATCH_LIVE);
        this.layoutViews.stateLayout.showContent();
        playerView.loadUrl(this.roomData.getUrl1());
        ChatRoomInfo chatInfo = new ChatRoomInfo();
        chatInfo.setImgBg(this.roomData.getImgBg());
        chatInfo.setUicon(this.roomData.getUicon());
        chatInfo.setDes(this.roomData.getDes());
        chatInfo.setName(this.roomData.getName());
        chatInfo.setStatus(this.roomData.getStatus());
        chatProvider.configChatView(this.chatController, chatInfo);
        this.chatController.setRoomId(this.roomData.getId());
        chatProvider.registerObserver(this.roomData.getId(), this.messageListener);

        playerView.setOnControllerListener(playerListener);
        playerView.setOnPlayerStatusListener(playerListener);

        fetchChatHistory();
    }

    /**
     * Opens the room by id only, so the activity must fetch the room's details over the network.
     */
    public static void startByRoomId(Context context, int roomId) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomId", roomId);
        ActivityStarter.startActivity(context, intent);
    }

    /**
     * Passes the whole room as a Serializable extra, which lets initView skip the room request.
     */
    public static void startByRoomData(Context context, RespRoomWrapper.DataBean roomData) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomData", roomData);
        ActivityStarter.startActivity(context, intent);
    }

    // Lays the content out behind transparent status and navigation bars
    @Override
    public void initSystemBars(Context context) {
        // setStatusBarColor and setNavigationBarColor take effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flags cleared, so the flags
        // are cleared before the add.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected View createBottomView() {
        // Resolves the chat provider and builds the chat view here. setupRoom and onDestroy both
        // use chatController, so they depend on this having run.
        this.chatProvider = ServiceLocator.getInstance().getService(IChatProvider.class);
        this.chatController = this.chatProvider.createChatView(this);
        return this.chatController.getChatView();
    }

    @Override
    protected int getPlayerHeight() {
        int width = DensityUtils.getScreenWidth(ActivityLive.this);
        // Height is 0.557 of the screen width, truncated: a screen 1080 pixels wide gives 601.
        return (int)(width * 0.557f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected int getPlayerType() {
        return 3;
    }

    /**
     * Created along with the activity, so it is ready when setupRoom registers it for the room's
     * messages.
     */
    private LiveChatListener messageListener = new LiveChatListener();

    @Override
    protected void initView() {
        this.layoutViews = new LayoutViews(this);
        this.roomId = getIntent().getIntExtra("roomId", -1);
        this.roomData = (RespRoomWrapper.DataBean) getIntent().getSerializableExtra("roomData");
        this.viewHolder.rootLayout.setBackgroundColor(Color.WHITE);
        this.playerListener = new PlayerEventListener(this);

        layoutViews.stateLayout.showLoading();
        this.chatInputView = findViewById(R.id.player_input_view);
        this.chatInputView.setOnClickListener(this);

        // Passed room data wins over the id extra. Its id becomes roomId, so the input bar and the
        // chat use the same room.
        if (this.roomData != null) {
            this.roomId = this.roomData.getId();
            setupRoom();
        } else {
            loadRoomData();
        }
    }

    /**
     * Requests the room by roomId. Success stores the data and runs setupRoom. Failure shows the
     * error state, whose action calls this method again, so each retry is a fresh request.
     */
    public void loadRoomData() {
        ApiClient.getService().getLiveRoom(this.roomId, DramaUtils.buildCacheHeaders())
                .compose(RxSchedulers.ioToMain)
                .subscribe(new WeakRefSubscriber<ApiResponse<RespRoomWrapper.DataBean>>() {

                    private void retry(View view) {
                        loadRoomData();
                    }

                    @Override
                    public void onSuccess(ApiResponse<RespRoomWrapper.DataBean> response) throws Throwable {
                        ActivityLive.this.roomData = response.getData();
                        setupRoom();
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        ActivityLive.this.layoutViews.stateLayout.showError(v -> retry(v));
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Tapping the input bar opens chat input for the current roomId.
        if (view.getId() == R.id.player_input_view) {
            ChatInputHelper.show(this, roomId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The input bar stays visible only while the new orientation is landscape, and is hidden
        // otherwise.
        boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isVertical) {
            chatInputView.setVisibility(View.VISIBLE);
        } else {
            chatInputView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the chat view created in createBottomView.
        this.chatController.release();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns the player to portrait and is consumed. Only a back press in
        // portrait goes on to the default handling.
        if (playerView != null && playerView.getController().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.getController().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }
}
