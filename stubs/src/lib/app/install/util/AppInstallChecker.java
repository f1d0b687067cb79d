// Stand-in for lib.app.install.util.AppInstallChecker, a helper library no registry serves: tells whether
// an app is installed on the device, answering from the PackageManager.
package lib.app.install.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    private final Activity activity;

    public AppInstallChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
