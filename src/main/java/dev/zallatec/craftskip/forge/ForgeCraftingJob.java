/*
 * Runs one multi-step crafting plan on the client, taking at most one action each time tick is
 * called. The static active field holds the single running job, and start refuses to begin another
 * while it is set. Each plan step passes through a fixed set of phases. PLACING requests a recipe
 * placement. WAITING_FOR_GRID checks the grid and result slot, then shift-clicks the output.
 * WAITING_FOR_CRAFT waits for the inventory to match a predicted stock, and WAITING_FOR_RETURN
 * pulls leftover container items back out of the grid. Any mismatch, timeout, screen change or
 * cancel ends the job through stop.
 */
package dev.zallatec.craftskip.forge;

import dev.zallatec.craftskip.core.Planner;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ForgeCraftingJob {
    private static final Logger LOGGER = LoggerFactory.getLogger("CraftSkip");
    /**
     * This is the number of tick calls a phase may wait. waitingTicks counts toward it and is
     * reset on every phase change.
     */
    private static final int RESPONSE_TIMEOUT_TICKS = 100;
    /**
     * A null value means no job is running. finish and stop clear this field before reporting.
     */
    private static ForgeCraftingJob active;

    private final Planner.Plan plan;
    private final AbstractContainerMenu menu;
    /**
     * The level and screen are kept only for identity comparison in tick, which stops the job if
     * either object is replaced.
     */
    private final Object level;
    private final Object screen;
    private final String item;
    /**
     * Inventory predicted before the current step. It starts at plan.initial() and becomes
     * expectedAfterStep once a step is confirmed.
     */
    private Map<String, Long> expectedStock;
    private Map<String, Long> expectedAfterStep;
    /**
     * Container remainders still expected in the grid after the current craft. The count shrinks
     * as WAITING_FOR_RETURN moves them out.
     */
    private Map<String, Long> expectedGridReturns = Map.of();
    /**
     * Used only after the last step, to require ten consecutive equal stock readings before the
     * final comparison.
     */
    private Map<String, Long> settledStock;
    private int stepIndex;
    private int waitingTicks;
    private int stableTicks;
    /**
     * A value of -1 means no grid slot is currently being emptied.
     */
    private int returningSlot = -1;
    private String returningItem;
    private long returningCount;
    private Phase phase = Phase.PLACING;
    private boolean cancelRequested;

    /**
     * Captures the open menu, level and screen at start so tick can detect changes. The display
     * name of the target recipe's result is kept for progress reports.
     */
    private ForgeCraftingJob(Planner.Plan plan, Recipe<?> target) {
        Minecraft minecraft = Minecraft.m_91087_();
        this.plan = plan;
        this.menu = minecraft.f_91074_.f_36096_;
        this.level = minecraft.f_91073_;
        this.screen = minecraft.f_91080_;
        this.expectedStock = plan.initial();
        this.item = target.m_8043_(minecraft.f_91073_.m_9598_()).m_41786_().getString();
    }

    public static boolean busy() {
        return active != null;
    }

    /**
     * Refuses to start if a job is already active, the screen is unsupported, the grid is not
     * empty, the plan does not match the current stock, or the capacity check fails. It returns
     * false in each of these cases.
     */
    public static boolean start(Recipe<?> recipe, Planner.Plan plan) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (active != null || !supportedScreen(minecraft) || !ForgeRecipePlanner.emptyGrid() ||
                !plan.matches(ForgeRecipePlanner.stock()) || !ForgeRecipePlanner.hasCapacity(plan)) {
            return false;
        }
        active = new ForgeCraftingJob(plan, recipe);
        LOGGER.info("Started Forge recursive craft {} with {} recipe operations", recipe.m_6423_(), plan.steps().size());
        return true;
    }

    /**
     * The step number is one-based and capped at the total. For example, with 3 steps, stepIndex 3
     * during the final settling still reports 3 of 3.
     */
    public static Progress progress() {
        return active == null ? null :
                new Progress(active.item, active.plan.requested(), Math.min(active.stepIndex + 1, active.plan.steps().size()),
                        active.plan.steps().size(),
                        active.phase, active.cancelRequested);
    }

    /**
     * Only sets a flag. tick honours it before placing a recipe, before taking the result, and
     * after a step completes, but not during the final settling or while waiting for a craft or a
     * return.
     */
    public static void requestCancel() {
        if (active != null) {
            active.cancelRequested = true;
        }
    }

    /**
     * Advances the active job by at most one action. Every branch returns after acting, so the
     * next phase is only checked on a later call.
     */
    static void tick(Minecraft minecraft) {
        // The cancel key press is consumed every tick, even while no job is running.
        boolean cancelPressed = ForgeKeys.CANCEL.m_90859_();
        if (active == null) {
            return;
        }
        ForgeCraftingJob job = active;
        if (cancelPressed) {
            job.cancelRequested = true;
        }
        // A new world, a different screen object or a different open menu means the captured slot
        // references no longer apply.
        if (!supportedScreen(minecraft) || minecraft.f_91073_ != job.level ||
                minecraft.f_91080_ != job.screen || minecraft.f_91074_.f_36096_ != job.menu) {
            job.stop(Component.m_237115_("craftskip.stopped.screen_changed"));
            return;
        }
        // All steps are done. The job now waits for the stock to settle with an empty grid, then
        // compares it with the plan's remaining stock.
        if (job.stepIndex >= job.plan.steps().size()) {
            Map<String, Long> actualStock = ForgeRecipePlanner.stock();
            if (ForgeRecipePlanner.emptyGrid()) {
                if (actualStock.equals(job.settledStock)) {
                    job.stableTicks++;
                } else {
                    job.settledStock = actualStock;
                    job.stableTicks = 1;
                }
                // Ten matching readings in a row are needed. Any change restarts the count at 1,
                // and a non-empty grid resets it to 0.
                if (job.stableTicks >= 10) {
                    if (actualStock.equals(job.plan.remaining())) {
                        job.finish();
                    } else {
                        job.stop(Component.m_237110_("craftskip.stopped.inventory_mismatch",
                                job.plan.remaining(), actualStock));
                    }
                }
            } else {
                job.stableTicks = 0;
                job.settledStock = null;
            }
            // The active check skips the timeout when finish or stop already ended the job above.
            // waitingTicks continues from the reset after the last step, so the whole settling
            // period is limited to 100 calls.
            if (active != null && ++job.waitingTicks > RESPONSE_TIMEOUT_TICKS) {
                job.stop(Component.m_237115_("craftskip.stopped.final_timeout"));
            }
            return;
        }
        if (job.phase == Phase.PLACING) {
            if (job.cancelRequested) {
                job.stop(Component.m_237115_("craftskip.stopped.canceled"));
                return;
            }
            // Before each placement the grid must be empty and the stock must equal the
            // prediction, so any change the player makes between steps stops the job.
            if (!ForgeRecipePlanner.emptyGrid() || !ForgeRecipePlanner.stock().equals(job.expectedStock)) {
                job.stop(Component.m_237115_("craftskip.stopped.inventory_changed"));
                return;
            }
            Planner.Step step = job.plan.steps().get(job.stepIndex);
            Recipe<?> recipe = minecraft.f_91073_.m_7465_()
                    .m_44043_(ResourceLocation.parse(step.recipeId())).orElse(null);
            if (recipe == null) {
                job.stop(Component.m_237115_("craftskip.stopped.recipe_unavailable"));
                return;
            }
            minecraft.f_91072_.m_105217_(job.menu.f_38840_, recipe, false);
            job.phase = Phase.WAITING_FOR_GRID;
            job.waitingTicks = 0;
            return;
        }
        if (job.phase == Phase.WAITING_FOR_GRID) {
            if (++job.waitingTicks > RESPONSE_TIMEOUT_TICKS) {
                job.stop(Component.m_237115_("craftskip.stopped.place_timeout"));
                return;
            }
            Map<String, Long> actualGrid = job.gridStock();
            Planner.Step step = job.plan.steps().get(job.stepIndex);
            // An empty grid means the placement has not arrived yet, so the job keeps waiting
            // until the timeout.
            if (actualGrid.isEmpty()) {
                return;
            }
            // The whole grid must equal the step's consumed map. For example, if the step expects
            // {oak_log:1} and the grid holds {oak_log:2}, the job stops.
            if (!actualGrid.equals(step.consumed())) {
                job.stop(Component.m_237110_("craftskip.stopped.ingredient_mismatch",
                        step.recipeId(), step.consumed(), actualGrid, job.expectedStock));
                return;
            }
            ItemStack result = job.menu.m_38853_(0).m_7993_();
            Recipe<?> recipe = minecraft.f_91073_.m_7465_()
                    .m_44043_(ResourceLocation.parse(step.recipeId())).orElse(null);
            if (recipe == null) {
                job.stop(Component.m_237115_("craftskip.stopped.recipe_unavailable"));
                return;
            }
            ItemStack expectedResult = recipe.m_8043_(minecraft.f_91073_.m_9598_());
            // The result slot can update later than the grid, so the job waits until it is
            // non-empty, passes the ItemStack comparison with the recipe result, and has the same
            // count.
            if (result.m_41619_() || !ItemStack.m_150942_(result, expectedResult) ||
                    result.m_41613_() != expectedResult.m_41613_()) {
                return;
            }
            if (job.cancelRequested) {
                job.stop(Component.m_237115_("craftskip.stopped.canceled_grid"));
                return;
            }
            // Both predictions read the grid's ingredients, so they must be computed before the
            // shift-click consumes them.
            job.expectedAfterStep = job.expectedStockAfterCraft(actualGrid, result);
            job.expectedGridReturns = job.expectedGridReturns();
            minecraft.f_91072_.m_171799_(job.menu.f_38840_, 0, 0, ClickType.QUICK_MOVE,
                    minecraft.f_91074_);
            job.phase = Phase.WAITING_FOR_CRAFT;
            job.waitingTicks = 0;
            return;
        }
        if (job.phase == Phase.WAITING_FOR_CRAFT) {
            if (++job.waitingTicks > RESPONSE_TIMEOUT_TICKS) {
                job.stop(Component.m_237115_("craftskip.stopped.craft_timeout"));
                return;
            }
            // A non-empty grid after the craft is accepted only once it holds exactly the expected
            // remainders. The first occupied grid slot is then shift-clicked out and remembered
            // for WAITING_FOR_RETURN.
            if (!ForgeRecipePlanner.emptyGrid()) {
                if (!job.gridStock().equals(job.expectedGridReturns)) {
                    return;
                }
                // Grid slots are 1 to 9 in a crafting table menu and 1 to 4 otherwise; slot 0 is
                // the result.
                int slots = job.menu instanceof CraftingMenu ? 9 : 4;
                for (int slot = 1; slot <= slots; slot++) {
                    if (job.menu.m_38853_(slot).m_6657_()) {
                        job.returningSlot = slot;
                        ItemStack returning = job.menu.m_38853_(slot).m_7993_();
                        job.returningItem = ForgeRecipePlanner.itemKey(returning);
                        job.returningCount = returning.m_41613_();
                        minecraft.f_91072_.m_171799_(job.menu.f_38840_, slot, 0,
                                ClickType.QUICK_MOVE, minecraft.f_91074_);
                        job.phase = Phase.WAITING_FOR_RETURN;
                        job.waitingTicks = 0;
                        return;
                    }
                }
                return;
            }
            Map<String, Long> actualStock = ForgeRecipePlanner.stock();
            // A step counts as complete only when the whole stock equals the prediction. Otherwise
            // the job keeps waiting until the craft timeout.
            if (actualStock.equals(job.expectedAfterStep)) {
                job.expectedStock = job.expectedAfterStep;
                job.stepIndex++;
                job.phase = Phase.PLACING;
                job.waitingTicks = 0;
                // stepIndex has already advanced here, so the stop message reports the completed
                // step count.
                if (job.cancelRequested) {
                    job.stop(Component.m_237115_("craftskip.stopped.canceled_after_step"));
                }
            }
            return;
        }
        if (job.phase == Phase.WAITING_FOR_RETURN) {
            if (++job.waitingTicks > RESPONSE_TIMEOUT_TICKS) {
                job.stop(Component.m_237115_("craftskip.stopped.craft_timeout"));
                return;
            }
            // The slot is still occupied, so the move has not been applied yet.
            if (job.returningSlot >= 0 && job.menu.m_38853_(job.returningSlot).m_6657_()) {
                return;
            }
            // The moved count is subtracted from the expected remainders. For example, {bucket:3}
            // minus 1 leaves {bucket:2}. Moving more than expected stops the job. Returning to
            // WAITING_FOR_CRAFT then compares the grid with the reduced map.
            if (job.returningItem != null) {
                Map<String, Long> remaining = new HashMap<>(job.expectedGridReturns);
                long left = remaining.getOrDefault(job.returningItem, 0L) - job.returningCount;
                if (left < 0) {
                    job.stop(Component.m_237110_("craftskip.stopped.inventory_mismatch",
                            job.expectedGridReturns, job.gridStock()));
                    return;
                }
                if (left == 0) {
                    remaining.remove(job.returningItem);
                } else {
                    remaining.put(job.returningItem, left);
                }
                job.expectedGridReturns = Map.copyOf(remaining);
            }
            job.returningSlot = -1;
            job.returningItem = null;
            job.returningCount = 0;
            job.phase = Phase.WAITING_FOR_CRAFT;
            job.waitingTicks = 0;
        }
    }

    /**
     * Sums grid stacks by item key, so two slots holding 1 stick each give {stick:2}. An empty
     * grid yields an empty map.
     */
    private Map<String, Long> gridStock() {
        int slots = menu instanceof CraftingMenu ? 9 : 4;
        Map<String, Long> result = new TreeMap<>();
        for (int slot = 1; slot <= slots; slot++) {
            ItemStack stack = menu.m_38853_(slot).m_7993_();
            if (!stack.m_41619_()) {
                result.merge(ForgeRecipePlanner.itemKey(stack), (long) stack.m_41613_(), Long::sum);
            }
        }
        return Map.copyOf(result);
    }

    /**
     * Starts from the expected stock, subtracts the grid contents, and adds the output and each
     * slot's remainder. For example, {oak_log:1} minus a consumed log, plus 4 planks, gives
     * {oak_planks:4}. Consuming more than is expected throws an IllegalStateException, which
     * propagates out of tick.
     */
    private Map<String, Long> expectedStockAfterCraft(Map<String, Long> consumed, ItemStack output) {
        Map<String, Long> result = new HashMap<>(expectedStock);
        consumed.forEach((key, amount) -> {
            long left = result.getOrDefault(key, 0L) - amount;
            if (left < 0) {
                throw new IllegalStateException("Planned craft consumes unavailable " + key);
            }
            if (left == 0) {
                result.remove(key);
            } else {
                result.put(key, left);
            }
        });
        result.merge(ForgeRecipePlanner.itemKey(output), (long) output.m_41613_(), Long::sum);
        int slots = menu instanceof CraftingMenu ? 9 : 4;
        for (int slot = 1; slot <= slots; slot++) {
            ItemStack ingredient = menu.m_38853_(slot).m_7993_();
            if (ingredient.m_41619_()) {
                continue;
            }
            ItemStack remainder = ingredient.getCraftingRemainingItem();
            if (!remainder.m_41619_()) {
                result.merge(ForgeRecipePlanner.itemKey(remainder), (long) remainder.m_41613_(), Long::sum);
            }
        }
        return Map.copyOf(result);
    }

    /**
     * Uses the same per-slot remainder sum as expectedStockAfterCraft, without the stock
     * arithmetic. A grid with no container ingredients gives an empty map.
     */
    private Map<String, Long> expectedGridReturns() {
        Map<String, Long> returns = new HashMap<>();
        int slots = menu instanceof CraftingMenu ? 9 : 4;
        for (int slot = 1; slot <= slots; slot++) {
            ItemStack ingredient = menu.m_38853_(slot).m_7993_();
            if (ingredient.m_41619_()) {
                continue;
            }
            ItemStack remainder = ingredient.getCraftingRemainingItem();
            if (!remainder.m_41619_()) {
                returns.merge(ForgeRecipePlanner.itemKey(remainder), (long) remainder.m_41613_(),
                        Long::sum);
            }
        }
        return Map.copyOf(returns);
    }

    /**
     * The three client references used by tick must be non-null, and only the crafting table and
     * the player inventory screens are accepted.
     */
    private static boolean supportedScreen(Minecraft minecraft) {
        return minecraft.f_91074_ != null && minecraft.f_91073_ != null && minecraft.f_91072_ != null &&
                (minecraft.f_91080_ instanceof CraftingScreen ||
                        minecraft.f_91080_ instanceof InventoryScreen);
    }

    private void finish() {
        active = null;
        LOGGER.info("Forge recursive craft completed: {} output items", plan.produced());
        Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("craftskip.completed"), true);
    }

    /**
     * Clearing active first means later tick calls do nothing. The logged step is the zero-based
     * index of the step that failed.
     */
    private void stop(Component reason) {
        active = null;
        LOGGER.warn("Forge recursive craft stopped at step {}/{}: {}", stepIndex, plan.steps().size(),
                reason.getString());
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(reason, true);
        }
    }

    public enum Phase {
        PLACING, WAITING_FOR_GRID, WAITING_FOR_CRAFT, WAITING_FOR_RETURN
    }

    /**
     * step and total are in the form progress computes, and canceling mirrors the pending cancel
     * flag.
     */
    public record Progress(String item, long requested, int step, int total, Phase phase,
                           boolean canceling) {
    }
}
