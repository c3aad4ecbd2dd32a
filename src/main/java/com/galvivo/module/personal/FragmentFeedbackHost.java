/*
 * Builds a two-page feedback pager with a tab strip: page 0 is the edit form, page 1 is the user's
 * feedback list. Each tab click moves the ViewPager. Each page change, plus the initial call for
 * page 0, runs selectTitle. That marks the matching FeedbackTitleView as selected and every other
 * one as not.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.views.fragment.PagerTag;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback pager (from: where the user came from): the form (FragmentFeedbackEdit) and the
 * user's own feedback with its replies (FragmentFeedbackList), each under a FeedbackTitleView tab.
 */
public class FragmentFeedbackHost extends BaseFragment {

    /**
     * Tab views kept in page order so selectTitle can address them by index.
     */
    private final List<FeedbackTitleView> titles = new ArrayList<>();
    private ViewPager viewPager;

    public static void start(Context context, String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        CommonFragmentActivity.startFragment(context, FragmentFeedbackHost.class, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_host;
    }

    @Override
    protected void initViews() {
        getContentView().findViewById(R.id.image_back).setOnClickListener(v -> requireActivity().finish());
        // Tags are indexed 0 and 1, matching the pager positions that getItem and selectTitle use.
        final PagerTag[] tags = {
                new PagerTag(getResString(R.string.feedback_page_edit), 0),
                new PagerTag(getResString(R.string.feedback_page_list), 1)};
        LinearLayout tabs = getContentView().findViewById(R.id.layout_tabs);
        // Cleared so the list holds only the tabs built in this pass.
        titles.clear();
        for (int i = 0; i < tags.length; i++) {
            FeedbackTitleView title = new FeedbackTitleView(requireContext());
            title.setPagerTag(tags[i]);
            // Copied into a final local so each click lambda keeps its own page index.
            final int page = i;
            title.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Zero width with the title's weight lets the tabs split the row by their percentages.
            tabs.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    title.getMeasureWidthPercent()));
            titles.add(title);
        }
        // The click lambdas above read viewPager only when clicked, so assigning it after them is
        // fine.
        viewPager = getContentView().findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    FragmentFeedbackEdit edit = new FragmentFeedbackEdit();
                    // Only the edit page receives its tag; the list page is created bare.
                    edit.setPagerTag(tags[0]);
                    return edit;
                }
                return new FragmentFeedbackList();
            }

            @Override
            public int getCount() {
                return tags.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        // Marks page 0's tab as selected at the start, since the pager reports no selection for
        // its initial page.
        selectTitle(0);
    }

    private void selectTitle(int position) {
        for (int i = 0; i < titles.size(); i++) {
            // Each tab is told whether it is the selected one, along with its own tag.
            titles.get(i).onPageSelected(i == position, titles.get(i).getPagerTag());
        }
    }
}
