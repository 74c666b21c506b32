/*
 * Maps TripMeta to LocalTrack from tripId, routeId and headsign, and LocalTrack back to TripMeta
 * from busStopsHash, encodedPolyline and routeId, all passed positionally.
 */
package app.converter;

import app.model.student.TripMeta;
import app.room.entity.LocalTrack;

public class TrackConverter extends EntityConverter<TripMeta, LocalTrack> {

  @Override
  public LocalTrack toModel(final TripMeta entity) {
    return new LocalTrack(
      entity.tripId,
      entity.routeId,
      entity.headsign
    );
  }

  @Override
  public TripMeta toEntity(final LocalTrack model) {
    return new TripMeta(
      model.busStopsHash,
      model.encodedPolyline,
      model.routeId
    );
  }
}
