/*
 * Builds the word views once, in whichever constructor runs, from the config as read at that
 * moment. A later config change is not shown, because showWords is private and only the
 * constructors call it. Each word becomes a centred single-line TextView added to the grid. A
 * click reads the text back from the tapped view and passes it to the listener.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

import config.ConfigManager;

/**
 * The web home's hot search words (config "config.search.words"), three a row; a tap hands the
 * word to the OnKeywordClickListener. Hidden when there are none.
 */
public class WebHotSearchLayout extends CustomGridView {

    public interface OnKeywordClickListener {
        void onKeywordClick(String text);
    }

    /**
     * Null until set. Taps before that do nothing.
     */
    private OnKeywordClickListener listener;

    public WebHotSearchLayout(Context context) {
        super(context);
        showWords();
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        showWords();
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showWords();
    }

    /**
     * Replaces any earlier listener. Passing null stops taps from being passed on.
     */
    public void setOnItemClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    private void showWords() {
        // Existing views are cleared so that a rerun does not add the words twice.
        removeAllViews();
        // A missing config leaves words null, so no views are added and the grid hides.
        ConfigSearchWord config = ConfigManager.getInstance().getConfig("config.search.words", ConfigSearchWord.class, null);
        List<String> words = config == null ? null : config.getWords();
        // Padding uses whole density steps, at least 1. For example, density 1.5 rounds to 2, so
        // the vertical padding is 16 px.
        int dp = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        if (words != null) {
            for (String word : words) {
                // Null or empty words are skipped so that no blank cell appears.
                if (TextUtils.isEmpty(word)) {
                    continue;
                }
                TextView wordView = new TextView(getContext());
                wordView.setText(word);
                wordView.setTextSize(13);
                wordView.setTextColor(0xFF333333);
                wordView.setSingleLine(true);
                wordView.setEllipsize(TextUtils.TruncateAt.END);
                wordView.setGravity(Gravity.CENTER);
                wordView.setPadding(4 * dp, 8 * dp, 4 * dp, 8 * dp);
                wordView.setOnClickListener(this::onWordClick);
                addView(wordView);
            }
        }
        // Visibility follows the views actually added, so a config holding only empty words also
        // hides the grid.
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    private void onWordClick(View v) {
        if (listener != null) {
            // Every child was added as a TextView in showWords, so the cast holds, and its text is
            // the word as set.
            listener.onKeywordClick(((TextView) v).getText().toString());
        }
    }
}
