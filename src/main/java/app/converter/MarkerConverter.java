/*
 * Maps Stop2 to LocalMarkerRef from stopId, name and code, and back from id, name and routeId,
 * each passed positionally to the target constructor.
 */
package app.converter;

import app.model.student.Stop2;
import app.room.entity.LocalMarkerRef;

public class MarkerConverter extends EntityConverter<Stop2, LocalMarkerRef> {

  @Override
  public LocalMarkerRef toModel(final Stop2 entity) {
    return new LocalMarkerRef(
      entity.stopId,
      entity.name,
      entity.code
    );
  }

  @Override
  public Stop2 toEntity(final LocalMarkerRef model) {
    return new Stop2(
      model.id,
      model.name,
      model.routeId
    );
  }
}
