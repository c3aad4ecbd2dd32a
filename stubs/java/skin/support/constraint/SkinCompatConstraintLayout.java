// Stand-in for skin-support's skin.support.constraint.SkinCompatConstraintLayout (the
// skin-support library is not served): a ConstraintLayout that re-reads its background when the
// skin changes; here it is a plain ConstraintLayout.
package skin.support.constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SkinCompatConstraintLayout extends ConstraintLayout {
    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
