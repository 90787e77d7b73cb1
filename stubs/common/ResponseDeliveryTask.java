// Stands in for Volley's ExecutorDelivery.ResponseDeliveryRunnable: runs on the delivery executor, then the follow-up.
package common;

import requests.Request;
import requests.Response;

public final class ResponseDeliveryTask implements Runnable {
    public final Request request;
    public final Response response;
    public final Runnable runnable;
    public final int kind;
    public final boolean canceled;

    public ResponseDeliveryTask(Request request, Response response, Runnable runnable, int kind, boolean canceled) {
        this.request = request;
        this.response = response;
        this.runnable = runnable;
        this.kind = kind;
        this.canceled = canceled;
    }

    @Override
    public void run() {
        // Volley's runnable skips cancelled requests and delivers the response or error; this stub
        // ignores canceled and response and only adds the marker.
        request.addMarker("done");
        if (runnable != null) {
            runnable.run();
        }
    }
}
