package q3;

import com.galvivo.adv.model.AdvItemModel;

/**
 * Connects the app's own ads to the application: the application registers itself once at start
 * and is told of every ad click (MaxApplication credits the "click an ad" task).
 */
public class AdHelper {
    private static Callback callback;

    public interface Callback {
        void onAdvClick(AdvItemModel model);
    }

    public static void init(Callback appCallback) {
        callback = appCallback;
    }

    static void notifyAdvClick(AdvItemModel model) {
        Callback c = callback;
        if (c != null) {
            c.onAdvClick(model);
        }
    }
}
