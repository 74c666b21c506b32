/*
 * Builds version strings from the installed package's versionName and falls back to the fixed text
 * 0.x when the package lookup fails.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageManager;

public class UserAgentProvider {

    public final Context context;

    public UserAgentProvider(Context context) {
        this.context = context;
    }

    /** The app's version name, or "0.x" when it cannot be read. */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.x";
        }
    }

    public String getUserAgent(){
        try {
            // Example: a versionName of 2.3 gives sampleapp.prod/2.3.
            return "sampleapp.prod/"
                + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Both this lookup failure and any other exception fall through to the fixed return
            // below.
            e.getMessage();
        } catch (Exception ignore) {}

        // Reached only after an exception was caught, matching the 0.x default used by
        // getVersionName.
        return "sampleapp.prod/0.x";
    }
}
