/*
 * Converts TripFlags to ScheduleOptions and back, passing six values positionally to each
 * constructor.
 */
package app.converter;

import app.model.student.TripFlags;
import app.room.entity.ScheduleOptions;

public class LocationConverter extends EntityConverter<TripFlags, ScheduleOptions> {

    @Override
    public ScheduleOptions toModel(TripFlags scheduleOptions){
        // tripId, pickUp, dropOff, wheelchair, bikes and exact fill the ScheduleOptions parameters
        // in exactly this order.
        return new ScheduleOptions(
                scheduleOptions.tripId,
                scheduleOptions.pickUp,
                scheduleOptions.dropOff,
                scheduleOptions.wheelchair,
                scheduleOptions.bikes,
                scheduleOptions.exact
        );
    }

    @Override
    public TripFlags toEntity(ScheduleOptions model){
        // Reads id, start, stop5, stop10, stop and end, and hands them to TripFlags in that order.
        return new TripFlags(
                model.id,
                model.start,
                model.stop5,
                model.stop10,
                model.stop,
                model.end
        );
    }
}
