/*
 * Counts consecutive observations of an unchanged state after a change. reset records a baseline
 * without marking a change, so observe can return true only after at least one change followed by
 * enough repeats.
 */
package dev.zallatec.craftskip.core;

/**
 * Reports when a state has stayed unchanged for the required number of
 * observations after it last changed.
 */
public final class StateSettleTracker {
    private final int requiredStableTicks;
    private int lastState;
    private int stableTicks;
    private boolean changed;

    public StateSettleTracker(int requiredStableTicks) {
        if (requiredStableTicks < 1)
            throw new IllegalArgumentException(
                    "Stable tick count must be positive");
        this.requiredStableTicks = requiredStableTicks;
    }

    public void reset(int state) {
        lastState = state;
        stableTicks = 0;
        changed = false;
    }

    public boolean observe(int state) {
        if (state != lastState) {
            lastState = state;
            stableTicks = 0;
            changed = true;
            return false;
        }
        // With 2 required: reset(0), then observe(1) is false, a second observe(1) counts 1, and a
        // third counts 2 and returns true; further equal observations keep returning true.
        return changed && ++stableTicks >= requiredStableTicks;
    }
}
