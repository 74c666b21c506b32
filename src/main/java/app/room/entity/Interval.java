/*
 * Mutable time span in milliseconds; either end may be null because both are boxed Longs.
 */
package app.room.entity;

public final class Interval implements RoomEntity {

  public Long startMs;
  public Long endMs;

  public Interval(Long startMs, Long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }
}
