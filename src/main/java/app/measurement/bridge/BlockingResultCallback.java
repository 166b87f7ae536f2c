/*
 * Lets a thread wait for one asynchronous answer. onResult stores the Bundle and opens a one-shot
 * latch, and each getter waits on that latch up to its timeout, then reads the value under key
 * "r".
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A ResultCallback that the calling thread waits on, for at most the given time. */
public final class BlockingResultCallback implements ResultCallback {
    /**
     * Count of one: the first onResult releases every waiter, and any later await returns at once.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    private Bundle result;

    @Override
    public void onResult(Bundle result) {
        // Written and read under this object's lock; a later onResult call replaces the stored
        // bundle.
        synchronized (this) {
            this.result = result;
        }
        answered.countDown();
    }

    /** The answer, or null when none came within timeoutMillis. */
    public Bundle getBundle(long timeoutMillis) {
        try {
            answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            return result;
        }
    }

    public String getString(long timeoutMillis) {
        Bundle bundle = getBundle(timeoutMillis);
        return bundle == null ? null : bundle.getString("r");
    }

    public Long getLong(long timeoutMillis) {
        Bundle bundle = getBundle(timeoutMillis);
        // Bundle.getLong gives 0 for a missing key, so containsKey is checked to return null
        // instead; getInt below does the same.
        return bundle == null || !bundle.containsKey("r") ? null : bundle.getLong("r");
    }

    public Integer getInt(long timeoutMillis) {
        Bundle bundle = getBundle(timeoutMillis);
        return bundle == null || !bundle.containsKey("r") ? null : bundle.getInt("r");
    }

    public ArrayList<Parcelable> getList(long timeoutMillis) {
        Bundle bundle = getBundle(timeoutMillis);
        return bundle == null ? null : bundle.getParcelableArrayList("r");
    }
}
