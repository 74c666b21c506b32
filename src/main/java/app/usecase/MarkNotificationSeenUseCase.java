/*
 * Records a notification id as seen in the user_data preferences, keeping at most five ids. It
 * reaches the PreferencesStore by casting the controller to UserSessionStore and reading its host,
 * so it works only with that pair of types.
 */
package app.usecase;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.net.PreferencesStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * This use case is used to mark notification as already shown to the user.
 */

public class MarkNotificationSeenUseCase extends UseCase2 {

  public final Marker2 mUserController;

  public MarkNotificationSeenUseCase(Marker2 userController) {
    mUserController = userController;
  }

  public void invoke(String nid, ResultCallback<Void> callback) {
    super.run(new MarkNotificationSeenParams(nid), callback);
  }

  @Override
  public void execute(RequestValues request, ResultCallback callback) {
    MarkNotificationSeenParams params = (MarkNotificationSeenParams) request;
    String notificationId = params.notificationId;
    PreferencesStore preferences = (PreferencesStore) ((UserSessionStore) mUserController).host;
    Intrinsics.checkNotNullParameter(notificationId, "notificationId");
    // The read, change and write happen under one lock, so two concurrent calls cannot both read
    // the old list and lose an id.
    synchronized (preferences.getLock()) {
      List<String> seen = preferences.getSeenNotifications();
      // An id already in the list causes no write, but the callback is still called.
      if (!seen.contains(notificationId)) {
        seen.add(notificationId);
        // Only the five most recent notification ids are kept
        while (seen.size() > 5) {
          seen.remove(0);
        }
        SharedPreferences.Editor editor = preferences.getEditor("user_data");
        // Ids are joined with the NUL character as separator, so an id must not contain it.
        editor.putString("user_seen_notifications", TextUtils.join("\0", seen));
        // apply writes in the background and returns at once.
        editor.apply();
      }
    }
    callback.onResult(null);
  }

  public static class MarkNotificationSeenParams implements RequestValues {
    public final String notificationId;

    public MarkNotificationSeenParams(String nid) {
      this.notificationId = nid;
    }
  }
}
