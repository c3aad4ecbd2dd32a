package res;

import com.galvivo.utils.AppContext;

public class ResourceUtils {
    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }
}
