/*
 * An immutable row whose three final fields are set only by the constructor. busStopsHash is the
 * key the polyline is looked up by, and routeId names the route it belongs to.
 */
package app.room.entity;

/**
 * A row of the polyline table: the encoded route polyline cached under the hash of its stops.
 */
public final class LocalTrack implements RoomEntity {

  public final String busStopsHash;
  public final String encodedPolyline;
  public final String routeId;

  public LocalTrack(String busStopsHash, String encodedPolyline, String routeId) {
    this.busStopsHash = busStopsHash;
    this.encodedPolyline = encodedPolyline;
    this.routeId = routeId;
  }
}
