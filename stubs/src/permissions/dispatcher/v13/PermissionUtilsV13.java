// Stand-in for the PermissionsDispatcher runtime's PermissionUtilsV13 (not served here): asks for
// permissions from a native Fragment; before API 23 the result is delivered at once from the
// permissions held.
package permissions.dispatcher.v13;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public final class PermissionUtilsV13 {

    private static final PermissionUtilsV13 INSTANCE = new PermissionUtilsV13();

    private PermissionUtilsV13() {
    }

    public static PermissionUtilsV13 getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(fragment.getActivity(), permissions[i])
                        == PackageManager.PERMISSION_GRANTED ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED;
            }
            fragment.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
