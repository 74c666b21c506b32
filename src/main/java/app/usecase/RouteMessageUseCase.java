/*
 * Records a timed message against a route. invoke packs the route id, message and time into params
 * and starts the use case; execute casts the controller to RouteControllerImpl, saves the event
 * and hands the Boolean result to the callback through onError, which carries the result here.
 */
package app.usecase;

import app.core.callback.ErrorCallback;
import app.core.subscriber.RouteController;
import app.data.RouteControllerImpl;

import kotlin.jvm.internal.Intrinsics;

/**
 * Use case that passes a message for a route to the route controller.
 */
public class RouteMessageUseCase extends AsyncUseCase {

  public final RouteController mRouteController;

  public RouteMessageUseCase(RouteController mRouteController) {
    this.mRouteController = mRouteController;
  }

  public void invoke(String routeId, String message, long time, ErrorCallback<Boolean> callback) {
    super.run(new RouteMessageParams(routeId, message, time), callback);
  }

  @Override
  public void execute(RequestValues request, ErrorCallback callback) {
    RouteMessageParams params = (RouteMessageParams) request;
    RouteControllerImpl routeController = (RouteControllerImpl) mRouteController;
    // A null route id or message throws here, before anything is saved.
    Intrinsics.checkNotNullParameter(params.routeId, "routeId");
    Intrinsics.checkNotNullParameter(params.message, "message");
    callback.onError(routeController.saveRouteEvent(params.routeId, params.message, params.timestamp));
  }

  public static class RouteMessageParams implements RequestValues {
    public final String routeId;
    public final String message;
    public final long timestamp;

    public RouteMessageParams(String routeId, String message, long time) {
      this.routeId = routeId;
      this.message = message;
      this.timestamp = time;
    }
  }
}
