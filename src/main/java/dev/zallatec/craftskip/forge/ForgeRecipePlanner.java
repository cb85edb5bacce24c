/*
 * Plans crafting shortcuts on the client: at the end of each tick it snapshots the player's
 * inventory stock and grid size. Whenever the level, recipe manager, stock, grid or empty-grid
 * state changes, it bumps a generation counter and drops cached decisions. Searches run on a
 * two-thread pool against snapshots captured at submission. Workers use the captured generation to
 * notice cancellation and post results to concurrent queues, which the tick drains, discarding
 * stale entries. Single-craft plans fill the cache read by available, batch candidates start a
 * ForgeCraftingJob, and preview results go back to the screen that asked for them.
 */
package dev.zallatec.craftskip.forge;

import dev.zallatec.craftskip.core.Planner;
import dev.zallatec.craftskip.core.RemainderRules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered for client ticks only, so every static member here is driven by the client's tick
 * loop and by callers on the client side.
 */
@Mod.EventBusSubscriber(modid = "craftskip", value = Dist.CLIENT)
public final class ForgeRecipePlanner {
    private static final Logger LOGGER = LoggerFactory.getLogger("CraftSkip");
    /**
     * Exactly two daemon threads share a queue bounded at 2,048 tasks. AbortPolicy makes execute
     * throw RejectedExecutionException once the queue is full, and every submitter below catches
     * that to undo its bookkeeping.
     */
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(2048), task -> {
        Thread thread = new Thread(task, "CraftSkip Forge recipe planner");
        thread.setDaemon(true);
        return thread;
    }, new ThreadPoolExecutor.AbortPolicy());
    /**
     * Hands worker results to the tick; the tick is the only place that reads them and writes the
     * plan cache.
     */
    private static final ConcurrentLinkedQueue<Completed> COMPLETED = new ConcurrentLinkedQueue<>();

    /**
     * A null candidates field marks a single-craft result; a non-null one marks a maximum-batch
     * result.
     */
    private record Completed(long generation, String recipeId, Planner.Plan plan, Planner.Candidates candidates) {}
    /**
     * Preview results, drained by the tick after batch results.
     */
    private static final ConcurrentLinkedQueue<PreviewCompleted> PREVIEW_COMPLETED = new ConcurrentLinkedQueue<>();

    /**
     * Carries the requesting screen and the stock snapshot used, so the tick can drop results for
     * a closed screen or retry ones computed against old stock.
     */
    private record PreviewCompleted(long generation, ForgeCraftingPreviewScreen screen, String recipeId,
                                    Map<String, Long> stock, Planner.Candidates candidates, Planner.Diagnosis diagnosis) {}
    /**
     * A missing key means no decision yet; Optional.empty means planning finished without a plan,
     * which stops the recipe from being rescheduled.
     */
    private static final Map<String, Optional<Planner.Plan>> PLANS = new HashMap<>();
    /**
     * Recipe ids with a single-craft search in flight, so repeated available calls submit at most
     * one task per id until its result is drained or the cache is invalidated.
     */
    private static final Set<String> SCHEDULED = new HashSet<>();
    /**
     * Recipe ids with a maximum-batch search in flight.
     */
    private static final Set<String> BATCH_SCHEDULED = new HashSet<>();
    /**
     * Compared by identity with the live client values to detect a new level or recipe manager.
     */
    private static Object level;
    private static RecipeManager manager;
    private static Planner planner;
    /**
     * Last inventory snapshot as an immutable map of item id to total count; empty after clear.
     */
    private static Map<String, Long> stock = Map.of();
    /**
     * Grid width of the open menu, 3 or 2, and 0 after clear.
     */
    private static int grid;
    private static boolean recursiveContextReady;
    /**
     * Volatile because workers read it in their cancellation checks and before posting results.
     */
    private static volatile long generation;
    private static boolean recipeBookRefreshPending;
    /**
     * Server and player last handled by the auto-unlock step, so its server task is queued once
     * per pair.
     */
    private static IntegratedServer autoUnlockServer;
    private static UUID autoUnlockPlayer;

    private ForgeRecipePlanner() {
    }

    /** Runs at the end of every client tick. */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Both tick phases fire this handler; only END does work.
        if (event.phase != TickEvent.Phase.END) return;
        var client = Minecraft.m_91087_();
        // Runs before the menu check so it also happens when no crafting menu is open.
        autoUnlockSingleplayerRecipes(client);
        if (!supported(client)) {
            // Leaving a supported menu resets everything; clear bumps the generation, so in-flight
            // workers stop and their results are discarded.
            clear();
            return;
        }

        // available returns nothing unless the grid is empty, so a flip in that state invalidates
        // every cached decision.
        boolean currentContextReady = emptyGrid(client);
        if (recursiveContextReady != currentContextReady) {
            recursiveContextReady = currentContextReady;
            generation += 1;
            PLANS.clear();
            SCHEDULED.clear();
            BATCH_SCHEDULED.clear();
            recipeBookRefreshPending = true;
        }
        var currentLevel = client.f_91073_;
        var currentManager = client.f_91073_.m_7465_();
        var currentStock = stock(client);
        int currentGrid = grid(client);
        // Any difference between the cached snapshot and the live values invalidates all caches,
        // because plans were computed against the old stock and grid.
        if (level != currentLevel || manager != currentManager || !stock.equals(currentStock) || grid != currentGrid) {
            generation += 1;
            PLANS.clear();
            SCHEDULED.clear();
            BATCH_SCHEDULED.clear();
            stock = currentStock;
            grid = currentGrid;
            recipeBookRefreshPending = true;
            // Rebuild the static recipe graph only when the manager or level changes.
            if (level != currentLevel || manager != currentManager) {
                // Rebuilding happens before level and manager are stored, so a throwing build
                // leaves them unchanged and the rebuild is retried next tick.
                planner = buildPlanner(currentManager, client);
                level = currentLevel;
                manager = currentManager;
            }
        }
        ForgeCraftingJob.tick(client);

        for (Completed completed; (completed = COMPLETED.poll()) != null;) {
            // Results from an older generation are dropped; their SCHEDULED entries were already
            // cleared when the generation moved.
            if (completed.generation != generation) continue;
            SCHEDULED.remove(completed.recipeId);
            if (completed.candidates == null) {
                // A null plan is cached as Optional.empty, recording a finished "no plan"
                // decision.
                PLANS.put(completed.recipeId, Optional.ofNullable(completed.plan));
                recipeBookRefreshPending = true;
                continue;
            }
            BATCH_SCHEDULED.remove(completed.recipeId);
            // Takes the first candidate in list order that still matches the current stock and
            // fits in the inventory; stock may have changed since the worker's snapshot.
            Planner.Plan batch = completed.candidates().plans().stream()
                    .filter(plan -> plan.matches(stock) && hasCapacity(client, plan)).findFirst().orElse(null);
            var target = currentManager.m_44043_(ResourceLocation.parse(completed.recipeId)).orElse(null);
            if (batch == null || target == null || !ForgeCraftingJob.start(target, batch)) {
                if (client.f_91074_ != null) {
                    // A missing failure reason is reported as UNAVAILABLE.
                    var failure = completed.candidates.failure() == null ? Planner.Failure.UNAVAILABLE : completed.candidates.failure();
                    // The message key depends on where it failed. With no usable candidate it
                    // follows the failure, for example LIMIT gives craftskip.batch.limit. With a
                    // candidate but a busy job it is craftskip.busy; otherwise the target lookup
                    // or ForgeCraftingJob.start failed, giving craftskip.start_failed.
                    String reason = batch == null ? switch (failure) {
                        case LIMIT -> "craftskip.batch.limit";
                        case QUANTITY_LIMIT -> "craftskip.batch.quantity_limit";
                        default -> "craftskip.batch.unavailable";
                    } : ForgeCraftingJob.busy() ? "craftskip.busy" : "craftskip.start_failed";
                    client.f_91074_.m_5661_(Component.m_237115_(reason), true);
                }
            } else {
                LOGGER.info("Started Forge maximum batch for {} crafts using {} operations", batch.requested(), batch.steps().size());
            }
        }

        // Refresh the open recipe book once after cached plans changed.
        if (recipeBookRefreshPending && client.f_91080_ instanceof RecipeUpdateListener listener) {
            // Cleared before notifying, so one listener refresh covers every change made up to
            // this point in the tick.
            recipeBookRefreshPending = false;
            listener.m_6916_();
        }

        for (PreviewCompleted preview; (preview = PREVIEW_COMPLETED.poll()) != null;) {
            // Results for a screen that is no longer open are dropped without retrying.
            if (client.f_91080_ != preview.screen) continue;
            if (preview.generation != generation || !stock.equals(preview.stock)) {
                if (Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
                    LOGGER.info("Discarded preview result: generation={} current={}, screen={}, stock={}",
                            preview.generation, generation, client.f_91080_ == preview.screen, stock.equals(preview.stock));
                }
                // A stale preview is requested again for the same screen with current data instead
                // of being shown.
                var retry = currentManager.m_44043_(ResourceLocation.parse(preview.recipeId)).orElse(null);
                if (retry != null) requestPreview(retry, preview.screen);
                continue;
            }
            // Drops the preview if the recipe no longer exists in the current manager.
            if (currentManager.m_44043_(ResourceLocation.parse(preview.recipeId)).isEmpty()) continue;
            // Same selection rule as the batch path: the first candidate in list order that
            // matches the current stock and fits the inventory.
            var maximum = preview.candidates.plans().stream()
                    .filter(plan -> plan.matches(stock) && hasCapacity(client, plan)).findFirst().orElse(null);
            preview.screen.maximum(maximum, preview.candidates);
            preview.screen.diagnosis(preview.diagnosis);
        }
    }

    /**
     * Queues a task on the integrated server that calls m_7281_ on the server player with the
     * server's m_129894_().m_44051_() result, once per server and player pair, and logs the
     * returned count when it is positive.
     */
    private static void autoUnlockSingleplayerRecipes(Minecraft client) {
        if (client.f_91074_ == null) {
            autoUnlockServer = null;
            autoUnlockPlayer = null;
            return;
        }
        IntegratedServer server = client.m_91092_();
        if (server == null) {
            autoUnlockServer = null;
            autoUnlockPlayer = null;
            return;
        }
        UUID playerId = client.f_91074_.m_20148_();
        if (server == autoUnlockServer && playerId.equals(autoUnlockPlayer)) return;
        autoUnlockServer = server;
        autoUnlockPlayer = playerId;
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null) return;
            int unlocked = player.m_7281_(server.m_129894_().m_44051_());
            if (unlocked > 0) {
                LOGGER.info("Automatically unlocked {} recipes in singleplayer", unlocked);
            }
        });
    }

    /**
     * Returns null until a decision exists. The first call for a recipe schedules a background
     * search against the current snapshot, and the plan becomes visible only after a later tick
     * drains it. A cached plan is returned only while it still matches the current stock.
     */
    public static Planner.Plan available(Recipe<?> recipe) {
        var client = Minecraft.m_91087_();
        // Returns null when the menu is unsupported, the grid is not empty, the m_12709_ check on
        // the recipe fails, or no planner has been built.
        if (!supported(client) || !emptyGrid(client) || !client.f_91074_.m_108631_().m_12709_(recipe)
                || planner == null) return null;
        String id = recipe.m_6423_().toString();
        var cached = PLANS.get(id);
        if (cached == null) {
            schedule(id, generation, planner, stock, grid, preferredItems(client), protectedItems(client));
            return null;
        }
        var plan = cached.orElse(null);
        return plan == null || !plan.matches(stock) ? null : plan;
    }

    /** Reports whether a planning decision is cached for the recipe. */
    public static boolean decisionReady(Recipe<?> recipe) {
        return PLANS.containsKey(recipe.m_6423_().toString());
    }

    /** True when a supported crafting menu is open and its grid and cursor are empty. */
    public static boolean recursiveContextReady() {
        var client = Minecraft.m_91087_();
        return supported(client) && emptyGrid(client);
    }

    /**
     * Checks that the cached level, manager, grid and stock still equal the live client values,
     * without invalidating anything.
     */
    static boolean snapshotCurrent() {
        var client = Minecraft.m_91087_();
        return supported(client) && level == client.f_91073_ && manager == client.f_91073_.m_7465_()
                && grid == grid(client) && stock.equals(stock(client));
    }

    /** Invalidates cached recipe decisions. */
    public static void recipeBookChanged() {
        generation += 1;
        PLANS.clear();
        SCHEDULED.clear();
        BATCH_SCHEDULED.clear();
        recipeBookRefreshPending = true;
    }

    /** Queues a background preview calculation against a snapshot of the current stock. */
    public static void requestPreview(Recipe<?> recipe, ForgeCraftingPreviewScreen screen) {
        if (planner == null || !supported(Minecraft.m_91087_())) return;
        String id = recipe.m_6423_().toString();
        // Everything the worker needs is captured here, so the search sees one consistent
        // generation, graph, stock copy and grid width.
        long epoch = generation;
        var graph = planner;
        var snapshot = Map.copyOf(stock);
        var preferred = preferredItems(Minecraft.m_91087_());
        var protectedItems = protectedItems(Minecraft.m_91087_());
        int width = grid;
        if (Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
            LOGGER.info("Queued preview calculation for {} with available plan={}, worker active={}, queued={}",
                    id, screen.hasPlan(), WORKER.getActiveCount(), WORKER.getQueue().size());
        }
        try {
            WORKER.execute(() -> {
                if (Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
                    LOGGER.info("Started preview worker for {}", id);
                }
                Planner.Candidates candidates;
                Planner.Diagnosis diagnosis;
                try {
                    // Tries a single craft first. Only the fourth limit differs between searches:
                    // 2,000 here, 8,000 for preview candidates, 20,000 for the diagnosis and
                    // 64,000 for the maximum batch. The supplier turns true once the generation
                    // moves on.
                    var oneCraft = graph.plan(id, 1, snapshot, protectedItems, preferred,
                            new Planner.Limits(width, width, 16, 2_000, 128), () -> epoch != generation);
                    if (Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
                        LOGGER.info("Preview single-plan search finished: success={}, failure={}, nodes={}",
                                oneCraft.success(), oneCraft.failure(), oneCraft.visited());
                    }
                    // Candidates for up to 64 crafts are searched only when one craft succeeds;
                    // otherwise the list is empty and carries the single-craft failure and node
                    // count.
                    candidates = oneCraft.success()
                            ? graph.candidatesDescending(id, 64, snapshot, protectedItems, preferred,
                            new Planner.Limits(width, width, 16, 8_000, 256), () -> epoch != generation)
                            : new Planner.Candidates(List.of(), oneCraft.failure(), oneCraft.visited());
                    // The diagnosis runs whether or not a single craft succeeded.
                    diagnosis = graph.diagnose(id, snapshot, protectedItems, preferred,
                            new Planner.Limits(width, width, 16, 20_000, 256), () -> epoch != generation);
                    if (Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
                        LOGGER.info("Preview missing-resource search finished: found={}, limited={}, nodes={}",
                                diagnosis.found(), diagnosis.limited(), diagnosis.visited());
                    }
                } catch (RuntimeException error) {
                    LOGGER.warn("Forge preview planning failed for {}", id, error);
                    // A failed search still posts a result, so the screen receives a LIMIT failure
                    // rather than waiting for a preview that never comes.
                    candidates = new Planner.Candidates(List.of(), Planner.Failure.LIMIT, 0);
                    diagnosis = new Planner.Diagnosis(Map.of(), false, true, 0);
                }
                // Posted whatever the generation; the tick decides between showing and retrying.
                PREVIEW_COMPLETED.add(new PreviewCompleted(epoch, screen, id, snapshot, candidates, diagnosis));
                if (Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
                    LOGGER.info("Preview calculation completed for {}: candidates={}, missing={}, generation={}",
                            id, candidates.plans().size(), diagnosis.missing(), epoch);
                }
            });
        } catch (RejectedExecutionException full) {
            // With the queue full, the screen is told through previewBusy instead of getting a
            // result.
            screen.previewBusy();
        }
    }

    private static void schedule(String id, long epoch, Planner graph, Map<String, Long> snapshot, int width,
                                 Set<String> preferred, Set<String> protectedItems) {
        // Set.add returns false when the id is already in flight, so a duplicate call submits
        // nothing.
        if (!SCHEDULED.add(id)) return;
        try {
            WORKER.execute(() -> {
                Planner.Plan plan = null;
                try {
                    plan = graph.plan(id, 1, snapshot, protectedItems, preferred,
                            new Planner.Limits(width, width, 16, 2_000, 128), () -> epoch != generation).plan();
                } catch (RuntimeException error) {
                    LOGGER.warn("Forge recipe planning failed for {}", id, error);
                }
                // Results computed for an old generation are not posted; the tick checks again
                // because the generation can move between here and draining.
                if (epoch == generation) COMPLETED.add(new Completed(epoch, id, plan, null));
            });
        } catch (RejectedExecutionException full) {
            // Removing the id after a rejected submit lets a later available call try again.
            SCHEDULED.remove(id);
        }
    }

    /**
     * Returns false when a job is already running or no single-craft plan is available. Returns
     * true once a batch search is queued or already in flight. The job itself starts later, when
     * the tick drains the candidates.
     */
    public static boolean startMaximum(Recipe<?> recipe) {
        if (ForgeCraftingJob.busy()) return false;
        var single = available(recipe);
        if (single == null) return false;
        String id = recipe.m_6423_().toString();
        if (!BATCH_SCHEDULED.add(id)) return true;
        long epoch = generation;
        var graph = planner;
        var snapshot = Map.copyOf(stock);
        var preferred = preferredItems(Minecraft.m_91087_());
        var protectedItems = protectedItems(Minecraft.m_91087_());
        int width = grid;
        try {
            WORKER.execute(() -> {
                Planner.Candidates candidates;
                try {
                    candidates = graph.candidatesDescending(id, 64, snapshot, protectedItems, preferred,
                            new Planner.Limits(width, width, 16, 64_000, 128), () -> epoch != generation);
                } catch (RuntimeException error) {
                    LOGGER.warn("Forge batch planning failed for {}", id, error);
                    // A search that throws posts an empty UNAVAILABLE result, so the tick clears
                    // the in-flight entry and reports the failure.
                    candidates = new Planner.Candidates(List.of(), Planner.Failure.UNAVAILABLE, 0);
                }
                if (epoch == generation) COMPLETED.add(new Completed(epoch, id, null, candidates));
            });
            return true;
        } catch (RejectedExecutionException full) {
            BATCH_SCHEDULED.remove(id);
            return false;
        }
    }

    /**
     * Converts only shaped and shapeless recipes into planner recipes. A recipe is skipped if its
     * output or any ingredient fails supportedStack, or if any ingredient is not simple. It is
     * also skipped if the alternatives of an ingredient disagree on what they leave behind.
     */
    private static Planner buildPlanner(RecipeManager manager, Minecraft client) {
        List<Planner.Recipe> recipes = new ArrayList<>();
        for (var recipe : manager.m_44051_()) {
            if (!(recipe instanceof ShapedRecipe) && !(recipe instanceof ShapelessRecipe)) continue;
            var output = recipe.m_8043_(client.f_91073_.m_9598_());
            if (!supportedStack(output)) continue;
            List<Planner.Ingredient> inputs = new ArrayList<>();
            List<Map<String, Long>> ingredientReturns = new ArrayList<>();
            boolean valid = true;
            for (Ingredient ingredient : recipe.m_7527_()) {
                // Ingredients for which m_43947_ is true add no input.
                if (ingredient.m_43947_()) continue;
                if (!ingredient.isSimple()) { valid = false; break; }
                var options = Arrays.stream(ingredient.m_43908_()).filter(ForgeRecipePlanner::supportedStack).toList();
                // Choices are distinct sorted item ids, so two stacks of the same item collapse
                // into one choice.
                var choices = options.stream().map(ForgeRecipePlanner::key).distinct().sorted().toList();
                if (choices.isEmpty()) { valid = false; break; }
                inputs.add(new Planner.Ingredient(choices));
                List<Map<String, Long>> alternativeReturns = new ArrayList<>();
                // Each alternative gets its own remainder map, empty when nothing remains; an
                // unsupported remainder drops the recipe.
                for (var option : options) {
                    var remaining = option.getCraftingRemainingItem();
                    Map<String, Long> returned = new HashMap<>();
                    if (!remaining.m_41619_()) {
                        if (!supportedStack(remaining)) { valid = false; break; }
                        returned.put(key(remaining), (long) remaining.m_41613_());
                    }
                    alternativeReturns.add(returned);
                }
                if (!valid) break;
                // RemainderRules decides whether the alternatives share one remainder; an empty
                // result drops the recipe.
                var common = RemainderRules.commonReturns(alternativeReturns);
                if (common.isEmpty()) { valid = false; break; }
                ingredientReturns.add(common.get());
            }
            if (!valid || inputs.isEmpty()) continue;
            // Shapeless recipes get the smallest square that fits their inputs: five or more
            // inputs need 3 by 3, four or fewer fit 2 by 2.
            int width = recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : inputs.size() > 4 ? 3 : 2;
            int height = recipe instanceof ShapedRecipe shaped ? shaped.m_44221_() : inputs.size() > 4 ? 3 : 2;
            recipes.add(new Planner.Recipe(recipe.m_6423_().toString(), key(output), output.m_41613_(), inputs,
                    RemainderRules.mergeIngredients(ingredientReturns), width, height));
        }
        // Sorting by id makes the planner's recipe order independent of the manager's iteration
        // order.
        recipes.sort(Comparator.comparing(Planner.Recipe::id));
        return new Planner(recipes);
    }

    private static Set<String> preferredItems(Minecraft client) {
        return ForgeCraftingConfig.preferredItems(client.f_91073_.m_9598_().m_175515_(Registries.f_256913_));
    }

    private static Set<String> protectedItems(Minecraft client) {
        return ForgeCraftingConfig.protectedItems(client.f_91073_.m_9598_().m_175515_(Registries.f_256913_));
    }

    public static boolean hasCapacity(Planner.Plan plan) {
        return hasCapacity(Minecraft.m_91087_(), plan);
    }

    private static boolean hasCapacity(Minecraft client, Planner.Plan plan) {
        // Slots holding stacks the planner cannot use stay occupied; each remaining item then needs
        // as many full stacks as its quantity requires.
        long requiredSlots = 0;
        for (var inventoryStack : client.f_91074_.m_150109_().f_35974_) {
            if (!inventoryStack.m_41619_() && !supportedStack(inventoryStack)) requiredSlots++;
        }
        for (var entry : plan.remaining().entrySet()) {
            long quantity = entry.getValue();
            if (quantity <= 0) continue;
            Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(entry.getKey()));
            int maxStack = item.m_7968_().m_41741_();
            // Slots needed is the quantity divided by the stack size, rounded up. With a stack
            // size of 64, a quantity of 64 gives 1 + 63 / 64 = 1 slot and 65 gives 1 + 64 / 64 = 2
            // slots.
            requiredSlots += 1 + ((quantity - 1) / maxStack);
            // Stops early once the running total exceeds the slot count.
            if (requiredSlots > client.f_91074_.m_150109_().f_35974_.size()) return false;
        }
        return requiredSlots <= client.f_91074_.m_150109_().f_35974_.size();
    }

    /**
     * The menu class must equal CraftingMenu or InventoryMenu exactly, so menus of subclasses are
     * not supported.
     */
    private static boolean supported(Minecraft client) {
        return client.f_91074_ != null && client.f_91073_ != null && client.f_91072_ != null
                && !client.f_91074_.m_5833_()
                && (client.f_91074_.f_36096_.getClass() == CraftingMenu.class
                || client.f_91074_.f_36096_.getClass() == InventoryMenu.class);
    }

    public static boolean emptyGrid() {
        return emptyGrid(Minecraft.m_91087_());
    }

    private static boolean emptyGrid(Minecraft client) {
        // Fails if the menu's m_142621_ stack is not empty, then checks grid slots 1 through 4 or
        // 1 through 9.
        if (!supported(client) || !client.f_91074_.f_36096_.m_142621_().m_41619_()) return false;
        int size = grid(client) * grid(client);
        for (int slot = 1; slot <= size; slot++) {
            if (client.f_91074_.f_36096_.m_38853_(slot).m_6657_()) return false;
        }
        return true;
    }

    private static int grid(Minecraft client) {
        // Uses instanceof, so any CraftingMenu reports a 3-wide grid and everything else 2.
        return client.f_91074_.f_36096_ instanceof CraftingMenu ? 3 : 2;
    }

    public static Map<String, Long> stock() {
        var client = Minecraft.m_91087_();
        return client.f_91074_ == null ? Map.of() : stock(client);
    }

    /**
     * Sums counts per item id over supported stacks; for example, two slots of 32 of one item give
     * a count of 64. Map.equals ignores order, so the immutable copy still compares correctly with
     * earlier snapshots.
     */
    private static Map<String, Long> stock(Minecraft client) {
        Map<String, Long> result = new TreeMap<>();
        for (var stack : client.f_91074_.m_150109_().f_35974_) {
            if (!supportedStack(stack)) continue;
            result.merge(key(stack), (long) stack.m_41613_(), Long::sum);
        }
        return Map.copyOf(result);
    }

    private static String key(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    public static String itemKey(ItemStack stack) {
        return key(stack);
    }

    /**
     * A stack counts only if it is not m_41619_ and ItemStack.m_150942_ accepts it against a fresh
     * stack of the same item; stock keys then use the item id alone.
     */
    private static boolean supportedStack(ItemStack stack) {
        return !stack.m_41619_() && ItemStack.m_150942_(stack, new ItemStack(stack.m_41720_()));
    }

    private static void clear() {
        // Returns early when already cleared, so an unsupported screen does not bump the
        // generation every tick.
        if (level == null && manager == null && stock.isEmpty()) return;
        generation += 1;
        level = null;
        manager = null;
        planner = null;
        stock = Map.of();
        grid = 0;
        recursiveContextReady = false;
        PLANS.clear();
        SCHEDULED.clear();
        BATCH_SCHEDULED.clear();
        // Both result queues are emptied here, because the planner they were computed with is
        // gone.
        COMPLETED.clear();
        PREVIEW_COMPLETED.clear();
    }
}
