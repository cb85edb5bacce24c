/*
 * Normalizes remainder maps into sorted copies that reject blank keys and counts below one.
 * commonReturns succeeds only when every alternative normalizes to the same map. mergeIngredients
 * sums the normalized maps key by key.
 */
package dev.zallatec.craftskip.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

/** Compares and merges the remainder resources left by ingredients. */
public final class RemainderRules {
    private RemainderRules() {}

    public static Optional<Map<String, Long>> commonReturns(
            List<Map<String, Long>> alternatives) {
        // A null or empty list yields empty, the same result as disagreeing alternatives.
        if (alternatives == null || alternatives.isEmpty())
            return Optional.empty();
        Map<String, Long> first = clean(alternatives.get(0));
        // The loop stops at the first mismatch, so an invalid entry in an alternative that is
        // reached first throws IllegalArgumentException instead of yielding empty.
        for (int i = 1; i < alternatives.size(); i++)
            if (!first.equals(clean(alternatives.get(i))))
                return Optional.empty();
        return Optional.of(first);
    }

    public static Map<String, Long> mergeIngredients(
            List<Map<String, Long>> ingredientReturns) {
        Objects.requireNonNull(ingredientReturns);
        Map<String, Long> total = new TreeMap<>();
        for (Map<String, Long> returns : ingredientReturns)
            clean(returns).forEach((key, count) ->
                    total.merge(key, count, Math::addExact));
        return Collections.unmodifiableMap(total);
    }

    private static Map<String, Long> clean(Map<String, Long> returns) {
        Objects.requireNonNull(returns);
        Map<String, Long> result = new TreeMap<>();
        returns.forEach((key, count) -> {
            // Zero counts are rejected rather than skipped, so an ingredient with no remainder
            // must be passed as an empty map.
            if (key == null || key.isBlank() || count == null
                    || count < 1L)
                throw new IllegalArgumentException("Invalid remainder resource");
            result.put(key, count);
        });
        return result;
    }
}
