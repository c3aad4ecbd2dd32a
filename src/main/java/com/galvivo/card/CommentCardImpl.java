/*
 * Renders one comment as a card with the author, a relative time, the text with @mentions
 * coloured, up/down/report counters and a preview of its replies. bindData stores the comment and
 * calls refreshViews. refreshViews redraws everything from the comment and from the vote flags
 * kept in KeyValueStore, so each change (a vote, a posted reply) first mutates the comment and
 * then redraws. A click on a counter goes through doOpt, which updates the count and the stored
 * flag before it sends the request. A plain click opens the reply dialog, whose text comes back
 * through onResult; subclasses change the layout, whether replies are listed and what a result
 * does.
 */
package com.galvivo.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.translate.TranslateHelper;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LoginUtils;
import com.galvivo.utils.ResultCallback;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.popmenu.PopMenuManager;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import app.history.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.ApiResponse;
import network.RxSchedulers;

import l7.DateFormatter;
import l7.NumberFormatter;

import app.event.CommentEvent;
import app.event.StringEvent;

import app.net.api.ApiClient;

import org.greenrobot.eventbus.EventBus;


/**
 * The card is its own click, long-click and dialog-result listener; the fields below are filled by
 * initView and bindData and read by every handler.
 */
public class CommentCardImpl extends AbsCardItemView implements View.OnClickListener, ResultCallback, View.OnLongClickListener {


    /**
     * The comment on display is null until bindData, and refreshViews does nothing while it is
     * null; votes and new replies are written into this object directly.
     */
    public DramaCommentBean comment;
    public ViewHolder views;
    /**
     * A user snapshot taken once in initView, used only to decide whether the comment is the
     * viewer's own.
     */
    private UserModel userModel;
    /**
     * Read once in initView; when it is absent, refreshViews treats every reply as shown and never
     * shows the status label.
     */
    private CommentConfig commentConfig;
    /**
     * Set only when the card item's extra is a DramaBean; its name becomes the reply dialog title,
     * and without it the title is empty.
     */
    protected DramaBean drama;

    public CommentCardImpl(Context context) {
        super(context);
    }

    public CommentCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Local key remembering the vote on this comment, per logged-in user
    private String buildOptKey(String key) {
        // Logged-out votes use keys with no user prefix, e.g. "comment_opt_up_42" for comment 42.
        if (!UserProvider.getInstance().isLogin()) {
            return "comment_opt_" + key + "_" + comment.getId();
        }
        return UserProvider.getInstance().getUserInfo().getUser().getId() + "comment_opt_" + key + "_" + comment.getId();
    }

    /**
     * Only a stored value that parses to 1 counts as set; a missing, empty or non-numeric value,
     * or any other number, reads as false.
     */
    private boolean readOptFlag(String key) {
        String value = KeyValueStore.get(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            try {
                return Integer.parseInt(value) == 1;
            } catch (Exception exception) {
            }
        }
        return false;
    }

    private SpannableString highlightMentions(CharSequence text) {
        SpannableString content = new SpannableString(text);
        // The match is greedy and stops at a line break, so it runs from the first @ to the last
        // space on that line: "@a hi @b ok" colours "@a hi @b ". Each match gets its own span.
        Matcher matcher = Pattern.compile("@(.*) ").matcher(content);
        while (matcher.find()) {
            content.setSpan(new ForegroundColorSpan(0xFF198ACB), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }

    /**
     * Hook for subclasses: returning false stops refreshViews from listing reply rows.
     */
    protected boolean showReplies() {
        return true;
    }

    /**
     * Toggles one vote flag on the comment (0 up, 1 down, 2 report), moves its counter by one in
     * the same direction without going below zero, and stores "1" or "0" so that refreshViews
     * reads the flag back. It returns the new flag; any other type changes nothing and returns
     * true.
     */
    protected boolean applyOpt(int type) {
        boolean flag = true;
        if (type == 0) {
            comment.setOptUp(!comment.isOptUp());
            flag = comment.isOptUp();
            int count = comment.getCommentUp();
            if (flag) {
                count += 1;
            } else {
                count -= 1;
            }
            // E.g. a server count of 0 with a flag already set: un-voting gives -1, which is
            // clamped to 0.
            if (count < 0) {
                count = 0;
            }
            comment.setCommentUp(count);
            KeyValueStore.put(buildOptKey("up"), flag ? "1" : "0");
        }

        if (type == 1) {
            comment.setOptDown(!comment.isOptDown());
            flag = comment.isOptDown();
            int count = comment.getCommentDown();
            if (flag) {
                count += 1;
            } else {
                count -= 1;
            }
            if (count < 0) {
                count = 0;
            }
            comment.setCommentDown(count);
            KeyValueStore.put(buildOptKey("down"), flag ? "1" : "0");
        }

        if (type == 2) {
            comment.setOptReport(!comment.isOptReport());
            flag = comment.isOptReport();
            int count = comment.getCommentReport();
            if (flag) {
                count += 1;
            } else {
                count -= 1;
            }
            if (count < 0) {
                count = 0;
            }
            comment.setCommentReport(count);
            KeyValueStore.put(buildOptKey("report"), flag ? "1" : "0");
        }
        return flag;
    }

    /**
     * Login is required first; after that the local change and the redraw happen before the
     * request, so the counter updates without waiting, and the request carries the new state as
     * enable.
     */
    protected void doOpt(final int opt) {
        if (!UserProvider.getInstance().isLogin()) {
            LoginUtils.requireLoginFrom(getContext(), AppContext.getString(R.string.login));
            return;
        }
        boolean enable = applyOpt(opt);
        refreshViews();
        ApiClient.getService().optMovieComment(opt, comment.getId(), enable)
                .compose(RxSchedulers.ioToMain)
                .subscribe(new WeakRefSubscriber<ApiResponse<String>>() {
                    @Override
                    public void onSuccess(ApiResponse<String> resp) throws Throwable {
                        // Only a report gives feedback on success; up and down votes stay silent.
                        if (opt == 2) {
                            ToastUtils.showToast("举报成功");
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_card_impl;
    }

    /**
     * Request 0 with data is a reply posted from the dialog opened in onClick. It is inserted at
     * the top of the reply list with the current user as author, and the reply total grows by one,
     * so the card shows it without reloading.
     */
    @Override
    public void onResult(int requestId, Object data) {
        if (requestId == 0 && data != null) {
            comment.setCommentReply(comment.getCommentReply() + 1);
            DramaCommentBean bean = new DramaCommentBean();
            bean.setMovieId(comment.getMovieId());
            bean.setMovieKey(comment.getMovieKey());
            bean.setCommentContent((String) data);
            DramaCommentBean.UserBean user = new DramaCommentBean.UserBean();
            DramaCommentBean.UserBean.UserDetailBean userDetailBean = new DramaCommentBean.UserBean.UserDetailBean();
            UserModel model = UserProvider.getInstance().getUserInfo();
            user.setUsername(model.getUser().getUsername());
            user.setNickname(model.getUser().getNickname());
            if (model.getUserDetail() != null) {
                userDetailBean.setAvatar(model.getUserDetail().getAvatar());
            }
            user.setUserDetail(userDetailBean);
            bean.setUser(user);
            List<DramaCommentBean> list = comment.getCommentReplyList();
            // A comment with no replies gets a fresh list, so the first local reply can be stored.
            if (list == null) {
                list = new ArrayList<DramaCommentBean>();
            }
            list.add(0, bean);
            comment.setCommentReplyList(list);
            refreshViews();
        }
    }

    /**
     * Text and icon turn red together when the viewer has cast that vote, and grey otherwise.
     */
    public void setOptColor(TextDrawableView view, boolean enable) {
        view.setTextColor(getResources().getColor(enable ? R.color.colorRed : R.color.color_ff999999));
        view.setDrawableColor(getResources().getColor(!enable ? R.color.color_ff999999 : R.color.colorRed));
    }

    /**
     * Can be called repeatedly: the reply container is emptied before rows are added, so calling
     * it after each change does not duplicate rows.
     */
    public void refreshViews() {
        if (comment == null) {
            return;
        }

        if (comment.getUser() != null) {
            views.name.setText(comment.getUser().getUsername());
            views.level.setText("LV" + comment.getUser().getLevel());
            if (comment.getUser().getUserDetail() != null) {
                ImageLoadUtils.loadImageScaled(views.avatar, comment.getUser().getUserDetail().getAvatar(),
                        R.mipmap.user_icon_default);
            }
        }
        String reltime = DateFormatter.format(new Date(comment.getUpdateTime()));
        views.time.setText("" + reltime);
        views.content.setText(highlightMentions(comment.getCommentContent()));

        views.replayLayout.removeAllViews();
        // The status label appears only for the viewer's own comment with a non-zero status, and
        // only when the config does not show everything.
        boolean isMyComment = userModel != null && userModel.getUser() != null
                && userModel.getUser().getId() == comment.getUserId();

        boolean showAll = commentConfig == null ? true : commentConfig.isShowAll();
        views.status.setVisibility((isMyComment && comment.getCommentStatus() != 0 && !showAll) ? View.VISIBLE : View.GONE);

        // The flags are reloaded from storage on each redraw, so a vote persists across new
        // comment objects for the same comment and user.
        comment.setOptUp(readOptFlag(buildOptKey("up")));
        comment.setOptDown(readOptFlag(buildOptKey("down")));
        comment.setOptReport(readOptFlag(buildOptKey("report")));

        setOptColor(views.upView, comment.isOptUp());
        setOptColor(views.downView, comment.isOptDown());
        setOptColor(views.reportView, comment.isOptReport());

        // A set flag with a zero count shows 1 and writes 1 back: e.g. a server count of 0 with a
        // stored up flag displays "1". An unvoted zero shows "0" without formatting.
        if (comment.getCommentUp() == 0 && !comment.isOptUp()) {
            views.upView.setText("0");
        } else {
            if (comment.isOptUp() && comment.getCommentUp() == 0) {
                comment.setCommentUp(1);
            }
            views.upView.setText(NumberFormatter.format(comment.getCommentUp()));
        }

        if (comment.getCommentDown() == 0 && !comment.isOptDown()) {
            views.downView.setText("0");
        } else {
            if (comment.isOptDown() && comment.getCommentDown() == 0) {
                comment.setCommentDown(1);
            }
            views.downView.setText(NumberFormatter.format(comment.getCommentDown()));
        }


        if (comment.getCommentReport() == 0 && !comment.isOptReport()) {
            views.reportView.setText("0");
        } else {
            if (comment.isOptReport() && comment.getCommentReport() == 0) {
                comment.setCommentReport(1);
            }
            views.reportView.setText(NumberFormatter.format(comment.getCommentReport()));
        }

        // Hidden by default; it is shown only when replies are listed and the list is non-empty,
        // even if its first entry turns out to be hidden.
        views.replayLayout.setVisibility(View.GONE);
        if (showReplies() && comment.getCommentReplyList() != null) {
            views.replayLayout.setVisibility(comment.getCommentReplyList().isEmpty() ? View.GONE : View.VISIBLE);
            int count = 0;
            for (DramaCommentBean bean : comment.getCommentReplyList()) {
                if (showAll || bean.isShow()) {
                    count += 1;
                    ReplyItem item = new ReplyItem();
                    item.bindReply(bean);
                    views.replayLayout.addView(item.getView());
                } else {
                    // A hidden reply ends the rendering, without the total count row
                    return;
                }
            }
            // The total row appears only after more than three replies were drawn: e.g. four drawn
            // rows and a reply total of 12 add a row showing 12. It uses the comment's reply
            // total, not the number of rows drawn.
            if (count > 3) {
                ReplyItem item = new ReplyItem();
                item.showCount(comment.getCommentReply());
                views.replayLayout.addView(item.getView());
            }
        }
    }


    @Override
    protected void initView(View rootView) {
        // The view lookups happen here, before bindData, so refreshViews can rely on views.
        views = new ViewHolder(rootView);
        userModel = UserProvider.getInstance().getUserInfo();
        commentConfig = CommentConfig.read();
        // The card and its content open the reply dialog on click (the fallback branch of onClick)
        // and the menu on long press; the reply area, the counters and the avatar have their own
        // branches.
        setOnClickListener(this);
        setOnLongClickListener(this);
        views.content.setOnLongClickListener(this);
        views.content.setOnClickListener(this);
        views.replayLayout.setOnClickListener(this);
        views.upView.setOnClickListener(this);
        views.downView.setOnClickListener(this);
        views.reportView.setOnClickListener(this);
        views.avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_user_pic) {
            // The avatar value is posted for another component to handle; a user without a detail
            // (shown with the default picture) has none to post.
            if (comment.getUser() != null && comment.getUser().getUserDetail() != null) {
                EventBus.getDefault().post(new StringEvent(comment.getUser().getUserDetail().getAvatar()));
            }
        } else if (v.getId() == R.id.layout_replay) {
            // Posts the comment with true so that another component can show its full reply
            // thread.
            CommentEvent event = new CommentEvent(true, comment);
            EventBus.getDefault().post(event);
        } else if (v.getId() == R.id.tv_up) {
            doOpt(0);
        } else if (v.getId() == R.id.tv_down) {
            doOpt(1);
        } else if (v.getId() == R.id.tv_report) {
            doOpt(2);
        } else {
            // Opened with type 2 and this card as the callback, so the entered text comes back
            // through onResult.
            String title = drama != null ? drama.getName() : "";
            CommentInputDialog.showCommentDialog(getContext(), 2, comment, "", title, this);
        }
    }

    /**
     * 评论长按
     */
    @Override
    public boolean onLongClick(View v) {
        // The menu always anchors on the content view, whichever view was long-pressed; returning
        // true consumes the press so no click follows.
        List<String> menuList = Arrays.asList("复制", "翻译");
        PopMenuManager.Factory.getInstance().show(views.content, menuList, (view, menuContent, position) -> onMenuItemClick(view, menuContent, position));
        return true;
    }

    private void onMenuItemClick(View v, String menuContent, int position) {
        if (position == 0) {
            ClipboardManager clipboardManager = (ClipboardManager) AppContext.getContext().getSystemService
                    (Context.CLIPBOARD_SERVICE);
            // Copies the displayed text as plain text, without its colour spans.
            ClipData clipData = ClipData.newPlainText("Label", views.content.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.getInstance().show("复制成功!");
        } else if (position == 1) {
            // Translation uses the raw comment text rather than the text in the view.
            TranslateHelper.translate(getContext(), comment.getCommentContent());
        }
    }


    @Override
    public void bindData(CardItem data) {
        // The item data must be a DramaCommentBean; the extra is optional, and an extra of another
        // type leaves drama as it was.
        comment = (DramaCommentBean) data.getData();
        if (data.getExtra() instanceof DramaBean) {
            drama = (DramaBean) data.getExtra();
        }
        refreshViews();
    }

    /**
     * Builds one row for the reply area, holding either a single reply or the reply total; rows
     * are created anew on every redraw.
     */
    public class ReplyItem {

        TextView contentView;
        TextView countView;
        private View itemView;

        public ReplyItem() {
            // Inflated without a parent; refreshViews adds the view to the reply container itself.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.comment_reply_item_view, null);
            contentView = itemView.findViewById(R.id.tv_item_content);
            countView = itemView.findViewById(R.id.tv_item_count);
        }

        /**
         * Shows only the total line and hides the content line.
         */
        public void showCount(int count) {
            contentView.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            countView.setText("共" + NumberFormatter.format(count) + "条回复>");
        }

        public void bindReply(DramaCommentBean reply) {
            // The row text is the username, a full-width colon and the content; the username alone
            // gets its own colour span, then the @mentions in the whole row are coloured as well.
            String content = reply.getUser().getUsername() + "：" + reply.getCommentContent();
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF198ACB);
            spannableString.setSpan(fcs, 0, reply.getUser().getUsername().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            contentView.setText(highlightMentions(spannableString));
            contentView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        }

        public View getView() {
            return this.itemView;
        }
    }

    /**
     * Looks up the card's child views by id; optLayout is only touched by a subclass that hides
     * the counters.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView time;
        TextView name;
        TextView content;
        TextDrawableView upView;
        TextDrawableView downView;
        TextDrawableView reportView;
        LinearLayout optLayout;
        LinearLayout replayLayout;
        TextView level;
        TextView status;

        ViewHolder(View rootView) {
            avatar = rootView.findViewById(R.id.iv_user_pic);
            name = rootView.findViewById(R.id.tv_name);
            time = rootView.findViewById(R.id.tv_time);
            content = rootView.findViewById(R.id.tv_content);
            upView = rootView.findViewById(R.id.tv_up);
            downView = rootView.findViewById(R.id.tv_down);
            reportView = rootView.findViewById(R.id.tv_report);
            optLayout = rootView.findViewById(R.id.layout_opt);
            replayLayout = rootView.findViewById(R.id.layout_replay);
            level = rootView.findViewById(R.id.tv_level);
            status = rootView.findViewById(R.id.tv_status);
        }
    }


}
