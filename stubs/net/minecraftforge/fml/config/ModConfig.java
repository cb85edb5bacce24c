// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ModConfig {
    /**
     * Only CLIENT, whereas Forge also has COMMON and SERVER.
     */
    public enum Type { CLIENT }

    private final IConfigSpec<?> spec;
    private final String fileName;
    CommentedFileConfig data; // ConfigTracker's
    String seen;

    public ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }
}
