package app.room.entity;

/**
 * Immutable schedule settings. The five booleans are positional, so callers must pass them in the
 * declared order.
 */
public final class ScheduleOptions implements RoomEntity {

  public final String label;
  public final boolean notifyStart;
  public final boolean notifyEnd;
  public final boolean vibrate;
  public final boolean enabled;
  public final boolean repeating;

  public ScheduleOptions(String label, boolean notifyStart, boolean notifyEnd, boolean vibrate, boolean enabled,
      boolean repeating) {
    this.label = label;
    this.notifyStart = notifyStart;
    this.notifyEnd = notifyEnd;
    this.vibrate = vibrate;
    this.enabled = enabled;
    this.repeating = repeating;
  }
}
