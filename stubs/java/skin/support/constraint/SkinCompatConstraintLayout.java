// Stand-in for skin-support's skin.support.constraint.SkinCompatConstraintLayout (the
// skin-support library is not served): a ConstraintLayout whose background colour follows the
// skin (m8.SkinManager).
package skin.support.constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import m8.SkinManager;

public class SkinCompatConstraintLayout extends ConstraintLayout {
    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinManager.getInstance().addSkinnable(this, attrs);
    }
}
