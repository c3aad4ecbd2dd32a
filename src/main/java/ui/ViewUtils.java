package ui;

import android.view.View;

/**
 * Small click feedback for buttons: a press pulse, a refresh spin, and guards against double taps.
 */
public class ViewUtils {

    private static final long CLICK_ANIM_MS = 150;
    private static final long THROTTLE_MS = 800;

    /**
     * Runs after the click pulse of runAfterClick. The base run enables the view again; an override
     * calls super.run(v) and then does the click's work.
     */
    public static class DelayedClick {
        public void run(View v) {
            v.setEnabled(true);
        }
    }

    /**
     * A short press pulse: the view shrinks a little and springs back.
     */
    public static void animateClick(View v) {
        v.animate().cancel();
        v.animate().scaleX(0.85f).scaleY(0.85f).setDuration(CLICK_ANIM_MS / 2)
                .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(CLICK_ANIM_MS / 2).start())
                .start();
    }

    /**
     * One full turn, for a refresh button.
     */
    public static void animateRefresh(View v) {
        v.animate().cancel();
        v.setRotation(0f);
        v.animate().rotation(360f).setDuration(500).withEndAction(() -> v.setRotation(0f)).start();
    }

    /**
     * Plays the press pulse with the view disabled (no second tap), then runs the click.
     */
    public static void runAfterClick(View v, DelayedClick click) {
        v.setEnabled(false);
        animateClick(v);
        v.postDelayed(() -> click.run(v), CLICK_ANIM_MS);
    }

    /**
     * Ignores further taps on the view for a moment.
     */
    public static void throttle(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), THROTTLE_MS);
    }
}
