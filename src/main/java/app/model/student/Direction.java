/*
 * Direction of a trip with the string stored for it; fromValue maps null, or any string other than
 * the two known values, to UNKNOWN.
 */
package app.model.student;

public enum Direction {
  UNKNOWN(""),
  PICK_UP("pickUp"),
  DROP_OFF("dropOff");

  public static Direction fromValue(String value) {
    return (value == null) ? UNKNOWN :
           value.equals(PICK_UP.value) ? PICK_UP :
           value.equals(DROP_OFF.value) ? DROP_OFF : UNKNOWN;
  }

  public final String value;

  Direction(String value) {
    this.value = value;
  }
}
