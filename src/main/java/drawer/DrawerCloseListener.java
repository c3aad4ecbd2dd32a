package drawer;

import android.view.View;

/**
 * Told when a drawer has closed.
 */
public interface DrawerCloseListener {
    void onClosed(View drawer);
}
