/*
 * Shows saved search keywords as tappable tags with a clear button and a show-more toggle.
 * initView calls loadHistory, which runs run on a new thread to read the records from
 * SearchHistoryDao and posts them to HistoryHandler, which binds them collapsed on the thread
 * whose looper it was created on. bindData keeps the list in histories so toggleExpanded can
 * rebind it without reloading, and the open button's selected state holds which mode is shown.
 */
package com.galvivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import entity.SearchHistoryRecord;
import dao.SearchHistoryDao;
import app.event.DramaDetailEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryCardImpl extends com.galvivo.adapter.core.AbsCardItemView implements View.OnClickListener, Runnable {

    public static class HistoryHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep a discarded card alive; once the card is
         * gone the message is dropped.
         */
        WeakReference<com.galvivo.adapter.core.AbsCardItemView> viewRef;

        public HistoryHandler(com.galvivo.adapter.core.AbsCardItemView cardItemView) {
            viewRef = new WeakReference<>(cardItemView);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (viewRef == null || viewRef.get() == null) return;
            // -1 marks a finished load: bindData gets extra false for the collapsed view, then
            // setExpanded(false) resets the toggle's arrow and text to match.
            if (msg.what == -1) {
                com.galvivo.adapter.core.CardItem item = new com.galvivo.adapter.core.CardItem();
                item.setData(msg.obj);
                item.extra = false;
                viewRef.get().bindData(item);
                ((SearchHistoryCardImpl) viewRef.get()).setExpanded(false);
            }
        }
    }

    public class HistoryRecordItem implements View.OnClickListener {

        View itemView;
        TextView nameView;
        String keyword;

        public HistoryRecordItem() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_card_record_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setKeyword(String keyword) {

            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {

            // A tap only posts the event on the default EventBus with the keyword as its title.
            DramaDetailEvent event = new DramaDetailEvent(0);
            event.title = keyword;
            EventBus.getDefault().post(event);
        }
    }

    public class HistoryHolder {

        TextView titleView;
        com.galvivo.views.widgets.TextDrawableView deleteView;
        com.galvivo.views.widgets.TextDrawableView openView;
        FlowLayout flowLayout;
        RelativeLayout searchRecordLayout;

        HistoryHolder(View view) {

            titleView = view.findViewById(R.id.tv_title);
            deleteView = (com.galvivo.views.widgets.TextDrawableView) view.findViewById(R.id.tv_delete);
            openView = (com.galvivo.views.widgets.TextDrawableView) view.findViewById(R.id.tv_open);
            flowLayout = view.findViewById(R.id.flow_layout);
            searchRecordLayout = view.findViewById(R.id.layout_search_record);
        }
    }

    private HistoryHolder holder;
    /**
     * Number of tags shown when collapsed, and the size above which the toggle appears.
     */
    private int collapsedCount = 12;
    private List<SearchHistoryRecord> histories;
    private HistoryHandler handler;

    public SearchHistoryCardImpl(Context context) {
        super(context);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_card_impl;
    }

    @Override
    protected void initView(final View rootView) {

        holder = new HistoryHolder(rootView);
        holder.flowLayout = rootView.findViewById(R.id.flow_layout);
        holder.deleteView.setOnClickListener(this);
        holder.openView.setOnClickListener(this);
        handler = new HistoryHandler(this);
        loadHistory();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_delete) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitleText("清除历史记录提示");
            dialog.setMessage("您确定要清除历史记录吗？");
            dialog.setPositiveText("确定");
            dialog.setNegativeText("取消");
            dialog.setListener(ok -> onClearConfirm(dialog, ok));
            dialog.show();
        } else if (v.getId() == R.id.tv_open) {
            toggleExpanded();
        }
    }

    private void toggleExpanded() {

        // The selected state is flipped first because the rebind below reads it as the new
        // expanded flag.
        setExpanded(!holder.openView.isSelected());
        com.galvivo.adapter.core.CardItem item = new com.galvivo.adapter.core.CardItem();
        // Rebinds the list kept by the last bindData, so the database is not read again.
        item.setData(histories);
        item.extra = holder.openView.isSelected();
        bindData(item);
    }

    private void onClearConfirm(ConfirmDialog dialog, boolean ok) {

        dialog.dismiss();
        if (!ok) return;
        // The reload after clearing runs on a background thread, so the toast can appear before
        // the tags are rebound.
        SearchHistoryDao.clearAll();
        loadHistory();
        ToastUtils.show("清空成功！");
    }

    @Override
    public void bindData(CardItem item) {

        // Old tags are removed first so each bind rebuilds the flow; a null item or list hides the
        // record area and leaves it empty.
        holder.flowLayout.removeAllViews();
        if (item == null || item.getData() == null) {
            holder.searchRecordLayout.setVisibility(View.GONE);
            return;
        }
        histories = (List<SearchHistoryRecord>)item.getData();
        if (histories.size() == 0) {
            holder.searchRecordLayout.setVisibility(View.GONE);
        } else {
            holder.searchRecordLayout.setVisibility(View.VISIBLE);
        }
        // extra must hold a Boolean. Expanded shows all records and collapsed at most 12, with
        // smaller lists shown whole: 20 records give 12 collapsed and 20 expanded, 5 records give
        // 5 either way.
        int count = (boolean)item.extra ? histories.size() : collapsedCount;
        if (histories.size() < collapsedCount) {
            count = histories.size();
        }
        for (int i = 0;i < count; ++i) {
            String key = histories.get(i).getKeyword();
            // Blank keywords are skipped, so fewer tags than count may appear.
            if (!TextUtils.isEmpty(key)) {
                HistoryRecordItem recordItem = new HistoryRecordItem();
                recordItem.setKeyword(key);
                holder.flowLayout.addView(recordItem.itemView);
            }
        }
        // The toggle appears only with more than 12 records; exactly 12 fit collapsed and need
        // none.
        holder.openView.setVisibility(histories.size() > collapsedCount ? View.VISIBLE : View.GONE);
    }

    public void setExpanded(boolean state) {

        holder.openView.setSelected(state);
        // Arrow and text follow the state: up with 点击收起 when expanded, down with 查看更多 when
        // collapsed.
        holder.openView.setDrawableLeft(getResources().getDrawable(state ? R.mipmap.open_arr_up : R.mipmap.open_arr_down));
        holder.openView.setText(state ? "点击收起" : "查看更多");
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = -1;
        // Runs off the main thread so the database read does not block the UI; the list travels in
        // the message and the handler binds it.
        message.obj = SearchHistoryDao.loadAll();
        handler.sendMessage(message);
    }

    public void loadHistory() {
        new Thread(this).start();
    }
}
