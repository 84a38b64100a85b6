// Stand-in for the host (Minecraft 1.20.1): particle kinds.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** BLOCK */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();
}
