/*
 * Lists the Thunder plugin's download tasks with no server request: parseData reads them straight
 * from the IThunderProvider found through ServiceLocator and ignores its JSON argument, so reloads
 * pass null. While the fragment is resumed, refresher reloads the list every REFRESH_MS on the
 * content view's queue, and onPause removes it. Card action 0 on a task opens a confirm dialog,
 * and confirming deletes by task URL and reloads at once. Without a provider the list stays empty
 * and the page shows an explanatory text.
 */
package com.galvivo.module.download;

import android.app.Activity;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.SimplePage;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.views.ConfirmDialog;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import c6.ServiceLocator;
import cards.AppCardFactory;
import thunder.ThunderTask;

/**
 * The Thunder (magnet / torrent / thunder / HTTP) download tasks, opened from the browser's
 * download button: one card (21) per task of the Thunder plugin with its status and progress,
 * redrawn each second; a task's delete asks first. Without the plugin (it is registered in debug
 * mode only) the page says so.
 */
public class FragmentThunder extends BaseListFragment {
    private static final long REFRESH_MS = 1000;
    private SimplePage page;
    /**
     * Reposts itself after each run, so it repeats every second until removed; both the reload and
     * the repost run on the main thread.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            pageLoader.loadResult(null, true);
            getContentView().postDelayed(this, REFRESH_MS);
        }
    };

    public static void start(Activity activity) {
        CommonFragmentActivity.startFragment(activity, FragmentThunder.class);
    }

    /**
     * Looked up on every call rather than kept, so it is null whenever the plugin is not
     * registered.
     */
    private static IThunderProvider provider() {
        return ServiceLocator.getInstance().getService(IThunderProvider.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void initListView() {
        page = new SimplePage(getContentView(), getResString(R.string.page_thunder),
                v -> requireActivity().finish());
        // With no provider, parseData adds no cards, so this text is all the page shows.
        if (provider() == null) {
            page.content.setText(R.string.page_thunder_content);
            page.content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on each resume, so the first refresh runs at once and then repeats.
        getContentView().post(refresher);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the refresher would keep reloading and reposting itself while the page is
        // hidden.
        getContentView().removeCallbacks(refresher);
    }

    @Override
    public String getRequestUrl() {
        return "";
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Every task comes back from one provider query, so there are no further pages.
        return false;
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> items = new ArrayList<>();
        IThunderProvider provider = provider();
        if (provider != null) {
            // One card of type 21 per task, in the order the provider returns them.
            for (ThunderTask task : provider.queryTask()) {
                items.add(new CardItem(21, task));
            }
        }
        return items;
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public void onCardAction(int action, Object data, AbsCardItemView itemView) {
        // Only action 0 on a ThunderTask is handled; any other action or data is ignored.
        if (action != 0 || !(data instanceof ThunderTask)) {
            return;
        }
        ThunderTask task = (ThunderTask) data;
        ConfirmDialog dialog = new ConfirmDialog(requireActivity());
        dialog.setTitleText("删除提示");
        dialog.setMessage("确认删除“" + task.getName() + "”?");
        dialog.setListener(confirmed -> {
            // The dialog closes on either answer; a yes deletes by task URL and reloads now, not
            // waiting for the next one-second tick.
            dialog.dismiss();
            if (confirmed) {
                provider().deleteTask(task.getTaskUrl());
                pageLoader.loadResult(null, true);
            }
        });
        dialog.show();
    }
}
