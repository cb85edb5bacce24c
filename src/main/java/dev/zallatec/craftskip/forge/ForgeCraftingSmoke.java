/*
 * Runs an end-to-end smoke test of recursive crafting on the client tick, only when the system
 * property craftskip.forgeCraftingSmoke is true, and records the outcome through finish. After
 * checking that the isolated config loaded, it creates a fresh world and moves through stages held
 * in the shared static fields. Stage -1 gives one birch log and expects the pickaxe to be hidden
 * and previewed as short by one plank. Stage 0 gives two logs and checks the preview, two
 * cancellation probes and one real click. Stage 1 gives six logs for a maximum batch, and stage 2
 * checks cake bucket remainders. Fixtures run on the integrated server's executor and report back
 * only through prepared and setupError.
 */
package dev.zallatec.craftskip.forge;

import dev.zallatec.craftskip.core.Planner;
import dev.zallatec.craftskip.forge.mixin.RecipeBookComponentAccessor;
import dev.zallatec.craftskip.forge.mixin.RecipeBookPageAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered for client-side events only, so tick receives client tick events and this class never
 * runs on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "craftskip", value = Dist.CLIENT)
public final class ForgeCraftingSmoke {
    private static final Logger LOGGER = LoggerFactory.getLogger("CraftSkip");
    /**
     * Recipe id for every stage before the cake follow-up; the tooltip, preview and inventory
     * checks all assume the vanilla wooden-pickaxe recipe.
     */
    private static final ResourceLocation PICKAXE = ResourceLocation.withDefaultNamespace("wooden_pickaxe");
    /**
     * Set on the first enabled tick and cleared by finish; volatile because finish and tick may
     * observe it from different call paths.
     */
    private static volatile boolean active;
    /**
     * Written by the fixture task on the server executor thread and read by the client tick, hence
     * volatile; it is set only after the crafting menu has been opened.
     */
    private static volatile boolean prepared;
    /**
     * Non-null once a fixture task has thrown; the next tick turns it into a failed result.
     */
    private static volatile String setupError;
    /**
     * Once true, tick returns immediately, so the smoke can pass or fail at most once per client
     * session.
     */
    private static boolean finished;
    /**
     * Guards against queueing more than one fixture task per stage; each stage transition clears
     * it together with prepared.
     */
    private static boolean setupQueued;
    private static boolean jobStarted;
    private static boolean previewChecked;
    private static boolean previewCompleted;
    private static boolean missingPreviewChecked;
    private static boolean missingPreviewCompleted;
    private static boolean recipeFilterChecked;
    private static boolean cancelProbeStarted;
    private static boolean cancelProbeVerified;
    private static boolean idleCancelProbeQueued;
    private static boolean idleCancelProbeVerified;
    private static int idleCancelProbeDelay;
    private static int ticks;
    /**
     * Stage number: -1 is the missing-material calibration, 0 the single click, 1 the maximum
     * batch and 2 the cake remainder check.
     */
    private static int stage;
    /**
     * Last requested batch size seen while the stage 1 job ran; zero means no running job was
     * observed yet.
     */
    private static long batchRequested;

    private ForgeCraftingSmoke() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each client tick advances the state machine at most
        // once.
        if (event.phase != TickEvent.Phase.END || finished
                || !Boolean.getBoolean("craftskip.forgeCraftingSmoke")) {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();
        if (!active) {
            active = true;
            // These two selectors must come from the isolated test config; without them the
            // birch-over-oak checks later could not pass.
            if (ForgeCraftingConfig.preferredSelectors().contains("#minecraft:planks")
                    && ForgeCraftingConfig.protectedSelectors().contains("minecraft:oak_log")) {
                // Clears every per-run flag before creating the world, so no stage starts with a
                // leftover result.
                jobStarted = previewChecked = previewCompleted = missingPreviewChecked
                        = missingPreviewCompleted = recipeFilterChecked = cancelProbeStarted
                        = cancelProbeVerified = false;
                idleCancelProbeQueued = idleCancelProbeVerified = false;
                idleCancelProbeDelay = 0;
                setupQueued = prepared = false;
                setupError = null;
                ticks = 0;
                // A separate calibration pass establishes the absence result
                // before the planted stock enables the first recursive recipe.
                stage = -1;
                batchRequested = 0L;
                final LevelSettings settings = new LevelSettings(
                        "CraftSkip Forge Crafting Smoke", GameType.SURVIVAL,
                        false, Difficulty.PEACEFUL, false, new GameRules(),
                        WorldDataConfiguration.f_244649_);
                // An eight-character random suffix keeps repeated runs from reusing an existing
                // save name.
                final String saveName = "craftskip-forge-smoke-"
                        + UUID.randomUUID().toString().substring(0, 8);
                minecraft.m_231466_().m_233157_(saveName,
                        settings, new WorldOptions(0L, false, false),
                        registries -> WorldPresets.m_246552_(registries));
                LOGGER.info("Started isolated Forge recursive crafting smoke world: {}", saveName);
            } else {
                finish(false, "Forge client crafting preferences did not load from the isolated config");
            }
            // Creation was only requested here; the later branches wait for the server and player
            // to appear.
            return;
        }
        // The budget of 1,200 ticks is one minute at the standard 20 ticks per second, and it
        // covers all stages together because ticks is reset only at activation.
        if (++ticks > 1_200) {
            finish(false, "Timed out waiting for Forge recursive crafting");
            return;
        }
        if (setupError != null) {
            finish(false, setupError);
            return;
        }
        final MinecraftServer server = minecraft.m_91092_();
        // The fixture is queued only once the server and both client fields used below exist, and
        // only once per stage until setupQueued is cleared.
        if (!setupQueued && server != null && minecraft.f_91074_ != null
                && minecraft.f_91073_ != null) {
            setupQueued = true;
            if (stage == 2) {
                prepareCakePlayer(server, minecraft.f_91074_.m_20148_());
            } else {
                // Birch log counts per stage: 1 at stage -1, 2 at stage 0 and 6 at stage 1. The
                // expectedBirchLogs value below must stay in step with this mapping.
                preparePlayer(server, minecraft.f_91074_.m_20148_(),
                        stage == -1 ? 1 : stage == 0 ? 2 : 6);
            }
            return;
        }
        // Waits for the server fixture to finish and for the client to hold a CraftingMenu,
        // logging progress every 100 ticks so a stall is visible before the timeout.
        if (!prepared || minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || !(minecraft.f_91074_.f_36096_ instanceof CraftingMenu)) {
            if (ticks % 100 == 0) {
                LOGGER.info("Waiting for smoke setup: prepared={}, player={}, menu={}",
                        prepared, minecraft.f_91074_ != null,
                        minecraft.f_91074_ == null ? "none" : minecraft.f_91074_.f_36096_.getClass().getSimpleName());
            }
            return;
        }
        if (stage == 2) {
            runCakeRemainderSmoke(minecraft);
            return;
        }

        final Recipe<?> recipe = minecraft.f_91073_.m_7465_()
                .m_44043_(PICKAXE).orElse(null);
        if (recipe == null) {
            finish(false, "Vanilla wooden-pickaxe recipe was unavailable");
            return;
        }
        if (!jobStarted) {
            // This mirrors the counts passed to preparePlayer; every stage keeps exactly one oak
            // log alongside the birch logs.
            final long expectedBirchLogs =
                    stage == -1 ? 1L : stage == 0 ? 2L : 6L;
            final Map<String, Long> expectedStock = Map.of(
                    "minecraft:oak_log", 1L,
                    "minecraft:birch_log", expectedBirchLogs);
            // Client-side stock can lag behind the server fixture, so the stage waits for an exact
            // match instead of failing.
            if (!ForgeRecipePlanner.stock().equals(expectedStock)) {
                if (ticks % 100 == 0) {
                    LOGGER.info("Waiting for smoke inventory sync: expected {}, found {}",
                            expectedStock, ForgeRecipePlanner.stock());
                }
                return;
            }
            if (!recipeFilterChecked) {
                // A null result means the planner snapshot or decision is not ready yet, and the
                // same check is retried on the next tick.
                final Boolean filterPassed = verifyShowCraftable(minecraft, recipe, stage != -1);
                if (filterPassed == null) {
                    return;
                }
                if (!filterPassed) {
                    finish(false, "Forge Show Craftable filter did not match recursive availability at stage " + stage);
                    return;
                }
                recipeFilterChecked = true;
                LOGGER.info("Forge Show Craftable filter correctly {} the recursive pickaxe at stage {}",
                        stage == -1 ? "hid" : "included", stage);
            }
            // Opening the preview and reading its result happen on separate ticks, because the
            // result arrives after the screen opens.
            if (stage == -1 && !missingPreviewChecked) {
                if (!previewRecursiveRecipe(minecraft, recipe)) {
                    finish(false, "Preview did not open for a recipe missing required materials");
                    return;
                }
                missingPreviewChecked = true;
                LOGGER.info("Opened missing-material preview for the wooden-pickaxe recipe");
                return;
            }
            if (stage == -1 && !missingPreviewCompleted) {
                if (!(minecraft.f_91080_ instanceof final ForgeCraftingPreviewScreen preview)) {
                    finish(false, "Missing-material preview closed before its result arrived");
                    return;
                }
                if (!preview.previewCalculated()) {
                    if (ticks % 100 == 0) {
                        LOGGER.info("Waiting for missing-material preview calculation; screen={}",
                                minecraft.f_91080_.getClass().getSimpleName());
                    }
                    return;
                }
                // With vanilla recipes, one birch log gives 4 planks, but a pickaxe needs 3 planks
                // plus 2 sticks made from 2 more planks, 5 in all. The protected oak log may not
                // be used, so exactly one plank of any kind is missing and the maximum is 0.
                if (preview.maximumQuantity() == 0 && preview.missing().size() == 1
                        && preview.missing().values().iterator().next() == 1L
                        && preview.missing().keySet().iterator().next().endsWith("_planks")) {
                    preview.m_7379_();
                    missingPreviewCompleted = true;
                    LOGGER.info("Uncraftable Forge preview correctly reported one missing tag-compatible plank: {}",
                            preview.missing());
                    return;
                }
                finish(false, "Uncraftable preview did not report one missing tag-compatible plank: maximum="
                        + preview.maximumQuantity() + ", missing=" + preview.missing());
                return;
            }
            // Moves to stage 0 with a new two-log fixture and a fresh filter check; the
            // missing-preview flags stay true, so those branches are skipped from now on.
            if (stage == -1) {
                stage = 0;
                setupQueued = prepared = false;
                recipeFilterChecked = false;
                return;
            }
            // A null plan or one built from an older stock snapshot is ignored, and the tick
            // simply tries again.
            final Planner.Plan plan = ForgeRecipePlanner.available(recipe);
            if (plan == null) {
                return;
            }
            if (!plan.initial().equals(expectedStock)) {
                return;
            }
            // A recursive pickaxe needs at least the planks, sticks and pickaxe recipes, so fewer
            // than three steps means an intermediate was skipped.
            if (plan.steps().size() < 3) {
                finish(false, "Wooden pickaxe plan omitted an intermediate recipe");
                return;
            }
            // The plan must get its planks from birch logs and must never touch the oak log or the
            // oak planks recipe, matching the preferred and protected selectors checked at
            // activation.
            final boolean usesBirchLogs = plan.steps().stream().anyMatch(step ->
                    step.recipeId().equals("minecraft:birch_planks")
                            && step.consumed().containsKey("minecraft:birch_log"));
            final boolean usesProtectedOak = plan.steps().stream().anyMatch(step ->
                    step.consumed().containsKey("minecraft:oak_log")
                            || step.recipeId().equals("minecraft:oak_planks"));
            if (!usesBirchLogs || usesProtectedOak) {
                finish(false, "Planner did not honor protected oak logs and preferred birch planks: " + plan.steps());
                return;
            }
            LOGGER.info("Forge smoke plan starts with {} and leaves {}",
                    plan.initial(), plan.remaining());
            plan.steps().forEach(step -> LOGGER.info(
                    "Forge smoke step {} consumes {}", step.recipeId(), step.consumed()));

            // Stage 0 runs these probes in order, each on its own tick: the preview, the idle
            // cancel press, the cancel-on-config-change probe, then the real click.
            if (stage == 0 && !previewChecked) {
                if (!previewRecursiveRecipe(minecraft, recipe)) {
                    finish(false, "V + right-click did not open the recursive recipe preview");
                    return;
                }
                previewChecked = true;
                return;
            }
            if (stage == 0 && previewChecked && !previewCompleted) {
                if (!(minecraft.f_91080_ instanceof final ForgeCraftingPreviewScreen preview)) {
                    finish(false, "Forge crafting preview closed before its asynchronous results arrived");
                    return;
                }
                if (!preview.previewCalculated()) {
                    return;
                }
                // Two birch logs give 8 planks, and two pickaxes need 6 planks plus 2 more for
                // four sticks, so the maximum is exactly 2 with nothing missing.
                if (preview.maximumQuantity() == 2 && preview.missing().isEmpty()) {
                    preview.m_7379_();
                    previewCompleted = true;
                    LOGGER.info("Forge preview reported maximum=2 and no missing materials, then returned to crafting");
                    return;
                }
                finish(false, "Preview result mismatch: maximum=" + preview.maximumQuantity()
                        + ", missing=" + preview.missing());
                return;
            }
            if (stage == 0 && previewCompleted && !idleCancelProbeQueued) {
                KeyMapping.m_90835_(ForgeKeys.CANCEL.getKey());
                idleCancelProbeQueued = true;
                // The delay lets two more ticks pass so the queued press can be handled before
                // state is inspected.
                idleCancelProbeDelay = 2;
                LOGGER.info("Queued a cancel-key press while no Forge crafting job was active");
                return;
            }
            // Counts 2 down to 0 over two ticks; the verification below runs on the third tick
            // after queueing.
            if (stage == 0 && idleCancelProbeQueued && idleCancelProbeDelay > 0) {
                idleCancelProbeDelay--;
                return;
            }
            // With no job running, the press must leave the job, stock and empty grid untouched;
            // on success control falls through to the cancel probe in the same tick.
            if (stage == 0 && idleCancelProbeQueued && !idleCancelProbeVerified) {
                if (ForgeCraftingJob.progress() != null
                        || !ForgeRecipePlanner.stock().equals(expectedStock)
                        || !ForgeRecipePlanner.emptyGrid()) {
                    finish(false, "Idle cancel-key press changed the inventory, grid, or active job");
                    return;
                }
                idleCancelProbeVerified = true;
                LOGGER.info("Idle cancel-key press was discarded without changing inventory or the crafting grid");
            }
            if (stage == 0 && !cancelProbeStarted) {
                // clickRecursiveRecipe returns true only when a job is in progress, so the
                // preference change below always hits a running job.
                if (!clickRecursiveRecipe(minecraft, recipe)) {
                    finish(false, "Could not start the cancellation-safety probe");
                    return;
                }
                cancelProbeStarted = true;
                // Report a preference change right after the job starts; the
                // job is expected to cancel before its first step.
                ForgeCraftingConfig.preferencesChanged();
                LOGGER.info("Config reload requested safe cancellation before the first recursive recipe step");
                return;
            }
            // Waits for the job to end, then requires the original stock and an empty grid,
            // proving the cancel happened before any step moved items.
            if (stage == 0 && cancelProbeStarted && !cancelProbeVerified) {
                if (ForgeCraftingJob.progress() != null) {
                    return;
                }
                if (ForgeRecipePlanner.stock().equals(expectedStock)
                        && ForgeRecipePlanner.emptyGrid()) {
                    cancelProbeVerified = true;
                    LOGGER.info("Cancellation before the first recipe step preserved inventory and the empty grid");
                    return;
                }
                finish(false, "Pre-step cancellation changed inventory or left items in the crafting grid: "
                        + ForgeRecipePlanner.stock());
                return;
            }

            // Stage 0 goes through the recipe-book UI click, while stage 1 calls
            // ForgeRecipeBookAction.start directly, which the failure message calls the
            // shift-click maximum batch action.
            final boolean started = stage == 0
                    ? clickRecursiveRecipe(minecraft, recipe)
                    : ForgeRecipeBookAction.start(recipe, true) == ForgeRecipeBookAction.Result.STARTED;
            if (!started) {
                finish(false, stage == 0
                        ? "Yellow recipe-book click did not start the recursive job"
                        : "Shift-click maximum batch action was rejected");
                return;
            }
            jobStarted = true;
            LOGGER.info("{} action accepted for {} planned operations",
                    stage == 0 ? "Recipe-book click" : "Recipe-book shift-click",
                    plan.steps().size());
            return;
        }

        // While a job runs the stage only waits; in stage 1 it keeps the latest requested count so
        // the value is still there after the job ends.
        final ForgeCraftingJob.Progress progress = ForgeCraftingJob.progress();
        if (progress != null) {
            // Stock is only compared once the job has finished.
            if (stage == 1) {
                batchRequested = progress.requested();
            }
            return;
        }
        // In stage 1, a zero count means no running job was seen yet, so the check waits rather
        // than comparing stock too early.
        if (stage == 1 && batchRequested == 0) {
            return;
        }
        final Map<String, Long> actual = ForgeRecipePlanner.stock();
        if (!ForgeRecipePlanner.emptyGrid()) {
            finish(false, "Crafting grid was not empty after the chain");
            return;
        }
        if (stage == 0) {
            // Two birch logs give 8 planks; the pickaxe uses 3, and 2 more become 4 sticks of
            // which 2 are used. That leaves 3 birch planks, 2 sticks and the protected oak log.
            final Map<String, Long> expected = Map.of(
                    "minecraft:oak_log", 1L,
                    "minecraft:birch_planks", 3L,
                    "minecraft:stick", 2L,
                    "minecraft:wooden_pickaxe", 1L);
            if (!expected.equals(actual)) {
                finish(false, "Single-craft inventory mismatch: expected "
                        + expected + " but found " + actual);
                return;
            }
            // Moves to stage 1 and clears the flags that gate a new six-log fixture, plan check
            // and job start.
            stage = 1;
            prepared = false;
            jobStarted = false;
            setupQueued = false;
            recipeFilterChecked = false;
            LOGGER.info("Single craft verified; preparing a larger stock for the maximum-batch action");
            return;
        }
        // Six birch logs give 24 planks, enough for six pickaxes at 8 planks per pair. The check
        // only requires at least two, exactly the requested number produced, and the oak log
        // untouched.
        if (batchRequested >= 2
                && actual.getOrDefault("minecraft:wooden_pickaxe", 0L) == batchRequested
                && actual.getOrDefault("minecraft:oak_log", 0L) == 1L) {
            stage = 2;
            prepared = false;
            jobStarted = false;
            setupQueued = false;
            LOGGER.info("Maximum batch verified; preparing cake crafting-remainder follow-up");
            return;
        }
        finish(false, "Maximum batch produced "
                + actual.getOrDefault("minecraft:wooden_pickaxe", 0L)
                + " pickaxes for a requested batch of " + batchRequested + ": " + actual);
    }

    /**
     * Runs the stage 2 check: it waits for the cake fixture, starts a one-step plan directly
     * through ForgeCraftingJob, and after the job ends requires the grid to be empty and the
     * inventory to hold only the returned buckets and the cake. This is the only path that reports
     * a pass.
     */
    private static void runCakeRemainderSmoke(Minecraft minecraft) {
        // Must match the four stacks given by prepareCakePlayer, with counts 3, 2, 1 and 3.
        final Map<String, Long> initial = Map.of(
                "minecraft:milk_bucket", 3L,
                "minecraft:sugar", 2L,
                "minecraft:egg", 1L,
                "minecraft:wheat", 3L);
        // The sync wait applies only before the job starts, because the stock changes while the
        // cake is being crafted.
        if (!jobStarted && !ForgeRecipePlanner.stock().equals(initial)) {
            if (ticks % 100 == 0) {
                LOGGER.info("Waiting for cake fixture sync: expected {}, found {}",
                        initial, ForgeRecipePlanner.stock());
            }
            return;
        }
        final Recipe<?> cake = minecraft.f_91073_.m_7465_()
                .m_44043_(ResourceLocation.withDefaultNamespace("cake")).orElse(null);
        if (cake == null) {
            finish(false, "Vanilla cake recipe was unavailable");
            return;
        }
        if (!jobStarted) {
            final Planner.Plan plan = ForgeRecipePlanner.available(cake);
            if (plan == null || !plan.initial().equals(initial)) {
                return;
            }
            // One cake recipe covers the whole fixture with no intermediates, so any other step
            // count means the plan is wrong.
            if (plan.steps().size() != 1) {
                finish(false, "Cake fixture did not produce a one-step plan: " + plan.steps());
                return;
            }
            if (!ForgeCraftingJob.start(cake, plan)) {
                finish(false, "Cake plan with milk buckets could not start");
                return;
            }
            jobStarted = true;
            LOGGER.info("Started vanilla cake craft to verify all three milk-bucket remainders");
            return;
        }
        if (ForgeCraftingJob.progress() != null) {
            return;
        }
        // Exact map equality means every ingredient was used up and each of the three milk buckets
        // came back as an empty bucket, with nothing left behind.
        final Map<String, Long> expected = Map.of(
                "minecraft:bucket", 3L,
                "minecraft:cake", 1L);
        final Map<String, Long> actual = ForgeRecipePlanner.stock();
        if (!ForgeRecipePlanner.emptyGrid() || !expected.equals(actual)) {
            finish(false, "Cake remainder mismatch: expected " + expected + " but found " + actual);
            return;
        }
        finish(true, "single click and maximum batch completed; batch=" + batchRequested
                + "; cake returned all three buckets; inventory=" + actual);
    }

    /**
     * Finds the recipe's button on the crafting screen's recipe page, checks its tooltip, then
     * left-clicks the button's centre. It reports success only when the click was handled and a
     * ForgeCraftingJob is in progress. It runs only in stage 0, which is why the tooltip must list
     * 2 birch logs.
     */
    private static boolean clickRecursiveRecipe(Minecraft minecraft, Recipe<?> recipe) {
        if (!(minecraft.f_91080_ instanceof final CraftingScreen screen)) {
            return false;
        }
        final RecipeBookComponent component = screen.m_5564_();
        if (!component.m_100385_()) {
            component.m_100384_();
        }
        final ClientRecipeBook book = minecraft.f_91074_.m_108631_();
        // Returns false when no recipe collection in the book contains the recipe, for example
        // before the recipe list has synced.
        final RecipeCollection collection = book.m_90639_().stream()
                .filter(candidate -> candidate.m_100516_().contains(recipe))
                .findFirst().orElse(null);
        if (collection == null) {
            return false;
        }
        final RecipeBookPage page =
                ((RecipeBookComponentAccessor) component).craftskip$getPage();
        page.m_100436_(List.of(collection), true);
        final RecipeButton button = ((RecipeBookPageAccessor) page)
                .craftskip$getButtons().stream()
                .filter(candidate -> candidate.f_93624_
                        && candidate.m_100488_() == recipe)
                .findFirst().orElse(null);
        if (button == null) {
            return false;
        }
        // The tooltip must carry exactly one availability line, so duplicate lines fail too, plus
        // the item name, the operation count, the two-birch-log requirement and all three usage
        // hints.
        final List<String> tooltip = button.m_280187_().stream()
                .map(Component::getString).toList();
        final long availabilityLines = tooltip.stream()
                .filter(line -> line.contains("CraftSkip Available")).count();
        if (availabilityLines != 1 || tooltip.stream().noneMatch(line -> line.contains("Wooden Pickaxe"))
                || tooltip.stream().noneMatch(line -> line.contains("crafting operations"))
                || tooltip.stream().noneMatch(line -> line.contains("Requires:") && line.contains("2") && line.contains("Birch Log"))
                || tooltip.stream().noneMatch(line -> line.contains("Click to craft"))
                || tooltip.stream().noneMatch(line -> line.contains("Shift-click for maximum"))
                || tooltip.stream().noneMatch(line -> line.contains("Hold V and right-click to preview"))) {
            LOGGER.error("Forge recipe tooltip omitted vanilla details or CraftSkip plan guidance: {}", tooltip);
            return false;
        }
        // Clicks at the button centre, using width and height halves computed in double so odd
        // sizes are not truncated.
        final double x = button.m_252754_() + button.m_5711_() / 2.0D;
        final double y = button.m_252907_() + button.m_93694_() / 2.0D;
        final boolean handled = page.m_100409_(x, y, 0,
                screen.getGuiLeft(), screen.getGuiTop(), screen.getXSize(), screen.getYSize());
        // A click that is handled but starts no job still counts as a failure.
        return handled && ForgeCraftingJob.progress() != null;
    }

    /**
     * Finds the button in the same way as clickRecursiveRecipe but skips the tooltip checks, and
     * clicks with button 1 while the preview key is held. It succeeds only if a
     * ForgeCraftingPreviewScreen replaced the crafting screen.
     */
    private static boolean previewRecursiveRecipe(Minecraft minecraft, Recipe<?> recipe) {
        if (!(minecraft.f_91080_ instanceof final CraftingScreen screen)) {
            return false;
        }
        final RecipeBookComponent component = screen.m_5564_();
        if (!component.m_100385_()) {
            component.m_100384_();
        }
        final ClientRecipeBook book = minecraft.f_91074_.m_108631_();
        final RecipeCollection collection = book.m_90639_().stream()
                .filter(candidate -> candidate.m_100516_().contains(recipe))
                .findFirst().orElse(null);
        if (collection == null) {
            return false;
        }
        final RecipeBookPage page =
                ((RecipeBookComponentAccessor) component).craftskip$getPage();
        page.m_100436_(List.of(collection), true);
        final RecipeButton button = ((RecipeBookPageAccessor) page)
                .craftskip$getButtons().stream()
                .filter(candidate -> candidate.f_93624_
                        && candidate.m_100488_() == recipe)
                .findFirst().orElse(null);
        if (button == null) {
            return false;
        }
        final double x = button.m_252754_() + button.m_5711_() / 2.0D;
        final double y = button.m_252907_() + button.m_93694_() / 2.0D;
        // Exercise the actual keyboard-state and recipe-book-interception
        // path instead of constructing the preview screen directly.
        ForgeKeys.PREVIEW.m_7249_(true);
        final boolean handled;
        try {
            handled = page.m_100409_(x, y, 1, screen.getGuiLeft(),
                    screen.getGuiTop(), screen.getXSize(), screen.getYSize());
        } finally {
            ForgeKeys.PREVIEW.m_7249_(false);
        }
        return handled && minecraft.f_91080_ instanceof ForgeCraftingPreviewScreen;
    }

    /**
     * Returns a tri-state result: null when the planner snapshot or the decision for this recipe
     * is not ready, false when the recipe is missing or the filter disagrees, and true when the
     * lists match expectedRecursive.
     */
    private static Boolean verifyShowCraftable(
            Minecraft minecraft, Recipe<?> recipe, boolean expectedRecursive) {
        if (!ForgeRecipePlanner.snapshotCurrent()) {
            return null;
        }
        if (!ForgeRecipePlanner.decisionReady(recipe)) {
            // Asking for a plan may produce the decision in the same tick; if it still is not
            // ready, the caller retries on the next tick.
            ForgeRecipePlanner.available(recipe);
            if (!ForgeRecipePlanner.decisionReady(recipe)) {
                return null;
            }
        }
        final ClientRecipeBook book = minecraft.f_91074_.m_108631_();
        final RecipeCollection collection = book.m_90639_().stream()
                .filter(candidate -> candidate.m_100516_().contains(recipe))
                .findFirst().orElse(null);
        if (collection == null) {
            return false;
        }
        // Compare the craftable-only lists with the display list of uncraftable recipes.
        final List<Recipe<?>> craftable = collection.m_100510_(true);
        final List<Recipe<?>> showCraftable = collection.m_100513_(true);
        final List<Recipe<?>> uncraftable = collection.m_100513_(false);
        // Used only in the log line; the result depends on the three recipe lists alone.
        final boolean recursive = ForgeRecipePlanner.available(recipe) != null;
        final boolean inFilter = craftable.contains(recipe)
                && showCraftable.contains(recipe);
        final boolean hiddenFromUncraftable = !uncraftable.contains(recipe);
        LOGGER.info("Forge recipe filter snapshot: expectedRecursive={}, recursive={}, craftable={}, shown={}, uncraftable={}",
                expectedRecursive, recursive, craftable.contains(recipe),
                showCraftable.contains(recipe), uncraftable.contains(recipe));
        // When a craftable result is expected, the recipe must be in both craftable lists and
        // absent from the uncraftable list. When it is not expected, it only has to be absent from
        // at least one of the two craftable lists.
        return expectedRecursive
                ? inFilter && hiddenFromUncraftable
                : !inFilter;
    }

    /**
     * Builds the pickaxe fixture for one stage with a single oak log plus the given number of
     * birch logs. It places the table and opens a CraftingMenu bound to that position, then sets
     * prepared. Any failure is reported through setupError.
     */
    private static void preparePlayer(MinecraftServer server, UUID playerId, int logs) {
        // Queue the fixture on the integrated server's executor rather than
        // mutating the server player from the client tick.
        server.execute(() -> {
            try {
                final ServerPlayer player = server.m_6846_().m_11259_(playerId);
                // The client UUID is looked up on the server, and an absent player becomes a setup
                // failure instead of a null dereference.
                if (player == null) {
                    throw new IllegalStateException("Integrated smoke player is unavailable");
                }
                player.m_150109_().m_6211_();
                // The protected oak log is added ahead of the birch logs.
                player.m_150109_().m_36054_(new ItemStack(Items.f_41837_, 1));
                player.m_150109_().m_36054_(new ItemStack(Items.f_41839_, logs));
                // Unlock every recipe so the recipe book lists them.
                player.m_7281_(server.m_129894_().m_44051_());
                final ServerLevel level = player.m_284548_();
                final BlockPos table = player.m_20183_().m_5484_(
                        player.m_6350_(), 2);
                level.m_46597_(table, Blocks.f_50091_.m_49966_());
                player.m_5893_(new SimpleMenuProvider(
                        (id, inventory, ignored) -> new CraftingMenu(
                                id, inventory, ContainerLevelAccess.m_39289_(level, table)),
                        Component.m_237113_("CraftSkip Forge smoke")));
                // Set only after the menu is opened, so the client tick never proceeds against a
                // half-built fixture.
                prepared = true;
                LOGGER.info("Prepared stage {} with protected oak log and {} birch logs",
                        stage, logs);
            } catch (Throwable error) {
                setupError = error.toString();
                LOGGER.error("Could not prepare isolated Forge crafting smoke", error);
            }
        });
    }

    /**
     * Builds the cake fixture the same way as preparePlayer, but with four stacks that must match
     * the initial map in runCakeRemainderSmoke.
     */
    private static void prepareCakePlayer(MinecraftServer server, UUID playerId) {
        server.execute(() -> {
            try {
                final ServerPlayer player = server.m_6846_().m_11259_(playerId);
                if (player == null) {
                    throw new IllegalStateException("Integrated smoke player is unavailable");
                }
                player.m_150109_().m_6211_();
                player.m_150109_().m_36054_(new ItemStack(Items.f_42455_, 3));
                player.m_150109_().m_36054_(new ItemStack(Items.f_42501_, 2));
                player.m_150109_().m_36054_(new ItemStack(Items.f_42521_, 1));
                player.m_150109_().m_36054_(new ItemStack(Items.f_42405_, 3));
                player.m_7281_(server.m_129894_().m_44051_());
                final ServerLevel level = player.m_284548_();
                final BlockPos table = player.m_20183_().m_5484_(
                        player.m_6350_(), 2);
                level.m_46597_(table, Blocks.f_50091_.m_49966_());
                player.m_5893_(new SimpleMenuProvider(
                        (id, inventory, ignored) -> new CraftingMenu(
                                id, inventory, ContainerLevelAccess.m_39289_(level, table)),
                        Component.m_237113_("CraftSkip Forge cake smoke")));
                // As in preparePlayer, prepared is published last so the client tick sees a
                // complete fixture.
                prepared = true;
                LOGGER.info("Prepared Forge cake remainder fixture with three milk buckets");
            } catch (Throwable error) {
                setupError = error.toString();
                LOGGER.error("Could not prepare Forge cake remainder fixture", error);
            }
        });
    }

    /**
     * Ends the run: the finished flag stops tick for good, and the result line goes to the file
     * named by craftskip.forgeSmokeResult when that property is set.
     */
    private static void finish(boolean success, String message) {
        finished = true;
        active = false;
        LOGGER.info("Forge recursive crafting smoke {}: {}", success ? "passed" : "failed", message);
        final String resultPath = System.getProperty("craftskip.forgeSmokeResult");
        try {
            if (resultPath != null) {
                Files.writeString(Path.of(resultPath), (success ? "PASS: " : "FAIL: ") + message);
            }
        } catch (IOException error) {
            LOGGER.error("Could not write Forge crafting smoke result", error);
            // A result that could not be written is treated as a failure, so the error log below
            // still fires even when the checks passed.
            success = false;
        }
        Minecraft.m_91087_().m_91395_();
        if (!success) {
            LOGGER.error("Forge recursive crafting smoke failed");
        }
    }
}
