/*
 * Shows the VIP carousel from ConfigVipCarousel as a looping, auto-scrolling pager with index
 * dots. initView sets up an adapter that builds a VipsCarouseImageCardImpl for each page and moves
 * the dots to the selected item's index, then calls onRefresh. onRefresh hides the card when the
 * config has no items. Otherwise it copies the items, preloads their covers, hands them to the
 * pager and sets the number of dots. bindData does nothing, so only onRefresh changes the content.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.utils.RefreshListener;
import com.galvivo.views.carousel.CarouselAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.CustomIndexDotView;
import com.llktkzhic.android.R;

import java.util.ArrayList;

import p5.ImageLoader;

public class VipsViewPagerCardImpl extends AbsCardItemView implements RefreshListener {

    static class CarouselHolder {

        InfiniteCarouseView carouselView;
        CustomIndexDotView indexDotView;

        CarouselHolder(View headerView) {
            carouselView = headerView.findViewById(R.id.carouse_view);
            indexDotView = headerView.findViewById(R.id.custom_index_view);
        }

    }

    private CarouselHolder holder;
    private ConfigVipCarousel carousel;

    public VipsViewPagerCardImpl(Context context) {
        super(context);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_view_pager_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new CarouselHolder(rootView);
        holder.carouselView.setLooping(true);
        holder.carouselView.setAutoScroll(true);
        holder.carouselView.setCarouseAdapter(new CarouselAdapter() {
            @Override
            protected CardHolder createHolder(CardItem item) {
                // Each page is a new VipsCarouseImageCardImpl, which reads its ListBean in its own
                // bindData.
                return new VipsCarouseImageCardImpl(VipsViewPagerCardImpl.this.getContext());
            }

            @Override
            protected void onItemSelected(View view, CardItem item) {
                super.onItemSelected(view, item);
                // Keeps the dots in step with the pager through the item's index.
                holder.indexDotView.setCurrentIndex(item.index);
            }
        });
        onRefresh();
    }

    @Override
    public void bindData(CardItem item) {

    }

    @Override
    public void onRefresh() {
        carousel = ConfigVipCarousel.read();
        if (carousel == null || carousel.getList() == null || carousel.getList().isEmpty()) {
            // Hides the whole card; a later refresh with data shows it again.
            setVisibility(GONE);
            return;
        }
        ArrayList<Object> dataSets = new ArrayList<>();
        // Items are copied into an Object list for setData, and each cover is preloaded; every
        // element must be a ConfigVipCarousel.ListBean, or the cast throws.
        for (int i = 0; i < carousel.getList().size(); i++) {
            dataSets.add(carousel.getList().get(i));
            // 预加载
            ImageLoader.getInstance().preload(getContext(), ((ConfigVipCarousel.ListBean) carousel.getList().get(i)).getCover());
        }
        setVisibility(VISIBLE);
        holder.carouselView.setData(dataSets, 10000);
        // One dot per item: 4 items give 4 dots.
        holder.indexDotView.setMaxIndex(dataSets.size());
    }
}
