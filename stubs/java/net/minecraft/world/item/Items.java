// Stand-in for the host (Minecraft 1.20.1): the items of the stand-in world.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

/**
 * Only a handful of the host's items exist here, each made directly.
 */
public class Items {
    /** TORCH */
    public static final Item f_42000_ = Blocks.f_50081_.asItem();
    public static final Item COAL = new Item("coal"), RAW_IRON = new Item("raw_iron"), RAW_GOLD = new Item("raw_gold"),
            DIAMOND = new Item("diamond"), WHEAT = new Item("wheat");
    public static final Item WHEAT_SEEDS = Blocks.WHEAT.asItem(), OAK_SAPLING = Blocks.OAK_SAPLING.asItem(),
            BIRCH_SAPLING = Blocks.BIRCH_SAPLING.asItem(), SPRUCE_SAPLING = Blocks.SPRUCE_SAPLING.asItem();

    public static final Item WOODEN_PICKAXE = new Item("wooden_pickaxe", "pickaxe", 0, 59),
            STONE_PICKAXE = new Item("stone_pickaxe", "pickaxe", 1, 131),
            IRON_PICKAXE = new Item("iron_pickaxe", "pickaxe", 2, 250),
            DIAMOND_PICKAXE = new Item("diamond_pickaxe", "pickaxe", 3, 1561);
    public static final Item WOODEN_AXE = new Item("wooden_axe", "axe", 0, 59),
            IRON_AXE = new Item("iron_axe", "axe", 2, 250);
    public static final Item IRON_SHOVEL = new Item("iron_shovel", "shovel", 2, 250);
}
