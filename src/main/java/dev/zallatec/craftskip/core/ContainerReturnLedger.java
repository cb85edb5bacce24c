/*
 * Validates all four resource-count maps, then checks that each held return stays within its
 * permitted amount. It subtracts the held returns from a copy of the expected inventory and
 * compares what is left with the actual inventory, ignoring zero counts on both sides.
 */
package dev.zallatec.craftskip.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks that an inventory equals the expected one minus the held returns,
 * and that no held return exceeds its permitted amount.
 */
public final class ContainerReturnLedger {
    private ContainerReturnLedger() {}

    public static boolean matches(
            Map<String, Long> expectedInventory,
            Map<String, Long> permittedReturns,
            Map<String, Long> heldReturns,
            Map<String, Long> actualInventory) {
        // Any null map, null or blank key, or null or negative count makes the result false
        // instead of throwing.
        if (!valid(expectedInventory) || !valid(permittedReturns)
                || !valid(heldReturns) || !valid(actualInventory))
            return false;
        // A held key with no permit entry is allowed only at count zero, since the permit defaults
        // to 0.
        for (Map.Entry<String, Long> held : heldReturns.entrySet())
            if (held.getValue()
                    > permittedReturns.getOrDefault(held.getKey(), 0L))
                return false;

        Map<String, Long> expected = new HashMap<>(expectedInventory);
        // With expected {planks: 4} and held {planks: 1}, left is 3 and expected becomes {planks:
        // 3}, which must then equal actual; a held count above the expected count gives a negative
        // left and fails.
        for (Map.Entry<String, Long> held : heldReturns.entrySet()) {
            long left = expected.getOrDefault(held.getKey(), 0L)
                    - held.getValue();
            if (left < 0L) return false;
            if (left == 0L) expected.remove(held.getKey());
            else expected.put(held.getKey(), left);
        }
        Map<String, Long> actual = new HashMap<>(actualInventory);
        // Zero entries are dropped from both maps, so a key present at 0 on one side and absent on
        // the other still compares equal.
        expected.values().removeIf(count -> count == 0L);
        actual.values().removeIf(count -> count == 0L);
        return expected.equals(actual);
    }

    private static boolean valid(Map<String, Long> resources) {
        return resources != null
                && resources.entrySet().stream().allMatch(entry ->
                entry.getKey() != null && !entry.getKey().isBlank()
                        && entry.getValue() != null
                        && entry.getValue() >= 0L);
    }
}
