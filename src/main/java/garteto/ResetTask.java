package garteto;

public final class ResetTask implements Runnable {
    public final SwipeMessageHandler holder;

    public ResetTask(SwipeMessageHandler controllerHolder) {
        this.holder = controllerHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.controller.blueManager.cancelTransaction();
    }
}
