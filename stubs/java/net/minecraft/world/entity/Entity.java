// Stand-in for the host (Minecraft 1.20.1): something with a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Entity {
    protected final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(Level level, double x, double y, double z) {
        this.level = level;
        m_6034_(x, y, z);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setDeltaMovement: nothing moves by physics on the stand-in, so the motion is not kept. */
    public void m_20334_(double x, double y, double z) {
    }

    /** getX / getY / getZ */
    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** getDirection: the horizontal direction the entity faces, from its yaw (0 = south, 90 = west). */
    public Direction m_6350_() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }

    public Direction getDirection() {
        return m_6350_();
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public boolean isShiftKeyDown() {
        return m_6144_();
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** discard / isRemoved */
    public void m_146870_() {
        removed = true;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** One server tick of the entity's own. */
    public void tick() {
    }

    /** A player stands on or next to this entity. */
    public void playerTouch(Player player) {
    }
}
