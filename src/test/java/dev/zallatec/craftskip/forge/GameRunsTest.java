/*
 * Each test starts a separate game process through GameRuns with a system property that selects a
 * smoke or driver run, then checks its console output, a result file it writes, or the config file
 * it leaves in the temporary game directory.
 */
package dev.zallatec.craftskip.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each start of the README, through the launcher in a fresh JVM. */
class GameRunsTest {
    /**
     * JUnit injects a fresh directory for each test, so configs and worlds do not carry over
     * between runs.
     */
    @TempDir
    Path gameDir;

    @Test
    void clientStartsWithTheMixinTargetsAndStops() throws Exception {
        String output = GameRuns.run("client", gameDir, "-Dcraftskip.forgeStartupSmoke=true");
        assertTrue(output.contains("CraftSkip Forge recipe book mixin targets loaded"), output);
        assertTrue(output.contains("CraftSkip Forge client startup smoke passed"), output);
        // Starting without a config writes a default one whose protected list is empty.
        assertTrue(Files.readString(gameDir.resolve("config/craftskip-client.toml")).contains("protectedItems = []"));
    }

    @Test
    void dedicatedServerStartsWithoutClientClasses() throws Exception {
        // Class-load logging prints each loaded class name, so the output shows which classes the
        // server loaded; the trailing space after the mod class excludes longer names that start
        // with it.
        String output = GameRuns.run("server", gameDir, "-Dcraftskip.forgeServerStartupSmoke=true", "-Xlog:class+load=info");
        assertTrue(output.contains("CraftSkip Forge dedicated server startup smoke passed"), output);
        assertTrue(output.contains("dev.zallatec.craftskip.forge.CraftSkipForge "), output);
        // None of these client-only names may appear among the loaded classes.
        for (String client : List.of("net.minecraft.client.", "ForgeKeys", "ForgeRecipePlanner", "ForgeCraftingStatusHud",
                "ForgeStartupSmoke", "ForgeCraftingSmoke", "ForgeClientOnlySmoke", "StopPathsDriver"))
            assertFalse(output.contains(client), client);
    }

    @Test
    void craftingSmokePassesWithTheConfigsValidEntries() throws Exception {
        Path config = gameDir.resolve("config/craftskip-client.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "preferredItems = [\"#minecraft:planks\", \"Not An Id!\"]\nprotectedItems = [\"minecraft:oak_log\"]\n");
        Path result = gameDir.resolve("result.txt");
        String output = GameRuns.run("client", gameDir, "-Dcraftskip.forgeCraftingSmoke=true", "-Dcraftskip.forgeSmokeResult=" + result);
        // The smoke reports through the result file; the malformed entry must be gone from the
        // config file after the run.
        assertTrue(Files.readString(result).startsWith("PASS: single click and maximum batch completed; batch=6;"), output);
        assertTrue(output.contains("Automatically unlocked 6 recipes in singleplayer"), output);
        assertFalse(Files.readString(config).contains("Not An Id!"));
    }

    @Test
    void clientOnlySmokePassesOnAServerWithoutTheMod() throws Exception {
        Path result = gameDir.resolve("result.txt");
        String output = GameRuns.run("client", gameDir, "-Dcraftskip.forgeClientOnlySmoke=true", "-Dcraftskip.forgeClientOnlyResult=" + result);
        assertEquals("PASS: Forge client crafted on an unmodified server; exact inventory verified", Files.readString(result), output);
    }

    @Test
    void jobStopsOnCancelKeyStockChangeClosedScreenAndConfigEditAndNeedsRoom() throws Exception {
        String output = GameRuns.run("client", gameDir, "-Dcraftskip.test.stopPaths=true");
        // Only the driver's log lines and action-bar messages are compared.
        List<String> lines = output.lines().filter(line -> line.contains("CraftSkipTest - ") || line.contains("[Action bar]")).toList();
        List<String> expected = new ArrayList<>(List.of(".*Gold outline around the pickaxe: true"));
        for (String[] run : new String[][] {{"cancel key", "canceled"}, {"stock change", "the inventory changed"},
                {"screen closed", "the screen changed"}, {"config edit", "canceled"}})
            expected.addAll(List.of(".*HUD shows 'Wooden Pickaxe  2/4'", ".*Disturbing the craft: " + run[0],
                    ".*Recursive craft stopped: " + run[1] + ".*", ".*Craft ended after '" + run[0] + "'.*"));
        expected.addAll(List.of(".*Planning the largest batch.*", ".*Full inventory: click NO_SPACE, shift-click STARTED",
                ".*No batch can be crafted", ".*Craft ended after 'full inventory'.*", ".*Driver finished 5 of 5 scenarios"));
        assertLinesMatch(expected, lines, output);
        // Index 8 is the end line of the stock-change run, which holds the stick given to disturb
        // it, and index 12 is the end line of the screen-closed run.
        assertTrue(lines.get(8).contains("minecraft:stick=1") && lines.get(12).contains("minecraft:oak_planks=4"), output);
    }
}
