/*
 * Writes a client config mixing a plank tag, an unknown item, a missing tag and a malformed id,
 * loads the mods for the client side, and checks against the registry BuiltInRegistries.f_257033_
 * that the tag expands to its two plank items while unknown ids, missing tags and malformed
 * entries are dropped.
 */
package dev.zallatec.craftskip.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeCraftingConfigTest {
    @Test
    void selectorsResolveTagsToTheirItemsAndKeepOnlyKnownIds(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/craftskip-client.toml"),
                "preferredItems = [\"#minecraft:planks\", \"minecraft:unknown_item\", \"#minecraft:no_such_tag\"]\n"
                        + "protectedItems = [\"minecraft:oak_log\", \"Not An Id!\"]\n");
        ModLoader.loadMods(Dist.CLIENT, gameDir);
        assertEquals(Set.of("minecraft:oak_planks", "minecraft:birch_planks"), ForgeCraftingConfig.preferredItems(BuiltInRegistries.f_257033_));
        assertEquals(Set.of("minecraft:oak_log"), ForgeCraftingConfig.protectedItems(BuiltInRegistries.f_257033_));
    }
}
