package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog holding a card list (layout with recycler_view, optional layout_refresh and
 * layout_state) loaded from getRequestUrl: the answer goes through parseListData.
 */
public abstract class BaseListDialog extends android.app.Dialog implements BaseListInterface {
    protected BaseListHelper.ListHolder listHolder;
    protected ListPresenter listPresenter;

    public BaseListDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        listHolder = new BaseListHelper.ListHolder(getWindow().getDecorView());
        BaseListHelper helper = new BaseListHelper(getContext(), listHolder, this);
        helper.setup(getLayoutManager(), getHeaderView(), isRefreshEnabled());
        listPresenter = new ListPresenter(helper);
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract List<CardItem> parseListData(String response);

    @Override
    public List<CardItem> parseData(String json) {
        return parseListData(json);
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public View getHeaderView() {
        return null;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public boolean isPaged() {
        return true;
    }

    public boolean isShowFooter() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return isPaged();
    }

    public void onCardEvent(int eventType, Object data, AbsCardItemView itemView) {
    }

    @Override
    public void onCardAction(int action, Object data, AbsCardItemView itemView) {
        onCardEvent(action, data, itemView);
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

    /** Loads pages into the list, or sets its items. */
    public static class ListPresenter {
        private final BaseListHelper helper;

        ListPresenter(BaseListHelper helper) {
            this.helper = helper;
        }

        public void loadPage(int page, boolean refresh) {
            helper.loadPage(page, refresh);
        }

        public void updateData(List<CardItem> items, boolean refresh) {
            List<CardItem> list = helper.getAdapter().getItems();
            if (refresh) {
                list.clear();
            }
            if (items != null) {
                list.addAll(items);
            }
            helper.getAdapter().notifyDataSetChanged();
        }
    }
}
