/*
 * Passes the route controller's current route to the callback and ignores the request values;
 * started through UseCase2.run, execute runs on the background executor.
 */
package app.usecase;

import app.core.callback.ResultCallback;
import app.core.subscriber.RouteController;
import app.model.student.Route;

public class GetCurrentUserUseCase extends UseCase2<RequestValues, Route> {

    public RouteController mStudentController;

    public GetCurrentUserUseCase(RouteController studentController) {
        mStudentController = studentController;
    }

    @Override
    public void execute(RequestValues request, ResultCallback<Route> callback) {
        callback.onResult(mStudentController.getRoute());
    }
}
