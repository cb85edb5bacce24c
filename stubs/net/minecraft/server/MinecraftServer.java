// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer: one level, queued tasks, the players' commands.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final boolean modded;
    private volatile boolean running = true;

    /** A modded server posts Forge's server events; one without the mods posts none. */
    protected MinecraftServer(boolean modded) {
        this.modded = modded;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** halt */
    public void m_7570_(boolean wait) {
        // The wait flag is ignored; in Minecraft, true blocks until the server thread ends.
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer() {
        if (modded) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (Runnable task; (task = tasks.poll()) != null;) task.run();
        if (modded) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Ticks 20 times a second until halted. */
    public void runServer() throws InterruptedException {
        while (running) {
            long start = System.nanoTime();
            tickServer();
            Thread.sleep(Math.max(0L, 50L - (System.nanoTime() - start) / 1_000_000L));
        }
    }

    public void performCommand(ServerPlayer player, String command) {
        String[] words = command.split(" ");
        LOGGER.info("{} issued server command: /{}", player.m_20148_(), command);
        if (command.equals("clear @s")) {
            player.m_150109_().m_6211_();
        } else if (command.equals("recipe give @s *")) {
            player.m_7281_(recipeManager.m_44051_());
        } else if (words[0].equals("give") && words.length == 4 && BuiltInRegistries.f_257033_.m_7804_(ResourceLocation.parse(words[2]))) {
            // The target word is not checked; the stack always goes to the issuing player.
            player.m_150109_().m_36054_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(words[2])), Integer.parseInt(words[3])));
        } else if (words[0].equals("setblock") && words.length >= 5 && Blocks.byId(words[4]) != null) {
            overworld.m_46597_(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
                    Blocks.byId(words[4]).m_49966_());
        } else if (command.equals("stop")) {
            m_7570_(false);
        } else {
            LOGGER.warn("Unknown or incomplete command: {}", command);
        }
    }
}
