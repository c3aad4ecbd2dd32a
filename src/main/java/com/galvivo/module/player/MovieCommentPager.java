package com.galvivo.module.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.fragment.PagerTag;
import com.llktkzhic.android.R;

/**
 * The "评论" page of the player page: the comments of the drama and episode playing. The comment
 * list itself comes with the comment screens; until then the page says there are none.
 */
public class MovieCommentPager extends FrameLayout implements MovieHostLayout.MoviePager {
    private PagerTag pagerTag;
    private MovieHostLayout hostLayout;
    private DramaBean drama;
    private DramaVideosBean video;
    private int page;

    public MovieCommentPager(Context context) {
        super(context);
        TextView empty = new TextView(context);
        empty.setText(R.string.player_no_comment);
        empty.setGravity(Gravity.CENTER);
        addView(empty);
    }

    public void setDrama(DramaBean drama, DramaVideosBean video) {
        this.drama = drama;
        this.video = video;
    }

    public void setVideo(DramaVideosBean video) {
        this.video = video;
    }

    public DramaVideosBean getVideo() {
        return video;
    }

    /** Shows the given page of comments again. */
    public void refreshComments(int page) {
        this.page = page;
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
}
