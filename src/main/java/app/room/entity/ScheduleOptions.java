/*
 * Immutable set of schedule switches keyed by id: start, stop5, stop10, stop and end, each fixed
 * at construction.
 */
package app.room.entity;

public final class ScheduleOptions implements RoomEntity {

  public final String id;
  public final boolean start;
  public final boolean stop5;
  public final boolean stop10;
  public final boolean stop;
  public final boolean end;

  public ScheduleOptions(String id, boolean start, boolean stop5, boolean stop10, boolean stop,
      boolean end) {
    this.id = id;
    this.start = start;
    this.stop5 = stop5;
    this.stop10 = stop10;
    this.stop = stop;
    this.end = end;
  }
}
