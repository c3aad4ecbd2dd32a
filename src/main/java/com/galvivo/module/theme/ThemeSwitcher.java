/*
 * Keeps the app's chosen theme in one shared instance. switchTheme records the new theme at once,
 * then on a background thread run through CachedThreadExecutor it downloads the skin file if it is
 * missing, applies it with SkinManager and stores its sign in PluginConfigs under
 * KEY_CURRENT_THEME_NAME. restoreTheme reads that stored sign back and applies it, so a switch
 * that completed carries over to later runs. isCurrentTheme compares signs against the in-memory
 * field, which only switchTheme sets.
 */
package com.galvivo.module.theme;

import android.app.Activity;
import android.content.Context;

import com.galvivo.net.data.ThemeBean;
import com.galvivo.utils.AppContext;
import com.galvivo.views.widgets.ToastUtils;

import e7.PluginConfigs;

import executor.CachedThreadExecutor;

import d7.FileUtils;

import m8.SkinManager;

import download.DownloadManager;

public class ThemeSwitcher {

    private ThemeSwitcher() {
    }

    private static ThemeSwitcher instance;
    private ThemeBean currentTheme;

    /**
     * Creates the instance lazily under the class lock. Every call takes the lock, even after the
     * instance exists.
     */
    public static ThemeSwitcher getInstance() {
        synchronized (ThemeSwitcher.class) {
            if (instance == null) {
                instance = new ThemeSwitcher();
            }
        }
        return instance;
    }

    /**
     * Matching is by sign. Before any switchTheme call in this process, only a theme whose sign is
     * "default" counts as current.
     */
    public boolean isCurrentTheme(ThemeBean themeBean) {
        if (currentTheme == null) {
            return themeBean.getSign().equals("default");
        }
        return currentTheme.getSign().equals(themeBean.getSign());
    }

    public void restoreTheme(Context context) {
        // Falls back to "default" when no switch has ever been saved.
        String themeName = PluginConfigs.getInstance().getString("KEY_CURRENT_THEME_NAME", "default");
        SkinManager.getInstance().applySkin(context, themeName);
    }

    /**
     * theme must be non-null, because its sign, link and name are read on the background thread.
     */
    public void switchTheme(final Context context, final ThemeBean theme, int id) {
        // Picking the current theme again does nothing. Otherwise the new theme is recorded at
        // once, before the background work runs; a failed download puts the earlier one back.
        if (currentTheme == null || !currentTheme.equals(theme)) {
            // Kept so a failed download can roll the field back to the theme that was active
            // before.
            final ThemeBean previous = currentTheme;
            this.currentTheme = theme;
            // Download the theme file in the background if it is missing, then apply it
            CachedThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The parameter, not the field: a second quick switch must not mix two themes.
                    String theme_name = theme.getSign();
                    // SkinManager decides where the skin file for a sign lives. A file already at
                    // that path skips the download entirely.
                    String dest_path = SkinManager.getInstance().getSkinFilePath(context, theme_name);
                    boolean isExist = FileUtils.exists(dest_path);
                    boolean isSuccess = true;
                    if (!isExist) {
                        try {
                            // Failure is detected here only through an exception thrown from this
                            // call. onFinish just returns the flag it is given.
                            DownloadManager.getInstance(AppContext.appContext).download(theme.getLink(), dest_path, new DownloadManager.DownloadListener() {
                                @Override
                                public void onProgress(String s, long progress, long fileSize) {

                                }

                                @Override
                                public boolean onFinish(String s, boolean b) {
                                    return b;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            isSuccess = false;
                            // Rolls back only if no later switch has replaced the field. For
                            // example, after A to B, then B to C, a failed B download leaves C in
                            // place.
                            if (currentTheme == theme) {
                                currentTheme = previous;
                            }
                            ToastUtils.getInstance().showError("下载主题出错");
                        }
                    }
                    if (isSuccess) {
                        SkinManager.getInstance().applySkin(context, theme_name);
                        ToastUtils.getInstance().show("切换" + theme.getName() + "主题成功", 200);
                        // This runs on the background thread, so the activity is finished on its
                        // UI thread.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(((Activity) context)::finish);
                        }
                        // Saved last and only on success, so restoreTheme replays only a theme
                        // that was applied.
                        PluginConfigs.getInstance().putString("KEY_CURRENT_THEME_NAME", theme_name);
                    }
                }
            });
        }
    }

}
