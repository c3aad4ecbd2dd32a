package com.galvivo.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;

import java.util.List;

/**
 * A screen that is one paged card list. The layout from getLayoutId must hold recycler_view, and
 * may hold layout_refresh (SwipeRefreshLayout) and layout_state (StatefulLayout). After the
 * subclass's initView() the list is set up, and initData loads page 1.
 */
public abstract class BaseListActivity extends BaseActivity implements BaseListInterface {

    protected BaseListHelper.ListHolder viewHolder;
    protected BaseListHelper listHelper;

    @Override
    protected final void initView(Bundle savedInstanceState) {
        viewHolder = new BaseListHelper.ListHolder(getWindow().getDecorView());
        listHelper = new BaseListHelper(this, viewHolder, this);
        initView();
        listHelper.setup(getLayoutManager(), getHeaderView(), isRefreshEnabled());
    }

    /**
     * Looks up the screen's own views (title bar and so on).
     */
    protected abstract void initView();

    @Override
    protected void initData(Bundle savedInstanceState) {
        listHelper.loadPage(1, true);
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public abstract String getRequestUrl();

    @Override
    public abstract List<CardItem> parseData(String json);

    @Override
    public abstract CardFactory<?, ? extends CardHolder<?>> getCardFactory();

    /**
     * A view shown above the cards; null for none.
     */
    protected View getHeaderView() {
        return null;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView itemView) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadError(int page, Throwable error) {
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper.release();
        }
        super.onDestroy();
    }
}
