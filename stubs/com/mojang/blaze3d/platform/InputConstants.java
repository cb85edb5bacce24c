// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: keys and which are held.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    private InputConstants() {}

    /**
     * Checks a static set of held keys; the game's version takes a window handle too and polls
     * GLFW.
     */
    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYSYM
    }

    public record Key(Type type, int value) {
    }
}
