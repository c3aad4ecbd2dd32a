package l7;

/**
 * The colours of the system bars for the current look (night or day); StatusBarBuilder paints the
 * navigation bar with the first.
 */
public class BarColors {
    private static int[] colors = new int[0];

    public static void setColors(int[] barColors) {
        colors = barColors == null ? new int[0] : barColors.clone();
    }

    /**
     * The navigation bar colour, or null when none is set.
     */
    public static Integer getNavigationBarColor() {
        return colors.length > 0 ? colors[0] : null;
    }
}
