/*
 * Converts Route to TripRoom and back. On the way to storage, both time windows go through the
 * PointConverter, but on the way back their startMs and endMs are unpacked into four separate
 * Route arguments.
 */
package app.converter;

import app.model.student.Route;
import app.room.entity.TripRoom;

public class RouteConverter extends EntityConverter<Route, TripRoom> {

  public final PointConverter pointConverter;

  public RouteConverter(
    final PointConverter pointConverter
  ) {
    this.pointConverter = pointConverter;
  }

  @Override
  public TripRoom toModel(final Route entity) {
    return new TripRoom(
      entity.name,
      entity.selectedStopId,
      entity.uuid,
      entity.routeId,
      entity.currentStopId,
      pointConverter.toModel(entity.startWindow),
      pointConverter.toModel(entity.endWindow),
      entity.shortName,
      entity.active,
      entity.direction,
      entity.color,
      entity.headsign,
      entity.stops,
      entity.snapshotVisits(),
      entity.settings,
      entity.afterStopId,
      entity.alerts
    );
  }

  @Override
  public Route toEntity(final TripRoom model) {
    // Nineteen positional arguments; both windows must be non-null, or reading startMs throws
    // NullPointerException.
    return new Route(
      model.tripId,
      model.headsign,
      model.routeId,
      model.uuid,
      model.startWindow.startMs,
      model.startWindow.endMs,
      model.endWindow.startMs,
      model.endWindow.endMs,
      model.visits,
      model.stopId,
      model.shortName,
      model.settings,
      model.direction,
      model.stops,
      model.active,
      model.color,
      model.alertText,
      model.ownerId,
      model.slots
    );
  }
}
