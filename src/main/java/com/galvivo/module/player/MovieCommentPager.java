/*
 * Loads and shows the comments for the current drama episode as CommentCardImpl views in a plain
 * LinearLayout, fetched by HttpClient and parsed by JsonUtils. A request needs both drama and
 * video. setDrama always refreshes to page 1; setVideo refreshes only when the episode title
 * changes. A newer request disposes any unfinished one, so only the latest response fills the
 * list. A successful comment from the input dialog reports code 0 and reloads page 1.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.ResultCallback;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.fragment.PagerTag;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.event.RefreshEvent;
import io.reactivex.disposables.Disposable;
import l5.HttpClient;
import l7.JsonUtils;
import network.RxSchedulers;

/**
 * The "评论" page of the player page: the comments on the episode playing (movieId and the
 * episode's title as movieKey, newest first), each a CommentCardImpl; "写评论" opens the comment
 * input (mode 0) and a sent comment reloads the list; "发弹幕" asks the page for the danmu input.
 */
public class MovieCommentPager extends FrameLayout implements MovieHostLayout.MoviePager, ResultCallback {
    /**
     * Posted to with an empty header map and the query parameters as form data.
     */
    static final String URL_COMMENTS = "/api/comment/getMovieCommentList.do";

    private PagerTag pagerTag;
    private MovieHostLayout hostLayout;
    private DramaBean drama;
    private DramaVideosBean video;
    /**
     * One-based; refreshComments clamps anything below 1 up to 1.
     */
    private int page = 1;
    private final LinearLayout items;
    private final TextView empty;
    private Disposable request;

    public MovieCommentPager(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.movie_comment_pager, this, true);
        items = findViewById(R.id.layout_comment_items);
        empty = findViewById(R.id.tv_comment_empty);
        findViewById(R.id.tv_write_comment).setOnClickListener(v -> writeComment());
        // The danmu button only posts a RefreshEvent; handling it is left to subscribers.
        findViewById(R.id.tv_send_danmu).setOnClickListener(v -> EventBus.getDefault().post(new RefreshEvent()));
    }

    public void setDrama(DramaBean drama, DramaVideosBean video) {
        this.drama = drama;
        this.video = video;
        refreshComments(1);
    }

    public void setVideo(DramaVideosBean video) {
        // Episodes are compared by title; the same title keeps the loaded comments, and a null on
        // either side counts as a change.
        boolean sameEpisode = this.video != null && video != null
                && TextUtils.equals(this.video.getTitle(), video.getTitle());
        this.video = video;
        if (!sameEpisode) {
            refreshComments(1);
        }
    }

    public DramaVideosBean getVideo() {
        return video;
    }

    /** Shows the given page of comments again. */
    public void refreshComments(int page) {
        // Stored even when the request below is skipped, so a later refresh uses it.
        this.page = Math.max(1, page);
        if (drama == null || video == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Requests newest first ("desc" true), with commentId 0, filtered by the drama id and the
        // episode title as movieKey.
        params.put("desc", "true");
        params.put("commentId", "0");
        params.put("movieId", String.valueOf(drama.getId()));
        params.put("movieKey", video.getTitle());
        params.put("page", String.valueOf(this.page));
        // Disposing the previous request stops a slower, older reply from overwriting the newer
        // page.
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        request = HttpClient.getInstance().post(URL_COMMENTS, new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(json -> showComments((String) json), error -> empty.setVisibility(items.getChildCount() == 0 ? VISIBLE : GONE));
    }

    private void showComments(String json) {
        RespDramaComment resp = JsonUtils.getInstance().fromJson(json, RespDramaComment.class);
        // Replaces the rows, so each page is shown alone rather than appended.
        items.removeAllViews();
        if (resp != null && resp.getData() != null) {
            for (DramaCommentBean comment : resp.getData()) {
                CommentCardImpl card = new CommentCardImpl(getContext());
                // Each card gets type 0, the comment, and the drama as its extra data.
                card.bindData(new CardItem(0, comment, drama));
                items.addView(card);
            }
        }
        empty.setVisibility(items.getChildCount() == 0 ? VISIBLE : GONE);
    }

    private void writeComment() {
        if (drama != null && video != null) {
            // Opens the input in mode 0 titled with the drama name, with this pager as the
            // callback; nothing opens until both drama and video are set.
            CommentInputDialog.showCommentDialog(getContext(), 0, null, "", drama.getName(), this);
        }
    }

    /** A comment was sent (code 0): the list shows it. */
    @Override
    public void onResult(int code, Object data) {
        if (code == 0) {
            refreshComments(1);
        }
    }

    public void setHostLayout(MovieHostLayout hostLayout) {
        this.hostLayout = hostLayout;
    }

    public void setPagerTag(PagerTag tag) {
        this.pagerTag = tag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops a pending reply from touching views that are gone.
        if (request != null) {
            request.dispose();
        }
    }
}
