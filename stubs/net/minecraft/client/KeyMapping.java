// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping: held state and a click count.
package net.minecraft.client;

import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;
    private final AtomicInteger clickCount = new AtomicInteger();
    private volatile boolean isDown;

    /**
     * Name and category are dropped and nothing is registered, unlike Minecraft's constructor.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = new InputConstants.Key(type, keyCode);
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** consumeClick */
    public boolean m_90859_() {
        return clickCount.getAndUpdate(count -> Math.max(0, count - 1)) > 0;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        isDown = down;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** click: a press of the key reaches the mappings registered for it. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : Minecraft.m_91087_().keyMappings)
            if (mapping.key.equals(key)) mapping.clickCount.incrementAndGet();
    }
}
