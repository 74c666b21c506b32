/*
 * A named point paired with a distance, both fixed at construction.
 */
package app.model.student;

public class Waypoint {

  public final String name;
  public final double distance;

  public Waypoint(String name, double distance) {
    this.name = name;
    this.distance = distance;
  }
}
