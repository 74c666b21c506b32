/*
 * Wraps another callback. On success it writes the installed package's versionCode into the
 * result's selectedIndex field and then forwards the result. Errors pass through unchanged.
 */
package app.data;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.callback.Callback;
import app.model.student.StopTimes;

// Adds the installed app's version code to the result before passing it on
public class VersionCallback implements Callback<StopTimes> {

   public final Callback callback;
   public final AppContextHolder provider;

   public VersionCallback(AppContextHolder versionHelper, Callback callback){

     this.provider = versionHelper;
     this.callback = callback;
    }

   @Override public void onSuccess(StopTimes user) {

      // Stays -1 when the package lookup fails, so the result is still forwarded rather than
      // dropped.
      int version_code = -1;
      try {
         PackageInfo pkgInfo = provider.context.getPackageManager().getPackageInfo(provider.context.getPackageName(), 0);
         version_code = pkgInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         e.getMessage();
      }
      user.selectedIndex = version_code;

      callback.onSuccess(user);

   }

   @Override
   public void onError(Exception e) {
      callback.onError(e);
   }
}
