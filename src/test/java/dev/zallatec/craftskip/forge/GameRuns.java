/*
 * Runs the launcher in a child JVM built from the test's own java binary and classpath, with the
 * given options placed before -cp so they apply to that JVM, and returns its merged output once
 * exit status 0 is asserted.
 */
package dev.zallatec.craftskip.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts the game through the stand-in's launcher in a fresh JVM, as the README's start commands do. */
final class GameRuns {
    private GameRuns() {}

    static String run(String side, Path gameDir, String... properties) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(List.of(properties));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "cpw.mods.bootstraplauncher.BootstrapLauncher",
                side, "--gameDir", gameDir.toString()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that fills its output pipe cannot stall
        // while the parent waits.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
