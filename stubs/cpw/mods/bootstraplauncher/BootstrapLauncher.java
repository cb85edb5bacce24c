// Stand-in for Forge 47's cpw.mods.bootstraplauncher.BootstrapLauncher: starts Mixin, then the game's Main through the transforming loader.
package cpw.mods.bootstraplauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cpw.mods.modlauncher.MixinServiceModLauncher;
import cpw.mods.modlauncher.TransformingClassLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class BootstrapLauncher {
    private BootstrapLauncher() {}

    /**
     * Forge's launcher builds module layers and passes its arguments on to ModLauncher; this one
     * takes client or server first, invokes the game's Main directly and exits the JVM, with
     * status 1 on any error.
     */
    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable e) {
            (e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e).printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    private static void run(String[] args) throws Exception {
        if (args.length == 0 || !(args[0].equals("client") || args[0].equals("server"))) {
            throw new IllegalArgumentException("usage: BootstrapLauncher client|server [--gameDir DIR] [--mixin.config FILE]");
        }
        boolean client = args[0].equals("client");
        String gameDir = "run";
        String mixinConfig = "craftskip.mixins.json";
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = args[++i];
            else if (args[i].equals("--mixin.config") && i + 1 < args.length) mixinConfig = args[++i];
            else System.err.println("BootstrapLauncher: ignoring argument " + args[i]);
        }

        MixinBootstrap.init();
        Mixins.addConfiguration(mixinConfig);
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        // As Fabric's loader does: without these phases the configs are never selected and no mixin is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        MixinServiceModLauncher service = (MixinServiceModLauncher) MixinService.getService();
        ClassLoader loader = new TransformingClassLoader(BootstrapLauncher.class.getClassLoader(), service.getTransformer());
        Thread.currentThread().setContextClassLoader(loader);
        String main = client ? "net.minecraft.client.main.Main" : "net.minecraft.server.Main";
        Class.forName(main, true, loader).getMethod("main", String[].class).invoke(null, (Object) new String[] {"--gameDir", gameDir});
    }
}
