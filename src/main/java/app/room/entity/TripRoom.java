/*
 * Stored trip record. Its identifiers, time windows, current stop, direction, color and alert text
 * are fixed at construction, while the stop, visit, settings and student lists stay public and can
 * be reassigned. The short constructor starts a trip with empty lists and no settings; the full
 * one takes every value. Lists passed in are kept by reference, not copied.
 */
package app.room.entity;

import app.model.student.Direction;
import app.model.student.Student;
import app.model.student.Stop;
import app.model.student.Stop2;
import app.model.student.TripFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class TripRoom implements RoomEntity {

  public final String tripId;
  public final String routeId;
  public final UUID uuid;
  public final String headsign;
  public final String shortName;
  public final Interval startWindow;
  public final Interval endWindow;
  public final String stopId;
  public final boolean active;
  public final Direction direction;
  public final String color;
  public final String alertText;

  public final String ownerId;

  public List<Stop2> stops;
  public List<? extends Stop> visits;
  public TripFlags settings;
  /**
   * Holds Student entries, which the full constructor takes as its last argument.
   */
  public List<Student> slots;

  public TripRoom(String tripId, String routeId, UUID uuid, String headsign, String shortName, Interval startWindow,
      Interval endWindow, String stopId, boolean active, Direction direction, String color, String alertText,
      String ownerId) {
    // Supplies empty ArrayLists for stops, visits and slots and null for settings, so settings is
    // the only list-side value that needs a null check; the full constructor takes ownerId before
    // slots, which is why the order shifts here.
    this(tripId, routeId, uuid, headsign, shortName, startWindow, endWindow, stopId, active, direction, color,
        alertText, new ArrayList<Stop2>(), new ArrayList<Stop>(), null, ownerId,
        new ArrayList<Student>());
  }

  public TripRoom(String tripId, String routeId, UUID uuid, String headsign, String shortName, Interval startWindow,
      Interval endWindow, String stopId, boolean active, Direction direction, String color, String alertText,
      List<Stop2> stops, List<Stop> visits, TripFlags settings, String ownerId, List<Student> slots) {
    this.tripId = tripId;
    this.routeId = routeId;
    this.uuid = uuid;
    this.headsign = headsign;
    this.shortName = shortName;
    this.startWindow = startWindow;
    this.endWindow = endWindow;
    this.stopId = stopId;
    this.active = active;
    this.direction = direction;
    this.color = color;
    this.alertText = alertText;
    this.stops = stops;
    // The field accepts any list of a Stop subtype, but this constructor takes only a List<Stop>.
    this.visits = visits;
    this.settings = settings;
    this.ownerId = ownerId;
    this.slots = slots;
  }
}
