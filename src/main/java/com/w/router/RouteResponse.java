/*
 * The outcome of a route call, which cannot change after it is made. Only SUCCEED counts as
 * success, so INTERCEPTED and NOT_FOUND both make isSuccess() return false.
 */
package com.w.router;

/**
 * How a route call ended.
 */
public class RouteResponse {
    public enum Status {
        /** the target was found and may start */
        SUCCEED,
        /** an interceptor stopped it */
        INTERCEPTED,
        /** no activity answers to the route */
        NOT_FOUND
    }

    private final Status status;

    public RouteResponse(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == Status.SUCCEED;
    }
}
