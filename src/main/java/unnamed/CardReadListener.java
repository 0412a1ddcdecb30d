package unnamed;

import android.os.Handler;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.CountDownLatch;

/** Waits for the outcome of a card reader step. */
final class CardReadListener<T> implements DeviceEventListener<T> {

    private final CountDownLatch done = new CountDownLatch(1);

    /** the outcome, once await() returns */
    T event;

    @Override
    public void onEvent(T event, Handler handler) {
        this.event = event;
        done.countDown();
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }

    void await() throws InterruptedException {
        done.await();
    }
}
