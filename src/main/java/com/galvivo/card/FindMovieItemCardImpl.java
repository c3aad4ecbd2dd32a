/*
 * Drama card that extends MovieItemCardImpl. Besides the cover, name and subtitle, it shows a
 * brief and up to three actor names taken from a comma-separated actor field. The card and its
 * inner container both send taps to onClick, which opens the play-detail screen with the bound
 * DramaBean. Each bind also repaints the shadow layout's background with the current skin colour.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.DramaProtoMapper;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LayoutUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.ShadowShapeLayout;
import com.llktkzhic.android.R;

import m8.SkinManager;

public class FindMovieItemCardImpl extends MovieItemCardImpl  {

    public FindMovieItemCardImpl(Context context) {
        super(context);
    }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Returns whatever LayoutUtils.resolveLayoutId maps the base layout to.
        return LayoutUtils.resolveLayoutId(R.layout.find_movie_item_card_impl);
    }
    
    private MovieViewHolder viewHolder;

    @Override
    protected void initView(final View view) {
        viewHolder = new MovieViewHolder(view) ;
        // Both the card and its container use this card as their listener, so a tap on either one
        // opens the detail screen.
        setOnClickListener(this);
        viewHolder.container.setOnClickListener(this);
    }

    protected DramaBean dramaBean;
    protected int dramaId = -1;

    @Override
    public void bindData(CardItem itemData) {
        Object obj = itemData.data;
        // A null payload keeps the previous bind's content and dramaBean.
        if (null ==obj){
            return;
        }
        dramaBean = (DramaBean) obj ;
        if (dramaBean.getCoverImage() != null){
            ImageLoadUtils.loadRadiusImage(viewHolder.thumb, dramaBean.getCoverImage().getThumbnailPath());
        }
        // Stored alongside the bean, though onClick passes the bean itself.
        dramaId = dramaBean.getId();
        viewHolder.info.setText(DramaUtils.buildDramaSubtitle(dramaBean));
        viewHolder.name.setText(dramaBean.getName());

        // The brief is hidden when null or empty, and its text is set either way after stripping
        // paragraph tags.
        viewHolder.brief.setVisibility(TextUtils.isEmpty(dramaBean.getBrief())?View.GONE:View.VISIBLE);
        viewHolder.brief.setText(DramaProtoMapper.stripParagraphTags(dramaBean.getBrief()));
        if (!TextUtils.isEmpty(dramaBean.getActor())){
            // Java's split drops trailing empty strings: "A,B," gives two names and "A,,B" gives
            // three with an empty middle one. A value made only of commas yields an empty array,
            // so no actor view is touched and each keeps its previous state.
            String[] actor = dramaBean.getActor().split(",");
            if (actor.length > 0){

                // All three slots start visible, and then the loop hides any slot whose name is
                // empty.
                viewHolder.actor1.setVisibility(View.VISIBLE);
                viewHolder.actor2.setVisibility(View.VISIBLE);
                viewHolder.actor3.setVisibility(View.VISIBLE);
                // At most three names are used; a fourth or later name is ignored.
                for (int i = 0; i < Math.min(3,actor.length); i++){
                    switch (i){
                    case 0:
                        viewHolder.actor1.setVisibility(TextUtils.isEmpty(actor[0])?View.GONE:View.VISIBLE);
                        viewHolder.actor1.setText(actor[0]);
                        break;
                    case 1:
                        viewHolder.actor2.setVisibility(TextUtils.isEmpty(actor[1])?View.GONE:View.VISIBLE);
                        viewHolder.actor2.setText(actor[1]);
                        break;
                    case 2:
                        viewHolder.actor3.setVisibility(TextUtils.isEmpty(actor[2])?View.GONE:View.VISIBLE);
                        viewHolder.actor3.setText(actor[2]);
                        break;
                    }
                }
                // Slots with no name at all are hidden. For example, "A,B" shows A and B and hides
                // actor3, and "A" hides both actor2 and actor3.
                if (actor.length ==1){
                    viewHolder.actor2.setVisibility(View.GONE);
                    viewHolder.actor3.setVisibility(View.GONE);
                }else if (actor.length ==2){
                    viewHolder.actor3.setVisibility(View.GONE);
                }
            }
        }else {
            // No actor text hides all three slots.
            viewHolder.actor1.setVisibility(View.GONE);
            viewHolder.actor2.setVisibility(View.GONE);
            viewHolder.actor3.setVisibility(View.GONE);
        }

        viewHolder.thumb.bindDrama(dramaBean, true);
        // The colour is reread from SkinManager on every bind, so a recycled card picks up the
        // current skin.
        viewHolder.shapeLayout.setBgColor(SkinManager.getInstance().getColor(AppContext.getContext(),R.color.skin_rank_card_bg_color));
    }

    @Override
    public void onClick(View v) {
        // Passes the whole bean rather than dramaId.
        PlayDetailActvity.start(getContext(), dramaBean);
    }

    static class MovieViewHolder {
        MovieImageView thumb;
        TextView name;
        TextView info;

        TextView actor1;
        TextView actor2;
        TextView actor3;
        TextView  brief;
        TextView rankMsg;
        TextView rating;
        RelativeLayout container ;
        ShadowShapeLayout shapeLayout;
        MovieViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            rankMsg= view.findViewById(R.id.tv_rank_msg);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
            actor1 = view.findViewById(R.id.tv_actor1);
            actor2 = view.findViewById(R.id.tv_actor2);
            actor3 = view.findViewById(R.id.tv_actor3);
            brief = view.findViewById(R.id.tv_brief);
            rating = view.findViewById(R.id.tv_movie_rating);
            container = view.findViewById(R.id.movie_container);
            shapeLayout = view.findViewById(R.id.shapeLayout);
        }
    }

}
