package app.model.student;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * A route with its stops. The visits list and the slots derived from it are guarded by the
 * monitor of the visits list.
 */
public final class Route implements Entity, Comparable {

  public String name;
  public final String routeId;
  public String selectedStopId;
  public UUID uuid;
  public final List<Stop2> stops = new ArrayList<>();
  public TimeRange startWindow;
  public TimeRange endWindow;
  public String shortName;
  public String currentStopId;
  public boolean active;
  public TripFlags settings;
  public Direction direction;
  public final String color;
  public final String headsign;

  // Stops in order of visit.
  public final ArrayList<Stop> visits = new ArrayList<>();
  /**
   * Guarded by the visits monitor, like visits. This class reads it only through snapshotStops.
   */
  public final ArrayList<RankedStop> slots = new ArrayList<>();

  public String afterStopId;
  public List<Student> alerts;

  public Route(String name, String routeId, String selectedStopId, UUID uuid,
               Long startWindowFirst, Long startWindowLast,
               Long endWindowFirst, Long endWindowLast,
               List<? extends Stop> visits,
               String shortName, String currentStopId,
               TripFlags settings,
               Direction direction,
               List<Stop2> stops,
               boolean active,
               String color, String headsign,
               String afterStopId,
               List<Student> alerts) {
    this.name = name;
    this.routeId = routeId;
    this.selectedStopId = selectedStopId;
    this.uuid = uuid;
    this.startWindow = new TimeRange(startWindowFirst, startWindowLast);
    this.endWindow = new TimeRange(endWindowFirst, endWindowLast);
    this.shortName = shortName;
    this.currentStopId = currentStopId;
    this.settings = settings;
    this.direction = direction;
    // Copied, then sorted by Stop2 ordering (name, then stop id), so findStop returns the first
    // match in that order. A null list throws here.
    this.stops.clear();
    this.stops.addAll(stops);
    Collections.sort(this.stops);
    this.active = active;
    this.color = color;
    this.headsign = headsign;
    this.afterStopId = afterStopId;
    // Copied, so later changes to the caller's list do not reach this route. Null alerts throws
    // NullPointerException.
    this.alerts = new ArrayList<>(alerts);

    // direction must already be set, because rebuildSlots switches on it and a switch on a null
    // enum throws NullPointerException.
    synchronized (this.visits) {
      this.visits.clear();
      this.visits.addAll(visits);
      rebuildSlots();
    }
  }

  // The fields carry other names than what they hold (see RouteConverter): these read them by their meaning.

  /** The route's id, kept in name. */
  public String getId() {
    return name;
  }

  /** The id of the route's school, kept in shortName. */
  public String getSchoolId() {
    return shortName;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /** The device of the active supervisor, kept in uuid. */
  public UUID getActiveDeviceId() {
    return uuid;
  }

  /** The route's students, kept in alerts. */
  public List<Student> getStudentList() {
    return alerts;
  }

  /** The route's supervisors, kept in stops. */
  public List<Stop2> getSupervisorList() {
    return stops;
  }

  public Direction getDirection() {
    return direction;
  }

  public void setDirection(Direction direction) {
    this.direction = direction;
  }

  public List<RankedStop> getNumberedStops() {
    return snapshotStops();
  }

  public int getCurrentIndex() {
    return currentIndex();
  }

  /** The students who get on or off at the stop. */
  public List<Student> getStudentsForStopId(String stopId) {
    final List<Student> result = new ArrayList<>();
    for (Student student : alerts) {
      if (student.getStopIds().contains(stopId)) {
        result.add(student);
      }
    }
    return result;
  }

  /** The numbered stops up to and including the last visited one (afterStopId); none before the first visit. */
  public List<RankedStop> visitedStops() {
    final List<RankedStop> result = new ArrayList<>();
    if (afterStopId == null || afterStopId.isEmpty()) {
      return result;
    }
    for (RankedStop stop : snapshotStops()) {
      result.add(stop);
      if (stop.getId().equals(afterStopId)) {
        return result;
      }
    }
    return new ArrayList<>();
  }

  @Override
  public int compareTo(Object o) {
    Route route = (Route) o;
    return routeId.compareToIgnoreCase(route.routeId);
  }

  /**
   * Find a stop that matches the stop id specified by selectedStopId.
   *
   * @return matching stop, or null if none was found.
   */
  public Stop2 findStop() {
    if (selectedStopId != null) {
      for (Stop2 stop : stops) {
        if (selectedStopId.equals(stop.stopId)) {
          return stop;
        }
      }
    }

    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }

    final Route route = (Route) o;

    final List<Stop> visits = snapshotVisits();
    final List<Stop> otherVisits = route.snapshotVisits();

    // Each list is copied under its own route's lock, one at a time, so two comparing threads
    // never hold both locks together.
    return this.active == route.active &&
        Objects.equals(name, route.name) &&
        Objects.equals(selectedStopId, route.selectedStopId) &&
        Objects.equals(uuid, route.uuid) &&
        Objects.equals(stops, route.stops) &&
        Objects.equals(routeId, route.routeId) &&
        Objects.equals(currentStopId, route.currentStopId) &&
        Objects.equals(startWindow, route.startWindow) &&
        Objects.equals(endWindow, route.endWindow) &&
        Objects.equals(visits, otherVisits) && // Compare copies of the lists to prevent ConcurrentModificationExceptions.
        Objects.equals(shortName, route.shortName) &&
        this.direction == route.direction &&
        Objects.equals(settings, route.settings) &&
        Objects.equals(color, route.color) &&
        Objects.equals(headsign, route.headsign) &&
        Objects.equals(afterStopId, route.afterStopId) &&
        Objects.equals(alerts, route.alerts);
  }

  /**
   * Returns the slot that follows the one whose stop id is afterStopId. An empty afterStopId
   * gives the first slot; the last slot stays the last slot.
   *
   * @return the following slot, or null if there are no slots.
   */
  public RankedStop nextSlot() {
    // Works on a copy so the scan cannot race with rebuildSlots. afterStopId must be non-null,
    // because the start check calls isEmpty on it.
    final List<RankedStop> stops = snapshotStops();

    // Return nothing if no other stops have been added.
    if (stops.size() < 1) { return null; }

    // Empty string is start, return first stop.
    if (this.afterStopId.isEmpty()) { return stops.get(0); }

    // newIndex runs one ahead of index. With slots A, B, C: "A" stops at index 0 and returns B;
    // "C" gives newIndex 3, which is clamped to C; an unknown id also ends on C.
    int index = 0;
    int newIndex = 1;
    while (index < stops.size()) {
      final RankedStop stop = stops.get(index);

      if (stop.getId().equals(afterStopId)) { break; }

      ++index;
      ++newIndex;
    }

    newIndex = Math.min(newIndex, stops.size() - 1);
    return stops.get(newIndex);
  }

  /**
   * Copies slots under the visits lock, so callers iterate without holding it and never see a
   * rebuild halfway through.
   */
  public List<RankedStop> snapshotStops() {
    synchronized (visits) {
      return new ArrayList<>(slots);
    }
  }

  /**
   * Matches on position2, not on the position within the list.
   */
  public RankedStop findSlotByIndex(int index) {
    final List<RankedStop> stops = snapshotStops();

    for (RankedStop _stop : stops) {
      if (_stop.position2 == index) {
        return _stop;
      }
    }

    return null;
  }

  public RankedStop findSlotById(String stopId) {
    final List<RankedStop> stops = snapshotStops();

    for (RankedStop stop : stops) {
      if (stop.getId().equals(stopId)) {
        return stop;
      }
    }

    return null;
  }

  /**
   * Returns null when no slot carries currentStopId.
   */
  public RankedStop currentSlot() {
    return findSlotById(currentStopId);
  }

  /**
   * Return position of current stop in the main list.
   *
   * @return Position of current stop in list, -1 if currentStop is null or not found in list.
   */
  public int currentIndex() {
    // Returns position2 rather than the list position, so the value lines up with findSlotByIndex.
    if (currentStopId != null) {
      for (RankedStop stop : snapshotStops()) {
        if (stop.getId().equals(currentStopId)) {
          return stop.position2;
        }
      }
    }
    return -1;
  }

  public List<Stop> snapshotVisits() {
    synchronized (visits) {
      return new ArrayList<>(visits);
    }
  }

  /**
   * Return whether route direction is pick up.
   *
   * @return true if route direction is pick up, else false.
   */
  public boolean isPickUp() {
    return this.direction == Direction.PICK_UP;
  }

  /**
   * Sorts the public visits list in place, then renumbers slots from 1. PICK_UP keeps only stops
   * with a rank, DROP_OFF only those with a position, and UNKNOWN keeps all of them. For example,
   * PICK_UP with ranks set on two of three stops yields slots 1 and 2.
   */
  public final void rebuildSlots() {
    // Sort the visits for the direction, then number the stops that apply to it.
    synchronized (visits) {
      switch (direction) {
        case PICK_UP:
          Collections.sort(visits, Stop.rankComparator);
          break;
        case DROP_OFF:
          Collections.sort(visits, Stop.positionComparator);
          break;
        // UNKNOWN leaves visits in their existing order.
        default:
      }

      // Numbers count only the stops that are kept, so they stay contiguous when stops are
      // skipped.
      switch (direction) {
        case PICK_UP:
          int newPosition = 1;
          slots.clear();

          for (Stop stop : visits) {
            if (stop.getRank() != null) {
              slots.add(new RankedStop(stop, newPosition++));
            }
          }
          break;
        case DROP_OFF:
          int newPosition2 = 1;
          slots.clear();

          for (Stop stop : visits) {
            if (stop.getPosition() != null) {
              slots.add(new RankedStop(stop, newPosition2++));
            }
          }

          break;
        default:
          int newPosition3 = 1;
          slots.clear();

          for (Stop stop : visits) {
            slots.add(new RankedStop(stop, newPosition3++));
          }
      }
    }
  }
}
