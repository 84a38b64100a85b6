// Stand-in for the host (Minecraft 1.20.1): the fluid in a block; the stand-in world has none.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    /** createLegacyBlock: what the fluid leaves behind, air when there is none */
    public BlockState m_76188_() {
        // Always air here; in Minecraft a water or lava state gives its liquid block.
        return Blocks.AIR.m_49966_();
    }
}
