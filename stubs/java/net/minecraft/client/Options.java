// Stand-in for the host (Minecraft 1.20.1): client options, and the key mappings the mods registered.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    /**
     * A list here; Minecraft's is an array.
     */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
