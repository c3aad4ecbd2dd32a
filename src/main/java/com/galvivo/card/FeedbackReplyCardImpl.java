/*
 * Card for one reply notice. bindData takes a FeedbackReplyInfo, and refreshContent draws the
 * reply's unread dot, time and text next to the user's original comment. refreshContent is public
 * and rereads the stored replyInfo, so a caller can change that object, such as its read flag, and
 * redraw without binding again. The name and avatar views are found but never written here.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.FeedbackReplyInfo;
import com.galvivo.net.data.RespFeedback;
import com.llktkzhic.android.R;

import java.util.Date;

import l7.DateFormatter;

public class FeedbackReplyCardImpl extends AbsCardItemView {


    public FeedbackReplyCardImpl(Context context) {
        super(context);
    }

    public FeedbackReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feedback_reply;
    }

    public  FeedbackReplyInfo replyInfo;
    public ReplyViewHolder viewHolder;
    @Override
    protected void initView(View view) {
        viewHolder = new ReplyViewHolder(view) ;
    }

    @Override
    public void bindData(CardItem itemData) {
        // Stored in the public field that refreshContent reads; a null payload makes
        // refreshContent draw nothing.
        replyInfo = (FeedbackReplyInfo) itemData.getData();

        refreshContent();
    }

    public  void refreshContent(){
        // Nothing is drawn before the first bind or after a null payload.
        if (replyInfo ==null) return;

        RespFeedback.DataBean replyComment = replyInfo.getReplyComment();
        // Each half is filled only when its comment exists, so a missing half keeps the text from
        // an earlier bind.
        if (replyComment != null) {
            // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up
            // the same way.
            viewHolder.redDot.setVisibility(replyComment.isRead() ? INVISIBLE : VISIBLE);
            String time = DateFormatter.formatDisplayTime(new Date(replyComment.getUpdateTime()));
            // String concatenation turns the result into text, giving "null" if the formatter
            // returned null.
            viewHolder.time.setText(""+time);
            // The _reply string resource takes two format arguments: the reply's tag, then its
            // content.
            viewHolder .replyText.setText(getResources().getString(R.string._reply,replyComment.getTag(), replyComment.getContent()));
        }
        RespFeedback.DataBean originComment = replyInfo.getOriginComment();
        if (originComment != null) {
            viewHolder.content.setText(originComment.getContent());
        }
    }

    static class ReplyViewHolder {
        TextView name;
        TextView time;
        TextView content;
        TextView  replyText;
        ImageView avatar;
        View redDot;
        ReplyViewHolder(View view) {
            avatar = view.findViewById(R.id.iv_user_pic);
            name = view.findViewById(R.id.tv_name);
            time= view.findViewById(R.id.tv_time);
            content= view.findViewById(R.id.tv_content);
            replyText= view.findViewById(R.id.tv_replay);
            redDot= view.findViewById(R.id.v_red_dot);
        }
    }
}
