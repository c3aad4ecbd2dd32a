/*
 * Builds a filter bar with a row of three dropdown menus (sort order, year, region) whose tabs
 * share the width equally, plus horizontal rows of tag and actor tiles loaded from ConfigManager.
 * initView creates menuViews and selectedItems, and setupMenus must run before toggleMenu and the
 * setSelected order and category calls, since they read menus. toggleMenu opens one menu at a time
 * inside the grandparent view at an offset just below the bar. applyMenuItem closes that menu,
 * stores the pick in selectedItems and reports the whole map. Tag and actor tiles bypass the menus
 * and report a one-entry map through onFilterSelected.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.net.data.ConfigIndexModels.TagListBean;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import config.ConfigManager;

public class FilterMenuBarView extends BaseLayout {

    /**
     * onSelectionChanged gets the full map of menu key to chosen item after each menu pick.
     * onFilterSelected gets a single-entry map keyed "searchTag" or "searchActor" after each tile
     * tap.
     */
    public interface MenuListener {
        void onSelectionChanged(Map<String, FilterMenuItem> menuMap);
        void onFilterSelected(Map<String, String> tag);
    }

    protected List<FilterMenu> menus;
    protected MenuViews menuViews;
    /**
     * Holds the latest chosen item per menu key, so a new pick for the same menu replaces the
     * previous one. The listener receives this same map instance.
     */
    public Map<String, FilterMenuItem> selectedItems;

    /**
     * Reloaded from ConfigManager on each setSelectedTag or setSelectedActor call and reordered in
     * place.
     */
    protected ConfigIndexModels tagsConfig;
    protected ConfigIndexModels actorsConfig;

    private MenuListener menuListener;

    public FilterMenuBarView(Context context) {
        super(context);
    }

    public FilterMenuBarView(Context context, AttributeSet set) {
        super(context, set);
    }

    public FilterMenuBarView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void initView(View v) {

        menuViews = new MenuViews(v);
        selectedItems = new HashMap<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_movie_filter_tab_bar;
    }

    protected FilterMenu createMenu(FilterMenuBarView filterMenuBarView, String key, String name) {
        return new FilterMenu(filterMenuBarView, key, name);
    }

    protected FilterMenuItem createMenuItem(Context ctx, String key, String label) {
        return new FilterMenuItem(ctx, key, label);
    }

    protected ArrayList<FilterMenuItem> getDateMenus() {
        ArrayList<FilterMenuItem> menus = new ArrayList<>();
        // A null value stands for no year filter, and this item starts selected, as the first item
        // does in each list.
        menus.add(createMenuItem(getContext(), null, "全部年份"));

        // years are counted from 1900, as returned by Date.getYear()
        final int EARLIEST_YEAR = 60;
        // The loop runs from the current year down to 1961 inclusive, because the bound 60 is
        // exclusive and 61 + 1900 = 1961. Each item's value is the bare year, and its label
        // appends 年.
        for (int i = new Date().getYear(); i > EARLIEST_YEAR; i--) {

            menus.add(createMenuItem(getContext(), "" + (i + 1900), "" + (i + 1900) + "年"));
        }
        menus.get(0).setItemSelected(true);
        return menus;
    }

    protected ArrayList<FilterMenuItem> getOrderMenus() {
        ArrayList<FilterMenuItem> menus = new ArrayList<>();
        // Values are sort field names. Two items share vod_hits, so setSelectedOrder("vod_hits")
        // marks both selected and leaves the tab titled with the later label.
        menus.add(createMenuItem(getContext(), "vod_id", "默认排序"));
        menus.add(createMenuItem(getContext(), "vod_hits", "最热"));
        menus.add(createMenuItem(getContext(), "vod_year", "最新"));
        menus.add(createMenuItem(getContext(), "vod_score", "好评"));
        menus.add(createMenuItem(getContext(), "vod_hits", "总播放"));
        menus.add(createMenuItem(getContext(), "vod_hits_day", "日播放"));
        menus.add(createMenuItem(getContext(), "vod_hits_week", "周播放"));
        menus.add(createMenuItem(getContext(), "vod_hits_month", "月播放"));

        menus.get(0).setItemSelected(true);
        return menus;
    }

    protected ArrayList<FilterMenuItem> getRegionMenus() {
        ArrayList<FilterMenuItem> menus = new ArrayList<>();
        // Each region value equals its label, except this first item, whose null value means no
        // region filter.
        menus.add(createMenuItem(getContext(), null, "全部地区"));
        menus.add(createMenuItem(getContext(), "大陆", "大陆"));
        menus.add(createMenuItem(getContext(), "美国", "美国"));
        menus.add(createMenuItem(getContext(), "香港", "香港"));
        menus.add(createMenuItem(getContext(), "台湾", "台湾"));
        menus.add(createMenuItem(getContext(), "日本", "日本"));
        menus.add(createMenuItem(getContext(), "英国", "英国"));
        menus.add(createMenuItem(getContext(), "韩国", "韩国"));
        menus.add(createMenuItem(getContext(), "泰国", "泰国"));
        menus.add(createMenuItem(getContext(), "印度", "印度"));
        menus.add(createMenuItem(getContext(), "法国", "法国"));
        menus.add(createMenuItem(getContext(), "德国", "德国"));
        menus.add(createMenuItem(getContext(), "俄罗斯", "俄罗斯"));
        menus.add(createMenuItem(getContext(), "欧洲", "欧洲"));

        menus.get(0).setItemSelected(true);
        return menus;
    }

    /**
     * Rebuilds the three menus in a fixed order that setSelectedOrder and setSelectedCategory rely
     * on: index 0 is sort order, index 1 is year and index 2 is region.
     */
    public void setupMenus(int type, ConfigCateList.CateBean categoryParent, TextView titleTv) {
        menus = new ArrayList<>();
        menus.clear();

        FilterMenu orderMenu = createMenu(this, "orderBy", "推荐").setItems(getOrderMenus());
        FilterMenu dateMenu = createMenu(this, "vodYear", "时间").setItems(getDateMenus());
        FilterMenu regionMenu = createMenu(this, "vodArea", "地区").setItems(getRegionMenus());

        menus.add(orderMenu);
        menus.add(dateMenu);
        menus.add(regionMenu);
        resetMenuLayout();
    }

    protected void resetMenuLayout() {
        // Removing the views first is required because a tab view can have only one parent, and
        // adding it again while still attached would throw. Weight 1 on every tab splits the row
        // width equally.
        menuViews.wrapperLayout.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemParams.weight = 1;
            menuViews.wrapperLayout.addView(menus.get(i).tabView, itemParams);
        }
    }

    public void setOnMenuListener(MenuListener l) {
        this.menuListener = l;
    }

    protected void toggleMenu(FilterMenu menu) {
        // While any menu is showing, tab toggles are ignored entirely. A showing menu therefore
        // cannot be closed here and must be dismissed elsewhere, for example by applyMenuItem.
        if (hasOpenMenu()){
            return;
        }

        // Other menus are marked closed before this one flips, so at most one stays flagged open.
        clearOtherMenus(menu);
        menu.setOpen(!menu.isOpen());
        if (menu.isOpen()) {
            menu.show(getAnchorView(), getAnchorMargin());
        } else {
            menu.dismiss(getAnchorView());
        }

    }

    /**
     * forceClose only clears the flag and does not dismiss anything. Otherwise an open menu stays
     * open and every other menu is flagged closed.
     */
    protected void updateMenuState(FilterMenu menu, boolean forceClose) {
        if (forceClose) {
            menu.setOpen(false);
            return;
        }
        if (menu.isOpen()) {
            clearOtherMenus(menu);
            menu.setOpen(true);
        }
    }

    private void clearOtherMenus(FilterMenu menu) {
        for (int i = 0; i < menus.size(); i++) {
            if (menu != menus.get(i)) {  //  close other menu
                if (menus.get(i).isOpen()) {
                    menus.get(i).setOpen(false);
                }
            }
        }
    }

    private boolean hasOpenMenu() {
        for (int i = 0; i < menus.size(); i++) {
            // Checks actual visibility rather than the open flags, which can differ after a forced
            // close.
            if (menus.get(i).menuView.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the item to its menu by key, retitles that tab with the item's label and closes the
     * menu. It then records the pick and reports the whole selection map.
     */
    protected void applyMenuItem(FilterMenuItem item) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).key.equals(item.menuKey)) {
                menus.get(i).setTitle(item.label);
                menus.get(i).setOpen(false);
                menus.get(i).dismiss(getAnchorView());
            }
        }

        selectedItems.put(item.menuKey, item);
        if (menuListener != null) {
            menuListener.onSelectionChanged(selectedItems);
        }
    }

    private float getAnchorMargin() {
        // Gives the vertical offset of the bar's bottom edge: its y plus its measured height,
        // shifted by the parent's translation. For example, y 0, height 120 and a parent
        // translationY of -40 give 80.
        return getY() + getMeasuredHeight() + ((View) getParent()).getTranslationY();
    }

    private ViewGroup getAnchorView() {
        // The grandparent hosts the opened menus and must be a ViewGroup, or this cast fails.
        return (ViewGroup) getParent().getParent();
    }


    /**
     * Holds the three rows from the inflated layout: actor tiles, tag tiles and menu tabs.
     */
    static class MenuViews {
        LinearLayout actorsLayout;
        LinearLayout tagsLayout;
        LinearLayout wrapperLayout;

        MenuViews(View v) {
            actorsLayout = v.findViewById(R.id.layout_actors);
            tagsLayout = v.findViewById(R.id.layout_tags);
            wrapperLayout = v.findViewById(R.id.layout_wrapper);
        }
    }

    /**
     * Matches the string against item values in the menu at index 1, which setupMenus fills with
     * years. The matching item is selected, every other item is deselected, and the tab takes the
     * match's label. Empty input or fewer than two menus leaves everything unchanged.
     */
    public void setSelectedCategory(String type) {
        if (TextUtils.isEmpty(type)) return;
        if (menus == null || menus.size() < 2) return;

        for (int i = 0; i < menus.get(1).items.size(); ++i) {
            if (type.equals(menus.get(1).items.get(i).value + "")) {
                menus.get(1).items.get(i).setItemSelected(true);
                menus.get(1).setTitle(menus.get(1).items.get(i).label);
            } else {
                menus.get(1).items.get(i).setItemSelected(false);
            }
        }

        resetMenuLayout();
    }

    /**
     * Uses the same matching as setSelectedCategory, applied to the sort-order menu at index 0.
     */
    public void setSelectedOrder(String order) {
        if (TextUtils.isEmpty(order)) return;
        if (menus == null || menus.size() < 1) return;

        for (int i = 0; i < menus.get(0).items.size(); ++i) {
            if (order.equals(menus.get(0).items.get(i).value + "")) {
                menus.get(0).items.get(i).setItemSelected(true);
                menus.get(0).setTitle(menus.get(0).items.get(i).label);
            } else {
                menus.get(0).items.get(i).setItemSelected(false);
            }
        }

        resetMenuLayout();
    }

    public void setSelectedTag(String tag) {
        if (TextUtils.isEmpty(tag)) return;

        // Fetched again on each call with a null default, so a missing config returns early and
        // leaves the tag row as it was.
        tagsConfig = ConfigManager.getInstance().getObject("config.index.tags", ConfigIndexModels.class, null);
        if (tagsConfig == null) return;
        int pos = -1;
        for (int i = 0; i < tagsConfig.getList().size(); ++i) {
            if (TextUtils.equals(tag, tagsConfig.getList().get(i).getName())) {
                pos = i;
                break;
            }
        }
        // A found tag is swapped to the front so it shows first. A pos of 0 is already first, and
        // -1 (not found) keeps the order, so populateTags selects nothing.
        if (pos > 0) Collections.swap(tagsConfig.getList(), 0, pos);
        populateTags(tag);
    }

    public void setSelectedActor(String actor) {
        if (TextUtils.isEmpty(actor)) return;

        // As with tags, a missing actor config returns early and leaves the actor row untouched.
        actorsConfig = ConfigManager.getInstance().getObject("config.index.actors", ConfigIndexModels.class, null);
        if (actorsConfig == null) return;
        int pos = -1;
        for (int i = 0; i < actorsConfig.getList().size(); ++i) {
            if (TextUtils.equals(actor, actorsConfig.getList().get(i).getName())) {
                pos = i;
                break;
            }
        }
        // Swapping to index 0 puts the matched actor first. An unmatched actor instead gets a
        // synthetic tile prepended in populateActors.
        if (pos > 0) Collections.swap(actorsConfig.getList(), 0, pos);
        populateActors(actor);
    }

    private void populateTags(String tagName) {
        // A null or empty list hides the whole tag row.
        if (tagsConfig == null || tagsConfig.getList() == null || tagsConfig.getList().isEmpty()) {
            menuViews.tagsLayout.setVisibility(View.GONE);
            return;
        }
        menuViews.tagsLayout.removeAllViews();

        for (int i = 0; i < tagsConfig.getList().size(); i++) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            // Type 1 gives the tile small rounded corners and keeps it clickable, since negative
            // types ignore clicks. Only the tile whose name equals tagName is marked selected.
            tagsConfig.getList().get(i).setType(1);
            tagsConfig.getList().get(i).setSelected(TextUtils.equals(tagName, tagsConfig.getList().get(i).getName()));
            holder.bindTag(tagsConfig.getList().get(i));
            menuViews.tagsLayout.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A tag tap reports a single "searchTag" entry and does not touch selectedItems.
            holder.setOnSelectedListener(bean -> notifyTagClicked(bean));
        }
        menuViews.tagsLayout.setVisibility(View.VISIBLE);
    }

    private void populateActors(String actor) {
        if (actorsConfig == null || actorsConfig.getList() == null || actorsConfig.getList().isEmpty()) {
            menuViews.actorsLayout.setVisibility(View.GONE);
            return;
        }

        menuViews.actorsLayout.removeAllViews();

        // Tiles are collected first so an unmatched actor can be inserted ahead of all configured
        // actors.
        List<FilterItemViewHolder> holders = new LinkedList<>();
        boolean found = false;

        for (int i = 0; i < actorsConfig.getList().size(); i++) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            // Type 0 gives configured actors the round cover.
            actorsConfig.getList().get(i).setType(0);
            boolean sel = TextUtils.equals(actor, actorsConfig.getList().get(i).getName());
            actorsConfig.getList().get(i).setSelected(sel);
            if (sel) found = true;
            holder.bindTag(actorsConfig.getList().get(i));
            holder.setOnSelectedListener(itemListener);
            holders.add(holder);
        }

        // an actor missing from the config list is shown first as a selected item
        if (!found) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            // The synthetic bean has only a name, a default icon resource and the selected flag,
            // and it is not added to actorsConfig.
            TagListBean bean = new TagListBean();
            bean.setName(actor);
            bean.setResId(R.mipmap.user_icon_default);
            bean.setSelected(true);
            holder.bindTag(bean);
            holder.setOnSelectedListener(itemListener);
            holders.add(0, holder);
        }

        for (int i = 0; i < holders.size(); ++i) {
            menuViews.actorsLayout.addView(holders.get(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        menuViews.actorsLayout.setVisibility(View.VISIBLE);
    }

    private void notifyTagClicked(TagListBean bean) {
        if (menuListener != null) {
            Map<String, String> map = new HashMap<>();
            map.put("searchTag", bean.getName());
            menuListener.onFilterSelected(map);
        }
    }

    /**
     * Shared by every actor tile, including the synthetic one, it reports a single "searchActor"
     * entry with the tapped name.
     */
    private FilterItemViewHolder.ItemSelectListener itemListener = new FilterItemViewHolder.ItemSelectListener() {
        @Override
        public void onTagSelected(TagListBean bean) {
            if (menuListener != null) {
                Map<String, String> map = new HashMap<>();
                map.put("searchActor", bean.getName());
                menuListener.onFilterSelected(map);
            }
        }
    };
}
