/*
 * Immutable stored stop with an id, location, name and code, plus arrival and departure times in
 * milliseconds, boxed so that either may be null.
 */
package app.room.entity;

public final class StopRoom implements RoomEntity {

  public final String stopId;
  public final GeoPointRoom location;
  public final String name;

  public final Long arrivalMs;
  public final Long departureMs;
  public final String code;

  public StopRoom(String stopId, GeoPointRoom location, String name, Long arrivalMs, Long departureMs, String code) {
    this.stopId = stopId;
    this.location = location;
    this.name = name;
    this.arrivalMs = arrivalMs;
    this.departureMs = departureMs;
    this.code = code;
  }
}
