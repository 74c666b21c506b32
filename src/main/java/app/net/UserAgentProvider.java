package app.net;

import android.content.Context;
import android.content.pm.PackageManager;

public class UserAgentProvider {

    public final Context context;

    public UserAgentProvider(Context context) {
        this.context = context;
    }

    /**
     * Falls back to the fixed 0.x version when the package lookup throws; a null versionName
     * yields the suffix null.
     */
    public String getUserAgent(){
        try {
            return "sampleapp.prod/"
                + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        } catch (Exception ignore) {}

        return "sampleapp.prod/0.x";
    }
}
