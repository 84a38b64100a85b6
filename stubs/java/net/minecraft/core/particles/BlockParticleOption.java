// Stand-in for the host (Minecraft 1.20.1): block-break particles of a given block.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
}
