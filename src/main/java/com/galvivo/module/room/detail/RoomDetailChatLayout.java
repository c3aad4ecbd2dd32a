/*
 * Shows the chat panel of a room: a vertical message list with a header (current time and
 * greeting), the online-user strip, an episode button, an online counter and input triggers. As a
 * CIM listener it receives socket traffic. Incoming messages are reposted as sticky MessageEvents
 * and turned into chat cards in onMessageEvent on the main thread. Messages this client sent are
 * added from onSendFinished. client_bind replies are forwarded as ReplyEvents. Other EventBus
 * events switch guest-only visibility, the online count and the greeting. Taps on episode cards go
 * through EpisodeSelectorListener, which posts a VideoSelectEvent for the newly chosen video.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.RoomInputDialog;
import com.llktkzhic.android.R;

import a5.DramaCacheManager;

import events.BindOverEvent;
import app.event.MessageEvent;
import app.event.ReplyEvent;
import app.event.StateEvent;
import app.event.VideoSelectEvent;

import chat.ChatMessage;

import roomevents.NewCommerEvent;
import roomevents.OnlineCountEvent;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.adapter.core.CardFactory;

import logging.Logger;

import l7.JsonUtils;
import textutil.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomDetailChatLayout extends BaseLayout implements
        View.OnClickListener,  CIMEventListener {

    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;
    private ChatRoomProto.ChatRoomVO roomData;
    private View headerView;
    private ArrayList<ChatRoomProto.ChatRoomVO> messages = new ArrayList<>();
    private View editContent;
    private View editContainer;
    private TextView episodeText;
    private TextView onlineText;
    public RoomHeadListLayout headList;
    private View settingView;
    private EpisodeSelectorListener episodeListener;
    private TextView helloText;
    private ImageView sendButton;
    private DramaBean dramaBean;
    private int pageSize = 20;
    private int page = 0;


    public RoomDetailChatLayout(Context context) {
        super(context);
    }

    public RoomDetailChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoomDetailChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_detail_chat_layout;
    }

    @Override
    protected void initView(View rootView) {
        // The EventBus subscription and the CIM listener end in onDetachedFromWindow (the CIM
        // listener also when the connection fails or closes).
        EventBus.getDefault().register(this);
        CIMListenerManager.registerMessageListener(this);


        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Inflated without a parent and handed to the adapter as its header; the time is written
        // once here and not refreshed later.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.card_room_headerview, null);
        TextView timeText = headerView.findViewById(R.id.tv_current_time);
        timeText.setText(TimeUtils.getCurrentTime());


        adapter = new RecyclerListAdapter(recyclerView.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter.setHeaderView(layoutManager, headerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        helloText = headerView.findViewById(R.id.tv_hello);

        adapter.setCardFactory(cards.AppCardFactory.getInstance());
        adapter.setListListener(episodeListener = new EpisodeSelectorListener(adapter));

        headList = findViewById(R.id.head_top);
        // This is the same iv_room_setting view as headList.settingButton. setData hides it, and
        // onBindOver may show it again.
        settingView = headList.findViewById(R.id.iv_room_setting);



        //输入框

        editContent = findViewById(R.id.edit_content);
        editContainer = findViewById(R.id.edit_container);
        sendButton = findViewById(R.id.tv_btn_send);
        episodeText = findViewById(R.id.tv_episode);
        onlineText = findViewById(R.id.tv_online);

        episodeText.setOnClickListener(this);
        editContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The text field cannot take focus or open the keyboard itself; text entry starts from the
        // click listeners that open RoomInputDialog.
        editContent.setEnabled(false);
        editContent.setFocusable(false);
        editContent.setFocusableInTouchMode(false);


    }

    public void setData(ChatRoomProto.ChatRoomVO data) {
        roomData = data;
        // The settings button is hidden whenever room data is set; a later BindOverEvent shows it
        // again for signed-in users.
        headList.settingButton.setVisibility(GONE);

    }

    public void setDataList(List<CardItem> dataList) {

        // Appends to the existing cards rather than replacing them, then redraws the whole list.
        adapter.addDataList(dataList);
        adapter.refreshAll();
    }


    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // onMessageReceived posts this event as sticky, so the stored copy is removed first;
        // otherwise a subscriber that registers later would receive the same message again.
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);

        // Only chat_room_message actions become cards; all other actions are dropped.
        if (event.message.getAction().equals("chat_room_message")) {
            ChatMessage item = new ChatMessage();
            JSONObject object = JsonUtils.parse(event.message.getExtra());
            item.headImg = JsonUtils.getString(object, "headimg");
            item.userName = JsonUtils.getString(object, "username");
            String uid = JsonUtils.getString(object, "uid");
            // An empty or missing uid becomes 0; a non-numeric uid makes Integer.parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(uid)) {
                item.uid = Integer.parseInt(uid);
            } else {
                item.uid = 0;
            }
            // A format of exactly "0" maps to 0; any other value, including a missing one, maps to
            // 1.
            if ("0".equals(JsonUtils.getString(object, "format"))) {
                item.format = 0;
            } else {
                item.format = 1;
            }
            item.content = event.message.getContent();
            appendMessage(item, false);
        }
    }

    @Override
    public void onClick(View v){

        // The three id checks are independent, so each click runs at most the branch matching its
        // view.
        if (v.getId() == R.id.edit_container) {
            RoomInputDialog.showInputDialog(getContext(), 0, (resultCode, param) -> onEditInputDone(resultCode, param));
        }

        if (v.getId() == R.id.tv_btn_send) {
            RoomInputDialog.showSendDialog(getContext(), 0, (resultCode, param) -> onSendInputDone(resultCode, param));
        }

        //展示选集部分
        if(v.getId()==R.id.tv_episode){
            EventBus.getDefault().post(new StateEvent(true));
        }
    }

    private static void onSendInputDone(int resultCode, Object param) {

    }

    private static void onEditInputDone(int resultCode, Object param) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOver(BindOverEvent event) {
        // Visibility is recomputed on every BindOverEvent, so a change in guest status takes
        // effect the next time one arrives.
        if (DramaCacheManager.getInstance().isGuest()) {
            episodeText.setVisibility(GONE);
            settingView.setVisibility(GONE);
        } else {
            episodeText.setVisibility(VISIBLE);
            settingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onConnectFinished(boolean isSuccess) {

    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {

        Logger.d("RoomSocketManager","onReplyReceived" + replyBody.toString());

        // Only client_bind replies are passed on; any other reply key is only logged.
        if (replyBody.getKey().equals("client_bind")) {
            //用户链接
            EventBus.getDefault().post(new ReplyEvent(replyBody));
        }

    }

    @Override
    public void onConnectFailed() {

        Logger.d("RoomSocketManager", "onConnectFailed");
        // Nothing in this class registers the listener again, so after a failure or close no
        // further socket messages reach this layout.
        CIMListenerManager.removeMessageListener(this);

    }

    @Override
    public void onConnectionClosed() {

        Logger.d("RoomSocketManager", "onConnectionClosed");
        CIMListenerManager.removeMessageListener(this);

    }

    @Override
    public void onSendFinished(SentBody sentBody) {

        Logger.d("RoomSocketManager", "onSendFinished" + sentBody.toString());

        // This echoes the client's own sent message into the list from the SentBody fields. The
        // uid must be numeric, and a format of "0" gives 0 while anything else gives 1.
        if (sentBody.getKey().equals("chat_room_message")) {

            ChatMessage item = new ChatMessage();
            if (sentBody.get("format").equals("0")) {
                item.format = 0;
            } else {
                item.format = 1;
            }
            item.headImg = sentBody.get("headimg");
            item.userName = sentBody.get("username");
            item.uid = Integer.parseInt(sentBody.get("uid"));
            item.content = sentBody.get("content");
            appendMessage(item, true);

        }
    }


    @Override
    public void onMessageReceived(Message message) {
        Logger.d("RoomSocketManager", "onMessageReceived" + message.toString());
        // Turning it into a main-thread subscriber call moves the UI work into onMessageEvent.
        // Being sticky, the event is also delivered to a subscriber that registers after it was
        // posted.
        EventBus.getDefault().postSticky(new MessageEvent(message));


    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ends both the EventBus subscription and the CIM listener taken in initView.
        EventBus.getDefault().unregister(this);
        CIMListenerManager.removeMessageListener(this);


    }

    private void appendMessage(ChatMessage model, boolean isRefresh) {
        // 自己发送的消息与收到的消息使用不同的卡片类型
        CardItem item = isRefresh ? new CardItem(64, model, dramaBean)
                : new CardItem(67, model, dramaBean);
        adapter.addItem(item);
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineCountEvent(OnlineCountEvent event) {
        // RoomHeadListLayout posts its list size for both counts, so three users shown fill in 3
        // and 3.
        onlineText.setText(String.format("在线%d/%d人", event.onlineCount, event.totalCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCommer(NewCommerEvent event) {
        // Both greeting templates take the current room's user name and room name, so
        // DramaCacheManager.currentRoom must be set before this event arrives.
        if (event.others) {
            helloText.setText(String.format(getResources().getString(R.string.room_hello_others), DramaCacheManager.getInstance().currentRoom.getUserName(), DramaCacheManager.getInstance().currentRoom.getRoomName()));
        } else {
            helloText.setText(String.format(getResources().getString(R.string.room_hello_owner), DramaCacheManager.getInstance().currentRoom.getUserName(), DramaCacheManager.getInstance().currentRoom.getRoomName()));
        }
    }

    /**
     * Remembers the last tapped episode card across taps so that only one stays checked.
     */
    static class EpisodeSelectorListener extends SimpleBaseListInterfaceImpl {

        private final RecyclerListAdapter adapter;
        private CardItem selectedItem;

        public EpisodeSelectorListener(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCardAction(int action, Object data, AbsCardItemView cardItemView) {

            super.onCardAction(action, data, cardItemView);
            if(adapter == null){
                return;
            }
            if (!(cardItemView instanceof EpisodeSelectorCardImpl)) {
                return;
            }

            CardItem itemData = ((EpisodeSelectorCardImpl) cardItemView).getItemData();
            // Tapping the already-selected card posts no new event.
            if (itemData == selectedItem) {
                return;
            }

            // The previous selection is unchecked and redrawn at its stored index before the new
            // one is recorded.
            if (selectedItem != null) {
                selectedItem.setChecked(false);
                adapter.refreshItem(selectedItem.index);
            }

            selectedItem = itemData;
            // The card's data must be a DramaVideosBean, or the cast throws ClassCastException.
            DramaVideosBean movieInfo = (DramaVideosBean) itemData.data;
            //影片
            EventBus.getDefault().post(new VideoSelectEvent(movieInfo,0));

        }
    }

}
