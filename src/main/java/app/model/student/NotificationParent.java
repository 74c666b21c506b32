/*
 * Immutable notification for a parent, read from a Firestore document by fromDocument and printed
 * by toString for logs. fromDocument rejects documents without a type or timestamp and fills
 * defaults for the other absent fields, so an object it builds always has a non-null type and a
 * timestamp in epoch milliseconds.
 */
package app.model.student;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import java.security.InvalidParameterException;

public class NotificationParent {

  public static final String[] SCHEDULE_KEYS = {
    "schedules:start:home", "schedules:start:school",
    "schedules:end:home",   "schedules:end:school",
    "schedules:stop"
  };

  public final String id;
  public final String type;
  public final String message;

  public final boolean timeline;

  public final boolean selected;

  /**
   * Epoch milliseconds, taken from the document's Timestamp through toDate().getTime().
   */
  public final long timestampMs;

  public final String stopId;

  public final double timedeltaS;

  public final String routeId;

  public NotificationParent(
      String id, String routeId, String type, String message,
      long timestampMs, boolean selected, String stopId,
      double timedeltaS, boolean timeline) {
    this.id = id;
    this.routeId = routeId;
    this.type = type;
    this.message = message;
    this.timestampMs = timestampMs;
    this.selected = selected;
    this.stopId = stopId;
    this.timedeltaS = timedeltaS;
    this.timeline = timeline;
  }

  /**
   * A notification document of parents/{parentId}/notifications; one without a type or timestamp is malformed.
   */
  public static NotificationParent fromDocument(DocumentSnapshot doc) {
    final String type = doc.getString("type");
    final Timestamp timestamp = doc.getTimestamp("timestamp");
    // Both fields are required; a document missing either one throws InvalidParameterException
    // naming the document id instead of producing a partial object.
    if (type == null || timestamp == null) {
      throw new InvalidParameterException("Malformed notification " + doc.getId());
    }
    // Read as a boxed Double so that an absent field comes back as null, which then becomes 0
    // seconds.
    final Double timedelta = doc.getDouble("timedeltaS");
    // Boolean.TRUE.equals turns an absent selected or timeline flag into false instead of failing
    // on unboxing; routeId, message and stopId may stay null.
    return new NotificationParent(doc.getId(), doc.getString("routeId"), type, doc.getString("message"),
        timestamp.toDate().getTime(), Boolean.TRUE.equals(doc.getBoolean("selected")), doc.getString("stopId"),
        timedelta != null ? timedelta : 0, Boolean.TRUE.equals(doc.getBoolean("timeline")));
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("NotificationParent{");
    sb.append(id);
    sb.append(", mType='").append(type).append('\'');
    sb.append(", mMessage='").append(message).append('\'');
    sb.append(", mTimeline=").append(timeline);
    sb.append(", mSelected=").append(selected);
    sb.append(", mTimestampMs=").append(timestampMs);
    sb.append(", mStopId='").append(stopId).append('\'');
    sb.append(", mTimedeltaS=").append(timedeltaS);
    sb.append(", mRouteId='").append(routeId).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
