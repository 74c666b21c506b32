/*
 * Immutable record of a route's notification state: its school id, route id, last visited stop id
 * and active flag, each set once by the constructor. toString prints all four with the strings in
 * quotes, e.g. NotificationRouteState{schoolId='s1', routeId='r1', lastStopVisited='null',
 * isActive=false}.
 */
package app.model.student;

public class NotificationRouteState {

  public final String schoolId;
  public final String routeId;
  public final String lastStopVisited;
  public final boolean isActive;

  public NotificationRouteState(String schoolId, String routeId, String lastStopVisited, boolean isActive) {
    this.schoolId = schoolId;
    this.routeId = routeId;
    this.lastStopVisited = lastStopVisited;
    this.isActive = isActive;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("NotificationRouteState{");
    sb.append("schoolId='").append(schoolId).append('\'');
    sb.append(", routeId='").append(routeId).append('\'');
    sb.append(", lastStopVisited='").append(lastStopVisited).append('\'');
    sb.append(", isActive=").append(isActive);
    sb.append('}');
    return sb.toString();
  }
}
