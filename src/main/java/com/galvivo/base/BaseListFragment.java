package com.galvivo.base;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;

import java.util.List;

/**
 * A fragment that is one paged card list (layout ids as in BaseListHelper.ListHolder). initViews
 * sets up the list, then calls initListView, then loads page 1.
 */
public abstract class BaseListFragment extends BaseFragment implements BaseListInterface {

    protected BaseListHelper.ListHolder viewHolder;
    protected BaseListHelper pageLoader;
    /**
     * Pixels per dp, rounded.
     */
    protected int dpUnit;
    private boolean shownBeforeView;

    @Override
    protected void initViews() {
        dpUnit = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        viewHolder = new BaseListHelper.ListHolder(getContentView());
        pageLoader = new BaseListHelper(requireContext(), viewHolder, this);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        pageLoader.setup(layoutManager, getHeaderView(), true);
        if (viewHolder.refreshLayout != null) {
            viewHolder.refreshLayout.setOnRefreshListener(this::onRefresh);
        }
        if (isDividerEnabled() && layoutManager instanceof LinearLayoutManager) {
            viewHolder.recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(),
                    ((LinearLayoutManager) layoutManager).getOrientation()));
        }
        initListView();
        pageLoader.loadPage(1, true);
        if (shownBeforeView) {
            shownBeforeView = false;
            onVisible();
        }
    }

    /**
     * Sets up the fragment's own views once the list exists.
     */
    protected void initListView() {
    }

    /**
     * The cards of the list (changes show after notifyDataChanged).
     */
    public List<CardItem> getDataList() {
        return pageLoader.getAdapter().getItems();
    }

    public void notifyDataChanged() {
        pageLoader.getAdapter().notifyDataSetChanged();
    }

    /**
     * Asks for the page after the last one loaded (the list scrolled to its end); a list that
     * loads its pages itself overrides it.
     */
    public void loadNextPage() {
        pageLoader.loadNextPage();
    }

    /**
     * Pull-to-refresh: reloads page 1.
     */
    public void onRefresh() {
        pageLoader.loadPage(1, true);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (getView() == null) {
            shownBeforeView = true;
            return;
        }
        onVisible();
    }

    /**
     * The list became the visible tab; a tab shown before its view exists (the host adds it in the
     * same step) hears it once initViews has built the list.
     */
    public void onVisible() {
    }

    protected boolean isDividerEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public abstract List<CardItem> parseData(String json);

    @Override
    public abstract CardFactory<?, ? extends CardHolder<?>> getCardFactory();

    protected View getHeaderView() {
        return null;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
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
    public void onDestroyView() {
        if (pageLoader != null) {
            pageLoader.release();
        }
        super.onDestroyView();
    }
}
