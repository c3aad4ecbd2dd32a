/*
 * Bottom input dialog for a comment (mode 0), a danmu (mode 1) or a reply to a comment (mode 2).
 * The static show methods check login and the config switch for the mode, then build the dialog
 * and set its fields. setComment must come before setMode, because the reply hint reads the
 * comment's user. A send click runs validateInput, which applies the rate limit and length rules
 * and stores the text in content. It then posts to the comment API or hands the text to the danmu
 * provider, and closes the dialog. In danmu mode, show and dismiss post opposite ToggleEvents on
 * the EventBus.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.LoginUtils;
import com.galvivo.utils.ResultCallback;
import com.galvivo.utils.SharedPrefsHelper;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.event.ToggleEvent;
import app.net.api.ApiClient;
import c6.ServiceLocator;
import j7.KeyboardUtils;
import network.ApiResponse;
import network.RequestParams;
import network.RxSchedulers;
import config.ConfigManager;

public class CommentInputDialog extends Dialog implements View.OnClickListener {

    /**
     * 0 is comment, 1 is danmu and 2 is reply. Any other value passes isCommentEnabled, sets no
     * hint and makes a send click do nothing but dismiss.
     */
    private int mode;
    private View dialogView;
    private ResultCallback callback;
    private String presetText = "";
    private CommentInputViews views;
    /**
     * Minimum number of seconds between sends. It comes from the danmu interval config and becomes
     * 5 when the config gives 0.
     */
    private int intervalSeconds;
    private View selectedColorView;
    /**
     * Filled by validateInput. It is read by submitComment and passed to the callback, and for a
     * danmu it may be cut in onClick.
     */
    private String content;
    private DramaVideosBean drama;
    private DramaCommentBean comment;
    private String movieName;
    /**
     * A fixed shared-preferences key, so the rate limit is shared by every instance and every
     * mode.
     */
    private String lastSendTimeKey = "send_last_time";

    public CommentInputDialog(@NonNull Context context) {
        this(context, R.style.BottomInputStyle);
    }

    public CommentInputDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    /**
     * Each rule throws an Exception whose message onClick shows as a toast. For example, with an
     * interval of 5 and a last send 3000 ms ago, 3000 < 5000, so the call throws before the text
     * is even read.
     */
    private void validateInput() throws Exception {
        long chatTime = SharedPrefsHelper.getInstance().getLong(lastSendTimeKey, 0L);
        if ((System.currentTimeMillis() - chatTime) < (intervalSeconds * 1000)) {
            throw new Exception("您发送频率过快，请稍后再试！");
        }
        content = views.input.getText().toString();
        if (TextUtils.isEmpty(content))
            throw new Exception("输入不能为空");
        // A reply (mode 2) has no upper length limit here. Comments are capped at 100 characters
        // and danmu at 20.
        if (content.length() < 2)
            throw new Exception("不能小于两个字符");
        if (mode == 0 && content.length() > 100)
            throw new Exception("输入不能大于100个字符");
        if (mode == 1 && content.length() > 20)
            throw new Exception("输入不能大于20个字符");
        // Only a valid input counts as a send, so a rejected one does not hold off a retry.
        SharedPrefsHelper.getInstance().putLong(lastSendTimeKey, System.currentTimeMillis());
    }

    /**
     * A danmu checks the danmu switch, while a comment or reply checks the comment switch. Any
     * other mode is allowed.
     */
    private static boolean isCommentEnabled(int mode) {
        if (mode == 1) {
            return CommentConfig.read().enableDanmu();
        } else if (mode == 0 || mode == 2) {
            return CommentConfig.read().enableComment();
        }
        return true;
    }

    /**
     * Does nothing when the config or its color list is missing or empty. In that case
     * selectedColorView stays null and onClick sends white. Otherwise the first swatch starts
     * selected, and each swatch carries its color string as a tag for onClick to read.
     */
    private void loadDanmuColors() {
        DanmuNetConfig danmuConfig = ConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        if (danmuConfig == null) return;
        ArrayList<String> colorList = danmuConfig.getColorList();
        if (colorList == null || colorList.isEmpty()) return;
        views.colorsLayout.setVisibility(View.VISIBLE);
        views.colorsLayout.removeAllViews();
        int index = 0;
        for (String color : colorList) {
            View colorView = LayoutInflater.from(getContext()).inflate(R.layout.item_danmu_text_color_view, views.colorsLayout, false);
            View view = colorView.findViewById(R.id.v_color);
            colorView.setTag(R.id.obj_data, color);
            colorView.setSelected(index == 0);
            if (index == 0) selectedColorView = colorView;
            try {
                view.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps a single selection by clearing the previous swatch before marking the
                    // tapped one.
                    if (selectedColorView != null) {
                        selectedColorView.setSelected(false);
                    }
                    v.setSelected(true);
                    selectedColorView = v;
                }
            });
            views.colorsLayout.addView(colorView);
            index++;
        }
    }

    /**
     * Runs from the constructor, so views exists before any setter that the show methods call. The
     * window fills the screen, so rootLayout covers everything outside the input and a tap there
     * dismisses.
     */
    private void initViews() {
        intervalSeconds = CommentConfig.read().getDanmuInterval();
        if (intervalSeconds == 0) intervalSeconds = 5;
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.comment_input_dialog, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        setContentView(dialogView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views = new CommentInputViews(dialogView);
        views.rootLayout.setOnClickListener(this);
        views.sendButton.setOnClickListener(this);
        // Focus and keyboard are requested 150 ms later rather than at once, while the dialog is
        // still being built and not yet shown.
        views.input.postDelayed(() -> focusInput(), 150);
    }

    private void focusInput() {
        views.input.requestFocus();
        KeyboardUtils.showKeyboard(views.input);
    }

    /**
     * Sends one comment or reply. The episode goes as a string, and the other values go as they
     * are. The request runs through RxSchedulers.ioToMain. onClick dismisses the dialog right
     * after this call, so the toasts and the callback arrive after the dialog has closed.
     */
    private void submitComment(int movieId, String movieKey, int commentId, long movieTime, String movieName, int movieEpisode) {
        Map<String, Object> data = new HashMap<>();
        data.put("movieId", movieId);
        data.put("movieKey", movieKey);
        data.put("commentContent", content);
        data.put("commentId", commentId);
        data.put("movieTime", movieTime);
        data.put("movieName", movieName);
        data.put("movieEpisode", String.valueOf(movieEpisode));
        Log.d("CommentInputDialog", "movieTime=" + movieTime);
        Log.d("CommentInputDialog", "movieName=" + movieName);
        Log.d("CommentInputDialog", "movieEpisode=" + movieEpisode);
        Log.d("CommentInputDialog", "commentContent=" + content);
        ApiClient.getService().postMovieComment(RequestParams.toBody(data)).compose(RxSchedulers.ioToMain).subscribe(new WeakRefSubscriber<ApiResponse<String>>() {
            @Override
            public boolean onFailure(Throwable e) {
                ToastUtils.show(e.getMessage());
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<String> response) throws Throwable {
                // An unsuccessful response is turned into an exception carrying the server
                // message.
                if (!response.isSuccess()) {
                    throw new Exception(response.getMsg());
                }
                if (!TextUtils.isEmpty(response.getMsg())) {
                    ToastUtils.show(response.getMsg());
                } else {
                    ToastUtils.show("发送成功！");
                }
                // The result code is always 0 and carries the sent text.
                if (callback != null) {
                    callback.onResult(0, content);
                }
            }
        });
    }

    static class CommentInputViews {

        EditText input;
        TextView sendText;
        FrameLayout sendButton;
        LinearLayout colorsLayout;
        LinearLayout inputLayout;
        RelativeLayout rootLayout;

        CommentInputViews(View host) {
            input = host.findViewById(R.id.edit_content);
            sendText = host.findViewById(R.id.tv_btn_send);
            sendButton = host.findViewById(R.id.fl_btn_send);
            colorsLayout = host.findViewById(R.id.ll_colors);
            inputLayout = host.findViewById(R.id.comment_input_layout);
            rootLayout = host.findViewById(R.id.layout_root);
        }
    }

    private void setComment(DramaCommentBean comment) {
        this.comment = comment;
    }

    private void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    /**
     * Puts the cursor after the preset text. An empty or null text leaves the input untouched.
     */
    private void setPresetText(String text) {
        this.presetText = text;
        if (!TextUtils.isEmpty(this.presetText)) {
            views.input.setText(this.presetText);
            views.input.setSelection(this.presetText.length());
        }
    }

    /**
     * Mode 2 reads comment.getUser(), so the comment must already be set. Only danmu mode builds
     * the color row.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 0) {
            views.input.setHint("请输入评论~");
        }
        if (this.mode == 1) {
            views.input.setHint("请输入弹幕~");
            loadDanmuColors();
        }
        if (this.mode == 2) {
            views.input.setHint("回复：" + comment.getUser().getUsername());
        }
    }

    private void setDrama(DramaVideosBean drama) {
        this.drama = drama;
    }

    /**
     * The drama is taken from the context only when it is a PlayDetailActvity. The send paths for
     * all three modes read drama.
     */
    public static void showCommentDialog(Context context, int mode, DramaCommentBean comment, String text, String movieName, ResultCallback result) {
        if (!UserProvider.getInstance().isLogin()) {
            ToastUtils.show("登录后再操作吧");
            LoginUtils.requireLogin(context);
            return;
        }
        if (!isCommentEnabled(mode)) {
            Toast.makeText(context, R.string.disable_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        CommentInputDialog dialog = new CommentInputDialog(context);
        dialog.setComment(comment);
        if (context instanceof PlayDetailActvity) {
            PlayDetailActvity v = (PlayDetailActvity) context;
            dialog.setDrama(v.getDramaVideosBean());
        }
        dialog.setMode(mode);
        dialog.setCallback(result);
        dialog.setPresetText(text);
        dialog.setMovieName(movieName);
        dialog.show();
    }

    /**
     * Sets the drama directly, with no comment and no preset text.
     */
    public static void showVideoDialog(Context context, int mode, DramaVideosBean video, String movieName, ResultCallback result) {
        if (!UserProvider.getInstance().isLogin()) {
            ToastUtils.show("登录后再操作吧");
            LoginUtils.requireLogin(context);
            return;
        }
        if (!isCommentEnabled(mode)) {
            Toast.makeText(context, R.string.disable_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        CommentInputDialog dialog = new CommentInputDialog(context);
        dialog.setDrama(video);
        dialog.setMode(mode);
        dialog.setCallback(result);
        dialog.setMovieName(movieName);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the input is still attached to the
        // window.
        KeyboardUtils.hideKeyboard(views.input);
        super.dismiss();
        // Pairs with show: danmu mode posts ToggleEvent(false) when the dialog opens and
        // ToggleEvent(true) when it closes.
        if (mode == 1) {
            EventBus.getDefault().post(new ToggleEvent(true));
        }
    }

    public void setCallback(ResultCallback call) {
        this.callback = call;
    }

    /**
     * A validation failure or any other exception in the send path is shown as a toast, and the
     * dialog stays open. Only a send that completes without throwing reaches dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_btn_send) {
            try {
                validateInput();
                if (mode == 0) {
                    // A comment is posted with no parent id (0) and at one past the current play
                    // time.
                    submitComment(drama.getDramaId(), drama.getTitle(), 0, drama.getCurTime() + 1, movieName, drama.getEpisode());
                } else if (mode == 1) {
                    IDanmuManagerProvider prov = (IDanmuManagerProvider) ServiceLocator.getInstance().get(IDanmuManagerProvider.class);
                    // Caps the danmu text at 30 characters plus an ellipsis.
                    if (content.length() > 30) {
                        content = content.substring(0, 30) + "…";
                    }
                    // A danmu is only sent when the play time is above 0. Otherwise the dialog
                    // just closes.
                    if (drama.getCurTime() > 0) {
                        String color = "#ffffff";
                        if (selectedColorView != null) {
                            Object colorData = selectedColorView.getTag(R.id.obj_data);
                            if (colorData instanceof String) {
                                color = (String) colorData;
                            }
                        }
                        prov.send(content, drama.getCurTime() + 1, Color.parseColor(color));
                    }
                } else if (mode == 2) {
                    // A reply reuses the movie id and key of the comment, uses that comment's id
                    // as the parent, and passes the play time without the +1.
                    submitComment(comment.getMovieId(), comment.getMovieKey(), comment.getId(), drama.getCurTime(), movieName, drama.getEpisode());
                }
                dismiss();
            } catch (Exception e) {
                ToastUtils.show(e.getMessage());
            }
        }
        if (v.getId() == R.id.layout_root) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The danmu event is posted after super.show, so it follows the window appearing.
     */
    @Override
    public void show() {
        super.show();
        if (mode == 1) {
            EventBus.getDefault().post(new ToggleEvent(false));
        }
    }

}
