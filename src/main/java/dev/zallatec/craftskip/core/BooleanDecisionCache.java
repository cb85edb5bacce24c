/*
 * Caches one boolean result per key in a HashMap, so the supplier runs once per key until clear
 * empties the map; access is not synchronized.
 */
package dev.zallatec.craftskip.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** Computes each boolean decision at most once per key until cleared. */
public final class BooleanDecisionCache<K> {
    private final Map<K, Boolean> values = new HashMap<>();

    public boolean getOrCompute(K key, BooleanSupplier decision) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(decision);
        // The result is boxed to a non-null Boolean, so computeIfAbsent always stores it and later
        // calls with that key skip the supplier.
        return values.computeIfAbsent(key, ignored -> decision.getAsBoolean());
    }

    public void clear() {
        values.clear();
    }
}
