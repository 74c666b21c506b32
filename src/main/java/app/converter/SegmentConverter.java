/*
 * Converts Station to RouteRoom and back, delegating the location to the GeoPointConverter passed
 * to the constructor.
 */
package app.converter;

import app.model.student.Station;
import app.room.entity.RouteRoom;

public class SegmentConverter extends EntityConverter<Station, RouteRoom> {

  public final GeoPointConverter geoPointConverter;

  public SegmentConverter(final GeoPointConverter geoPointConverter) {
    this.geoPointConverter = geoPointConverter;
  }

  @Override
  public RouteRoom toModel(final Station entity) {
    final RouteRoom model = new RouteRoom(
      entity.id,
      entity.name,
      geoPointConverter.toModel(entity.location)
    );

    // The RouteRoom constructor used above takes only three values, so vehicles is set afterwards;
    // the same list object is shared, not copied.
    model.vehicles = entity.routes;

    return model;
  }

  @Override
  public Station toEntity(final RouteRoom model) {

    // Here vehicles is the fourth constructor argument, so routes are carried in both directions.
    final Station entity = new Station(
      model.routeId,
      model.name,
      geoPointConverter.toEntity(model.origin),
      model.vehicles
    );
    return entity;
  }
}
