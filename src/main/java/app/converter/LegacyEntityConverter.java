/*
 * Copies stopId, routeId and routeName field for field between StopIdRouteName and the
 * StopIdRouteNameRoom nested in StopIdRouteNameDao, with no transformation in either direction and
 * no null checks.
 */
package app.converter;

import app.data.dao.StopIdRouteNameDao.StopIdRouteNameRoom;
import app.model.student.StopIdRouteName;

public class LegacyEntityConverter extends EntityConverter<StopIdRouteName, StopIdRouteNameRoom> {
  @Override
  public StopIdRouteNameRoom toModel(final StopIdRouteName entity) {
    return new StopIdRouteNameRoom(
      entity.stopId,
      entity.routeId,
      entity.routeName
      );
  }

  @Override
  public StopIdRouteName toEntity(final StopIdRouteNameRoom model) {
    return new StopIdRouteName(
      model.stopId,
      model.routeId,
      model.routeName
    );
  }
}
