/*
 * Turns the corner button of the full-screen panel into a reward countdown. The shared loader
 * shows the panel, then calls onPanelShown here. The count and the reward flag live in one-element
 * arrays, shared by the click listener and the Runnable, and both run on the main handler.
 */
package adloaders;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.huijin.ads.enity.AdsResourceEnum;

import ads.AdEventAdapter;

/**
 * Reward (rewarded video) ads. The reward is earned by keeping the ad on screen for
 * {@link #REWARD_SECONDS} seconds: the corner button counts down, then the listener gets
 * onAdRewardVerify and onAdCompleted. Closing earlier reports onAdClosed without a reward.
 */
public class AdManager extends FullScreenAdLoader {
    static final int REWARD_SECONDS = 5;
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    @Override
    String kind() {
        return "激励视频";
    }

    @Override
    int panelColor() {
        return 0xEE6B3A5A;
    }

    @Override
    void onPanelShown(PlaceholderAd ad, FrameLayout panel, TextView closeButton) {
        final int[] left = {REWARD_SECONDS};
        final boolean[] rewarded = {false};
        closeButton.setText(left[0] + "秒后获得奖励 | 关闭");
        closeButton.setOnClickListener(v -> {
            // -1 tells any tick still queued to stop, so a panel closed early never earns the
            // reward.
            left[0] = -1;
            close(ad, panel);
        });
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Also stops the countdown if the panel left its parent some other way.
                if (left[0] < 0 || panel.getParent() == null) {
                    return;
                }
                // With 5 seconds the ticks give 4, 3, 2 and 1, then 0 at about five seconds. At 0
                // the reward is reported once and no further tick is posted.
                left[0]--;
                if (left[0] > 0) {
                    closeButton.setText(left[0] + "秒后获得奖励 | 关闭");
                    mainHandler.postDelayed(this, 1000);
                } else if (!rewarded[0]) {
                    rewarded[0] = true;
                    closeButton.setText("已获得奖励 | 关闭");
                    AdEventAdapter l = listener();
                    if (l != null) {
                        l.onAdRewardVerify(ad, AdsResourceEnum.PLACEHOLDER, true);
                        l.onAdCompleted(ad, AdsResourceEnum.PLACEHOLDER, true);
                    }
                }
            }
        };
        mainHandler.postDelayed(tick, 1000);
    }
}
