package app.data.dao;

import app.converter.LocationConverter;
import app.room.entity.ScheduleOptions;
import app.model.student.TripFlags;
import com.prinora.data.helper.WolaSchoolRoomDatabase;

public abstract class NotificationDaoBase {

    public final LocationConverter store;

    public NotificationDaoBase(WolaSchoolRoomDatabase ds_db){
        this.store = ds_db.locationConverter;
    }

    // Updates the notification when a row with its id exists, inserts it otherwise
    public void upsertNotification(TripFlags notification) {
        // The check and the write are separate queries. Callers that need them atomic must wrap
        // both in one transaction, as NotificationDao does.
        boolean _exists = isExist(notification.tripId) > 0;
        if (_exists){
            this.update(store.toModel(notification));
        }
        else{
            this.insert(store.toModel(notification));
        }
    }

    public abstract void insert(ScheduleOptions... jobEntity);

    public abstract void update(ScheduleOptions... jobEntity);

    // Number of stored notifications with the given id
    public abstract int isExist(String id);

    // Notification settings stored for the given route, or null when there are none
    public TripFlags getNotification(String id) {
        return store.toEntityOrNull(findById(id));
    }

    public abstract ScheduleOptions findById(String id);
}
