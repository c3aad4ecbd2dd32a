package drawer;

import android.view.View;

/**
 * Told when a DrawerView has finished opening or closing.
 */
public interface OnDrawerListener {
    void onClosed(View view);

    void onOpened(View view);
}
