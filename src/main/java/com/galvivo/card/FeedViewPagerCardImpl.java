/*
 * Carousel card for the feed that takes its entries from ConfigIndexCarousel.read() rather than
 * from its CardItem. initView builds the holder and sets up a looping carousel with no indicator,
 * whose pages are FeedCarouseImageCardImpl cards. It then calls onRefresh once. Through
 * RefreshListener, onRefresh can run again later to reload the same source, and the card hides
 * itself whenever there is nothing to show.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.utils.RefreshListener;
import com.galvivo.views.carousel.CarouselAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;
import com.llktkzhic.android.R;

import java.util.ArrayList;

import p5.ImageLoader;

@Deprecated
public class FeedViewPagerCardImpl extends AbsCardItemView  implements RefreshListener{

    public FeedViewPagerCardImpl(Context context) {
        super(context);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    private CarouselViewHolder viewHolder;
    private ConfigIndexCarousel carousel;

    @Override
    protected void initView(View view) {
        viewHolder = new CarouselViewHolder(view) ;
        // The indicator is turned off and looping is turned on before any data arrives.
        viewHolder.carouselView.setIndicatorEnabled (false);
        viewHolder.carouselView.setLooping(true);
        // Every page gets a new FeedCarouseImageCardImpl built on this card's context, whatever
        // its item.
        viewHolder.carouselView.setCarouseAdapter(new CarouselAdapter() {

            @Override
            protected CardHolder createHolder(CardItem itemData) {
                return new FeedCarouseImageCardImpl(FeedViewPagerCardImpl.this.getContext());
            }
        });
        if (LayoutHelper.getInstance().isPadLayout()){//判断是否是小平板，调整大小。
            // Only the pad layout changes the rate, to 0.42; other layouts keep the rate set in
            // the layout.
            viewHolder.rectLayout.setRate(0.42f);
        }
        // Loads data right away, so the holder has to exist by this point.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        carousel = ConfigIndexCarousel.read();
        // A null config, a null list or an empty list each set the whole card to GONE, so it takes
        // no space in the feed.
        if (carousel == null || carousel.getList() == null || carousel.getList().isEmpty() ){
            setVisibility(GONE);
            return;
        }
        // Entries are copied into an Object list for setData, and each cover is preloaded in the
        // same pass.
        ArrayList<Object> list = new ArrayList<>();
        for (int i =0; i< carousel.getList().size();i++){
            list.add(carousel.getList().get(i));

            ImageLoader.getInstance().preload(getContext(), carousel.getList().get(i).getCover());
        }
        // Makes the card visible again in case an earlier refresh hid it.
        setVisibility(VISIBLE);
        viewHolder.carouselView.setData (list, 10*1000);
    }

    @Override
    public void bindData(final CardItem itemData) {

    }

    static class CarouselViewHolder {
        InfiniteCarouseView  carouselView;
        RectRelativeLayout rectLayout ;

        CarouselViewHolder(View view) {
            carouselView = view.findViewById(R.id.carouse_view);
            rectLayout = view.findViewById(R.id.rect_layout);
        }
    }
}
