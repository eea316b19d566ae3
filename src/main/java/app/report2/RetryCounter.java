/*
 * Keeps two thread-safe tallies, sends and failures, that increment atomically; resetFailures
 * zeroes only the failure tally, so the send tally keeps growing.
 */
package app.report2;

import java.util.concurrent.atomic.AtomicInteger;

public final class RetryCounter {
    private final AtomicInteger sendCount;
    private final AtomicInteger failCount;

    public RetryCounter() {
        this.sendCount = new AtomicInteger();
        this.failCount = new AtomicInteger();
    }

    public void recordFailure() {
        failCount.getAndIncrement();
    }

    public void recordSend() {
        sendCount.getAndIncrement();
    }

    public void resetFailures() {
        failCount.set(0);
    }
}
