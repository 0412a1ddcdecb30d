/*
 * When run, cancels the current transaction through the controller's BlueManager.
 */
package garteto;

public final class ResetTask implements Runnable {
    public final SwipeMessageHandler messageHandler;

    public ResetTask(SwipeMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.messageHandler.controller.blueManager.cancelTransaction();
    }
}
