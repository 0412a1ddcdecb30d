package garteto;

public final class ResetTask implements Runnable {
    public final ControllerHolder holder;

    public ResetTask(ControllerHolder controllerHolder) {
        this.holder = controllerHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.controller.blueManager.cancelTransaction();
    }
}
