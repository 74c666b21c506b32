/*
 * Converts between the Stop model and its StopRoom storage form, sending the location through a
 * shared GeoPointConverter and passing the other five values positionally to the target
 * constructor in each direction.
 */
package app.converter;

import app.model.student.Stop;
import app.room.entity.StopRoom;

public class AreaConverter extends EntityConverter<Stop, StopRoom> {

  /**
   * Supplied by the constructor; a null location throws here, because GeoPointConverter reads
   * latitude and longitude directly.
   */
  public final GeoPointConverter  geoPointConverter;

  public AreaConverter(final GeoPointConverter geoPointConverter) {
    this.geoPointConverter = geoPointConverter;
  }

  @Override
  public StopRoom toModel(final Stop entity) {
    return new StopRoom(
      entity.getId(),
      geoPointConverter.toModel(entity.getLocation()),
      entity.getAddress(),
      entity.getPosition(),
      entity.getRank(),
      entity.getRouteId()
    );
  }

  @Override
  public Stop toEntity(final StopRoom model) {
    return new Stop(
      model.stopId,
      geoPointConverter.toEntity(model.location),
      model.name,
      model.arrivalMs,
      model.departureMs,
      model.code
    );
  }

}
