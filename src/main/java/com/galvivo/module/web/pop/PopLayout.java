/*
 * Keeps one Entry per resource in entries, in the same order as the lines in listLayout;
 * addResource and clearItems change both together, and find searches entries by url. refresh shows
 * the count on the button and hides the whole panel while entries is empty. setListShown will not
 * show the list when entries is empty, whoever asks. The toggle button flips the list, and
 * showDownload opens it with one line highlighted. play and download both name the item by the
 * page title when there is one, and by the resource name otherwise.
 */
package com.galvivo.module.web.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.web.WebResource;
import com.galvivo.module.web.VideoUrlMatcher;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.views.widgets.ToastUtils;
import com.google.gson.JsonObject;

import c6.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's resource panel at the side of the page: a button "资源(n)" that opens a list of the
 * video / download resources found on the current page. A tap on a resource plays it; its "下载"
 * on the right downloads it: a video file through Aria (the download list), a torrent, magnet,
 * thunder or ed2k link through the Thunder plugin (its task list). Hidden while the page has none.
 */
public class PopLayout extends LinearLayout {

    /**
     * Orange used both for the toggle button's background and for each line's 下载 text.
     */
    private static final int COLOR_BUTTON = 0xFFFF7A1A;
    /**
     * The same orange at alpha 0x33, used to mark the line chosen by showDownload.
     */
    private static final int COLOR_HIGHLIGHT = 0x33FF7A1A;

    /**
     * Its order matches the lines in listLayout, and addResource keeps each url in it at most
     * once.
     */
    private final List<Entry> entries = new ArrayList<>();
    private TextView toggleButton;
    private ScrollView listScroll;
    private LinearLayout listLayout;
    private int dp;

    /**
     * row is the whole line (the text plus 下载), so a highlight covers both. title may be null.
     */
    private static class Entry {
        final WebResource resource;
        final String title;
        final View row;

        Entry(WebResource resource, String title, View row) {
            this.resource = resource;
            this.title = title;
            this.row = row;
        }
    }

    public PopLayout(Context context) {
        super(context);
        setup();
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        dp = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        setOrientation(VERTICAL);
        setGravity(Gravity.END);

        toggleButton = new TextView(getContext());
        toggleButton.setTextColor(Color.WHITE);
        toggleButton.setTextSize(13);
        toggleButton.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_BUTTON);
        bg.setCornerRadius(16 * dp);
        toggleButton.setBackground(bg);
        // Flips the list. setListShown still keeps it hidden when there are no entries.
        toggleButton.setOnClickListener(v -> setListShown(listScroll.getVisibility() != VISIBLE));
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        listScroll = new ScrollView(getContext());
        listScroll.setBackgroundColor(Color.WHITE);
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(VERTICAL);
        listScroll.addView(listLayout);
        // The list is a fixed 260 dp wide, and its height follows its content.
        LayoutParams lp = new LayoutParams(260 * dp, LayoutParams.WRAP_CONTENT);
        lp.topMargin = 4 * dp;
        addView(listScroll, lp);

        // With no entries yet, refresh shows 资源(0) and hides the whole panel, and the list itself
        // starts closed.
        refresh();
        setListShown(false);
    }

    /**
     * A resource found on the page (title = the page title). A url already listed is ignored.
     */
    public void addResource(WebResource resource, String title) {
        // Duplicates are found by exact url string, so a second find of the same url adds nothing.
        if (resource == null || find(resource.getUrl()) != null) {
            return;
        }
        TextView row = new TextView(getContext());
        row.setTextSize(13);
        row.setTextColor(0xFF333333);
        row.setMaxLines(2);
        // Middle ellipsizing keeps both the start and the end of a long name within two lines.
        row.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        row.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
        String name = resource.getName();
        // The title goes on the first line and the name on the second. For example, title "Page"
        // and name "a.mp4" give "Page\na.mp4". Without a title, only the name is shown.
        row.setText(TextUtils.isEmpty(title) ? name : title + "\n" + name);
        LinearLayout line = new LinearLayout(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 lets the text take all the width that 下载 leaves at its
        // natural size.
        line.addView(row, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView download = new TextView(getContext());
        download.setText("下载");
        download.setTextSize(13);
        download.setTextColor(COLOR_BUTTON);
        download.setPadding(8 * dp, 8 * dp, 10 * dp, 8 * dp);
        line.addView(download);
        Entry entry = new Entry(resource, title, line);
        row.setOnClickListener(v -> play(entry));
        download.setOnClickListener(v -> download(entry));
        entries.add(entry);
        listLayout.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This makes the panel visible once the first entry arrives, and it updates the count.
        refresh();
    }

    /**
     * Opens the list with the resource of url marked (it is added when not yet listed).
     */
    public void showDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An unlisted url is added first. A negative match result falls back to TYPE_VIDEO, so its
        // 下载 goes through Aria. With a null title the line shows the name only.
        if (find(url) == null) {
            int type = VideoUrlMatcher.match(url);
            addResource(new WebResource(url, type >= 0 ? type : VideoUrlMatcher.TYPE_VIDEO), null);
        }
        // Exactly the line with the matching url is highlighted, and every other line is reset,
        // which clears an earlier highlight.
        for (Entry entry : entries) {
            entry.row.setBackgroundColor(url.equals(entry.resource.getUrl()) ? COLOR_HIGHLIGHT : Color.TRANSPARENT);
        }
        setListShown(true);
    }

    /**
     * Empties the panel (a new page starts).
     */
    public void clearItems() {
        // The entries and the views are cleared together to keep them in step, then the panel is
        // hidden by refresh.
        entries.clear();
        listLayout.removeAllViews();
        setListShown(false);
        refresh();
    }

    private Entry find(String url) {
        for (Entry entry : entries) {
            // A linear scan that returns the first exact match, or null.
            if (entry.resource.getUrl().equals(url)) {
                return entry;
            }
        }
        return null;
    }

    private void play(Entry entry) {
        String name = TextUtils.isEmpty(entry.title) ? entry.resource.getName() : entry.title;
        HorizontalPlayerActivity.start(getContext(), entry.resource.getUrl(), name);
        // The list closes once the player has been started.
        setListShown(false);
    }

    private void download(Entry entry) {
        String url = entry.resource.getUrl();
        String name = TextUtils.isEmpty(entry.title) ? entry.resource.getName() : entry.title;
        // A video goes to Aria with a JSON object holding only its name, and the method returns
        // before any plugin lookup.
        if (entry.resource.getType() == VideoUrlMatcher.TYPE_VIDEO) {
            JsonObject drama = new JsonObject();
            drama.addProperty("name", name);
            AriaDownloadHandler.getInstance().enqueue(url, name, drama.toString(), url);
            ToastUtils.show("已加入下载列表");
            return;
        }
        // Every other type needs the Thunder provider. Without one, only a toast is shown and no
        // task is started.
        IThunderProvider provider = ServiceLocator.getInstance().getService(IThunderProvider.class);
        if (provider == null) {
            ToastUtils.show("下载组件未注册");
            return;
        }
        provider.startTask(url);
        // The panel's context must be an Activity here, or this cast throws.
        FragmentThunder.start((Activity) getContext());
    }

    private void setListShown(boolean shown) {
        // The list is visible only when it is asked for and there is at least one entry.
        listScroll.setVisibility(shown && !entries.isEmpty() ? VISIBLE : GONE);
    }

    private void refresh() {
        toggleButton.setText("资源(" + entries.size() + ")");
        // The whole panel, button included, is gone while there are no entries.
        setVisibility(entries.isEmpty() ? GONE : VISIBLE);
    }
}
