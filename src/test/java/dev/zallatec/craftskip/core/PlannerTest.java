/*
 * Tests drive Planner over five fixed recipes: either plank type makes planks into sticks, a
 * pickaxe needs three planks and two sticks, and a sign needs one birch plank. Each case checks a
 * Result's steps, leftover counts or failure kind, then the batch searches maximum and
 * candidatesDescending and the missing-input report of diagnose, under node and operation caps and
 * a cancel check.
 */
package dev.zallatec.craftskip.core;

import static org.junit.jupiter.api.Assertions.*;

import dev.zallatec.craftskip.core.Planner.*;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

class PlannerTest {
    /**
     * PLANK is met by either plank item; STICK only by sticks.
     */
    static final Ingredient PLANK = Ingredient.of("oak_planks", "birch_planks"), STICK = Ingredient.of("stick");
    static final Planner P = new Planner(List.of(
            new Recipe("oak_planks", "oak_planks", 4, List.of(Ingredient.of("oak_log")), Map.of(), 1, 1),
            new Recipe("birch_planks", "birch_planks", 4, List.of(Ingredient.of("birch_log")), Map.of(), 1, 1),
            new Recipe("stick", "stick", 4, List.of(PLANK, PLANK), Map.of(), 1, 2),
            new Recipe("pickaxe", "wooden_pickaxe", 1, List.of(PLANK, PLANK, PLANK, STICK, STICK), Map.of(), 3, 3),
            new Recipe("sign", "sign", 1, List.of(PLANK, Ingredient.of("birch_planks")), Map.of(), 1, 2)));
    static final Set<String> NONE = Set.of();
    static final Limits TABLE = Limits.table();
    /**
     * The supplier is polled as a cancel flag: STOP, always true, makes a plan end CANCELED.
     */
    static final BooleanSupplier GO = () -> false, STOP = () -> true;
    static final Map<String, Long> LOG = Map.of("oak_log", 1L), LOGS = Map.of("oak_log", 2L),
            PLANKS = Map.of("oak_planks", 5L);

    /**
     * Keeps the first three limits at 3, 3 and 32 and varies only the node and operation caps.
     */
    static Limits limits(int nodes, int operations) { return new Limits(3, 3, 32, nodes, operations); }

    static Result plan(String id, Map<String, Long> stock, Set<String> prot, Set<String> pref, Limits limits) {
        return P.plan(id, 1, stock, prot, pref, limits, GO);
    }

    static Map<String, Long> used(Result r, int step) { return r.plan().steps().get(step).consumed(); }

    @Test void plansChainThroughIntermediates() {
        Plan p = plan("pickaxe", Map.of("oak_log", 2L, "dirt", 0L), NONE, NONE, TABLE).plan();
        // Two logs become two plank crafts of 4 each, 8 planks; the stick craft takes 2, leaving 6
        // and making 4 sticks; the pickaxe takes 3 planks and 2 sticks, so 3 planks, 2 sticks and
        // the pickaxe remain, and only the 2 logs count as consumed.
        assertEquals(List.of(new Step("oak_planks", LOG), new Step("oak_planks", LOG),
                new Step("stick", Map.of("oak_planks", 2L)),
                new Step("pickaxe", Map.of("oak_planks", 3L, "stick", 2L))), p.steps());
        assertEquals(1, p.produced());
        assertEquals(Map.of("oak_planks", 3L, "stick", 2L, "wooden_pickaxe", 1L), p.remaining());
        assertEquals(LOGS, p.netConsumed());
        assertEquals(p.remaining(), p.netSurplus());
        assertTrue(p.matches(LOGS));
        assertFalse(p.matches(Map.of("oak_log", 3L)));
    }

    @Test void protectedKeyIsNeverUsed() {
        Map<String, Long> logs = Map.of("oak_log", 1L, "birch_log", 1L);
        assertEquals(Map.of("oak_planks", 2L), used(plan("stick", logs, NONE, Set.of("oak_planks"), TABLE), 1));
        Result r = plan("stick", logs, Set.of("oak_log"), Set.of("oak_planks"), TABLE);
        // With oak_log protected the plank step uses birch_log despite the oak preference, leaving
        // the oak log, 2 of the 4 birch planks and all 4 sticks.
        assertEquals(Map.of("birch_log", 1L), used(r, 0));
        assertEquals(Map.of("oak_log", 1L, "birch_planks", 2L, "stick", 4L), r.plan().remaining());
        assertEquals(Failure.UNAVAILABLE, plan("stick", LOGS, Set.of("oak_log"), NONE, TABLE).failure());
        // Protecting the requested item itself also makes the plan unavailable.
        assertEquals(Failure.UNAVAILABLE, plan("stick", logs, Set.of("stick"), NONE, TABLE).failure());
    }

    @Test void preferredAlternativeIsChosen() {
        Map<String, Long> planks = Map.of("oak_planks", 2L, "birch_planks", 2L);
        // Without a preference birch planks are taken when both kinds are in stock; preferring oak
        // flips the choice.
        assertEquals(Map.of("birch_planks", 2L), used(plan("stick", planks, NONE, NONE, TABLE), 0));
        assertEquals(Map.of("oak_planks", 2L), used(plan("stick", planks, NONE, Set.of("oak_planks"), TABLE), 0));
    }

    @Test void stockIsReservedForNarrowerSlots() {
        Result r = plan("sign", Map.of("oak_planks", 1L, "birch_planks", 1L, "birch_log", 1L), NONE, NONE, TABLE);
        // The any-plank slot takes the oak plank so the only birch plank stays for the birch-only
        // slot, and no craft from the birch log is planned.
        assertEquals(List.of(new Step("sign", Map.of("oak_planks", 1L, "birch_planks", 1L))), r.plan().steps());
    }

    @Test void failures() {
        // One log gives 4 planks, but the pickaxe needs 3 plus 2 for its sticks; lowering the
        // first two limits to 2 also leaves the pickaxe unavailable, and an unknown recipe id is
        // reported, not thrown.
        assertEquals(Failure.UNAVAILABLE, plan("pickaxe", LOG, NONE, NONE, TABLE).failure());
        assertEquals(Failure.UNAVAILABLE,
                plan("pickaxe", LOGS, NONE, NONE, new Limits(2, 2, 32, 20_000, 256)).failure());
        assertEquals(Failure.UNAVAILABLE, plan("missing", LOGS, NONE, NONE, TABLE).failure());
        Result limited = plan("pickaxe", LOGS, NONE, NONE, limits(5, 256));
        assertEquals(Failure.LIMIT, limited.failure());
        // A LIMIT failure still reports the visited count, here exactly the cap of 5.
        assertEquals(5, limited.visited());
        assertEquals(Failure.LIMIT, plan("pickaxe", LOGS, NONE, NONE, limits(20_000, 3)).failure());
        assertEquals(Failure.CANCELED, P.plan("pickaxe", 1, LOGS, NONE, TABLE, STOP).failure());
        // Crafting 4 more planks onto Long.MAX_VALUE - 3 would pass the long range, so the result
        // is OVERFLOW.
        assertEquals(Failure.OVERFLOW, plan("oak_planks",
                Map.of("oak_log", 1L, "oak_planks", Long.MAX_VALUE - 3), NONE, NONE, TABLE).failure());
    }

    @Test void invalidArguments() {
        // Quantities of 0 and 1_000_001 and maxima of 0 and 257 are rejected, as is a negative
        // stock count.
        for (long q : new long[] {0, 1_000_001})
            assertThrows(IllegalArgumentException.class, () -> P.plan("stick", q, LOG, NONE, TABLE, GO));
        assertThrows(IllegalArgumentException.class, () -> plan("stick", Map.of("oak_log", -1L), NONE, NONE, TABLE));
        for (int max : new int[] {0, 257}) {
            assertThrows(IllegalArgumentException.class, () -> P.maximum("stick", max, PLANKS, NONE, TABLE, GO));
            assertThrows(IllegalArgumentException.class,
                    () -> P.candidatesDescending("stick", max, PLANKS, NONE, TABLE, GO));
        }
    }

    @Test void maximumFindsLargestBatch() {
        Result r = P.maximum("stick", 10, PLANKS, NONE, TABLE, GO);
        // Five planks allow two stick crafts of 2 planks each: 8 sticks and 1 plank left, since a
        // ninth stick would need a third craft.
        assertEquals(8, r.plan().requested());
        assertEquals(Map.of("oak_planks", 1L, "stick", 8L), r.plan().remaining());
        // With a maximum of 3, one log's single craft would already make 4 planks, giving
        // QUANTITY_LIMIT; the extra predicate rejecting every plan gives CAPACITY.
        assertEquals(Failure.QUANTITY_LIMIT, P.maximum("oak_planks", 3, LOG, NONE, TABLE, GO).failure());
        assertEquals(Failure.CAPACITY, P.maximum("stick", 10, PLANKS, NONE, TABLE, GO, p -> false).failure());
        assertEquals(Failure.UNAVAILABLE, P.maximum("stick", 10, Map.of(), NONE, TABLE, GO).failure());
        assertEquals(Failure.LIMIT, P.maximum("stick", 2, PLANKS, NONE, limits(1, 256), GO).failure());
        assertEquals(Failure.LIMIT, P.maximum("pickaxe", 1, LOGS, NONE, limits(5, 256), GO).failure());
        assertEquals(Failure.CANCELED, P.maximum("stick", 2, PLANKS, NONE, TABLE, STOP).failure());
    }

    @Test void candidatesDescendFromLargest() {
        Candidates c = P.candidatesDescending("stick", 10, PLANKS, NONE, TABLE, GO);
        assertNull(c.failure());
        // Requests 5 to 8 need two stick crafts and produce 8, requests 1 to 4 one craft and 4, so
        // produced falls in steps of 4 as the request descends.
        assertEquals(List.of(8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L), c.plans().stream().map(Plan::requested).toList());
        assertEquals(List.of(8L, 8L, 8L, 8L, 4L, 4L, 4L, 4L), c.plans().stream().map(Plan::produced).toList());
        Candidates over = P.candidatesDescending("oak_planks", 3, LOG, NONE, TABLE, GO);
        assertEquals(Failure.QUANTITY_LIMIT, over.failure());
        assertEquals(List.of(), over.plans());
        Candidates limited = P.candidatesDescending("stick", 10, PLANKS, NONE, limits(200, 256), GO);
        assertEquals(Failure.LIMIT, limited.failure());
        // A 200-node cap still reports LIMIT yet returns the same plans as the uncapped run.
        assertEquals(c.plans(), limited.plans());
    }

    @Test void diagnoseReportsMissingFrontier() {
        Diagnosis d = P.diagnose("pickaxe", LOG, NONE, NONE, TABLE, GO);
        // One log makes 4 oak planks against the 5 needed, so one plank is missing, named
        // birch_planks without a preference and oak_planks when oak is preferred, while found
        // stays true.
        assertEquals(Map.of("birch_planks", 1L), d.missing());
        assertTrue(d.found());
        assertFalse(d.limited());
        assertEquals(Map.of("oak_planks", 1L),
                P.diagnose("pickaxe", LOG, NONE, Set.of("oak_planks"), TABLE, GO).missing());
        Diagnosis enough = P.diagnose("pickaxe", LOGS, NONE, NONE, TABLE, GO);
        assertEquals(Map.of(), enough.missing());
        assertTrue(enough.found());
        assertFalse(P.diagnose("pickaxe", LOG, Set.of("wooden_pickaxe"), NONE, TABLE, GO).found());
        assertFalse(P.diagnose("pickaxe", LOG, NONE, NONE, TABLE, STOP).found());
    }
}
