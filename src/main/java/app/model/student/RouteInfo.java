/*
 * Immutable label for a route: its display name, its color and its index.
 */
package app.model.student;

public final class RouteInfo {

  public final String name;
  public final String color;
  public final int index;

  public RouteInfo(int index, String name, String color) {
    this.name = name;
    this.color = color;
    this.index = index;
  }
}
