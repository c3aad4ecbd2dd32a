/*
 * Shows up to PAGE_SIZE watch-history records loaded from VideoRecordHelper, built as inflated
 * rows inside a plain layout rather than a recycler. Each row opens the drama with its cover. Its
 * delete button removes the record remotely when logged in, otherwise locally. Either path calls
 * loadRecords again, which rebuilds the whole list.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FlowAdvCardImpl;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.user.UserProvider;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import app.history.VideoRecordHelper;
import i4.HistoryRecord;
import l7.NumberFormatter;

/**
 * The watch history page: the play records kept on the device (VideoRecordHelper), newest
 * last-watched episode and position each, under the history-page feed ad. A tap opens the drama
 * where it was left; "删除" deletes the record (on the server too when signed in).
 */
public class FragmentRecord extends BaseFragment {
    /**
     * Passed with offset 0, so at most the first 100 records are shown and no further page is
     * requested.
     */
    static final int PAGE_SIZE = 100;

    private ViewGroup listLayout;
    private TextView emptyView;

    public static void start(Context context) {
        CommonFragmentActivity.startFragment(context, FragmentRecord.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initViews() {
        ((TextView) getContentView().findViewById(R.id.tv_title)).setText(R.string.page_record);
        getContentView().findViewById(R.id.image_back).setOnClickListener(v -> requireActivity().finish());
        listLayout = getContentView().findViewById(R.id.layout_records);
        emptyView = getContentView().findViewById(R.id.tv_record_empty);
        ((FlowAdvCardImpl) getContentView().findViewById(R.id.card_flow_adv)).bindData(new CardItem(5, 0));
        loadRecords();
    }

    private void loadRecords() {
        VideoRecordHelper.loadRecordList(0, PAGE_SIZE, this::showRecords);
    }

    private void showRecords(List<HistoryRecord> records) {
        // The callback may come after the fragment is detached; getString and getContext would
        // then fail, so it returns early.
        if (!isAdded()) {
            return;
        }
        // Rows are cleared first so a reload after a delete does not duplicate entries.
        listLayout.removeAllViews();
        // Null and empty both show the empty view; only null stops before the loop.
        emptyView.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
        if (records == null) {
            return;
        }
        for (HistoryRecord record : records) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_play_record, listLayout, false);
            ((TextView) item.findViewById(R.id.tv_record_name)).setText(record.getVideoName());
            ((TextView) item.findViewById(R.id.tv_record_info)).setText(getString(R.string.record_info,
                    record.getVideoPart(), NumberFormatter.formatDuration(record.getCurrTime() * 1000L)));
            item.setOnClickListener(v -> PlayDetailActvity.startWithCover(getContext(), record.getDramaId(), record.getVideoCover()));
            item.findViewById(R.id.btn_record_delete).setOnClickListener(v -> delete(record));
            listLayout.addView(item);
        }
    }

    private void delete(HistoryRecord record) {
        // The helpers take a list of drama ids; one record is deleted at a time.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(record.getDramaId());
        // Both delete paths share this callback, which ignores the result and reloads.
        VideoRecordHelper.ResultCallback reload = result -> loadRecords();
        // Logged-in users delete through the server with their username; guests delete only the
        // local records.
        if (UserProvider.getInstance().isLogin()) {
            VideoRecordHelper.deleteRemoteRecords(UserProvider.getInstance().getUsername(), ids, reload);
        } else {
            VideoRecordHelper.deleteRecords(ids, reload);
        }
    }
}
