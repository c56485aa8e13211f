package com.google.android.gms.internal.e;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bundle callback handed to the service: the service answers once through a(Bundle), the caller
 * waits for it in b(timeout). Single values travel under the key "r".
 */
final class ib {

    private final CountDownLatch c = new CountDownLatch(1);
    private volatile Bundle d;

    void a(Bundle answer) {
        d = answer;
        c.countDown();
    }

    /**
     * The answer, or null when none came within the time-out.
     */
    Bundle b(long timeoutMs) {
        try {
            c.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return d;
    }

    /**
     * The value under "r" if it has the given type, else null.
     */
    @SuppressWarnings("deprecation")
    <T> T a(long timeoutMs, Class<T> type) {
        Bundle answer = b(timeoutMs);
        Object value = answer == null ? null : answer.get("r");
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
