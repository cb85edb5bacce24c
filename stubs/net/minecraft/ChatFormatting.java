// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only four of Minecraft's constants.
     */
    GRAY, GOLD, YELLOW, RED
}
