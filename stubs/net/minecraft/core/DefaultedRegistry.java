// Stand-in for Minecraft 1.20.1's net.minecraft.core.DefaultedRegistry: ids, values and tags; get falls back to the default.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final Map<ResourceLocation, List<T>> tags = new HashMap<>();

    public DefaultedRegistry(ResourceLocation defaultId) {
        this.defaultId = defaultId;
    }

    public <V extends T> V register(String id, V value) {
        // Re-registering an id overwrites; Minecraft throws on duplicates.
        values.put(ResourceLocation.parse(id), value);
        ids.put(value, ResourceLocation.parse(id));
        return value;
    }

    public void tag(String tag, T value) {
        tags.computeIfAbsent(ResourceLocation.parse(tag), ignored -> new ArrayList<>()).add(value);
    }

    @Override
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag.location())).map(HolderSet.Named::new);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return ids.getOrDefault(value, defaultId);
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return values.containsKey(id);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return values.getOrDefault(id, values.get(defaultId));
    }
}
