package permission;

import java.util.List;

/**
 * The answer to a PermissionHelper request: all granted, or the ones refused.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
