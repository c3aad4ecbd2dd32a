/*
 * Shows configured hot search words as tappable tags. bindData ignores its CardItem and reads the
 * word list from ConfigManager under config.search.words on every call; initView calls it with
 * null so the tags appear as soon as the view is built. The whole card hides when the config or
 * its list is missing or empty, and each tag tap posts a DramaDetailEvent with that word as its
 * title.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.widgets.FlowLayout;
import com.llktkzhic.android.R;

import java.util.List;

import app.event.DramaDetailEvent;

import org.greenrobot.eventbus.EventBus;

import config.ConfigManager;

public class SearchHotWordsCardImpl extends com.galvivo.adapter.core.AbsCardItemView implements View.OnClickListener {

    public class HotWordItem implements View.OnClickListener {

        private View itemView;
        private String word;
        private TextView nameView;

        public HotWordItem() {
            // Inflated without a parent; the flow layout adds it after setWord.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_tags_card_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setWord(String word) {
            this.word = word;
            nameView.setText(word);
        }

        @Override
        public void onClick(View v) {

            DramaDetailEvent event = new DramaDetailEvent(0);
            event.title = word;
            EventBus.getDefault().post(event);
        }
    }

    static class HotWordsHolder {

        FlowLayout flowView;

        HotWordsHolder(View view) {
            flowView = view.findViewById(R.id.flow_view);
        }
    }

    private HotWordsHolder holder;
    private com.galvivo.net.data.ConfigSearchWord searchWords;

    public SearchHotWordsCardImpl(Context context) {
        super(context);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_hotwords_card_impl;
    }

    @Override
    protected void initView(final View rootView) {

        holder = new HotWordsHolder(rootView);
        bindData(null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindData(CardItem item) {

        searchWords = ConfigManager.getInstance().getConfig("config.search.words", com.galvivo.net.data.ConfigSearchWord.class, null);
        // A null result or an empty list hides the card and returns before the flow is cleared, so
        // earlier tags stay inside the hidden card.
        if (searchWords == null || searchWords.getWords() == null || searchWords.getWords().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        StringBuilder builder = new StringBuilder();
        List<String> words = searchWords.getWords();
        if (words != null) {
            for (int i = 0;i < words.size();++i) {
                builder.append(words.get(i));
                builder.append(",");
            }
        }
        // Words are joined with commas and split again, so a word containing commas becomes
        // several tags: ["a,b", "c"] gives "a,b,c," and then tags a, b and c, as split drops the
        // trailing empty piece.
        String[] tags = builder.toString().split(",");
        if (tags == null || tags.length == 0) {
            setVisibility(View.GONE);
            return;
        }
        // Visibility is restored here because an earlier bind may have hidden the card.
        setVisibility(View.VISIBLE);
        holder.flowView.removeAllViews();
        for (int i = 0;i < tags.length; ++i) {
            HotWordItem wordItem = new HotWordItem();
            wordItem.setWord(tags[i]);
            holder.flowView.addView(wordItem.itemView);
        }
    }
}
