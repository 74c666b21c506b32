/*
 * Mutable trip metadata that pairs a trip id with its route id and headsign.
 */
package app.model.student;

public class TripMeta implements Entity {

  public String tripId;
  public String routeId;
  public String headsign;

  public TripMeta(String tripId, String routeId, String headsign) {
    this.tripId = tripId;
    this.routeId = routeId;
    this.headsign = headsign;
  }
}
