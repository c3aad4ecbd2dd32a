/*
 * Shows the selected comment at the top of its reply thread, with a count of visible replies in
 * place of inline reply rows. It reuses the base card's rendering and turns off reply listing.
 * After each redraw it counts the comment's replies, dropping hidden ones first. Dialog results go
 * through the base class and then on to a listener, which the owning list uses to reload.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.utils.ResultCallback;
import com.llktkzhic.android.R;

import java.util.List;

import l7.NumberFormatter;

public class CommentDetailHeaderView extends CommentCardImpl {


    private TextView countView;
    private ResultCallback listener;
    private boolean showAll;

    public CommentDetailHeaderView(Context context) {
        super(context);
    }

    public CommentDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A reply is hidden only when the config does not show everything and the reply is not marked
     * as shown.
     */
    private boolean isHidden(DramaCommentBean bean) {
        return !showAll && !bean.isShow();
    }

    private int getCommentReplyCount() {
        if (comment != null) {
            List<DramaCommentBean> replyList = comment.getCommentReplyList();
            if (replyList == null) {
                return 0;
            }
            // Removes hidden replies from the comment's own list before counting, so the list
            // keeps only visible ones afterwards: e.g. five replies with two hidden leaves three
            // and displays 3.
            replyList.removeIf(item -> isHidden(item));
            return replyList.size();
        }
        return 0;
    }

    @Override
    public void onResult(int requestId, Object data) {
        // The local update comes first, then the listener; the base class acts only on request 0
        // with data.
        super.onResult(requestId, data);
        if (listener != null) {
            listener.onResult(requestId, data);
        }
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        countView.setText(getContext().getString(R.string.total_reply_count_, NumberFormatter.format((getCommentReplyCount()))));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Looked up after the base initView; showAll is read here and used by every later
        // refreshViews through isHidden.
        countView = findViewById(R.id.tv_count);
        CommentConfig commentConfig = CommentConfig.read();
        showAll = commentConfig.isShowAll();
    }

    @Override
    protected boolean showReplies() {
        return false;
    }

    public void setEvenListener(ResultCallback callback) {
        this.listener = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_detail_header_view;
    }
}
