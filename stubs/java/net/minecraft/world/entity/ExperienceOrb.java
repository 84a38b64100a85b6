// Stand-in for the host (Minecraft 1.20.1): experience in the world; a player takes it on touch.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, x, y, z);
        this.value = value;
    }

    @Override
    public void playerTouch(Player player) {
        // Taken on any touch, without Minecraft's per-player experience pickup delay.
        player.giveExperiencePoints(value);
        m_146870_();
    }
}
