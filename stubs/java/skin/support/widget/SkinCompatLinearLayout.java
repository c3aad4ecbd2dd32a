// Stand-in for skin-support's skin.support.widget.SkinCompatLinearLayout (the skin-support
// library is not served): a LinearLayout whose background colour follows the skin
// (m8.SkinManager).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import m8.SkinManager;

public class SkinCompatLinearLayout extends LinearLayout {
    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinManager.getInstance().addSkinnable(this, attrs);
    }
}
