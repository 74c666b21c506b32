/*
 * Converts a TimeRange's first and last into an Interval and an Interval's startMs and endMs back;
 * RouteConverter uses it for windows.
 */
package app.converter;

import app.model.student.TimeRange;
import app.room.entity.Interval;

public class PointConverter extends EntityConverter<TimeRange, Interval> {
  @Override
  public Interval toModel(final TimeRange entity) {
    return new Interval(
      entity.first,
      entity.last
    );
  }

  @Override
  public TimeRange toEntity(final Interval model) {
    return new TimeRange(
      model.startMs,
      model.endMs
    );
  }
}
