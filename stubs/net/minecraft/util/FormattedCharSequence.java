// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence: one line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
