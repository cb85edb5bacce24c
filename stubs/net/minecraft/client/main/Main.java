// Stand-in for Minecraft 1.20.1's net.minecraft.client.main.Main: loads the mods and runs the client.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        Minecraft minecraft = new Minecraft();
        // Without --gameDir this reads args[0]; Minecraft uses '.'.
        ModLoader.loadMods(Dist.CLIENT, Path.of(options.get(options.indexOf("--gameDir") + 1)));
        ModLoader.MOD_BUS.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        minecraft.m_91152_(null);
        minecraft.run();
    }
}
