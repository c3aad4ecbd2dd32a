/*
 * Renders a reply inside the thread with its counters hidden; any click opens the reply dialog
 * prefilled with "@username ", and the posted text is passed on as card event 0 for the list to
 * reload instead of being added locally.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.CommentInputDialog;

public class CommentDetailReplyCardImpl extends CommentCardImpl {

    public CommentDetailReplyCardImpl(Context context) {
        super(context);
    }

    public CommentDetailReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResult(int requestId, Object data) {
        sendCardEvent(0, data);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        views.optLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The trailing space ends the mention, so highlightMentions colours it.
        String defaultText = "@" + comment.getUser().getUsername() + " ";
        String title = drama != null ? drama.getName() : "";
        CommentInputDialog.showCommentDialog(getContext(), 2, comment, defaultText, title, this);
    }

}
