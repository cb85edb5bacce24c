// Stand-in for Forge 47's net.minecraftforge.fml.ModLoader: finds, constructs and subscribes the mods.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    /**
     * One bus shared by all mods, whereas FML gives each mod its own mod event bus.
     */
    public static final EventBus MOD_BUS = new EventBus();
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static Path gameDir = Path.of("run");

    private ModLoader() {}

    public static Path gameDir() {
        return gameDir;
    }

    /** Loads every mod whose folder or jar holds META-INF/mods.toml, as FML does on the given side. */
    public static void loadMods(Dist dist, Path gameDirectory) throws Exception {
        gameDir = gameDirectory;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL toml : java.util.Collections.list(loader.getResources("META-INF/mods.toml"))) {
            try (InputStream in = toml.openStream()) {
                Config mods = new TomlParser().parse(in);
                for (Config mod : mods.<List<Config>>get("mods")) Language.load(mod.get("modId"));
            }
            String root = toml.toString().substring(0, toml.toString().length() - "META-INF/mods.toml".length());
            FileSystem jar = root.startsWith("jar:") ? FileSystems.newFileSystem(URI.create(root.substring(0, root.length() - 2)), Map.of()) : null;
            Path base = jar != null ? jar.getPath("/") : Path.of(URI.create(root));
            List<ScannedClass> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                    classes.add(scan(Files.readAllBytes(file)));
                }
            }
            for (ScannedClass scanned : classes) {
                // Any @Mod class found is built without checking its id against mods.toml, as FML
                // does.
                if (scanned.modId != null) loader.loadClass(scanned.name).getConstructor().newInstance();
            }
            for (ScannedClass scanned : classes) {
                // FML registers a subscriber only for the mod its modid names or whose file holds
                // it; this stub never reads modid.
                if (!scanned.subscriber || !scanned.sides.contains(dist.name())) continue;
                EventBus bus = "MOD".equals(scanned.bus) ? MOD_BUS : MinecraftForge.EVENT_BUS;
                for (Method method : Class.forName(scanned.name, true, loader).getDeclaredMethods()) {
                    if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)) bus.register(method);
                }
            }
            if (jar != null) jar.close();
        }
    }

    private static ScannedClass scan(byte[] bytes) {
        ScannedClass scanned = new ScannedClass();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                scanned.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        scanned.modId = (String) value;
                    }
                };
                if (!SUBSCRIBER.equals(descriptor)) return null;
                scanned.subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        scanned.bus = value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        scanned.sides = new ArrayList<>();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String name, String enumDescriptor, String value) {
                                scanned.sides.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return scanned;
    }

    private static final class ScannedClass {
        String name;
        String modId;
        boolean subscriber;
        String bus = "FORGE";
        List<String> sides = List.of("CLIENT", "DEDICATED_SERVER");
    }
}
