// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the outcome of a reader step.
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent {

    private final boolean success;
    private final boolean userCanceled;
    private final Throwable exception;

    protected AbstractProcessDeviceEvent(boolean success, boolean userCanceled, Throwable exception) {
        this.success = success;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public Throwable getException() {
        return exception;
    }
}
