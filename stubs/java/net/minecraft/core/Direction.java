// Stand-in for the host (Minecraft 1.20.1): the six directions.
package net.minecraft.core;

/**
 * Only step offsets here; the host's also has axes, opposites.
 */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getStepX / getStepZ */
    public int m_122429_() {
        return stepX;
    }

    public int m_122431_() {
        return stepZ;
    }

    public int getStepX() {
        return m_122429_();
    }

    public int getStepZ() {
        return m_122431_();
    }
}
