package app.core.subscriber;

import app.model.student.Person;

/**
 * The signed-in user: saved and loaded with its tokens, its hashed password and the password-enabled flag.
 */
public interface Marker2 {
    Person loadUser();

    void saveUser(Person user);

    void savePassword(String password);

    Person.Role getUserType();

    String getDevicePassword();

    boolean isPasswordEnabled();

    boolean checkPassword(String password);
}
