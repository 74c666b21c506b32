/*
 * Sets user_onboarding_showed to true in the user_data preferences, which it reaches by casting
 * the controller to UserSessionStore and its host to PreferencesStore, then completes with null.
 */
package app.usecase;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.net.PreferencesStore;

/**
 * This use case is used to mark onboarding as already shown.
 */

public class MarkOnboardingShownUseCase extends UseCase2<RequestValues, Void> {

  public final Marker2 mUserController;

  public MarkOnboardingShownUseCase(Marker2 userController) {
    mUserController = userController;
  }

  @Override
  public void execute(RequestValues request, ResultCallback<Void> callback) {
    ((PreferencesStore) ((UserSessionStore) mUserController).host).getEditor("user_data")
            .putBoolean("user_onboarding_showed", true).apply();
    callback.onResult(null);
  }
}
