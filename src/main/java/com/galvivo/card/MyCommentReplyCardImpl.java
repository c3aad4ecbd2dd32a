/*
 * A message-list card for a reply to one of the user's comments: the replier's name and avatar,
 * the time, the reply text with a grey prefix, the quoted original comment, and an unread red dot.
 * bindData stores the CommentReplyInfo and bindComments fills the views from it. Tapping opens the
 * play detail page for the reply's movie id and, if the reply is unread, posts a read request. The
 * red dot is hidden only when that request returns a successful response.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.CommentReplyInfo;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.WeakRefSubscriber;
import com.llktkzhic.android.R;

import java.util.Date;
import java.util.HashMap;

import l5.HttpClient;
import network.RxSchedulers;

import l7.DateFormatter;

import g7.NetworkUtils;

/**
 * 评论回复消息卡片
 */
public class MyCommentReplyCardImpl extends AbsCardItemView {

    public ReplyViewHolder views;
    public CommentReplyInfo reply;

    public MyCommentReplyCardImpl(Context context) {
        super(context);
    }

    public MyCommentReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommentReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_my_comment_reply;
    }

    @Override
    protected void initView(View view) {
        views = new ReplyViewHolder(view);
        view.setOnClickListener(v -> {
            onItemClick(v);
        });
    }

    private void onItemClick(View view) {
        // 跳转影视详情页
        if (reply != null && reply.getMovieId() != -1) {
            PlayDetailActvity.start(getContext(), reply.getMovieId());
            // This check uses the reply's own read flag, while the red dot follows the flag on the
            // reply comment.
            if (!reply.isRead()) {
                setRead(String.valueOf(reply.getId()));
            }
        }
    }

    // 标记回复已读
    private void setRead(String id) {
        // When offline no request is made and the dot stays visible.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        HashMap<String, String> header = new HashMap<>();
        // The message id goes in a request header; the body is an empty map.
        header.put("id", id);
        HttpClient.getInstance().post("/api/ex/v3/message/comment/read", new HashMap<>(), header)
                .compose(RxSchedulers.ioToMain).subscribe(new WeakRefSubscriber<String>() {
            @Override
            public void onSuccess(String s) throws Throwable {
                // A response that fails to parse or is not successful leaves the dot visible, and
                // the error is dropped.
                try {
                    BaseResp resp = new BaseResp(s);
                    if (resp.isSuccess()) {
                        views.redDot.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void bindData(CardItem cardItem) {
        reply = (CommentReplyInfo) cardItem.getData();
        bindComments();
    }

    public void bindComments() {
        // With no reply bound the views keep their previous content.
        if (reply == null) {
            return;
        }
        // 回复内容
        DramaCommentBean replyComment = reply.getReplyComment();
        if (replyComment != null) {
            // The dot is shown only while the reply comment is unread.
            views.redDot.setVisibility(replyComment.isRead() ? View.INVISIBLE : View.VISIBLE);
            DramaCommentBean.UserBean user = replyComment.getUser();
            if (user != null) {
                views.userName.setText(user.getUsername());
                if (user.getUserDetail() != null) {
                    // Without user details the avatar is not loaded and keeps its earlier image.
                    ImageLoadUtils.loadImageScaled(views.avatar, user.getUserDetail().getAvatar(), R.mipmap.ic_default_avatar);
                }
            }
            // Date reads the update time as epoch milliseconds.
            String date = DateFormatter.format(new Date(replyComment.getUpdateTime()));
            views.timeText.setText(date + "");
            // Renders "回复", then " 我的评论：" in grey, then the reply text; the text is parsed as HTML
            // in legacy mode.
            Spanned textHtml = Html.fromHtml("回复" + "<font color='#818183'>" + " 我的评论：</font>" + replyComment.getCommentContent(), Html.FROM_HTML_MODE_LEGACY);
            views.contentText.setText(textHtml);
        }

        // 原评论内容
        DramaCommentBean originComment = reply.getOriginComment();
        if (originComment != null) {
            // The original comment is formatted into the comment_ string resource.
            views.originText.setText(getResources().getString(R.string.comment_, originComment.getCommentContent()));
        }
    }

    static class ReplyViewHolder {
        ImageView avatar;
        TextView userName;
        TextView timeText;
        TextView contentText;
        TextView originText;
        View redDot;

        ReplyViewHolder(View view) {
            avatar = view.findViewById(R.id.iv_user_pic);
            userName = view.findViewById(R.id.tv_name);
            timeText = view.findViewById(R.id.tv_time);
            contentText = view.findViewById(R.id.tv_content);
            originText = view.findViewById(R.id.tv_replay);
            redDot = view.findViewById(R.id.v_red_dot);
        }
    }

}
