package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

import java.util.List;

/**
 * One short drama, a whole page high: its cover and name until the shared player is attached to
 * it, which then plays the drama's first video over the cover.
 */
public class SnapFullVideoCardImpl extends AbsCardItemView {
    private FrameLayout playerContainer;
    private ImageView coverView;
    private TextView nameView;
    private DramaBean dramaBean;
    private CardItem cardItem;
    private BaseVideoPlayerView player;

    public SnapFullVideoCardImpl(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_snap_full_video;
    }

    @Override
    protected void initView(View view) {
        playerContainer = view.findViewById(R.id.layout_player_container);
        coverView = view.findViewById(R.id.iv_cover);
        nameView = view.findViewById(R.id.tv_name);
    }

    @Override
    public void bindData(CardItem item) {
        stopPlay();
        cardItem = item;
        dramaBean = (DramaBean) item.getData();
        nameView.setText(dramaBean.getName());
        if (dramaBean.getCoverImage() != null) {
            ImageLoadUtils.loadImage(coverView, dramaBean.getCoverImage().getThumbnailPath());
        }
        resetState();
    }

    /** Moves the shared player into this card and plays the drama's first video. */
    public void attachPlayer(BaseVideoPlayerView playerView) {
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        player = playerView;
        playerContainer.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        coverView.setVisibility(GONE);
        List<DramaVideosBean> videos = dramaBean == null ? null : dramaBean.getVideos();
        if (videos != null && !videos.isEmpty()) {
            playerView.loadUrl(videos.get(0).getPath());
        }
    }

    /** A tap on the player's mask: pause or go on. */
    public void onMaskClicked() {
        if (player != null) {
            player.togglePlayPause(this);
        }
    }

    /** Back to how the card looks at rest: the cover shows unless the player is here. */
    public void resetState() {
        coverView.setVisibility(player == null ? VISIBLE : GONE);
    }

    /** Stops the player if it is in this card and takes it out. */
    public void stopPlay() {
        if (player != null && player.getParent() == playerContainer) {
            player.stop();
            playerContainer.removeView(player);
        }
        player = null;
        resetState();
    }

    public DramaBean getDramaBean() {
        return dramaBean;
    }

    public CardItem getCardItem() {
        return cardItem;
    }
}
