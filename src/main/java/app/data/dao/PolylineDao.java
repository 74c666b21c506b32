package app.data.dao;

import app.converter.TrackConverter;
import app.room.entity.LocalTrack;
import app.model.student.TripMeta;
import com.prinora.data.helper.WolaSchoolRoomDatabase;

public abstract class PolylineDao {

    public final TrackConverter store;

    public PolylineDao(WolaSchoolRoomDatabase ds_db){
        this.store = ds_db.trackConverter;
    }

    // Updates the polyline when a row with its bus stops hash exists, inserts it otherwise
    public void upsertPolyline(TripMeta polyline) {
        // Check and write are separate queries. PolylineDao_Impl wraps both in one transaction to keep
        // them consistent.
        boolean _exists = isExist(polyline.tripId) > 0;
        if (_exists){
            this.update(store.toModel(polyline));
        }
        else{
            this.insert(store.toModel(polyline));
        }
    }

    public abstract void insert(LocalTrack... jobEntity);

    public abstract void update(LocalTrack... jobEntity);

    // Number of stored polylines with the given bus stops hash
    public abstract int isExist(String id);

    // Encoded polyline stored under the given bus stops hash, or null when none is stored
    public abstract String getPolyline(String busStopsHash);
}
