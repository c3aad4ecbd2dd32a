/*
 * Shows browser history in a WebHistoryLayout, where the user can reopen an entry or clear all
 * entries. Tapping an entry, reported as card event 0, wraps its URL in a TextIndexEvent. When
 * EventBus has no subscriber for that event type, the URL is opened in a new ActivityWeb. Either
 * way this screen then closes. The clear action reloads the same layout after the records are
 * deleted.
 */
package com.galvivo.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseListLayout;
import com.galvivo.views.ConfirmDialog;
import com.llktkzhic.android.R;

import i4.HistoryItem;

import app.history.WebHistoryDao;

import app.event.TextIndexEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 浏览器历史
 */
public class ActivityWebHistory extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView. The click handlers rely on it.
     */
    private HistoryViews views;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityWebHistory.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_history;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void initView(Bundle bundle) {
        views = new HistoryViews(this);
        views.backButton.setOnClickListener(this);
        views.clearButton.setOnClickListener(this);
        // Only event id 0 is handled, and its data must be a HistoryItem, otherwise the cast
        // fails. Other event ids are ignored.
        views.historyLayout.setOnCardEventListener(new BaseListLayout.OnCardEventListener() {
            @Override
            public void onCardEvent(int eventId, Object data) {
                if (eventId == 0) {
                    HistoryItem item = (HistoryItem) data;
                    TextIndexEvent event = new TextIndexEvent(0);
                    event.text = item.getUrl();
                    // An open browser gets the event from WebHistoryLayout; without one the page opens in a new one.
                    if (!EventBus.getDefault().hasSubscriberForEvent(TextIndexEvent.class)) {
                        ActivityWeb.startWithUrl(ActivityWebHistory.this, event.text);
                    }
                    // Runs whether or not a new browser was started, so this screen always closes
                    // after an entry is chosen.
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back and clear are separate id checks. A click matches at most one of them.
        if (v.getId() == R.id.layout_back) {
            finish();
        }

        if (v.getId() == R.id.tv_btn_clear) {
            // Clearing asks first. On confirm every record is deleted through WebHistoryDao and
            // the list reloads. The dialog closes either way.
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("提示");
            dialog.setMessage("确认清空记录？");
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(boolean isConfirm) {
                    if (isConfirm) {
                        WebHistoryDao.deleteAll();
                        views.historyLayout.loadHistory();
                    }
                    dialog.dismiss();
                }
            });
            // The listener is attached before the dialog is shown.
            dialog.show();
        }
    }

    /**
     * Finds the history screen's views once. The ids must exist in activity_web_history.
     */
    static class HistoryViews {

        LinearLayout backButton;
        TextView clearButton;
        WebHistoryLayout historyLayout;
        TextView titleView;

        HistoryViews(Activity activity) {
            this.backButton = activity.findViewById(R.id.layout_back);
            this.clearButton = activity.findViewById(R.id.tv_btn_clear);
            this.titleView = activity.findViewById(R.id.tv_title);
            this.historyLayout = activity.findViewById(R.id.web_history_layout);
        }
    }

}
