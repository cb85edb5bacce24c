/*
 * Tests pin six small core helpers: comparing and summing count maps, balancing held returns
 * against a ledger, bounding reservations by identity, admitting events in a rolling window,
 * deciding when a watched state has settled, and caching one boolean per key until cleared.
 * Stateful helpers are built fresh in each test, so each result depends only on the calls before
 * it in that test.
 */
package dev.zallatec.craftskip.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class CoreRulesTest {
    static final Map<String, Long> BUCKET = Map.of("bucket", 1L);

    @Test void remainderCommonReturns() {
        // The HashMap copy equals the immutable map by content; two empty maps give an empty
        // common map, which is not the empty Optional that mismatched or absent input gives.
        assertEquals(Optional.of(BUCKET), RemainderRules.commonReturns(List.of(BUCKET, new HashMap<>(BUCKET))));
        assertEquals(Optional.of(Map.of()), RemainderRules.commonReturns(List.of(Map.of(), Map.of())));
        assertEquals(Optional.empty(), RemainderRules.commonReturns(List.of(BUCKET, Map.of())));
        assertEquals(Optional.empty(), RemainderRules.commonReturns(List.of()));
        // A zero count is rejected as an argument rather than treated as an absent entry.
        assertThrows(IllegalArgumentException.class, () -> RemainderRules.commonReturns(List.of(Map.of("bucket", 0L))));
    }

    @Test void remainderMergeSums() {
        // Counts add per key across every map: bucket 1 + 2 = 3, and the empty map adds nothing.
        assertEquals(Map.of("bowl", 1L, "bucket", 3L), RemainderRules.mergeIngredients(
                List.of(BUCKET, Map.of(), Map.of("bucket", 2L, "bowl", 1L))));
        assertThrows(IllegalArgumentException.class, () -> RemainderRules.mergeIngredients(List.of(Map.of(" ", 1L))));
        // Bucket 1 + Long.MAX_VALUE passes the long range, which throws instead of wrapping.
        assertThrows(ArithmeticException.class, () -> RemainderRules.mergeIngredients(
                List.of(BUCKET, Map.of("bucket", Long.MAX_VALUE))));
    }

    @Test void ledgerSubtractsPermittedHeldReturns() {
        Map<String, Long> expected = Map.of("bucket", 3L, "stick", 1L), permitted = Map.of("bucket", 3L);
        // With 2 buckets in the third map, 1 more in the fourth reaches the 3 expected; a
        // permitted count of 1 caps that same 2 and breaks the match further down.
        assertTrue(ContainerReturnLedger.matches(expected, permitted, Map.of("bucket", 2L),
                Map.of("bucket", 1L, "stick", 1L)));
        assertTrue(ContainerReturnLedger.matches(expected, permitted, Map.of("bucket", 3L), Map.of("stick", 1L)));
        assertFalse(ContainerReturnLedger.matches(expected, permitted, Map.of("bucket", 2L), expected));
        assertFalse(ContainerReturnLedger.matches(expected, Map.of("bucket", 1L), Map.of("bucket", 2L),
                Map.of("bucket", 1L, "stick", 1L)));
        assertFalse(ContainerReturnLedger.matches(Map.of("stick", 1L), permitted, BUCKET, Map.of("stick", 1L)));
        assertFalse(ContainerReturnLedger.matches(BUCKET, Map.of(), Map.of("bucket", -1L), Map.of("bucket", 2L)));
        // A null permitted map yields false rather than an exception.
        assertFalse(ContainerReturnLedger.matches(expected, null, Map.of(), expected));
    }

    @Test void reservationsAreBoundedByIdentity() {
        BoundedReservations<Object> r = new BoundedReservations<>();
        Object a = new String("k"), b = new String("k");
        assertTrue(r.reserve(a, 1));
        // b equals a but is a distinct object, so it needs its own slot, which a bound of 1
        // refuses while a holds one; re-reserving a succeeds even with a bound of 0.
        assertFalse(r.reserve(b, 1));
        assertTrue(r.reserve(a, 0));
        assertEquals(1, r.size());
        assertTrue(r.release(a));
        assertFalse(r.release(a));
        assertFalse(r.reserve(b, 0));
        assertTrue(r.reserve(b, 1));
    }

    @Test void rateLimiterRollsWindow() {
        RollingRateLimiter l = new RollingRateLimiter();
        assertTrue(l.allow(0, 2, 10));
        assertTrue(l.allow(1, 2, 10));
        // Events at 0 and 1 fill the limit of 2; at 10 the event at 0 has left the 10-tick window,
        // freeing one place, and at 11 the event at 1 leaves too.
        assertFalse(l.allow(5, 2, 10));
        assertTrue(l.allow(10, 2, 10));
        assertFalse(l.allow(10, 2, 10));
        assertTrue(l.allow(11, 2, 10));
        assertThrows(IllegalArgumentException.class, () -> l.allow(12, 0, 10));
        assertThrows(IllegalArgumentException.class, () -> l.allow(12, 2, 0));
    }

    @Test void settleNeedsChangeThenStableObservations() {
        StateSettleTracker t = new StateSettleTracker(2);
        t.reset(5);
        assertFalse(t.observe(5));
        assertFalse(t.observe(5));
        // A value must repeat 2 times after first differing from the reset value: 6 is repeated
        // only once, while the third 7 is its second repeat and settles.
        assertFalse(t.observe(6));
        assertFalse(t.observe(6));
        assertFalse(t.observe(7));
        assertFalse(t.observe(7));
        assertTrue(t.observe(7));
        t.reset(7);
        // After reset(7) the same value no longer counts as a change.
        assertFalse(t.observe(7));
        assertFalse(t.observe(7));
        assertThrows(IllegalArgumentException.class, () -> new StateSettleTracker(0));
    }

    @Test void decisionComputedOnceUntilClear() {
        BooleanDecisionCache<String> cache = new BooleanDecisionCache<>();
        AtomicInteger calls = new AtomicInteger();
        assertTrue(cache.getOrCompute("a", () -> calls.incrementAndGet() == 1));
        assertTrue(cache.getOrCompute("a", () -> calls.incrementAndGet() == 1));
        assertFalse(cache.getOrCompute("b", () -> calls.incrementAndGet() == 1));
        cache.clear();
        assertFalse(cache.getOrCompute("a", () -> calls.incrementAndGet() == 1));
        // Three computations: a first, then b, then a again after clear.
        assertEquals(3, calls.get());
    }
}
