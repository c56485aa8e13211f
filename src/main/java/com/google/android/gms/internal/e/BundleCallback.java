package com.google.android.gms.internal.e;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bundle callback handed to the service: the service answers once through onResult(Bundle), the
 * caller waits for it in getResult(timeout). Single values travel under the key "r".
 */
final class BundleCallback {

    /**
     * With a count of one, only the first onResult releases waiters, although later calls still
     * overwrite result.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * The field is volatile so a thread returning from await sees the answer written by the
     * answering thread.
     */
    private volatile Bundle result;

    void onResult(Bundle answer) {
        result = answer;
        answered.countDown();
    }

    /**
     * The answer, or null when none came within the time-out.
     */
    Bundle getResult(long timeoutMs) {
        try {
            // The return value of await is ignored; after a time-out the result is read anyway.
            answered.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // This restores the interrupt flag and returns whatever result is set, possibly null.
            Thread.currentThread().interrupt();
        }
        return result;
    }

    /**
     * The value under "r" if it has the given type, else null.
     */
    @SuppressWarnings("deprecation")
    <T> T getValue(long timeoutMs, Class<T> type) {
        Bundle answer = getResult(timeoutMs);
        // A null answer, a missing "r", or a value of another type all give null.
        Object value = answer == null ? null : answer.get("r");
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
