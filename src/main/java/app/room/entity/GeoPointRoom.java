/*
 * Immutable latitude and longitude pair; toString renders both for logs, e.g.
 * GeoPointRoom{latitude=1.5, longitude=2.0}.
 */
package app.room.entity;

public final class GeoPointRoom implements RoomEntity {

  public final double latitude;
  public final double longitude;

  public GeoPointRoom(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("GeoPointRoom{");
    sb.append("latitude=").append(latitude);
    sb.append(", longitude=").append(longitude);
    sb.append('}');
    return sb.toString();
  }
}
