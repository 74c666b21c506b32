/*
 * Counts the stored routes with a direct Room query on the route DAO's database. The number is
 * delivered on the main thread through AsyncUseCase.
 */
package app.usecase;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.RouteDao2;
import app.data.RouteControllerImpl;
import app.core.subscriber.RouteController;
import app.core.callback.ErrorCallback;

/**
 * `UseCase` layer.
 */
public class RouteCountUseCase extends AsyncUseCase<RequestValues, Integer> {

    public RouteController dataSource;

    public RouteCountUseCase(RouteController dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void execute(RequestValues requestValues, final ErrorCallback<Integer> callback) {
        RouteDao2 routeDao = (RouteDao2) ((RouteControllerImpl) this.dataSource).routeDao;
        // counts the stored routes straight from the Room database
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM route", 0);
        // Room throws here if this thread is inside a suspending transaction. Running on the
        // AsyncUseCase background thread keeps the query off the main thread.
        routeDao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(routeDao.database, query, false, null);
        int count;
        try {
            // COUNT(*) returns one row, and the 0 fallback covers a cursor with no rows.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The cursor is closed and the pooled query released even when reading throws.
            cursor.close();
            query.release();
        }
        callback.onError(count);
    }

}
