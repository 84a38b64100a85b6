// Stand-in for the host (Minecraft 1.20.1): a registry entry with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {

    record Reference<T>(ResourceKey<T> key) implements Holder<T> {

        /** key */
        public ResourceKey<T> m_205785_() {
            return key;
        }
    }
}
