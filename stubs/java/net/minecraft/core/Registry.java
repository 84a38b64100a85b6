// Stand-in for the host (Minecraft 1.20.1): a registry of values by id, with a default for unknown ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();

    public Registry(ResourceKey<Registry<T>> key, String defaultId) {
        this.key = key;
        this.defaultId = new ResourceLocation("minecraft", defaultId);
    }

    public Holder.Reference<T> register(String path, T value) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        byId.put(id, value);
        ids.put(value, id);
        return new Holder.Reference<>(new ResourceKey<>(key.location(), id));
    }

    /** getKey: null for a value that was never registered */
    public ResourceLocation m_7981_(T value) {
        // This gives null for an unregistered value; Minecraft's defaulted registries, such as the
        // block registry, give the default id instead.
        return ids.get(value);
    }

    /** get: the default entry (air) for an unknown id */
    public T m_7745_(ResourceLocation id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }
}
