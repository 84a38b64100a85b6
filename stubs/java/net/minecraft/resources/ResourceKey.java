// Stand-in for the host (Minecraft 1.20.1): the key of a registry entry (registry name + id).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }
}
