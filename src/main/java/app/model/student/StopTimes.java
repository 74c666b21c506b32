/*
 * Arrival and departure time ranges for a stop plus an active flag; timesFor picks one of the two
 * ranges by role.
 */
package app.model.student;

public class StopTimes implements Entity {

  public final TimeRange arrival;
  public final TimeRange departure;
  public final boolean isActive;

  public int selectedIndex = -1;

  public StopTimes(TimeRange arrival, TimeRange departure, boolean isActive) {
    this.arrival = arrival;
    this.departure = departure;
    this.isActive = isActive;
  }

  /**
   * Chooses by the role's ordinal: the first constant gets arrival, the second gets departure, and
   * any other throws IllegalArgumentException.
   */
  public TimeRange timesFor(Person.Role role) {
    switch (role.ordinal()) {
      case 0:
        return arrival;
      case 1:
        return departure;
      default:
        throw new IllegalArgumentException("This type is not yet supported.");
    }
  }

  /**
   * Start and end in minutes, with an optional millisecond window that may be null.
   */
  public static class TimeRange implements Entity {
    public final int startMin;
    public final int endMin;
    public final Long windowMs;

    public TimeRange(int startMin, int endMin, Long windowMs) {
      this.startMin = startMin;
      this.endMin = endMin;
      this.windowMs = windowMs;
    }
  }
}
