/*
 * Inflater hook that turns the AndroidX ConstraintLayout tag into the skin-support library's
 * SkinCompatConstraintLayout, built with the same context and attributes. Every other view name
 * yields null.
 */
package skinning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.constraint.SkinCompatConstraintLayout;

public class SkinConstraintInflater implements ViewInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "androidx.constraintlayout.widget.ConstraintLayout":
                return new SkinCompatConstraintLayout(context, attrs);
        }
        return null;
    }
}
