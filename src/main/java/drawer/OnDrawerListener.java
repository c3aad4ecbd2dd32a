package drawer;

import android.view.View;

/**
 * Told when a DrawerView has finished opening or closing.
 */
public interface OnDrawerListener extends DrawerCloseListener {

    void onOpened(View view);
}
