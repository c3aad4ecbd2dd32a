/*
 * Shows one drama search result: cover, name, subtitle, actor tags and brief, with the search
 * keyword highlighted in the name and in each actor tag. bindData stores the DramaBean in drama,
 * which createActorTag and both listeners read, so a card must be bound before it is tapped. A tap
 * on the card or its cover posts a DramaDetailEvent built with 3 and carrying the drama, and a
 * long press hands the drama to MovieLongPressHelper.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LayoutUtils;
import com.galvivo.views.MovieLongPressHelper;
import com.llktkzhic.android.R;

import app.event.DramaDetailEvent;

import org.greenrobot.eventbus.EventBus;

public class SearchMovieCardImpl extends com.galvivo.adapter.core.AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    static class MovieCardHolder {

        com.galvivo.views.MovieImageView coverView;
        TextView nameView;
        TextView infoView;
        LinearLayout actorsLayout;
        TextView briefView;

        MovieCardHolder(View view) {

            coverView = (com.galvivo.views.MovieImageView)view.findViewById(R.id.iv_thumb);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
            actorsLayout = view.findViewById(R.id.ll_actors);
            briefView = view.findViewById(R.id.tv_brief);
        }
    }

    private MovieCardHolder holder;
    protected int dramaId = -1;
    protected com.galvivo.net.data.DramaBean drama;

    public SearchMovieCardImpl(Context context) {
        super(context);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds one rounded actor tag sized in multiples of dp; the first tag has no left margin, so
     * neighbours are spaced by one tag's right margin plus the next tag's left margin, each dp *
     * 3.
     */
    private TextView createActorTag(String actor, boolean first) {

        TextView tagView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!first) layoutParams.leftMargin = dp * 3;
        layoutParams.rightMargin = dp * 3;
        tagView.setLayoutParams(layoutParams);
        tagView.setBackgroundResource(R.drawable.xml_373a48_round_rect_bg);
        tagView.setText(actor);
        // drama must already be set because its keyword drives the highlight; bindData sets it
        // before building any tag.
        DramaUtils.highlightMatches(tagView, drama.getKeyword());
        tagView.setPadding(dp * 7, dp * 3, dp * 7, dp * 3);
        // The value is passed as raw pixels, so the TextView applies no further unit conversion.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp * 14);
        return tagView;
    }

    @Override
    protected int getLayoutId() {
        return LayoutUtils.resolveLayoutId(R.layout.search_movie_card_impl);
    }

    @Override
    protected void initView(final View rootView) {

        holder = new MovieCardHolder(rootView);
        // The cover gets its own listener, but it and the card run the same onClick.
        holder.coverView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {

        // Without data the bind is skipped, leaving whatever an earlier bind showed.
        if (item.data == null) return;
        drama = (com.galvivo.net.data.DramaBean)item.data;
        if (drama.getCoverImage() != null) {
            ImageLoadUtils.loadImageWithSize(holder.coverView, drama.getCoverImage().getThumbnailPath(), (int)getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
        }
        // dramaId stays -1 until the first bind with data.
        dramaId = drama.getId();
        holder.infoView.setText(com.galvivo.utils.DramaUtils.buildDramaSubtitle(drama));
        holder.nameView.setText(drama.getName());
        // Tags are cleared first so a rebind does not stack actors from the previous drama.
        holder.actorsLayout.removeAllViews();
        String actor = drama.getActor();
        // The actor string is split at commas into tags (one name gives one tag). An empty string
        // shows one "未知" tag.
        if (!TextUtils.isEmpty(actor)) {
            String[] actors = actor.split(",");
            for (int i = 0; i < actors.length; ++i) {
                TextView tagView = createActorTag(actors[i], i == 0);
                holder.actorsLayout.addView(tagView);
            }
        } else {
            TextView tagView = createActorTag("未知", true);
            holder.actorsLayout.addView(tagView);
        }
        holder.briefView.setText(com.galvivo.utils.DramaProtoMapper.stripParagraphTags(drama.getBrief()));
        holder.coverView.bindDrama(drama, true);
        DramaUtils.highlightMatches(holder.nameView, drama.getKeyword());
    }

    @Override
    public void onClick(View v) {
        // Cover and card taps both post this event with the bound drama.
        DramaDetailEvent event = new DramaDetailEvent(3);
        event.drama = drama;
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean onLongClick(View view) {
        MovieLongPressHelper.show(view.getContext(), drama);
        // Consumed, so lifting the finger does not also click.
        return true;
    }
}
