/*
 * Runs a client-tick state machine, enabled only by the craftskip.forgeClientOnlySmoke system
 * property. It connects to a server, sets up inventory and a crafting table with commands, and
 * crafts a wooden pickaxe from two oak logs through the recipe book. Progress lives in static
 * flags that each move forward once, so every tick resumes at the first unfinished stage. The
 * stages are: open the table, open the recipe book, click the recipe, cancel the job once it waits
 * for the grid, verify and restore the leftover log, craft again fully, then run a maximum batch
 * from eight logs. Failures and the timeout go through finish; success stops the server and
 * finishes once a DisconnectedScreen appears.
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
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives a Forge client through recipe-book crafting on a dedicated server
 * that runs without CraftSkip, verifying the resulting inventories.
 */
@Mod.EventBusSubscriber(modid = CraftSkipForge.MOD_ID, value = Dist.CLIENT)
public final class ForgeClientOnlySmoke {
    private static final Logger LOGGER =
            LoggerFactory.getLogger("CraftSkip");
    private static final ResourceLocation PICKAXE =
            ResourceLocation.withDefaultNamespace("wooden_pickaxe");

    /**
     * Only controls the one-time start log line; finish clears it.
     */
    private static boolean active;
    private static boolean connectStarted;
    private static boolean setupSent;
    private static boolean tableOpened;
    private static boolean recipeBookOpened;
    private static boolean recipeClicked;
    /**
     * Set while a job reports progress; the stages after a click wait until a job has been seen
     * and has then ended.
     */
    private static boolean jobObserved;
    /**
     * Ensures cancellation is requested only once, for the first job; the later full craft runs
     * uncanceled.
     */
    private static boolean cancelAttempted;
    private static boolean cancelContentsVerified;
    /**
     * Set when a grid item is quick-moved back; the restore check fails the run if it is missing.
     */
    private static boolean cancelRestoreRequested;
    private static boolean cancelRestoreVerified;
    private static boolean singleCraftVerified;
    /**
     * Lets the batch stage wait until the clear and give commands for eight logs have taken
     * effect.
     */
    private static boolean batchSetupSent;
    private static boolean batchStarted;
    /**
     * Last requested count read from a running batch job; it stays 0 until the job reports, and
     * the final check waits while it is 0.
     */
    private static long batchRequested;
    /**
     * Set together with passed after the batch is verified; on the DisconnectedScreen they decide
     * the final result.
     */
    private static boolean stopRequested;
    private static boolean passed;
    /**
     * Counts enabled END-phase ticks; past 1,200 the run fails as a timeout.
     */
    private static int ticks;
    /**
     * Position where the setblock command places the crafting table; null until setup runs.
     */
    private static BlockPos table;

    private ForgeClientOnlySmoke() {}

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // otherwise every tick is ignored.
        if (event.phase != TickEvent.Phase.END
                || !Boolean.getBoolean("craftskip.forgeClientOnlySmoke"))
            return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (!active) {
            active = true;
            LOGGER.info("Starting isolated Forge client-only smoke against 127.0.0.1:25576");
        }
        // The counter rises before any other check, so time spent connecting also counts toward
        // the limit.
        if (++ticks > 1_200) {
            finish(minecraft, false,
                    "Timed out during Forge client-only smoke");
            return;
        }

        // While f_91074_ or f_91073_ is null, only connection handling runs: a TitleScreen starts
        // one connection attempt, and after stopRequested a DisconnectedScreen ends the run with
        // passed as the result.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            if (!connectStarted
                    && minecraft.f_91080_ instanceof TitleScreen) {
                connectStarted = true;
                ServerData server = new ServerData(
                        "CraftSkip Forge no-mod test server",
                        "127.0.0.1:25576", false);
                ConnectScreen.m_278792_(minecraft.f_91080_, minecraft,
                        ServerAddress.m_171864_(server.f_105363_), server,
                        false);
                LOGGER.info("Connecting Forge client to the isolated Forge server without CraftSkip");
            } else if (stopRequested
                    && minecraft.f_91080_ instanceof DisconnectedScreen) {
                finish(minecraft, passed, passed
                        ? "Forge client crafted on an unmodified server; exact inventory verified"
                        : "Forge client-only smoke disconnected before completion");
            }
            return;
        }
        // The run fails at once unless m_91089_() is non-null and m_91092_() is null, the
        // condition the message ties to joining a dedicated server.
        if (minecraft.m_91089_() == null
                || minecraft.m_91092_() != null) {
            finish(minecraft, false,
                    "Forge client-only smoke did not join a dedicated multiplayer server");
            return;
        }

        // An open CraftingMenu takes over every tick, so the setup and table-opening steps below
        // run only before the menu is open.
        if (minecraft.f_91074_.f_36096_ instanceof CraftingMenu) {
            runCraftingTest(minecraft);
            return;
        }
        // All setup commands go out in one tick: clear the inventory, unlock every recipe, give
        // two oak logs, and replace the block at table with a crafting table; two logs is the
        // starting stock the plan check later requires.
        if (!setupSent) {
            minecraft.f_91074_.f_108617_.m_246623_("clear @s");
            minecraft.f_91074_.f_108617_.m_246623_("recipe give @s *");
            minecraft.f_91074_.f_108617_.m_246623_(
                    "give @s minecraft:oak_log 2");
            table = minecraft.f_91074_.m_20183_()
                    .m_5484_(minecraft.f_91074_.m_6350_(), 2);
            minecraft.f_91074_.f_108617_.m_246623_(
                    "setblock " + table.m_123341_() + " "
                            + table.m_123342_() + " " + table.m_123343_()
                            + " minecraft:crafting_table replace");
            setupSent = true;
            LOGGER.info("Sent operator-only inventory, recipe unlock, and crafting-table setup commands");
            return;
        }
        // Waits until the level reports Blocks.f_50091_ at table, since the setblock result
        // arrives from the server on a later tick.
        if (table == null
                || !minecraft.f_91073_.m_8055_(table)
                .m_60713_(Blocks.f_50091_))
            return;
        // The table is used only once; if no CraftingMenu opens, nothing retries and the timeout
        // ends the run.
        if (!tableOpened) {
            minecraft.f_91072_.m_233732_(minecraft.f_91074_,
                    InteractionHand.MAIN_HAND, new BlockHitResult(
                            Vec3.m_82512_(table), Direction.UP, table,
                            false));
            tableOpened = true;
            LOGGER.info("Opened the vanilla crafting table menu on the no-CraftSkip server");
        }
    }

    private static void runCraftingTest(Minecraft minecraft) {
        // Each call waits until the screen is a CraftingScreen, the PICKAXE recipe resolves by id,
        // and the m_12709_ check on it passes.
        if (!(minecraft.f_91080_ instanceof CraftingScreen screen)) return;
        Recipe<?> recipe = minecraft.f_91073_.m_7465_()
                .m_44043_(PICKAXE).orElse(null);
        if (recipe == null
                || !minecraft.f_91074_.m_108631_().m_12709_(recipe))
            return;

        // Opening the book returns at once, so the click happens on a later tick.
        if (!recipeBookOpened) {
            RecipeBookComponent component = screen.m_5564_();
            if (!component.m_100385_()) component.m_100384_();
            recipeBookOpened = true;
            LOGGER.info("Opened the vanilla recipe book on the dedicated server");
            return;
        }
        if (!recipeClicked) {
            // A null plan just waits; any plan that does not start from exactly two oak logs or
            // has fewer than two steps fails the run, for example one whose initial map is
            // {oak_log: 1}.
            Planner.Plan plan = ForgeRecipePlanner.available(recipe);
            if (plan == null) return;
            Map<String, Long> initial =
                    Map.of("minecraft:oak_log", 2L);
            if (!plan.initial().equals(initial) || plan.steps().size() < 2) {
                finish(minecraft, false,
                        "Connected recursive plan was unexpected: " + plan);
                return;
            }
            RecipeBookComponent component = screen.m_5564_();
            // Finds the collection that contains the recipe and shows only it on the page, then
            // picks the button for this recipe whose f_93624_ flag is set; any missing piece
            // retries next tick.
            RecipeCollection collection = minecraft.f_91074_.m_108631_()
                    .m_90639_().stream()
                    .filter(candidate -> candidate.m_100516_().contains(recipe))
                    .findFirst().orElse(null);
            if (collection == null) return;
            RecipeBookPage page = ((RecipeBookComponentAccessor) component)
                    .craftskip$getPage();
            page.m_100436_(List.of(collection), true);
            List<RecipeButton> buttons = ((RecipeBookPageAccessor) page)
                    .craftskip$getButtons();
            RecipeButton button = buttons.stream()
                    .filter(candidate -> candidate.f_93624_
                            && candidate.m_100488_() == recipe)
                    .findFirst().orElse(null);
            if (button == null) return;
            // Clicks at the button's centre with mouse button 0 and the screen's GUI geometry; a
            // button at x 10 with width 25 is clicked at x 22.5.
            recipeClicked = page.m_100409_(
                    button.m_252754_() + button.m_5711_() / 2.0,
                    button.m_252907_() + button.m_93694_() / 2.0, 0,
                    screen.getGuiLeft(), screen.getGuiTop(),
                    screen.getXSize(), screen.getYSize());
            if (!recipeClicked) {
                finish(minecraft, false,
                        "Vanilla recipe-book click did not dispatch the recursive recipe");
                return;
            }
            LOGGER.info("Clicked the recursive wooden pickaxe through the vanilla recipe-book handler");
            return;
        }

        // A non-null progress means a job is running. Its first WAITING_FOR_GRID phase triggers
        // the single cancellation, and during the batch this branch also records the requested
        // count.
        if (ForgeCraftingJob.progress() != null) {
            jobObserved = true;
            ForgeCraftingJob.Progress progress =
                    ForgeCraftingJob.progress();
            if (batchStarted) batchRequested = progress.requested();
            if (!cancelAttempted && progress.phase()
                    == ForgeCraftingJob.Phase.WAITING_FOR_GRID) {
                cancelAttempted = true;
                ForgeCraftingJob.requestCancel();
                LOGGER.info("Requested client-only cancellation after the first recursive recipe was placed");
            }
            return;
        }
        // Nothing after the click is checked until a job has been seen and has then ended.
        if (!jobObserved) return;
        // After the canceled job, stock must be one oak log and grid slots 1 to 9 must hold the
        // other; any other split, or no cancel attempt, fails the run.
        if (!cancelContentsVerified) {
            Map<String, Long> expectedInventory =
                    Map.of("minecraft:oak_log", 1L);
            Map<String, Long> expectedGrid =
                    Map.of("minecraft:oak_log", 1L);
            Map<String, Long> actualGrid = gridContents(minecraft);
            if (!cancelAttempted
                    || !expectedInventory.equals(ForgeRecipePlanner.stock())
                    || !expectedGrid.equals(actualGrid)) {
                finish(minecraft, false,
                        "Cancellation did not preserve the exact inventory/grid contents: inventory="
                                + ForgeRecipePlanner.stock()
                                + ", grid=" + actualGrid);
                return;
            }
            cancelContentsVerified = true;
            // Quick-moves the first grid slot whose m_6657_() is true and returns, since only one
            // stack is expected; if every slot fails that check, the run fails.
            for (int slot = 1; slot <= 9; slot++) {
                if (minecraft.f_91074_.f_36096_.m_38853_(slot)
                        .m_6657_()) {
                    minecraft.f_91072_.m_171799_(
                            minecraft.f_91074_.f_36096_.f_38840_, slot,
                            0, ClickType.QUICK_MOVE, minecraft.f_91074_);
                    cancelRestoreRequested = true;
                    LOGGER.info("Cancellation preserved the placed oak log; restoring it to inventory before a fresh craft");
                    return;
                }
            }
            finish(minecraft, false,
                    "Cancellation test found no recoverable crafting-grid item");
            return;
        }
        // Later ticks wait for an empty grid and two oak logs in stock, then clear recipeClicked
        // and jobObserved so the click stage runs again for a full craft.
        if (!cancelRestoreVerified) {
            if (!cancelRestoreRequested) {
                finish(minecraft, false,
                        "Canceled recipe was not restored from the grid");
                return;
            }
            if (!ForgeRecipePlanner.emptyGrid()
                    || !Map.of("minecraft:oak_log", 2L)
                    .equals(ForgeRecipePlanner.stock()))
                return;
            cancelRestoreVerified = true;
            recipeClicked = false;
            jobObserved = false;
            LOGGER.info("Cancellation recovery restored both oak logs and an empty grid; starting a fresh recipe-book craft");
            return;
        }
        // Read once here and shared by the single-craft and batch checks below.
        Map<String, Long> actual = ForgeRecipePlanner.stock();
        if (!singleCraftVerified) {
            // Two logs give 8 planks; 2 of them make 4 sticks and the pickaxe takes 3 planks and 2
            // sticks, leaving 8 - 2 - 3 = 3 planks and 4 - 2 = 2 sticks.
            Map<String, Long> expectedSingle = Map.of(
                    "minecraft:wooden_pickaxe", 1L,
                    "minecraft:oak_planks", 3L, "minecraft:stick", 2L);
            if (!ForgeRecipePlanner.emptyGrid()
                    || !expectedSingle.equals(actual)) {
                finish(minecraft, false,
                        "Dedicated-server inventory mismatch: expected "
                                + expectedSingle + ", found " + actual);
                return;
            }
            singleCraftVerified = true;
            // Replaces the leftovers with eight oak logs for the batch stage, which waits until
            // the stock shows exactly that.
            minecraft.f_91074_.f_108617_.m_246623_("clear @s");
            minecraft.f_91074_.f_108617_.m_246623_(
                    "give @s minecraft:oak_log 8");
            batchSetupSent = true;
            LOGGER.info("Single recursive craft verified; loaded eight oak logs for a client-only maximum-batch test");
            return;
        }
        if (!batchStarted) {
            // The batch starts only with exactly eight oak logs, an empty grid and an available
            // plan; start(recipe, true) must return STARTED or the run fails.
            if (!batchSetupSent
                    || !Map.of("minecraft:oak_log", 8L).equals(actual)
                    || !ForgeRecipePlanner.emptyGrid()) return;
            if (ForgeRecipePlanner.available(recipe) == null) return;
            if (ForgeRecipeBookAction.start(recipe, true)
                    != ForgeRecipeBookAction.Result.STARTED) {
                finish(minecraft, false,
                        "Client-only maximum-batch action could not start");
                return;
            }
            batchStarted = true;
            LOGGER.info("Started client-only maximum-batch planning on the unmodified server");
            return;
        }
        // This branch only runs if progress became non-null after the check at the top; it records
        // the count and keeps waiting.
        ForgeCraftingJob.Progress batch = ForgeCraftingJob.progress();
        if (batch != null) {
            batchRequested = batch.requested();
            return;
        }
        // A zero count means no batch job has reported yet, so this waits instead of failing.
        if (batchRequested == 0L) return;
        // Eight logs give 32 planks; each pickaxe uses 3 planks plus 1 plank's worth of sticks, so
        // 32 / 4 = 8 pickaxes with nothing left over.
        Map<String, Long> expectedBatch = Map.of("minecraft:wooden_pickaxe", 8L);
        if (!ForgeRecipePlanner.emptyGrid() || batchRequested != 8L
                || !expectedBatch.equals(actual)) {
            finish(minecraft, false,
                    "Client-only maximum batch mismatch: requested="
                            + batchRequested + ", expected="
                            + expectedBatch + ", found=" + actual);
            return;
        }
        // Success sets passed and stopRequested and issues stop; the run finishes later through
        // the DisconnectedScreen branch in tick.
        passed = true;
        stopRequested = true;
        minecraft.f_91074_.f_108617_.m_246623_("stop");
        LOGGER.info("Forge client-only maximum batch verified: requested=8, exact inventory {}; requested clean test-server shutdown",
                actual);
    }

    /**
     * Sums stack counts of menu slots 1 to 9 by ForgeRecipePlanner.itemKey, skipping stacks whose
     * m_41619_() is true, and returns an immutable copy that compares equal to Map.of maps.
     */
    private static Map<String, Long> gridContents(Minecraft minecraft) {
        Map<String, Long> contents = new TreeMap<>();
        for (int slot = 1; slot <= 9; slot++) {
            ItemStack stack = minecraft.f_91074_.f_36096_.m_38853_(slot).m_7993_();
            if (!stack.m_41619_())
                contents.merge(ForgeRecipePlanner.itemKey(stack),
                        (long) stack.m_41613_(), Long::sum);
        }
        return Map.copyOf(contents);
    }

    /**
     * Clears active and logs PASS or FAIL. It sends stop only on failure while f_91074_ is set,
     * writes the result line to the file named by craftskip.forgeClientOnlyResult when that
     * property is set, and always ends with m_91395_().
     */
    private static void finish(Minecraft minecraft, boolean success,
                               String message) {
        active = false;
        LOGGER.info("Forge client-only smoke {}: {}",
                success ? "PASS" : "FAIL", message);
        if (!success && minecraft.f_91074_ != null)
            minecraft.f_91074_.f_108617_.m_246623_("stop");
        String resultFile =
                System.getProperty("craftskip.forgeClientOnlyResult");
        try {
            if (resultFile != null)
                Files.writeString(Path.of(resultFile),
                        (success ? "PASS: " : "FAIL: ") + message);
        } catch (IOException error) {
            LOGGER.error("Could not save Forge client-only smoke result",
                    error);
            success = false;
        }
        minecraft.m_91395_();
    }
}
