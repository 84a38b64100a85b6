// Stand-in for the host (Minecraft 1.20.1): the item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(String path, Block block) {
        super(path);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        // Built from the item's own path, where Minecraft's BlockItem takes the block's
        // description id.
        return "block.minecraft." + this;
    }
}
