/*
 * Immutable stop with an id, name and code, sorted by name and equal to another stop only when all
 * three fields match.
 */
package app.model.student;

import java.util.Objects;

public class Stop2 implements Entity, Comparable {

  public final String stopId;
  public final String name;
  public final String code;

  public Stop2(String stopId, String name, String code) {
    this.stopId = stopId;
    this.name = name;
    this.code = code;
  }

  /**
   * The natural ordering for this class is derived from its name, then its stop id.
   */
  @Override
  public int compareTo(Object o) {
    Stop2 stop = (Stop2) o;
    // Names are compared without regard to case; only a tie, as with "Main" and "MAIN", falls
    // through to a case-sensitive comparison of the stop ids.
    final int cmp = name.compareToIgnoreCase(stop.name);

    if (cmp == 0) {
      return stopId.compareTo(stop.stopId);
    }

    return cmp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }

    final Stop2 that = (Stop2) o;

    return Objects.equals(stopId, that.stopId) &&
        Objects.equals(name, that.name) &&
        Objects.equals(code, that.code);
  }
}
