// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess: only the item registry.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    private RegistryAccess() {}

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        // Only the item registry exists here; Minecraft's access holds many registries.
        if (!key.equals(Registries.f_256913_)) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) BuiltInRegistries.f_257033_;
    }
}
