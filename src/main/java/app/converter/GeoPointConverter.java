/*
 * Copies latitude and longitude between GeoPoint and GeoPointRoom; the other converters call it
 * for location fields, and a null argument throws NullPointerException.
 */
package app.converter;

import app.room.entity.GeoPointRoom;
import com.prinora.domain.entity.GeoPoint;

public class GeoPointConverter extends EntityConverter<GeoPoint, GeoPointRoom> {

  @Override
  public GeoPointRoom toModel(final GeoPoint entity) {
    return new GeoPointRoom(entity.latitude, entity.longitude);
  }

  @Override
  public GeoPoint toEntity(final GeoPointRoom model) {
    return new GeoPoint(model.latitude, model.longitude);
  }
}
