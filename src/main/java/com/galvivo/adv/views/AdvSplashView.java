package com.galvivo.adv.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The startup image of the splash screen, with a "跳过 N" button. While counting down
 * {@link #SHOW_SECONDS} seconds it reports onSkip by itself at the end, as a tap on the button does;
 * the splash screen decides whether to leave.
 */
public class AdvSplashView extends FrameLayout {
    static final int SHOW_SECONDS = 3;

    public interface OnSplashEventListener {
        void onSkip();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView skipButton;
    private OnSplashEventListener listener;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                skipButton.setText("跳过 " + secondsLeft);
                handler.postDelayed(this, 1000);
            } else {
                skip();
            }
        }
    };

    public AdvSplashView(Context context) {
        this(context, null);
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skipButton = new TextView(context);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundColor(0x66000000);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        skipButton.setPadding(pad, pad / 2, pad, pad / 2);
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(v -> skip());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad * 2, pad * 2, pad * 2, pad * 2);
        addView(skipButton, lp);
    }

    public void setOnSplashEventListener(OnSplashEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the image with the skip button. Without an ad to follow it counts down and then skips;
     * with one, the image only waits behind the ad (the button reads "跳过"), and a failed ad brings
     * it back through showEnterAnimation.
     */
    public void showSplash(boolean hasAd) {
        setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.VISIBLE);
        if (hasAd) {
            handler.removeCallbacks(tick);
            skipButton.setText("跳过");
        } else {
            startCountdown();
        }
    }

    /**
     * Brings the image back in front (after a failed ad), fading it in when animate is true, and
     * restarts the countdown.
     */
    public void showEnterAnimation(boolean animate) {
        setVisibility(View.VISIBLE);
        bringToFront();
        skipButton.setVisibility(View.VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
        startCountdown();
    }

    private void startCountdown() {
        handler.removeCallbacks(tick);
        secondsLeft = SHOW_SECONDS;
        skipButton.setText("跳过 " + secondsLeft);
        handler.postDelayed(tick, 1000);
    }

    private void skip() {
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onSkip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
