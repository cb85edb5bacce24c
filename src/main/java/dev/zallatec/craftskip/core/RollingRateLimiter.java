package dev.zallatec.craftskip.core;

import java.util.ArrayDeque;

/** Accepts at most a fixed number of operations in the supplied time span. */
public final class RollingRateLimiter {
    private final ArrayDeque<Long> accepted = new ArrayDeque<>();

    /**
     * Example: maximum 2, window 10. Calls at 0 and 5 pass, 9 is refused, and at 10 the first
     * entry expires, so the call passes.
     */
    public boolean allow(long nowNanos, int maximum, long windowNanos) {
        if (maximum < 1 || windowNanos < 1L)
            throw new IllegalArgumentException("Invalid rate limit");
        // Subtracting keeps expiry correct across nanoTime wraparound. Timestamps must not
        // decrease.
        while (!accepted.isEmpty()
                && nowNanos - accepted.peekFirst() >= windowNanos)
            accepted.removeFirst();
        // Refused calls are not recorded.
        if (accepted.size() >= maximum) return false;
        accepted.addLast(nowNanos);
        return true;
    }
}
