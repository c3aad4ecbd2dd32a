/*
 * A BaseListActivity whose request depends on keyword. While keyword is null, the words layout is
 * shown and the url is empty. search sets keyword, saves it to the history, swaps the layouts and
 * loads page 1. Hot words, history entries and result cards answer through DramaDetailEvent on the
 * EventBus, which is registered in initView and unregistered in onDestroy. Back first returns from
 * the results to the words before it leaves the screen.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListActivity;
import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.LayoutHelper;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.DramaDetailEvent;
import cards.AppCardFactory;
import dao.SearchHistoryDao;
import l7.ActivityStarter;
import l7.GsonUtils;

/**
 * The drama search: hot words and the keyword history until a keyword is searched, then the dramas
 * found (api/v3/drama/list by keyword). A picked result opens the drama, or, when the screen was
 * opened for a result (extra "from"), goes back to the caller as the extra "data".
 */
public class ActivitySearch extends BaseListActivity {

    private EditText keywordView;
    private View wordsLayout;
    private SearchHistoryCardImpl historyCard;
    /**
     * Null while the words show, set while results show; getRequestUrl, getRequestParams and the
     * back key all read it.
     */
    private String keyword;

    public static void start(Context context) {
        startWithKeyword(context, null);
    }

    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra("keyword", keyword);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        keywordView = findViewById(R.id.et_keyword);
        wordsLayout = findViewById(R.id.layout_words);
        // The view at this id must be a SearchHistoryCardImpl, or the assignment throws.
        historyCard = findViewById(R.id.search_history_card);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        // Both the search button and the keyboard's search action trim the text, so search ignores
        // blank input.
        findViewById(R.id.tv_search).setOnClickListener(v -> search(keywordView.getText().toString().trim()));
        keywordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(keywordView.getText().toString().trim());
                return true;
            }
            return false;
        });
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // startWithKeyword searches right away. start passes null, which opens on the words.
        String start = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(start)) {
            search(start);
        }
    }

    private void search(String text) {
        // Empty text changes nothing, so the shown results stay.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        keyword = text;
        keywordView.setText(text);
        // The keyword is saved before the history reloads, so the card already lists it.
        SearchHistoryDao.save(text);
        historyCard.loadHistory();
        wordsLayout.setVisibility(View.GONE);
        viewHolder.recyclerView.setVisibility(View.VISIBLE);
        // keyword is set above before this runs, because the url and the params read it.
        listHelper.loadPage(1, true);
    }

    /**
     * A hot word or history keyword (0) is searched; a result (3) is picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDetailEvent(DramaDetailEvent event) {
        // Position 0 carries a word in title; position 3 carries a drama. Other positions are
        // ignored.
        if (event.position == 0) {
            search(event.title);
        } else if (event.position == 3 && event.drama != null) {
            // Only the presence of "from" counts, not its value. The picked drama goes back to the
            // caller, and this screen closes.
            if (getIntent().hasExtra("from")) {
                Intent data = new Intent();
                data.putExtra("data", event.drama);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                PlayDetailActvity.start(this, event.drama);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With results shown, Back returns to the words and keeps the screen open. A second Back
        // leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyword != null) {
            keyword = null;
            viewHolder.recyclerView.setVisibility(View.GONE);
            wordsLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getRequestUrl() {
        // Empty until a keyword has been searched.
        return keyword == null ? "" : "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // keyword may still be null here, and a HashMap accepts a null value.
        params.put("keyword", keyword);
        return params;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The number of columns comes from LayoutHelper.
        return new GridLayoutManager(this, LayoutHelper.getInstance().getSearchSpanCount());
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> list = new ArrayList<>();
        // A null body, a null data or a null list gives an empty page.
        RespDrama resp = json == null ? null : GsonUtils.getGson().fromJson(json, RespDrama.class);
        if (resp == null || resp.getData() == null || resp.getData().getList() == null) {
            return list;
        }
        for (DramaBean drama : resp.getData().getList()) {
            // Each drama keeps its response order as a type 803 card.
            list.add(new CardItem(803, drama));
        }
        return list;
    }

    @Override
    public AppCardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event arrives during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
