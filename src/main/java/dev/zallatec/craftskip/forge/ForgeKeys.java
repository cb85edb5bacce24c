/*
 * Declares the preview and cancel key mappings, both keyboard keys in the craftskip category. It
 * registers them, client side only, when the mod bus fires key mapping registration.
 */
package dev.zallatec.craftskip.forge;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "craftskip", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ForgeKeys {
    /**
     * The numeric argument is each mapping's default key code. The same static instances declared
     * here are the ones passed to register below.
     */
    public static final KeyMapping PREVIEW = new KeyMapping("key.craftskip.preview",
            InputConstants.Type.KEYSYM, 86, "key.categories.craftskip");
    public static final KeyMapping CANCEL = new KeyMapping("key.craftskip.cancel",
            InputConstants.Type.KEYSYM, 75, "key.categories.craftskip");

    private ForgeKeys() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(PREVIEW);
        event.register(CANCEL);
    }
}
