/*
 * Sets the user's password. execute loads the stored user, reads the verification code from the
 * user_verification_code preferences, and sends a SetPasswordMutation with the email, the code and
 * the new value through the UserSessionStore's settings client; SetPasswordCallback handles the
 * reply. The provider must be a UserSessionStore whose host is a PreferencesStore, because both
 * casts depend on it.
 */
package app.usecase;

import android.content.Context;
import android.content.SharedPreferences;

import api.graphql.operations.SetPasswordMutation;
import app.core.callback.Callback;
import app.core.subscriber.FirebaseController;
import app.core.subscriber.Marker2;
import app.counter.EventMarker;
import app.data.UserSessionStore;
import app.model.student.Person;
import app.net.PreferencesStore;

import kotlin.jvm.internal.Intrinsics;

public class SetPasswordUseCase2 extends UseCase {

  public final Marker2 provider;

  public final FirebaseController remote;

  public final EventMarker tokenStore;

  public SetPasswordUseCase2(Marker2 provider, FirebaseController remote, EventMarker tokenStore) {
    this.provider = provider;
    this.remote = remote;
    this.tokenStore = tokenStore;
  }

  @Override
  public void execute(final RequestValues requestValues, final Callback callback) {

    final SetPasswordParams params = (SetPasswordParams) requestValues;

    Person user = provider.loadUser();

    Context context = ((PreferencesStore) ((UserSessionStore) provider)
            .host).getContext();

    // A private preferences file whose name matches the key read below.
    SharedPreferences prefs = context.getSharedPreferences("user_verification_code", Context.MODE_PRIVATE);

    Intrinsics.checkNotNullExpressionValue(prefs, "mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)");

    String code = prefs.getString("user_verification_code", null);

    // With no stored code this throws, so no mutation is sent.
    Intrinsics.checkNotNull(code);

    ((UserSessionStore) provider)
            .settings.execute(new SetPasswordMutation(user.email, code, params.userId),
            new SetPasswordCallback(this, callback, user, params));
  }

  /**
   * The password travels in the params field named userId.
   */
  public void invoke(String userPassword, Callback<Person> callback) {
    super.run(new SetPasswordParams(userPassword), callback);
  }

  public static class SetPasswordParams implements RequestValues {

    /**
     * Holds the value passed to invoke as the password, and it is sent both as the mutation's
     * third argument and at sign-in.
     */
    public String userId;

    public SetPasswordParams(String userId) {
      this.userId = userId;
    }
  }
}
