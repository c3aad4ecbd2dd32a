/*
 * Shows one download task as a list card and turns taps into actions on it. bindData takes the
 * ThunderTask from the CardItem and fills the name, info, progress bar and thumbnail, picking the
 * thumbnail style from the task URL. onClick and the thumbnail listener then act on that same task
 * and cardItem. While the item is checkable a tap only flips the selection; otherwise status 2
 * opens the result, status 1 asks the provider to stop the task, and any other status asks it to
 * start. initView must run before bindData, because it creates the holder and looks up the
 * provider.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DramaUtils;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;
import com.llktkzhic.android.R;

import app.event.CountEvent;

import c6.ServiceLocator;

import thunder.ThunderTask;

import thunder.TaskOpener;

import org.greenrobot.eventbus.EventBus;

import ui.ViewUtils;

/**
 * Card for one ThunderTask in the download list. In edit mode (checkable) a tap only toggles
 * selection; otherwise the task status decides whether it opens, stops or starts.
 */
public class ThunderUnkownCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Caches the card's child views, found once by id, so each bind only has to set values.
     */
    static class ThunderTaskHolder {

        SwitchImageView switchCheck;
        ImageView playIcon;
        TextView thumbText;
        RoundCoverLayout thumbLayout;
        TextView nameText;
        TextView infoText;
        ProgressView progressView;
        TextView deleteText;

        ThunderTaskHolder(View holderView) {
            switchCheck = holderView.findViewById(R.id.switch_check);
            playIcon = holderView.findViewById(R.id.iv_play);
            thumbText = holderView.findViewById(R.id.tv_thumb);
            thumbLayout = holderView.findViewById(R.id.layout_thumb);
            nameText = holderView.findViewById(R.id.tv_name);
            progressView = holderView.findViewById(R.id.progress_view);
            infoText = holderView.findViewById(R.id.tv_info);
            deleteText = holderView.findViewById(R.id.tv_delete);
        }

    }

    /**
     * Set by bindData; onClick returns early while cardItem or task is still null.
     */
    private ThunderTask task;
    private CardItem cardItem;

    private ThunderTaskHolder holder;
    /**
     * Fetched from ServiceLocator in initView and used to start, stop and query tasks by URL.
     */
    private IThunderProvider thunderProvider;

    public ThunderUnkownCardImpl(Context context) {
        super(context);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_unkown_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        thunderProvider = (IThunderProvider) ServiceLocator.getInstance().get(IThunderProvider.class);
        holder = new ThunderTaskHolder(rootView);
        holder.thumbLayout.setNewTagTextEnable(false);
        // Switch changes are copied into the CardItem by onSwitcherChanged; the delete label and
        // the whole card share onClick and are told apart by view id.
        holder.switchCheck.setOnSwitcherListener(this);
        holder.deleteText.setOnClickListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onSwitcherChanged(boolean checked) {
        if (cardItem != null) {
            cardItem.setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        if (cardItem == null) {
            return;
        }
        // In checkable mode a tap on the delete label also just toggles selection, because this
        // check comes before the view-id test.
        if (cardItem.isCheckable()) {
            // 如果是编辑状态表示为选择
            cardItem.setChecked(!cardItem.isChecked());
            holder.switchCheck.setSwitchStatus(cardItem.isChecked());
        } else {
            // The delete event is sent before the null-task check, so it carries whatever task was
            // last bound.
            if (v.getId() == R.id.tv_delete) {
                sendCardEvent(0, task);
                return;
            }
            if (task == null) {
                return;
            }
            // A status-2 task whose play URL ends in "torrent" gets the tip dialog; other status-2
            // tasks go through openTask, which checks the same case again before choosing between
            // the detail page and the player.
            if (task.getStatus() == 2) {
                if (task.getPlayUrl().endsWith("torrent")) {
                    // 如果是种子则显示 Torrent
                    showTorrentTip(task.getPlayUrl());
                } else {
                    openTask();
                }
            } else if (task.getStatus() == 1) {
                // The info text shows a stopping message at once and keeps it until the next
                // bindData redraws it from the task.
                holder.infoText.setText("正在停止中…");
                thunderProvider.stopTask(task.getTaskUrl());
            } else {
                holder.infoText.setText("正在开启任务…");
                thunderProvider.startTask(task.getTaskUrl());
            }
        }
    }

    /**
     * Returning true consumes the long press, so the normal click does not fire as well.
     */
    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new CountEvent(0));
        return true;
    }

    @Override
    public void bindData(CardItem item) {
        cardItem = item;
        // item.data must be a non-null ThunderTask, or the cast or task.getName() below throws.
        task = (ThunderTask) item.data;

        holder.switchCheck.setSwitchStatus(item.isChecked());
        holder.switchCheck.setVisibility(item.isCheckable() ? VISIBLE : GONE);
        holder.nameText.setText(task.getName());
        holder.infoText.setText(DramaUtils.describeThunderTask(task));
        // Cards are reused, so the thumbnail click listener and download caption are cleared on
        // every bind and turned back on only for torrent URLs.
        holder.thumbLayout.setOnClickListener(null);
        // This source label survives only for torrent URLs; the other two branches below overwrite
        // it.
        holder.thumbText.setText(CommonVideoParser.getSourceLabel(task.getTaskUrl()) + "下载");
        holder.thumbLayout.setDownloadTextEnable(false);
        // With size 0 the bar is full for status 2 and empty otherwise, which avoids dividing by
        // zero. Otherwise it shows the fraction: 50 of 200 gives 0.25, and the float cast keeps
        // the result from being truncated.
        if (task.getSize() == 0) {
            holder.progressView.setPercent(task.getStatus() == 2 ? 1 : 0f);
        } else {
            holder.progressView.setPercent(task.getCurrentSize() / (float) task.getSize());
        }
        if (DramaUtils.isTorrentUrl(task.getTaskUrl())) {
            holder.thumbLayout.setDownloadTextEnable(true);
            holder.thumbLayout.setDownloadText(task.getStatus() == 2 ? "下载完成" : "边下边播");
            holder.playIcon.setImageResource(R.mipmap.icon_player_play);
            holder.thumbLayout.setOnClickListener(downloadClickListener);
        } else if (task.getTaskUrl().endsWith("torrent") || task.getTaskUrl().startsWith("magnet")) {
            holder.thumbText.setText("种子文件");
            holder.playIcon.setImageResource(R.mipmap.icon_thunder_file);
        } else {
            holder.thumbText.setText("视频文件");
            holder.playIcon.setImageResource(R.mipmap.icon_thunder_file);
        }
    }

    /**
     * Builds a dialog that shows the torrent URL as a left-aligned message; confirming opens the
     * task detail, and cancelling only closes the dialog.
     */
    private void showTorrentTip(String torrent) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleText("BT下载提示");
        dialog.views.message.setGravity(Gravity.LEFT);
        thunderProvider.getTorrentInfo(torrent);
        dialog.setMessage(torrent);
        dialog.setListener(confirmed -> {
            dialog.dismiss();
            if (confirmed) {
                openTaskDetail();
            }
        });
        dialog.show();
    }

    /**
     * Set on the thumbnail only for torrent URLs. It follows the same checkable rule as onClick;
     * otherwise it passes the view to ViewUtils.throttle and opens the task.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cardItem == null) {
                // 没有数据
                return;
            }
            if (cardItem.isCheckable()) {
                // 如果是编辑状态表示为选择
                cardItem.setChecked(!cardItem.isChecked());
                holder.switchCheck.setSwitchStatus(cardItem.isChecked());
            } else {
                ViewUtils.throttle(v);
                openTask();
            }
        }
    };

    /**
     * For status 2, a play URL ending in "torrent" shows the tip, a torrent task path opens the
     * detail, and anything else plays in HorizontalPlayerActivity. Any other status opens the
     * detail.
     */
    private void openTask() {
        if (task.getStatus() == 2) {
            if (task.getPlayUrl().endsWith("torrent")) {
                showTorrentTip(task.getPlayUrl());
            } else if (DramaUtils.isTorrentPath(task.getTaskUrl())) {
                openTaskDetail();
            } else {
                HorizontalPlayerActivity.start(getContext(), task.getPlayUrl(), task.getName());
            }
        } else {
            openTaskDetail();
        }
    }

    /**
     * Hands TaskOpener the same status-2 test used to choose this path, along with both URLs.
     */
    private void openTaskDetail() {
        TaskOpener.open(getContext(), task.getStatus() == 2, task.getTaskUrl(), task.getPlayUrl());
    }
}
