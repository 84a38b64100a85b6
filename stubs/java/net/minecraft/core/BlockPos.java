// Stand-in for the host (Minecraft 1.20.1): a block position.
package net.minecraft.core;

/**
 * A record here; the host's BlockPos extends Vec3i and has many more helpers.
 */
public record BlockPos(int x, int y, int z) {

    /** getX / getY / getZ */
    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public int getX() {
        return m_123341_();
    }

    public int getY() {
        return m_123342_();
    }

    public int getZ() {
        return m_123343_();
    }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) {
        return new BlockPos(x + d.m_122429_(), y + d.stepY, z + d.m_122431_());
    }

    /** below */
    public BlockPos m_7495_() {
        return m_6630_(-1);
    }

    /** above(n) */
    public BlockPos m_6630_(int n) {
        return new BlockPos(x, y + n, z);
    }
}
