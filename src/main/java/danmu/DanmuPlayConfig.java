package danmu;

import java.util.ArrayList;

/**
 * What the danmu plugin shows danmu for: the drama, the episode and the play addresses of that
 * episode in the sources that have danmu. apply hands it to the plugin.
 */
public class DanmuPlayConfig {
    public int dramaId;
    public String title;
    public String dramaName;
    public int episode;
    public ArrayList<String> sourcePaths = new ArrayList<>();
    private Runnable onApply;

    public DanmuPlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public void apply() {
        if (onApply != null) {
            onApply.run();
        }
    }
}
