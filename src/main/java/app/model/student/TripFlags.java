/*
 * Mutable set of trip options: the trip id plus five boolean flags, all public and settable after
 * construction.
 */
package app.model.student;

public class TripFlags implements Entity {

  public String tripId;
  public boolean pickUp;
  public boolean dropOff;
  public boolean wheelchair;
  public boolean bikes;
  public boolean exact;

  public TripFlags(String tripId, boolean pickUp, boolean dropOff, boolean wheelchair, boolean bikes,
      boolean exact) {
    this.tripId = tripId;
    this.pickUp = pickUp;
    this.dropOff = dropOff;
    this.wheelchair = wheelchair;
    this.bikes = bikes;
    this.exact = exact;
  }
}
