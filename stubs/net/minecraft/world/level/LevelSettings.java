// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelSettings.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

/**
 * This is a record here, where Minecraft's LevelSettings is a class.
 */
public record LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty,
                            boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration) {
}
