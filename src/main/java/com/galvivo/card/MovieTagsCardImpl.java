/*
 * Shows a drama's comma-separated tags as tappable chips in a FlowLayout on the detail page. Each
 * chip opens search with its tag as the keyword. The card hides itself when there are no tags to
 * show.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.FlowLayout;
import com.llktkzhic.android.R;

/**
 * 影视详情页，影片的标签列表
 */
public class MovieTagsCardImpl extends AbsCardItemView {

	private DramaBean drama;
	private FlowLayout tagFlow;

	public MovieTagsCardImpl(Context context) {
		super(context);
	}

	public MovieTagsCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieTagsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.movie_tags_card_impl;
	}

	@Override
	protected void initView(View view) {
		tagFlow = view.findViewById(R.id.flow_view);
	}

	@Override
	public void bindData(CardItem cardItem) {
		drama = (DramaBean) cardItem.getData();
		// A null or empty tag string hides the card and keeps the old chips.
		if (TextUtils.isEmpty(drama.getTag())) {
			setVisibility(View.GONE);
			return;
		}
		// split drops trailing empty parts, so "a,b," gives two chips and "," gives an empty
		// array, which hides the card; an empty middle part, as in "a,,b", still becomes a blank
		// chip.
		String[] tagArray = drama.getTag().split(",");
		if (tagArray == null || tagArray.length == 0) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
		// Old chips are cleared so that rebinding does not add to them.
		tagFlow.removeAllViews();
		for (int i = 0; i < tagArray.length; i++) {
			TagItem tagItem = new TagItem();
			tagItem.bindTag(tagArray[i]);
			tagFlow.addView(tagItem.rootView);
		}
	}

	public class TagItem implements View.OnClickListener {
		private String tagText;
		private View rootView;
		private TextView nameView;

		public TagItem() {
			// Inflated with no parent, so the FlowLayout supplies the layout params rather than
			// the item layout's root attributes.
			rootView = LayoutInflater.from(getContext()).inflate(R.layout.movie_tags_card_item, null);
			nameView = rootView.findViewById(R.id.tv_name);
			rootView.setOnClickListener(this);
		}

		public void bindTag(String tag) {
			tagText = tag;
			nameView.setText(tag);
		}

		@Override
		public void onClick(View v) {
			// Searches with the raw tag text, including any spaces around it.
			ActivitySearch.startWithKeyword(getContext(), tagText);
		}
	}

}
