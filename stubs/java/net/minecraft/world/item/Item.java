// Stand-in for the host (Minecraft 1.20.1): a kind of item; tools carry their kind, tier and durability.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final String path;
    final String toolKind;
    final int tier;
    final int maxDamage;

    public Item(String path) {
        this(path, null, 0, 0);
    }

    /** A tool: kind "pickaxe", "axe" or "shovel"; tier 0 wood, 1 stone, 2 iron, 3 diamond. */
    public Item(String path, String toolKind, int tier, int maxDamage) {
        this.path = path;
        this.toolKind = toolKind;
        this.tier = tier;
        this.maxDamage = maxDamage;
    }

    boolean isCorrectToolForDrops(BlockState state) {
        Block block = state.m_60734_();
        // Tool kind and tier only; Minecraft decides this from block tags and the tool's tier.
        return toolKind != null && toolKind.equals(block.tool) && tier >= block.tier;
    }

    public String getDescriptionId() {
        return "item.minecraft." + path;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return path;
    }
}
