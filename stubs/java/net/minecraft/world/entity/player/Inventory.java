// Stand-in for the host (Minecraft 1.20.1): a player's 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /**
     * The selected hotbar slot: f_35977_ on the server, selected on the client. The host copies the
     * server's value to the client's before each frame, as the game's held-slot packet does.
     */
    public int f_35977_, selected;

    /** add: merges into stacks of the same item, then fills empty slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : items) {
            if (stack.m_41619_()) break;
            // Stacks merge on the item alone, ignoring damage and enchantments, which Minecraft
            // also compares before merging.
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && slot.m_41613_() < slot.getMaxStackSize()) {
                int moved = Math.min(stack.m_41613_(), slot.getMaxStackSize() - slot.m_41613_());
                slot.setCount(slot.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.m_41619_();
    }

    /** getContainerSize */
    public int m_6643_() {
        // 36 here; Minecraft's Inventory also counts its armor and offhand slots, giving 41.
        return items.size();
    }

    public int getContainerSize() {
        return m_6643_();
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public ItemStack getItem(int slot) {
        return m_8020_(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
