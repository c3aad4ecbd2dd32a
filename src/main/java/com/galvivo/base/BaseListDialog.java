package com.galvivo.base;

import android.app.Dialog;
import android.content.Context;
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
 * A dialog that is one card list (list ids as in BaseListHelper.ListHolder). onCreate sets the
 * layout, sets up the list and calls initViews; the subclass fills the list with
 * mListHelper.refresh, which builds the cards with createItems. A tap on a selectable card toggles
 * its check and is reported as onItemEvent(1, ...); other card events go to onItemEvent as sent.
 */
public abstract class BaseListDialog extends Dialog {

    /** The dialog's list: its cards, its adapter and the (re)load from createItems. */
    public class ListHelper {
        private final BaseListHelper helper;

        ListHelper(BaseListHelper helper) {
            this.helper = helper;
        }

        public List<CardItem> getData() {
            return helper.getAdapter().getItems();
        }

        public BaseListHelper.CardAdapter getAdapter() {
            return helper.getAdapter();
        }

        /** Builds the cards anew (reset) or as the next page, with createItems(nextPageUrl). */
        public void refresh(String nextPageUrl, boolean reset) {
            helper.loadResult(nextPageUrl, reset);
        }

        /** Loads a page of getRequestUrl into the list. */
        public void loadPage(int page, boolean refresh) {
            helper.loadPage(page, refresh);
        }

        /** Sets the list's items (added to them unless refresh). */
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

    protected ListHelper mListHelper;
    protected BaseListHelper.ListHolder listHolder;
    /** Pixels per dp, rounded. */
    protected int mDp;

    public BaseListDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mDp = Math.max(1, Math.round(getContext().getResources().getDisplayMetrics().density));
        listHolder = new BaseListHelper.ListHolder(getWindow().getDecorView());
        BaseListHelper helper = new BaseListHelper(getContext(), listHolder, new BaseListInterface() {
            @Override
            public String getRequestUrl() {
                return BaseListDialog.this.getRequestUrl();
            }

            @Override
            public int getPageSize() {
                return BaseListDialog.this.getPageSize();
            }

            @Override
            public boolean isLoadMoreEnabled() {
                return BaseListDialog.this.isPagingEnabled() && BaseListDialog.this.isLoadMoreEnabled();
            }

            @Override
            public List<CardItem> parseData(String json) {
                return createItems(json);
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
                return (CardFactory) BaseListDialog.this.getCardFactory();
            }

            @Override
            public void onCardItemClick(int position, Object data, AbsCardItemView itemView) {
            }

            @Override
            public void onCardAction(int action, Object data, AbsCardItemView itemView) {
                onCardEvent(action, data, itemView);
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onLoadError(int page, Throwable error) {
            }
        });
        helper.setup(getLayoutManager(), getHeaderView(), isRefreshable());
        mListHelper = new ListHelper(helper);
        initViews();
    }

    private void onCardEvent(int action, Object data, AbsCardItemView itemView) {
        for (CardItem item : mListHelper.getData()) {
            if (item.data == data && item.isSelectable()) {
                item.setChecked(!item.isChecked());
                if (itemView != null) {
                    itemView.setSelected(item.isChecked());
                }
                onItemEvent(1, data, itemView);
                return;
            }
        }
        onItemEvent(action, data, itemView);
    }

    /** Looks up the dialog's own views once the list is set up. */
    protected void initViews() {
    }

    /** The cards of one load (nextPageUrl: what refresh was given). */
    protected abstract List<CardItem> createItems(String nextPageUrl);

    protected abstract CardFactory<?, ?> getCardFactory();

    protected abstract int getLayoutId();

    /** A card event: 1 = a selectable card's check changed. */
    protected void onItemEvent(int eventType, Object data, AbsCardItemView view) {
    }

    protected int getPageSize() {
        return 20;
    }

    /** Empty or "-": the list is filled by the dialog itself. */
    protected String getRequestUrl() {
        return "";
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    protected boolean isRefreshable() {
        return false;
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /** A view above the cards, or null. */
    protected View getHeaderView() {
        return null;
    }

    protected boolean isShowFooter() {
        return false;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }
}
