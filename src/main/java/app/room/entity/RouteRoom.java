/*
 * Stored route with an id, a name and an origin point; the constructor leaves the vehicles list
 * null, to be set afterwards.
 */
package app.room.entity;

import app.model.student.Route;

import java.util.List;

public final class RouteRoom implements RoomEntity {

  public final String routeId;
  public final String name;
  public final GeoPointRoom origin;

  public List<Route> vehicles;

  public RouteRoom(String routeId, String name, GeoPointRoom origin) {
    this.routeId = routeId;
    this.name = name;
    this.origin = origin;
  }
}
