package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of the lock screen (clock, date): it inflates getLayoutId, and its model fills the
 * views (refresh), again whenever it is shown. While the view is attached a timer refreshes it
 * every second; stopTimer stops that. A target model is the item's look at the end of the lock
 * screen's slide; setProgress fades the item along the slide.
 */
public abstract class ScreenLockBaseItemView extends FrameLayout {

    /**
     * Fills the item's views from the current state.
     */
    public static class ScreenLockItemModel {
        protected final ScreenLockBaseItemView itemView;

        public ScreenLockItemModel(ScreenLockBaseItemView itemView) {
            this.itemView = itemView;
        }

        public void update() {
        }
    }

    protected ScreenLockItemModel itemModel;
    protected ScreenLockItemModel targetModel;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            timerHandler.postDelayed(this, 1000);
        }
    };

    public ScreenLockBaseItemView(Context context) {
        this(context, null);
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initModel(itemView);
    }

    public abstract int getLayoutId();

    protected abstract ScreenLockItemModel getTargetModel();

    protected abstract void initModel(View itemView);

    public void refresh() {
        if (itemModel != null) {
            itemModel.update();
        }
    }

    public void setProgress(float overallAlpha) {
        setAlpha(overallAlpha);
    }

    public void startTimer() {
        timerHandler.removeCallbacks(tick);
        timerHandler.post(tick);
    }

    public void stopTimer() {
        timerHandler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
