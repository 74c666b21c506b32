package app.usecase;

import android.database.Cursor;

import c.b.k.j_2;
import c.t.q;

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
        q query = q.p("SELECT COUNT(*) FROM route", 0);
        routeDao.database.b();
        Cursor cursor = j_2.i_2.i0(routeDao.database, query, false, null);
        int count;
        try {
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.q();
        }
        callback.onError(count);
    }

}
