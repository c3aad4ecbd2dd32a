package adloaders;

/**
 * Interstitial ads. The portrait and the landscape player scenes each have their own instance, so
 * each keeps its own listener and its own ads loaded ahead.
 */
public class InterstitialAdManager extends FullScreenAdLoader {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    private static final InterstitialAdManager LANDSCAPE_INSTANCE = new InterstitialAdManager();

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public static InterstitialAdManager getLandscapeInstance() {
        return LANDSCAPE_INSTANCE;
    }

    @Override
    String kind() {
        return "插屏";
    }

    @Override
    int panelColor() {
        return 0xEE3A4A6B;
    }
}
