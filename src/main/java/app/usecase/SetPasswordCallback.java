/*
 * Continues password setting after the set-password mutation returns. On success it signs in with
 * the stored user's email and the value in params.userId; if sign-in is allowed, the id, address,
 * note and role from the response are copied onto the locally stored user, which is saved with the
 * password, and a token save is scheduled. A refusal ends in WolaException 10005, and mutation
 * errors pass to the caller unchanged.
 */
package app.usecase;

import app.core.callback.Callback;
import app.core.callback.ErrorCallback;
import app.di.TrackerImpl;
import app.model.student.Person;

import com.prinora.domain.exceptions.WolaException;

public class SetPasswordCallback implements Callback {

  public final SetPasswordUseCase2 parent;

  public final Callback callback;

  public final Person user;

  public final SetPasswordUseCase2.SetPasswordParams params;

  public SetPasswordCallback(SetPasswordUseCase2 setPasswordUseCase2, Callback
          callback, Person user, SetPasswordUseCase2.SetPasswordParams params) {
    this.parent = setPasswordUseCase2;
    this.callback = callback;
    this.user = user;
    this.params = params;
  }

  @Override public void onSuccess(Object response) {
    final Person updatedUser = (Person) response;

    ErrorCallback<Boolean> onSignedIn =
            allow -> applyPassword(updatedUser, user, params, callback, allow);

    parent.remote.signInWithEmail(user.email, params.userId, onSignedIn);
  }

  @Override public void onError(Exception e) {
    callback.onError(e);
  }

  public void applyPassword(Person updatedUser, Person user, SetPasswordUseCase2
          .SetPasswordParams params, Callback callback, Boolean allow) {
    if (allow) {
      // Starts from the stored user, not the response, so stored fields other than the four copied
      // below are kept.
      Person fUser = parent.provider.loadUser();

      fUser.id = updatedUser.id;
      fUser.address = updatedUser.address;
      fUser.note = updatedUser.note;
      fUser.role = updatedUser.role;

      TrackerImpl tracker = (TrackerImpl) parent.tracker;
      String message = "Setting password for " + user.id;
      tracker.logDebug("SetPasswordUseCase", message);
      // The user is saved first, then the password, then the token save is scheduled, all before
      // the caller gets the merged user.
      parent.provider.saveUser(fUser);
      parent.provider.savePassword(params.userId);
      parent.tokenStore.scheduleSave(params.userId);

      callback.onSuccess(fUser);
    } else {
      callback.onError(new WolaException(10005));
    }
  }
}
