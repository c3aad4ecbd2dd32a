/*
 * Builds the home tab's pager: one FragmentHomePage per PreloadManager category, each tagged with
 * the category's name and a HomePageData of the category and its index, plus one FragmentHome
 * child kept under HOME_TAG. Categories reach showCategories in two ways, through the
 * fetchCateList callback in initData and through VisibilityEvent posted on EventBus; each call
 * replaces every page. The title bar's background follows the selected page through
 * showHeaderBackground, which runs on page change, on show and after loading. The EventBus
 * subscription lasts from initViews to onDestroyView.
 */
package com.galvivo.module.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.module.FragmentHome;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.utils.DramaProtoMapper;
import com.galvivo.utils.PreloadManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.event.VisibilityEvent;

/**
 * The home tab: one page of dramas for each home category that PreloadManager holds (from the
 * page cache or the server), plus the home page (FragmentHome), which gets the tab's show/hide;
 * the title bar is coloured by the shown category's banner and the skin.
 */
public class FragmentHomeHost extends PagerHostFragment<PagerTitleView> {

    /**
     * Lets the FragmentHome child be found again, so it is added only once and can be shown or
     * hidden later.
     */
    private static final String HOME_TAG = "home_content";
    private StatefulLayout stateLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_host;
    }

    @Override
    protected int getAnchorViewId() {
        return R.id.layout_home_title;
    }

    @Override
    protected void initViews() {
        stateLayout = getContentView().findViewById(R.id.layout_state);
        // registered before initData starts the load, so its event cannot come first
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initViews();
        pagerHolder.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeaderBackground();
            }
        });
        FragmentManager fm = getChildFragmentManager();
        // A FragmentHome already restored by the child manager is reused rather than added a
        // second time.
        if (fm.findFragmentByTag(HOME_TAG) == null) {
            fm.beginTransaction().add(R.id.layout_home_content, new FragmentHome(), HOME_TAG).commit();
        }
    }

    @Override
    protected void initData() {
        stateLayout.showLoading();
        PreloadManager.INSTANCE.fetchCateList((list, ready) -> {
            // When ready is false, the loading view stays in place.
            if (ready) {
                showCategories(list);
            }
            // A Kotlin lambda returning Unit must return Unit.INSTANCE explicitly when written in
            // Java.
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * PreloadManager has loaded the categories (status) or failed to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoriesLoaded(VisibilityEvent event) {
        // An event may arrive after the fragment is detached or its view is gone; nothing is drawn
        // then.
        if (!isAdded() || getContentView() == null) {
            return;
        }
        ConfigCateList list = PreloadManager.INSTANCE.getCurrentCateList();
        // Pages are rebuilt only on success with a non-empty list; a failure shows the error view
        // only while no pages exist, so a failed refresh keeps pages already shown.
        if (event.status && list != null && !list.isEmpty()) {
            showCategories(list);
        } else if (fragments.isEmpty()) {
            stateLayout.showError(v -> {
                stateLayout.showLoading();
                PreloadManager.INSTANCE.loadCateListFromNet(true);
            });
        }
    }

    private void showCategories(ConfigCateList list) {
        List<Fragment> pages = new ArrayList<>();
        // Indexes follow list order, so the third category gets index 2.
        for (int i = 0; i < list.size(); i++) {
            ConfigCateList.CateBean cate = list.get(i);
            FragmentHomePage page = new FragmentHomePage();
            page.setPagerTag(new PagerTag(cate.getName(), new HomePageData(cate, i)));
            pages.add(page);
        }
        // The list is cleared first, so the callback and the event each showing the list leave one
        // set of pages, not two.
        fragments.clear();
        fragments.addAll(pages);
        setFragments(pages);
        stateLayout.showContent();
        showHeaderBackground();
    }

    /**
     * The title bar takes the shown category's first banner colour, fading into the skin's page
     * colour (none for a category without banners).
     */
    private void showHeaderBackground() {
        int index = getCurrentIndex();
        // Before any category loads, fragments is empty and index 0 is not below 0, so this
        // returns.
        if (getContentView() == null || index >= fragments.size()) {
            return;
        }
        // Relies on every entry being a FragmentHomePage, as showCategories puts in.
        PagerTag tag = ((FragmentHomePage) fragments.get(index)).getPagerTag();
        getContentView().findViewById(R.id.layout_home_title)
                .setBackground(DramaProtoMapper.createBannerBackground(DramaProtoMapper.getCateBean(tag), 0));
    }

    @Override
    public void onShow() {
        super.onShow();
        setHomeHidden(false);
        showHeaderBackground();
    }

    @Override
    public void onHide() {
        super.onHide();
        setHomeHidden(true);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initViews, so a rebuilt view registers again without tripping
        // the double-registration check.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void setHomeHidden(boolean hidden) {
        // getChildFragmentManager throws when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        Fragment home = getChildFragmentManager().findFragmentByTag(HOME_TAG);
        // Commits only when the state differs, so two onShow calls in a row give one transaction.
        if (home != null && home.isHidden() != hidden) {
            if (hidden) {
                getChildFragmentManager().beginTransaction().hide(home).commit();
            } else {
                getChildFragmentManager().beginTransaction().show(home).commit();
            }
        }
    }
}
