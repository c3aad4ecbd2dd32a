/*
 * List card for a followed drama, fed a CollectInfo, that shows the cover, name, an optional
 * remark and a line saying where the user last stopped. A tap opens the play-detail screen for the
 * drama's id. A long press posts a CountEvent with 0 on the default EventBus and consumes the
 * gesture, so the reaction belongs to whoever subscribes.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.llktkzhic.android.R;

import i4.CollectInfo;

import l7.NumberFormatter;

import app.event.CountEvent;

import org.greenrobot.eventbus.EventBus;

public class FollowDramaCardImpl extends AbsCardItemView  implements View.OnClickListener,View.OnLongClickListener{

    public FollowDramaCardImpl(Context context) {
        super(context);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_movie_card;
    }
    
    private DramaViewHolder viewHolder;

    @Override
    protected void initView(final View view) {
        viewHolder = new DramaViewHolder(view) ;
        // The listeners sit on the card itself, so the whole card is the touch target.
        setOnClickListener(this);
        setOnLongClickListener(this);
    
    }

    private CardItem item ;
    private CollectInfo drama;

    @Override
    public void bindData(CardItem itemData) {
        // Kept so onClick reads the drama id from the most recently bound item.
        item = itemData;
        drama = (CollectInfo) itemData.data;
        ImageLoadUtils.loadRadiusImage(viewHolder.cover, drama.getCover());
        String info ;
        // Play type 2 reports an episode number and any other type reports formatted progress. The
        // prefix text is the same in both branches; only the tail differs.
        if (drama.getPlayType() == 2){
            info = "您上次看到  "+String.format("第%s集",drama.getEpisode());
        }else {
            info ="您上次看到  "+ NumberFormatter.formatDuration(drama.getProgress());
        }
        viewHolder.info.setText(info);
        viewHolder.name.setText(drama.getName());
        // The remark is hidden when null or empty, and its text is set either way.
        viewHolder.remark.setVisibility(TextUtils.isEmpty(drama.getRemark()) ? GONE :VISIBLE);
        viewHolder.remark.setText(drama.getRemark());
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come before the first bind.
        if (item == null) return;
        PlayDetailActvity.start(getContext(), ((CollectInfo)item.data).getDramaId());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so releasing the finger does not also trigger a
        // click.
        EventBus.getDefault().post(new CountEvent(0));
        return true;
    }
    
    static class DramaViewHolder {

        ImageView cover;
        TextView remark ;
        RoundFrameLayout thumbLayout ;
        TextView name;
        TextView info;
        DramaViewHolder(View view) {
            cover = view.findViewById(R.id.iv_thumb);
            remark = view.findViewById(R.id.tv_remark);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }
    
}
