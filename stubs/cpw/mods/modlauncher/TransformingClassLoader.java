// Stand-in for ModLauncher's cpw.mods.modlauncher.TransformingClassLoader: defines the game's and mods' classes through Mixin.
package cpw.mods.modlauncher;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
    /**
     * Only names under these prefixes are defined here and all others go to the parent;
     * ModLauncher decides by which module layer holds the package.
     */
    private static final String[] CHILD_FIRST = {"net.minecraft.", "net.minecraftforge.", "com.mojang.", "dev.zallatec."};

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;
    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();

    /**
     * The Mixin transformer is passed in and called directly here; in ModLauncher, Mixin runs as a
     * launch plugin within the loader's transformation pipeline.
     */
    public TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("TRANSFORMER", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isChildFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) loaded = define(name);
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    private static boolean isChildFirst(String name) {
        for (String prefix : CHILD_FIRST) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(path);
        byte[] bytes = null;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
        // Null bytes ask Mixin for a class it generates itself (synthetic classes); otherwise the mixins are applied.
        bytes = transformer.transformClassBytes(name, name, bytes);
        if (bytes == null) throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length, url == null ? null : domain(url, path));
    }

    /** The protection domain of the jar or folder the class file came from, one per location. */
    private ProtectionDomain domain(URL url, String path) {
        String text = url.toString();
        String location = text.startsWith("jar:") ? text.substring(4, text.indexOf("!/")) : text.substring(0, text.length() - path.length());
        return domains.computeIfAbsent(location, key -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(key), (Certificate[]) null), null, this, null);
            } catch (MalformedURLException e) {
                return null;
            }
        });
    }

    // getResource and getResources are ClassLoader's: the parent's resources (this loader adds none).
}
