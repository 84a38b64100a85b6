// Stand-in for the host (Minecraft 1.20.1): the sounds of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only the break sound; Minecraft's SoundType also holds volume, pitch and other sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"),
            GRASS = new SoundType("grass"), GRAVEL = new SoundType("gravel");

    private final SoundEvent breakSound;

    private SoundType(String name) {
        breakSound = new SoundEvent(new ResourceLocation("minecraft", "block." + name + ".break"));
    }

    /** getBreakSound */
    public SoundEvent m_56775_() {
        return breakSound;
    }
}
