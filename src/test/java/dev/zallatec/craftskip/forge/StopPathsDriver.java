/*
 * Runs as a client tick state machine across five scenarios, keeping its progress in static fields
 * between ticks: the first tick without a player creates a peaceful survival world, state 1 resets
 * the table and inventory, state 2 starts the craft once the crafting screen and planner are
 * ready, state 3 waits for step 2 to be placing and then disturbs it, and the last branch waits
 * for the job to end before logging the inventory and moving on. The overlay event stores the
 * latest frame so these checks can read what was drawn.
 */
package dev.zallatec.craftskip.forge;

import dev.zallatec.craftskip.forge.mixin.RecipeBookComponentAccessor;
import dev.zallatec.craftskip.forge.mixin.RecipeBookPageAccessor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Plays a singleplayer pickaxe craft, disturbing each run after its first step as a player would, then tries one with no room. */
@Mod.EventBusSubscriber(modid = "craftskiptest", value = Dist.CLIENT)
public final class StopPathsDriver {
    private static final Logger LOGGER = LoggerFactory.getLogger("CraftSkipTest");
    /**
     * The first four names line up with switch cases 0, 1, 2 and default; full inventory is
     * handled when the craft starts.
     */
    private static final List<String> SCENARIOS = List.of("cancel key", "stock change", "screen closed", "config edit", "full inventory");
    private static final BlockPos TABLE = new BlockPos(0, 64, -2);
    /**
     * The latest overlay frame, replaced on each overlay render and read for the outline fills and
     * HUD texts.
     */
    private static GuiGraphics lastFrame;
    private static int scenario;
    private static int state;
    private static int ticks;
    /**
     * Earliest tick at which the last branch may advance; it stays 0 except in the full inventory
     * run, which sets it 40 ticks ahead.
     */
    private static int waitUntil;
    /**
     * The outline check runs once, in the first scenario.
     */
    private static boolean bookChecked;

    private StopPathsDriver() {}

    @SubscribeEvent
    public static void frame(RenderGuiOverlayEvent.Post event) {
        lastFrame = event.getGuiGraphics();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Does nothing unless the stopPaths property is set, and acts once per tick, in its end
        // phase.
        if (event.phase != TickEvent.Phase.END || !Boolean.getBoolean("craftskip.test.stopPaths")) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // After 1,200 ticks, or once every scenario has run, the driver logs the count that the
        // test expects to read as 5 of 5.
        if (++ticks > 1_200 || scenario == SCENARIOS.size()) {
            LOGGER.info("Driver finished {} of {} scenarios", scenario, SCENARIOS.size());
            minecraft.m_91395_();
        } else if (minecraft.f_91074_ == null) {
            // The post-increment moves state past 0, so only the first tick without a player
            // creates the world.
            if (state++ == 0) minecraft.m_231466_().m_233157_("stop-paths", new LevelSettings("stop-paths", GameType.SURVIVAL, false,
                    Difficulty.PEACEFUL, true, new GameRules(), WorldDataConfiguration.f_244649_),
                    new WorldOptions(0L, false, false), WorldPresets::m_246552_);
        } else if (state == 1) {
            // Opening the table again first puts what a stopped craft left in the grid back, before the inventory is set.
            minecraft.f_91074_.f_108617_.m_246623_("setblock 0 64 -2 minecraft:crafting_table replace");
            minecraft.f_91072_.m_233732_(minecraft.f_91074_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(TABLE), Direction.UP, TABLE, false));
            // Each run starts from an empty inventory with every recipe unlocked and 2 oak logs.
            for (String command : List.of("clear @s", "recipe give @s *", "give @s minecraft:oak_log 2"))
                minecraft.f_91074_.f_108617_.m_246623_(command);
            // 35 stacks of eggs leave one free slot: too few for any batch's results.
            if (SCENARIOS.get(scenario).equals("full inventory")) minecraft.f_91074_.f_108617_.m_246623_("give @s minecraft:egg 560");
            state = 2;
        } else if (state == 2) {
            Recipe<?> pickaxe = minecraft.f_91073_.m_7465_().m_44043_(ResourceLocation.withDefaultNamespace("wooden_pickaxe")).orElseThrow();
            // Waits, tick after tick, until the crafting screen is open and the planner offers the
            // pickaxe.
            if (!(minecraft.f_91080_ instanceof CraftingScreen screen) || ForgeRecipePlanner.available(pickaxe) == null) return;
            if (scenario == 0 && !bookChecked) {
                RecipeBookComponent book = screen.m_5564_();
                if (!book.m_100385_()) {
                    book.m_100384_(); // the frame at the end of this tick draws the open book
                    return;
                }
                RecipeButton button = ((RecipeBookPageAccessor) ((RecipeBookComponentAccessor) book).craftskip$getPage())
                        .craftskip$getButtons().stream().filter(candidate -> candidate.f_93624_ && candidate.m_100488_() == pickaxe)
                        .findFirst().orElseThrow();
                // The outline counts as drawn when the last frame holds a fill of that colour
                // starting exactly at the button's top-left corner.
                LOGGER.info("Gold outline around the pickaxe: {}", lastFrame.fills.stream().anyMatch(fill -> fill.color() == 0xFFFFD34D
                        && fill.x1() == button.m_252754_() && fill.y1() == button.m_252907_()));
                bookChecked = true;
            }
            if (SCENARIOS.get(scenario).equals("full inventory")) {
                // Both starts are logged, where the test expects a plain click to report NO_SPACE
                // and a shift-click to start; the run then waits 40 ticks before it may end.
                LOGGER.info("Full inventory: click {}, shift-click {}", ForgeRecipeBookAction.start(pickaxe, false),
                        ForgeRecipeBookAction.start(pickaxe, true));
                waitUntil = ticks + 40;
                state = 4;
            } else if (ForgeRecipeBookAction.start(pickaxe, false) == ForgeRecipeBookAction.Result.STARTED) {
                state = 3;
            }
        } else if (state == 3) {
            ForgeCraftingJob.Progress progress = ForgeCraftingJob.progress();
            // Disturbing only while step 2 is placing means one step has finished, which the HUD
            // text shows as 2/4.
            if (progress == null || progress.step() != 2 || progress.phase() != ForgeCraftingJob.Phase.PLACING) return;
            lastFrame.texts.forEach(text -> LOGGER.info("HUD shows '{}'", text.text()));
            LOGGER.info("Disturbing the craft: {}", SCENARIOS.get(scenario));
            switch (scenario) {
                case 0 -> KeyMapping.m_90835_(ForgeKeys.CANCEL.getKey());
                case 1 -> minecraft.f_91074_.f_108617_.m_246623_("give @s minecraft:stick 1");
                case 2 -> minecraft.f_91080_.m_7379_();
                // Rewriting the config file is the disturbance the test expects to end as
                // canceled.
                default -> writeConfig("preferredItems = [\"minecraft:oak_planks\"]\nprotectedItems = []\n");
            }
            state = 4;
        } else if (ForgeCraftingJob.progress() == null && ticks >= waitUntil) {
            LOGGER.info("Craft ended after '{}' with inventory {}", SCENARIOS.get(scenario), ForgeRecipePlanner.stock());
            scenario++;
            state = 1;
        }
    }

    private static void writeConfig(String text) {
        // The IOException is rethrown unchecked because the tick handler declares no checked
        // exceptions.
        try {
            Files.writeString(ModLoader.gameDir().resolve("config/craftskip-client.toml"), text);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
