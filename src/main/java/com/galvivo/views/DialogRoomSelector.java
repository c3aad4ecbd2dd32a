/*
 * A full-screen bottom dialog that lists chat rooms in a two-column grid and also shows the
 * current drama's rooms in a header list. The base list dialog requests getRequestUrl and passes
 * the response string to createItems, which decodes it as a Base64 protobuf page and returns the
 * grid cards. show sets the drama before showing, because createItems compares every room against
 * it. Messages through messageHandler update a progress line or reload the list, and a card event
 * of type 1 also reloads it.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListDialog;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.module.room.detail.RoomMoreListLayout;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.MessageHandler;
import com.llktkzhic.android.R;

import screen.DensityUtils;

import adloaders.AdManager;

import ads2.MaxAdsManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.galvivo.adapter.core.CardFactory;

public class DialogRoomSelector extends BaseListDialog implements View.OnClickListener,
        MessageHandler.MessageListener {
    /**
     * Static and shared by all instances; the dismiss listener clears it.
     */
    public static boolean roomSelectorVisible = false;
    private DramaBean drama;
    private List<String> pendingIds = new ArrayList<>();
    private MessageHandler messageHandler;
    private TextView progressMsg;
    private String sourceCn = "";
    private RoomMoreListLayout roomListLayout;
    private boolean autoLoad = true;
    private GridLayoutManager gridLayoutManager;

    public DialogRoomSelector(Context context) {
        super(context, R.style.BottomStyle);
    }

    public static void show(Context context, DramaBean drama, DramaVideosBean sources) {
        // The reward ad preload needs an Activity, so a plain Context skips it.
        if (context != null && context instanceof Activity) {
            MaxAdsManager.getInstance().preloadDownloadReward((Activity) context);
        }
        DialogRoomSelector selector = new DialogRoomSelector(context);
        // Must run before show, because initViews and createItems read drama.
        selector.setDramaInfo(drama, sources);
        selector.show();
    }

    @Override
    public void initViews() {
        // The dialog window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        messageHandler = new MessageHandler(this);
        progressMsg = findViewById(R.id.tv_progress_msg);
        findViewById(R.id.layout_root_content).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_btn_all).setOnClickListener(this);
        findViewById(R.id.tv_room_create).setOnClickListener(this);
        // roomListLayout is only created in getHeaderView, so this line relies on that having run
        // before initViews.
        roomListLayout.setData(drama);
        // 16 dp of spacing, converted to pixels for the current density.
        listHolder.recyclerView.addItemDecoration(new GridSpacingRoomDecoration(DensityUtils.dp2px(AppContext.getContext(), 16), true));
        findViewById(R.id.tv_btn_all).setSelected(false);
        refreshList();
        reloadRooms();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the ad event listener globally when the dialog closes.
                AdManager.getInstance().setAdEventListener(null);
                roomSelectorVisible = false;
            }
        });
    }

    /**
     * Decodes the Base64 room page; rooms of the current drama go to the header list.
     */
    @Override
    public List<CardItem> createItems(String jsonString) {
        // Example: a page of three rooms, one of them with the drama's id, gives three grid cards
        // and one header card.
        List<CardItem> datas = new ArrayList();
        List<CardItem> gridItems = new ArrayList();
        try {
            // A string that is not valid Base64 or not a ChatRoomPage throws and is caught below;
            // the header is then left as it was, and the items added so far are returned.
            byte[] buff = Base64.getDecoder().decode(jsonString);
            ChatRoomProto.ChatRoomPage roomPage = ChatRoomProto.ChatRoomPage.parseFrom(buff);
            List<ChatRoomProto.ChatRoomVO> rooms = roomPage.getChatRoomList();

            for (ChatRoomProto.ChatRoomVO room : rooms) {
                // Every room becomes a card of type 65, and a matching room puts the same card
                // object in both lists.
                CardItem cardItem = new CardItem(65, room);
                gridItems.add(cardItem);
                Log.d("Ranking_TAG", " CardItemData = " + cardItem);
                if (room.getVideoId() == this.drama.getId()) {
                    datas.add(cardItem);
                }
            }

            roomListLayout.setDataList(datas);
        } catch (Exception e) {
            Log.d("Ranking_TAG", "parse data error: " + e);
        }

        return gridItems;
    }

    public void setDramaInfo(DramaBean drama, DramaVideosBean sources) {
        this.drama = drama;
        // sourceCn falls back to an empty string when no sources are given.
        sourceCn = sources != null ? sources.getSourceCn() : "";
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return cards.AppCardFactory.getInstance();
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public View getHeaderView() {
        // Created on the first call; later calls return the same instance.
        if (roomListLayout == null) {
            roomListLayout = new RoomMoreListLayout(getContext());
        }
        return roomListLayout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
        }
        return gridLayoutManager;
    }

    private void reloadRooms() {
        // Page 1 holds the whole list, since paging is off and the page size is 10000.
        mListHelper.loadPage(1, true);
    }

    private void refreshList() {

    }


    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // 1000 carries a Pair of done and total counts; for example (3, 10) shows 3/10 in the
        // progress text.
        if (msg.what == 1000) {
            Pair<Integer, Integer> obj = (Pair) msg.obj;
            progressMsg.setText(String.format("加入下载列表  %d/%d", obj.first, obj.second));
        } else if (msg.what == 1001) {
            // 1001 passes null data to the list helper and then reloads from page 1.
            mListHelper.updateData(null, true);
            reloadRooms();
        }
    }

    @Override
    public String getRequestUrl() {
        return "api/proto/v5/chatRoom/list";
    }

    @Override
    public void onItemEvent(int eventType, Object data, AbsCardItemView itemView) {
        super.onItemEvent(eventType, data, itemView);
        // Event type 1 from a card reloads the room list.
        if (eventType == 1) {
            reloadRooms();
        }
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public int getPageSize() {
        // With paging off, this size lets a single request return all rooms.
        return 10000;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_selector;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The root content area acts as a backdrop, so a tap on it closes the dialog just like the
        // close icon.
        if (id == R.id.iv_close || id == R.id.layout_root_content) {
            dismiss();
        } else if (id == R.id.tv_room_create) {
            // Opens the room creation screen; the dialog stays open.
            RoomCreateActivity.Companion.start(getContext());
        }
    }

    @Override
    public boolean isShowFooter() {
        return true;
    }

}
