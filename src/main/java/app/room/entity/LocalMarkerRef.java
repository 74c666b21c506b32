/*
 * An immutable row whose public final fields are set once in the constructor; routeId ties the
 * entry to its route.
 */
package app.room.entity;

/**
 * A row of the supervisor table: a supervisor of a route.
 */
public final class LocalMarkerRef implements RoomEntity {

  public final String id;
  public final String name;
  public final String routeId;

  public LocalMarkerRef(String id, String name, String routeId) {
    this.id = id;
    this.name = name;
    this.routeId = routeId;
  }
}
