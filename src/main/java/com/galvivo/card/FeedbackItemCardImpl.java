/*
 * Shows one feedback entry with its tag, content, time and any replies, and fetches replies when
 * the user asks. bindData stores both the CardItem and its RespFeedback.DataBean. The expand
 * button's click requests the replies for that feedback id, sets them on the same bean, and calls
 * bindData again with the stored item to redraw. Reply rows come from ReplyItemHolder and are
 * rebuilt from scratch on each bind.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.Date;

import network.ApiObserver;
import network.RxSchedulers;

import l7.DateFormatter;
import common.ListUtils;
import l7.NumberFormatter;

import app.net.api.ApiClient;

public class FeedbackItemCardImpl extends AbsCardItemView implements View.OnClickListener {


	public FeedbackItemCardImpl(Context context) {
        super(context);
	}
    
    private FeedbackViewHolder viewHolder;

	@Override
	protected void initView(View view) {
		// The expand button is the only view given this listener, which is why onClick only
		// handles that id.
		viewHolder = new FeedbackViewHolder(view) ;
		viewHolder.expandButton.setOnClickListener(this);
	}

	private RespFeedback.DataBean feedbackData ;

	/**
	 * Pushes the reply list down by editing its margin; the cast requires the list's parent to be
	 * a RelativeLayout.
	 */
	private void setTopMargin(int topMargin){
		RelativeLayout.LayoutParams layoutmargin = (RelativeLayout.LayoutParams) viewHolder.replyList.getLayoutParams();
		layoutmargin.topMargin = topMargin;
		viewHolder.replyList.setLayoutParams(layoutmargin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_btn_expend:
				// Captured before the request so the callback can tell whether the card has since
				// been bound to other feedback.
				final int feedbackId = feedbackData.getId();
				// The request is composed with RxSchedulers.ioToMain and subscribed with an
				// ApiObserver, and only onSuccess is overridden here.
				ApiClient.getService().getFeedbackList(feedbackId).compose(RxSchedulers.ioToMain).subscribe(new ApiObserver<RespFeedback>() {

					@Override
					public void onSuccess(RespFeedback response) throws Throwable {
						// A recycled card may now show other feedback; when the ids differ, the
						// result is dropped rather than written onto the wrong entry.
						if (feedbackId != feedbackData.getId()){
							return ;
						}
						// A null list stops after the toast and leaves the card unchanged.
						if (response.getData() == null ){
							ToastUtils.show("没有回复");
							return ;
						}
						// An empty list shows the same toast but falls through, so the bean gets
						// an empty reply list and the redraw again shows the button when the
						// status is 1.
						if (response.getData().isEmpty()){
							ToastUtils.show("没有回复");
						}
						feedbackData.setReply(response.getData());
						bindData(item);
					}
				});
				break ;
		}
	}

	private CardItem item ;

	@Override
	public void bindData(CardItem itemData) {
		// Kept so a later reply fetch can redraw with the same item.
		item = itemData ;
		feedbackData= (RespFeedback.DataBean) itemData.getData();
		viewHolder.content.setText(feedbackData.getContent());
		viewHolder.tag.setText(feedbackData.getTag());
		// getUpdateTime is handed to java.util.Date, which reads it as milliseconds since the
		// epoch.
		viewHolder.time.setText(NumberFormatter.formatDate(new Date(feedbackData.getUpdateTime())));
		// With no replies, the button shows only when status is 1, and the list's top margin
		// leaves room for it. For example, status 1 gives a visible button and a margin of 32*dp,
		// while any other status gives no button and 6*dp.
		if (ListUtils.isEmpty(feedbackData.getReply())){
			viewHolder.replyList.setVisibility(View.GONE);
			viewHolder.expandButton.setVisibility(feedbackData.getStatus() == 1 ?View.VISIBLE:View.GONE);
			setTopMargin(feedbackData.getStatus() == 1? 32*dp:6*dp);
			return ;
		}else{
			viewHolder.replyList.setVisibility(View.VISIBLE);
			viewHolder.expandButton.setVisibility(View.GONE);
		}

		// Clears rows from an earlier bind; otherwise a recycled card would stack the old replies
		// above the new ones.
		viewHolder.replyList.removeAllViews();

		setTopMargin(6*dp);

		// Adds one freshly inflated row per reply, in list order.
		for (int i = 0 ; i < feedbackData.getReply().size(); i++){
			ReplyItemHolder holder = new ReplyItemHolder() ;
			holder.bind(feedbackData.getReply().get(i));
			viewHolder.replyList.addView(holder.getView());
		}
	}

	/**
	 * Wraps a single reply row, inflated from the card's own context.
	 */
	public class ReplyItemHolder {
        private View view ;

		TextView time ;
		TextView content ;
		private RespFeedback.DataBean replyData;

		public ReplyItemHolder(){
			// Inflated without a parent; bindData attaches the view later with addView.
			view = LayoutInflater.from(FeedbackItemCardImpl.this.getContext()).inflate(R.layout.feedback_item_card_reply_impl, null);
			time = view.findViewById(R.id.tv_item_time);
			content = view.findViewById(R.id.tv_item_content);
		}

		public void bind(RespFeedback.DataBean replyData){
			this.replyData = replyData ;
			content.setText(replyData.getContent());
			// Replies are formatted with DateFormatter.formatTime, while the main entry uses
			// NumberFormatter.formatDate.
			time.setText(DateFormatter.formatTime(new Date(this.replyData.getUpdateTime())));
		}

		public View getView(){
			return view ;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feedback_item_card_impl;
	}

	static class FeedbackViewHolder {
		TextView tag;
		TextView content;
		TextDrawableView expandButton ;
		LinearLayout replyList ;
		TextView time ;

		FeedbackViewHolder(View view) {
			tag = view.findViewById(R.id.tv_item_tag);
			content = view.findViewById(R.id.tv_item_content);
			expandButton = view.findViewById(R.id.tv_btn_expend);
			replyList = view.findViewById(R.id.layout_list);
			time = view.findViewById(R.id.tv_item_time);
		}
	}
}
