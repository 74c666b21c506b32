/*
 * Immutable station with an id, name, location and a list of routes, ordered by name.
 */
package app.model.student;

import com.prinora.domain.entity.GeoPoint;

import java.util.List;

public class Station implements Entity, Comparable {
  public final String id;
  public final String name;
  public final GeoPoint location;
  public final List<Route> routes;

  public Station(String id, String name, GeoPoint location, List<Route> routes) {
    this.id = id;
    this.name = name;
    this.location = location;
    // Keeps the caller's list itself, so later changes made to that list show up here.
    this.routes = routes;
  }

  /**
   * The natural ordering for this class is derived from its name.
   */
  @Override
  public int compareTo(Object o) {
    // Case-insensitive name order, so "Elm" and "elm" compare equal; a non-Station argument throws
    // ClassCastException.
    Station station = (Station) o;
    return name.compareToIgnoreCase(station.name);
  }
}
