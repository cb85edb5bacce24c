// Stand-in for Forge 47's net.minecraftforge.fml.config.ConfigTracker.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    private static final List<ModConfig> CONFIGS = new CopyOnWriteArrayList<>();

    private ConfigTracker() {}

    /** Loads <gameDir>/config/<file> (defaults written if missing, corrections saved back) and watches it. */
    public static void trackConfig(ModConfig config) {
        Path file = ModLoader.gameDir().resolve("config").resolve(config.getFileName());
        config.data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        try {
            // Forge's trackConfig only records the config; its files load later, and a file
            // watcher, not per-tick polling, finds changes.
            load(config);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        CONFIGS.add(config);
    }

    /** Called once a tick on the game thread: re-reads each changed file and posts ModConfigEvent.Reloading. */
    public static void checkForChanges() {
        for (ModConfig config : CONFIGS) {
            try {
                if (stamp(config).equals(config.seen)) continue;
                load(config);
                ModLoader.MOD_BUS.post(new ModConfigEvent.Reloading(config));
            } catch (IOException | ParsingException error) {
                System.err.println("Config " + config.data.getNioPath() + " not reloaded: " + error);
            }
        }
    }

    private static void load(ModConfig config) throws IOException {
        Files.createDirectories(config.data.getNioPath().getParent());
        config.seen = stamp(config);
        config.data.clear(); // a deleted file comes back with the defaults
        config.data.load();
        if (config.getSpec().load(config.data) > 0) {
            config.data.save();
            config.seen = stamp(config);
        }
    }

    /** The file's modification time and content ("" when missing). */
    private static String stamp(ModConfig config) throws IOException {
        Path file = config.data.getNioPath();
        return Files.exists(file) ? Files.getLastModifiedTime(file) + new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1) : "";
    }
}
