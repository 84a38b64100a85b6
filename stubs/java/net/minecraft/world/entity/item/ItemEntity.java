// Stand-in for the host (Minecraft 1.20.1): an item lying in the world; a player picks it up on touch.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay = 10;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, x, y, z);
        this.item = item;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setNoPickUpDelay */
    public void m_32061_() {
        pickupDelay = 0;
    }

    @Override
    public void tick() {
        // Only the pickup delay counts down; Minecraft's item entities also age and vanish after
        // five minutes.
        if (pickupDelay > 0) pickupDelay--;
    }

    @Override
    public void playerTouch(Player player) {
        if (pickupDelay == 0 && player.m_150109_().m_36054_(item)) m_146870_();
    }
}
