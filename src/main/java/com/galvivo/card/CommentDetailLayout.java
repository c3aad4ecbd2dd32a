/*
 * Shows the reply thread of one comment: a header card for the comment itself, a paged list of
 * replies loaded from the comment list endpoint, and a footer. Nothing loads until
 * onCommentSelected supplies the comment, because getRequestUrl builds its query from it. After a
 * reply is posted, from the header or from a reply card, page 1 reloads with a one-off
 * refreshCache parameter. The close button posts an event for the owner to act on.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListLayout;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.ResultCallback;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvivo.adapter.core.CardFactory;
import cards.AppCardFactory;

import l7.JsonUtils;

import app.event.CommentEvent;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailLayout extends BaseListLayout implements View.OnClickListener, ResultCallback {

    private Holder holder;
    private DramaCommentBean replyBean;
    private CommentDetailHeaderView headerView;
    private Map<String, String> requestParams;
    /**
     * Set when a reply was just posted; getRequestParams consumes it for the next request only.
     */
    private boolean refreshPending = false;

    public CommentDetailLayout(Context context) {
        super(context);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_detail_card_impl;
    }

    /**
     * Retry path for the error view: show loading, then reload the first page.
     */
    private void refresh(View view) {
        baseHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onResult(int type, Object data) {
        // Type 0 arrives from the header card after the user posts a reply there.
        if (type == 0) {
            refreshPending = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onLoadError(int requestId, Throwable throwable) {
        // Only errors for request ids 0 and 1 switch to the error view; any other id is ignored
        // here.
        if (requestId == 0 || requestId == 1) {
            baseHolder.stateLayout.showError(view -> refresh(view));
        }
    }

    @Override
    public void initView() {
        holder = new Holder(this);
        setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
    }

    @Override
    public List<CardItem> buildCards(String json) {
        List<CardItem> list = new ArrayList<>();
        RespDramaComment data = JsonUtils.getInstance().fromJson(json, RespDramaComment.class);
        if (data != null && data.getData() != null) {
            for (int i = 0; i < data.getData().size(); i++) {
                // Every reply becomes a card of type 29, built by the factory from getCardFactory;
                // a null result or a missing data list yields an empty page.
                list.add(new CardItem(29, data.getData().get(i)));
            }
        }
        return list;
    }

    @Override
    public void initData() {
        // Nothing loads before a comment is selected (onCommentSelected).
    }

    public void onCommentSelected(CardItem cardItem) {
        // replyBean is set before loading because the request URL reads it; the header is the one
        // created in getHeaderView.
        replyBean = (DramaCommentBean) cardItem.data;
        headerView.bindData(new CardItem(replyBean));
        listHelper.loadPage(1, true);
    }


    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);
    }

    @Override
    public View getHeaderView() {
        // The layout keeps this header for onCommentSelected and receives its dialog results
        // through onResult.
        headerView = new CommentDetailHeaderView(getContext());
        headerView.setEvenListener(this);
        return headerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // The same map is reused for every request, so the key is added only for the request right
        // after a posted reply and removed otherwise: e.g. page 1 after a reply carries
        // refreshCache and page 2 does not.
        if (refreshPending) {
            requestParams.put("refreshCache", System.currentTimeMillis() + "");
        } else {
            requestParams.remove("refreshCache");
        }
        refreshPending = false;
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        // Requires replyBean, which only onCommentSelected sets.
        return "/api/comment/getMovieCommentList.do?desc=true&commentId=" + replyBean.getId()
                + "&movieId=" + replyBean.getMovieId() + "&movieKey=" + replyBean.getMovieKey();
    }

    @Override
    public void onItemClicked(int actionCode, Object data, AbsCardItemView cardItemView) {
        super.onItemClicked(actionCode, data, cardItemView);
        // Action 0 matches the code reply cards pass to sendCardEvent after a reply is entered, so
        // the same forced reload follows.
        if (actionCode == 0) {
            refreshPending = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // false here, unlike the true event a card posts to open the thread.
            EventBus.getDefault().post(new CommentEvent(false));
        }
    }

    static class Holder {
        ImageView closeButton;

        Holder(View rootView) {
            closeButton = rootView.findViewById(R.id.iv_close);
        }
    }


}
