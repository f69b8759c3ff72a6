/*
 * Reports, for one request code, the permissions that were granted or denied.
 */
package app.launcher.contract;

import java.util.List;

public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
