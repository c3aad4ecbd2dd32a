/*
 * Builds its rows in code: one vertical LinearLayout inside the ScrollView, with a grey title row
 * above the keywords that appears only when there is at least one keyword. Each time the view is
 * attached to a window it reloads the list on a worker thread. That thread reads up to
 * MAX_KEYWORDS records, keeps only the non-empty keywords, and posts the result back to the view's
 * thread to rebuild the rows. Each row holds its keyword as its text, and a tap reads that text
 * back to fill the event.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.event.TextIndexEvent;
import app.history.WebSearchHistoryDao;
import i4.NoteRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The browser's panel of recent search keywords (WebSearchHistoryDao), shown over the page while the
 * address bar has focus. A tap on a keyword searches it again: it is posted as TextIndexEvent 0,
 * which FragmentWeb loads.
 */
public class WebSearchHistoryLayout extends ScrollView {

    /**
     * Upper bound passed to WebSearchHistoryDao.getRecentList, so at most 30 rows are built.
     */
    private static final int MAX_KEYWORDS = 30;

    private LinearLayout listLayout;
    private TextView titleView;
    /**
     * Pixels per dp, rounded and never below 1, so paddings cannot collapse to 0. For example, a
     * density of 0.75 gives 1 and a density of 2.625 gives 3.
     */
    private int dp;

    public WebSearchHistoryLayout(Context context) {
        super(context);
        setup();
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Shared by all three constructors. titleView is created once here and reused, and it is only
     * put into the list by showKeywords.
     */
    private void setup() {
        dp = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.WHITE);
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getContext());
        titleView.setText("搜索历史");
        titleView.setTextSize(13);
        titleView.setTextColor(0xFF999999);
        titleView.setPadding(16 * dp, 12 * dp, 16 * dp, 6 * dp);
        addView(listLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloading on every attach means keywords saved since the panel was last shown appear
        // without any extra call.
        reloadHistory();
    }

    /**
     * Reads the recent keywords off the main thread and shows them.
     */
    public void reloadHistory() {
        new Thread(() -> {
            List<String> keywords = new ArrayList<>();
            List<NoteRecord> records = WebSearchHistoryDao.getRecentList(MAX_KEYWORDS);
            // A null record list is treated like an empty one, so the panel is emptied and no
            // title is shown.
            if (records != null) {
                for (NoteRecord record : records) {
                    if (!TextUtils.isEmpty(record.getKeyword())) {
                        keywords.add(record.getKeyword());
                    }
                }
            }
            // The worker thread must not touch views, so the rebuild is handed to the view's own
            // thread through post.
            post(() -> showKeywords(keywords));
        }, "web-search-history").start();
    }

    private void showKeywords(List<String> keywords) {
        // The list is cleared first so repeated reloads never duplicate rows. With no keywords the
        // panel stays blank, with no title either.
        listLayout.removeAllViews();
        if (keywords.isEmpty()) {
            return;
        }
        // removeAllViews above also detached titleView, so adding it again here does not give it a
        // second parent.
        listLayout.addView(titleView);
        for (String keyword : keywords) {
            TextView row = new TextView(getContext());
            row.setText(keyword);
            row.setTextSize(15);
            row.setTextColor(0xFF333333);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
            row.setOnClickListener(this::onKeywordClick);
            listLayout.addView(row);
        }
    }

    private void onKeywordClick(View v) {
        TextIndexEvent event = new TextIndexEvent(0);
        // The keyword is the row's own text, as set in showKeywords.
        event.text = ((TextView) v).getText().toString();
        EventBus.getDefault().post(event);
    }
}
