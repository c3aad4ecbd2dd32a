package skinning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of the skin-aware layout inflation: returns the skinnable view for a tag name, or null
 * to let the next inflater (or the system) create it.
 */
public interface ViewInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
