/*
 * Collects a feedback report made of one chosen tag, a description and an optional contact, and
 * posts it to the server. initViews fills the FlowLayout with tag holders. Each holder is stored
 * as its view's tag, so clearSelection and getSelectedTag can reach it from the layout's children,
 * and tapping one clears the others first. On submit, the user must be logged in, checkInput
 * copies the trimmed texts into the content and contact fields, and submitFeedback then sends
 * those fields with the selected tag. A 200 reply completes the feedback task and closes the
 * activity; any other code only shows a toast.
 */
package com.galvivo.module.personal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.player.android.R;

import java.util.HashMap;
import java.util.Map;

import app.net.api.ApiClient;

import network.ApiObserver;
import network.ApiResponse;
import network.RequestParams;
import network.RxSchedulers;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener {

    private FeedbackViews views;
    /**
     * Filled by checkInput and read by submitFeedback, so checkInput must run first.
     */
    private String content;
    private String contact;

    private boolean checkInput() {

        content = views.contentEdit.getText().toString().trim();
        contact = views.contactEdit.getText().toString().trim();

        // The description is required and must be 5 to 200 chars after trimming. For example,
        // "abcd" (4 chars) is rejected, while 5 to 200 chars pass.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("问题描述不能为空");
            return false;
        }
        if (content.length() > 200 || content.length() < 5) {
            ToastUtils.show("问题描述不能大于200字符，或小于5个字符");
            return false;
        }
        // The contact is optional. An empty contact passes, but a non-empty one must also be 5 to
        // 200 chars.
        if (!TextUtils.isEmpty(contact) && (contact.length() > 200 || contact.length() < 5)) {
            ToastUtils.show("联系方式不能大于200字符，或小于5个字符");
            return false;
        }
        return true;
    }

    private void clearSelection() {
        for (int i = 0; i < views.tagGrid.getChildCount(); i++) {
            View childAt = views.tagGrid.getChildAt(i);
            // Children without a holder in their tag are skipped, so only tag views are affected.
            if (childAt.getTag() != null) {
                ((FeedbackTagHolder) childAt.getTag()).setSelected(false);
            }
        }
    }

    /**
     * Returns the label of the first selected holder, or null if none is selected.
     */
    private String getSelectedTag() {
        for (int i = 0; i < views.tagGrid.getChildCount(); i++) {
            View childAt = views.tagGrid.getChildAt(i);
            if (childAt.getTag() != null && ((FeedbackTagHolder) childAt.getTag()).selected) {
                return ((FeedbackTagHolder) childAt.getTag()).tag;
            }
        }
        return null;
    }

    private void submitFeedback() {
        // The selected tag and the two trimmed texts become the request parameters.
        Map hashMap = new HashMap();
        hashMap.put("tag", getSelectedTag());
        hashMap.put("content", content);
        hashMap.put("contact", contact);
        ApiClient.getService().postFeedback(RequestParams.fromMap(hashMap)).compose(RxSchedulers.ioToMain)
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Only code 200 counts as success. Then the feedback task is marked
                        // finished and the hosting activity closes; the return keeps the failure
                        // toast from showing.
                        if (response.getCode() == 200) {
                            ToastUtils.show("提交成功，感谢您的反馈！");
                            TaskHelper.getInstance().finishTask(TaskHelper.TaskType.FEEDBACK);
                            getActivity().finish();
                            return;
                        }
                        ToastUtils.show("提交失败！");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initViews() {
        views = new FeedbackViews(getContentView());

        views.backLayout.setOnClickListener(this);
        views.submitButton.setOnClickListener(this);

        // Exactly one tag starts selected. setSelected(true) must come after bind, because bind
        // resets the holder to unselected.
        FeedbackTagHolder feedbackTagHolder = new FeedbackTagHolder();
        feedbackTagHolder.bind("其他原因");
        feedbackTagHolder.setSelected(true);
        views.tagGrid.addView(feedbackTagHolder.itemView);

        FeedbackTagHolder feedbackTagHolder2 = new FeedbackTagHolder();
        feedbackTagHolder2.bind("无法下载");
        views.tagGrid.addView(feedbackTagHolder2.itemView);


        FeedbackTagHolder feedbackTagHolder3 = new FeedbackTagHolder();
        feedbackTagHolder3.bind("资源太少");
        views.tagGrid.addView(feedbackTagHolder3.itemView);

        FeedbackTagHolder feedbackTagHolder4 = new FeedbackTagHolder();
        feedbackTagHolder4.bind("下载太慢");
        views.tagGrid.addView(feedbackTagHolder4.itemView);

        FeedbackTagHolder feedbackTagHolder5 = new FeedbackTagHolder();
        feedbackTagHolder5.bind("播放卡顿");
        views.tagGrid.addView(feedbackTagHolder5.itemView);

        FeedbackTagHolder feedbackTagHolder6 = new FeedbackTagHolder();
        feedbackTagHolder6.bind("无法投屏");
        views.tagGrid.addView(feedbackTagHolder6.itemView);

        FeedbackTagHolder feedbackTagHolder7 = new FeedbackTagHolder();
        feedbackTagHolder7.bind("分类错误");
        views.tagGrid.addView(feedbackTagHolder7.itemView);

        FeedbackTagHolder feedbackTagHolder8 = new FeedbackTagHolder();
        feedbackTagHolder8.bind("搜索不准");
        views.tagGrid.addView(feedbackTagHolder8.itemView);

        FeedbackTagHolder feedbackTagHolder9 = new FeedbackTagHolder();
        feedbackTagHolder9.bind("无法播放");
        views.tagGrid.addView(feedbackTagHolder9.itemView);

        FeedbackTagHolder feedbackTagHolder10 = new FeedbackTagHolder();
        feedbackTagHolder10.bind("高清太少");
        views.tagGrid.addView(feedbackTagHolder10.itemView);

        FeedbackTagHolder feedbackTagHolder11 = new FeedbackTagHolder();
        feedbackTagHolder11.bind("资源不新");
        views.tagGrid.addView(feedbackTagHolder11.itemView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        // Login is checked before validation, so a logged-out user gets the login toast even with
        // invalid input.
        if (view.getId() == R.id.btn_submit) {
            if (!UserProvider.getInstance().isLogin()) {
                ToastUtils.show("请登录后再试！");
            } else if (checkInput()) {
                submitFeedback();
            }
        }
    }

    static class FeedbackViews {
        TextView titleView;
        EditText contentEdit;
        EditText contactEdit;
        Button submitButton;
        FlowLayout tagGrid;
        RelativeLayout topLayout;
        LinearLayout backLayout;

        FeedbackViews(View view) {
            backLayout = view.findViewById(R.id.layout_back);
            titleView = view.findViewById(R.id.tv_title);
            topLayout = view.findViewById(R.id.layout_top);
            tagGrid = view.findViewById(R.id.grid_view);
            contentEdit = view.findViewById(R.id.edit_content);
            contactEdit = view.findViewById(R.id.edit_contact);
            submitButton = view.findViewById(R.id.btn_submit);
        }
    }

    /**
     * Wraps one inflated tag view and tracks whether that tag is selected.
     */
    private class FeedbackTagHolder implements View.OnClickListener {
        private View itemView;
        private TextView tagView;
        private boolean selected = false;
        public String tag;

        public FeedbackTagHolder() {
            // Inflated with a null parent; the view gets its layout params when addView puts it
            // into the FlowLayout.
            this.itemView = LayoutInflater.from(FragmentFeedback.this.getContext()).inflate(
                    R.layout.feedback_item_view_holder, null);
            this.tagView = itemView.findViewById(R.id.tv_name);
            // Storing the holder as the view's tag is how clearSelection and getSelectedTag get
            // back from a child view to its holder.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void bind(String str) {
            this.tag = str;
            this.tagView.setText(str);
            setSelected(false);
        }

        /**
         * Keeps the field and the view state in step.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            tagView.setSelected(selected);
            tagView.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }

        @Override
        public void onClick(View view) {
            // Clearing every holder before selecting this one keeps the choice to a single tag.
            FragmentFeedback.this.clearSelection();
            setSelected(true);
        }
    }
}
