/*
 * Feedback form that checks the same fields as a plain feedback screen and sends the chosen tag,
 * description and contact. It also adds movie details from the hosting activity's intent, passes
 * the map to EventReporter and shows a loading state during the request. A counter in
 * SharedPrefsHelper limits how many submissions this install makes, and a check on the PROGRESS
 * state stops a second request while one is pending. After a 200 reply, the form clears and stays
 * open, the feedback task is finished and a FeedbackSubmittedEvent is posted over EventBus.
 */
package com.galvivo.module.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.EventReporter;
import com.galvivo.utils.SharedPrefsHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.player.android.R;

import java.util.HashMap;
import java.util.Map;

import app.net.api.ApiClient;
import event.FeedbackSubmittedEvent;

import network.ApiObserver;
import network.ApiResponse;
import network.RequestParams;
import network.RxSchedulers;

import org.greenrobot.eventbus.EventBus;

public class FragmentFeedbackEdit extends PagerFragment implements View.OnClickListener {

    private FeedbackEditViews views;
    private String content;
    /**
     * Set by checkInput and read by submitFeedback, which onClick only calls after checkInput
     * returns true.
     */
    private String contact;

    private boolean checkInput() {

        content = views.contentEdit.getText().toString().trim();
        contact = views.contactEdit.getText().toString().trim();

        // Description must be non-empty and 5 to 200 chars after trimming. Contact may be empty,
        // but if given it must also be 5 to 200 chars.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("问题描述不能为空");
            return false;
        }
        if (content.length() > 200 || content.length() < 5) {
            ToastUtils.show("问题描述不能大于200字符，或小于5个字符");
            return false;
        }
        if (!TextUtils.isEmpty(contact) && (contact.length() > 200 || contact.length() < 5)) {
            ToastUtils.show("联系方式不能大于200字符，或小于5个字符");
            return false;
        }
        return true;
    }

    private void clearSelection() {
        for (int i = 0; i < views.tagGrid.getChildCount(); i++) {
            View childAt = views.tagGrid.getChildAt(i);
            // Only children that carry a holder in their tag are reset.
            if (childAt.getTag() != null) {
                ((FeedbackEditTagHolder) childAt.getTag()).setSelected(false);
            }
        }
    }

    /**
     * Returns the first selected holder's label, or null when no tag is selected.
     */
    private String getSelectedTag() {
        for (int i = 0; i < views.tagGrid.getChildCount(); i++) {
            View childAt = views.tagGrid.getChildAt(i);
            if (childAt.getTag() != null && ((FeedbackEditTagHolder) childAt.getTag()).selected) {
                return ((FeedbackEditTagHolder) childAt.getTag()).tag;
            }
        }
        return null;
    }

    private void submitFeedback() {

        // Submission stops once the stored count exceeds 20. The count rises by one in each
        // onSuccess, so sending is blocked after the 21st success callback.
        if (SharedPrefsHelper.getInstance().getInt("feedback_count", 0) > 20) {
            ToastUtils.getInstance().showMessage("您反馈的意见数量过多！");
            return;
        }

        // A request already in progress leaves the layout in PROGRESS, so repeated taps send
        // nothing more.
        if (views.stateLayout.getState() == AbsStatefulLayout.State.PROGRESS) {
            return;
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("tag", getSelectedTag());
        hashMap.put("content", content);
        hashMap.put("contact", contact);

        // Movie fields are added only when the intent has extras. A missing movieId gives 0 and a
        // missing movieName gives null, following Bundle's defaults.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                hashMap.put("movieId", extras.getInt("movieId"));
                hashMap.put("movieName", extras.getString("movieName"));
                hashMap.put("source", "Android");
            }
        }
        // The report goes to EventReporter before the request is made, so it happens whatever the
        // server replies.
        EventReporter.instance.reportFeedback(hashMap);

        // Switches to loading, which is the state the PROGRESS check above looks for.
        views.stateLayout.showLoading();
        ApiClient.getService().postFeedback(RequestParams.fromMap(hashMap)).compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public boolean onFailure(Throwable th) {
                        // Restores the form so the user can retry after a failed request.
                        views.stateLayout.showContent();
                        return super.onFailure(th);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Incremented before the code check, so non-200 replies also count toward
                        // the limit of 20.
                        SharedPrefsHelper
                                .getInstance()
                                .putInt(
                                        "feedback_count",
                                        SharedPrefsHelper.getInstance().getInt("feedback_count", 0) + 1);
                        views.stateLayout.showContent();
                        // On 200, both inputs are cleared and the page stays open. The return
                        // skips the failure toast.
                        if (response.getCode() == 200) {
                            ToastUtils.show("提交成功，感谢您的反馈！");
                            views.contentEdit.setText("");
                            views.contactEdit.setText("");
                            TaskHelper.getInstance().finishTask(TaskHelper.TaskType.FEEDBACK);
                            EventBus.getDefault().post(new FeedbackSubmittedEvent());
                            return;
                        }
                        ToastUtils.show("提交失败！");
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initViews() {

        views = new FeedbackEditViews(getContentView());
        views.submitButton.setOnClickListener(this);


        FeedbackEditTagHolder feedbackEditTagHolder = new FeedbackEditTagHolder();
        feedbackEditTagHolder.bind("其他原因");
        // Only the first tag starts selected. This call must follow bind, since bind resets the
        // holder to unselected.
        feedbackEditTagHolder.setSelected(true);
        views.tagGrid.addView(feedbackEditTagHolder.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder2 = new FeedbackEditTagHolder();
        feedbackEditTagHolder2.bind("无法下载");
        views.tagGrid.addView(feedbackEditTagHolder2.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder3 = new FeedbackEditTagHolder();
        feedbackEditTagHolder3.bind("资源太少");
        views.tagGrid.addView(feedbackEditTagHolder3.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder4 = new FeedbackEditTagHolder();
        feedbackEditTagHolder4.bind("下载太慢");
        views.tagGrid.addView(feedbackEditTagHolder4.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder5 = new FeedbackEditTagHolder();
        feedbackEditTagHolder5.bind("播放卡顿");
        views.tagGrid.addView(feedbackEditTagHolder5.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder6 = new FeedbackEditTagHolder();
        feedbackEditTagHolder6.bind("无法投屏");
        views.tagGrid.addView(feedbackEditTagHolder6.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder7 = new FeedbackEditTagHolder();
        feedbackEditTagHolder7.bind("分类错误");
        views.tagGrid.addView(feedbackEditTagHolder7.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder8 = new FeedbackEditTagHolder();
        feedbackEditTagHolder8.bind("搜索不准");
        views.tagGrid.addView(feedbackEditTagHolder8.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder9 = new FeedbackEditTagHolder();
        feedbackEditTagHolder9.bind("无法播放");
        views.tagGrid.addView(feedbackEditTagHolder9.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder10 = new FeedbackEditTagHolder();
        feedbackEditTagHolder10.bind("高清太少");
        views.tagGrid.addView(feedbackEditTagHolder10.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder11 = new FeedbackEditTagHolder();
        feedbackEditTagHolder11.bind("资源不新");
        views.tagGrid.addView(feedbackEditTagHolder11.itemView);

        FeedbackEditTagHolder feedbackEditTagHolder12 = new FeedbackEditTagHolder();
        feedbackEditTagHolder12.bind("更新太慢");
        views.tagGrid.addView(feedbackEditTagHolder12.itemView);
    }

    /**
     * Logged-out users get a toast, and logged-in users must pass checkInput before anything is
     * sent.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            if (!UserProvider.getInstance().isLogin()) {
                ToastUtils.show("请登录后再试！");
            } else if (checkInput()) {
                submitFeedback();
            }
        }
    }

    /**
     * Looks up the form's widgets once, including the StatefulLayout used for the loading and
     * content states.
     */
    static class FeedbackEditViews {

        FlowLayout tagGrid;
        EditText contentEdit;
        EditText contactEdit;
        Button submitButton;
        StatefulLayout stateLayout;

        FeedbackEditViews(View view) {
            tagGrid = view.findViewById(R.id.grid_view);
            contentEdit = view.findViewById(R.id.edit_content);
            contactEdit = view.findViewById(R.id.edit_contact);
            submitButton = view.findViewById(R.id.btn_submit);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }

    /**
     * Holds one tag view and its selected flag. It is attached to the view as its tag so the
     * fragment can find it from the FlowLayout's children.
     */
    private class FeedbackEditTagHolder implements View.OnClickListener {
        private View itemView;
        private TextView tagView;
        private boolean selected = false;
        public String tag;

        public FeedbackEditTagHolder() {
            // Inflated without a parent, so the view takes its layout params from the FlowLayout
            // when it is added.
            this.itemView = LayoutInflater.from(FragmentFeedbackEdit.this.getContext()).inflate(
                    R.layout.feedback_item_view_holder, null);
            this.tagView = itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void bind(String str) {
            this.tag = str;
            this.tagView.setText(str);
            setSelected(false);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            tagView.setSelected(selected);
            // -11184811 is 0xFF555555, an opaque dark grey.
            tagView.setTextColor(selected ? Color.WHITE : -11184811);
        }

        @Override
        public void onClick(View view) {
            // Unselects every tag before selecting this one, so at most one tag is selected at a
            // time.
            FragmentFeedbackEdit.this.clearSelection();
            setSelected(true);
        }
    }
}
