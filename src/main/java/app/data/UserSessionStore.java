/*
 * Saves and reads the signed-in user and the device password. Writes go through host, which must
 * be a PreferencesStore at runtime or each cast throws ClassCastException. Reads open the
 * "user_data" and "device_data" SharedPreferences from that store's context directly. Passwords
 * are hashed with deviceStore both before saving and before comparing. Both saving and loading a
 * user push its name, email and role to analytics.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.net.Md5Hasher;
import app.net.PreferencesStore;
import api.graphql.GraphQLClient;
import app.core2.AnalyticsEvents;
import app.model.student.Person;
import app.core.subscriber.Marker2;
/**
 * This class is used to save and access user data
 */
public class UserSessionStore implements Marker2 {

   public final app.counter.Marker2 host;
   public final GraphQLClient settings;
   public final AnalyticsEvents sessionManager;
   public final Md5Hasher deviceStore;

   public static long authTime;

   public UserSessionStore(app.counter.Marker2 mHost, GraphQLClient settings, AnalyticsEvents sessionManager, Md5Hasher deviceStore){

      this.host = mHost;
      this.settings = settings;
      this.sessionManager = sessionManager;
      this.deviceStore = deviceStore;

   }

   // Saves the user locally and passes its details on to analytics
   public void saveUser(Person user) {
      ((PreferencesStore) host).saveUser(user);
      sessionManager.setUserProperties(user.name, user.email, user.role);
   }


   public Person loadUser() {
      SharedPreferences countryPreferences = ((PreferencesStore) host).getContext().getSharedPreferences("user_data", Context.MODE_PRIVATE);
      SharedPreferences devicePreferences = ((PreferencesStore) host).getContext().getSharedPreferences("device_data", Context.MODE_PRIVATE);

      // A missing user still yields a Person, never null: the id and both tokens default to null,
      // and name, email and phone default to "". The role comes from the store through
      // getUserType, not from these preferences.
      Person user = new Person(
              countryPreferences.getString("user_id", null),
              getUserType(),
              countryPreferences.getString("user_name", ""),
              countryPreferences.getString("user_email", ""),
              countryPreferences.getString("user_phone", ""),
              devicePreferences.getString("device_user_token",null),
              devicePreferences.getString("device_user_refresh_token",null)
      );

      // Runs on every load, so analytics also receives the "" defaults when no user is stored.
      sessionManager.setUserProperties(user.name, user.email, user.role);
      return user;

   }

   /**
    * Only the hash reaches the store, never the plain password.
    */
   public void savePassword( String password) {
      ((PreferencesStore) host).savePassword(deviceStore.hash(password));
   }


   public Person.Role getUserType() {
      return ((PreferencesStore) host).getUserType();
   }


   public String getDevicePassword() {
      SharedPreferences devicePreferences = ((PreferencesStore) host).getContext().getSharedPreferences("device_data", Context.MODE_PRIVATE);
      // Null when no password has ever been saved on this device.
      String password = devicePreferences.getString("device_user_password", null);
      return password;
   }


   /**
    * Whether the password is the one saved on this device (compared by its hash).
    */
   public boolean checkPassword(String password) {
      String devicePassword = getDevicePassword();
      // The null check makes this false on a device with no saved password, whatever is typed.
      return devicePassword != null && devicePassword.equals(deviceStore.hash(password));
   }

   public boolean isPasswordEnabled() {
      SharedPreferences devicePreferences = ((PreferencesStore) host).getContext().getSharedPreferences("device_data", Context.MODE_PRIVATE);
      // Defaults to true, so a device that never stored the flag is treated as having the password
      // turned on.
      boolean isPasswordEnabled = devicePreferences.getBoolean("device_use_password", true);
      return isPasswordEnabled;
   }

}
