/*
 * Holds reservations in an identity-based set guarded by the instance lock. reserve admits a new
 * entry only while the set is smaller than the limit passed on that call, and release frees a
 * slot.
 */
package dev.zallatec.craftskip.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Set;

/**
 * Tracks reservations by identity, admitting new ones only while the
 * caller-supplied limit is not reached.
 */
public final class BoundedReservations<T> {
    private final Set<T> reservations =
            Collections.newSetFromMap(new IdentityHashMap<>());

    public synchronized boolean reserve(T reservation, int limit) {
        Objects.requireNonNull(reservation);
        // An entry already held still returns true even if the limit has since dropped below the
        // current size.
        if (reservations.contains(reservation)) return true;
        // With limit 2 and two entries held, size 2 >= 2 refuses a third; a limit below 1 refuses
        // every new entry.
        if (limit < 1 || reservations.size() >= limit) return false;
        reservations.add(reservation);
        return true;
    }

    public synchronized boolean release(T reservation) {
        return reservations.remove(Objects.requireNonNull(reservation));
    }

    public synchronized int size() { return reservations.size(); }

    public synchronized void clear() { reservations.clear(); }
}
