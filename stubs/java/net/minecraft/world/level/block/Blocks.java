// Stand-in for the host (Minecraft 1.20.1): the blocks of the stand-in world, a small data table.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;

public class Blocks {
    public static final Block AIR = reg("air", null, new Block(null, 0, false, false, 0, SoundType.STONE));

    // Stone and its kin: a pickaxe of any tier.
    public static final Block STONE = reg("stone", stone(0).drops(() -> Blocks.COBBLESTONE));
    public static final Block COBBLESTONE = reg("cobblestone", stone(0));
    public static final Block ANDESITE = reg("andesite", stone(0));
    public static final Block GRANITE = reg("granite", stone(0));
    public static final Block DIORITE = reg("diorite", stone(0));
    public static final Block TUFF = reg("tuff", stone(0));
    public static final Block DEEPSLATE = reg("deepslate", stone(0));

    // Ores: tier, experience, tag.
    public static final Block COAL_ORE = reg("coal_ore", ore(0, 1, BlockTags.f_144262_).drops(() -> Items.COAL));
    public static final Block DEEPSLATE_COAL_ORE = reg("deepslate_coal_ore", ore(0, 1, BlockTags.f_144262_).drops(() -> Items.COAL));
    public static final Block IRON_ORE = reg("iron_ore", ore(1, 0, BlockTags.f_144258_).drops(() -> Items.RAW_IRON));
    public static final Block DEEPSLATE_IRON_ORE = reg("deepslate_iron_ore", ore(1, 0, BlockTags.f_144258_).drops(() -> Items.RAW_IRON));
    public static final Block GOLD_ORE = reg("gold_ore", ore(2, 0, BlockTags.f_13043_).drops(() -> Items.RAW_GOLD));
    public static final Block DIAMOND_ORE = reg("diamond_ore", ore(2, 5, BlockTags.f_144259_).drops(() -> Items.DIAMOND));
    public static final Block DEEPSLATE_DIAMOND_ORE = reg("deepslate_diamond_ore", ore(2, 5, BlockTags.f_144259_).drops(() -> Items.DIAMOND));
    /** ANCIENT_DEBRIS: in no ore tag */
    public static final Block f_50722_ = reg("ancient_debris", stone(3));

    // Trees.
    public static final Block OAK_LOG = reg("oak_log", log());
    public static final Block BIRCH_LOG = reg("birch_log", log());
    public static final Block SPRUCE_LOG = reg("spruce_log", log());
    public static final Block OAK_LEAVES = reg("oak_leaves", leaves());
    public static final Block BIRCH_LEAVES = reg("birch_leaves", leaves());
    public static final Block OAK_SAPLING = reg("oak_sapling", plant());
    public static final Block BIRCH_SAPLING = reg("birch_sapling", plant());
    public static final Block SPRUCE_SAPLING = reg("spruce_sapling", plant());

    /** DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD, FARMLAND */
    public static final Block f_50493_ = reg("dirt", ground());
    public static final Block f_50440_ = reg("grass_block", ground().drops(() -> Blocks.f_50493_));
    public static final Block f_50599_ = reg("podzol", ground().drops(() -> Blocks.f_50493_));
    public static final Block f_50546_ = reg("coarse_dirt", ground());
    public static final Block f_50195_ = reg("mycelium", ground().drops(() -> Blocks.f_50493_));
    public static final Block f_152549_ = reg("rooted_dirt", ground());
    /**
     * Mined fastest by a shovel here; Minecraft lists the moss block under the hoe.
     */
    public static final Block f_152544_ = reg("moss_block", ground());
    public static final Block f_220864_ = reg("mud", ground());
    public static final Block f_50093_ = reg("farmland", ground().drops(() -> Blocks.f_50493_));
    /** SOUL_SAND */
    public static final Block f_50135_ = reg("soul_sand", ground());

    /** WHEAT: the crop, planted from wheat seeds */
    public static final Block WHEAT = reg("wheat", "wheat_seeds", plant().tag(BlockTags.f_13073_).drops(() -> Items.WHEAT));
    /** TORCH */
    public static final Block f_50081_ = reg("torch", plant());
    /**
     * Drops nothing here; Minecraft's grass sometimes drops wheat seeds.
     */
    public static final Block GRASS = reg("grass", plant().drops(() -> null));

    /** CHEST, TRAPPED_CHEST, ENDER_CHEST, BARREL, FURNACE, BLAST_FURNACE, SMOKER */
    public static final Block f_50087_ = reg("chest", wood());
    public static final Block f_50325_ = reg("trapped_chest", wood());
    /**
     * Drops itself here; Minecraft's ender chest gives eight obsidian unless mined with Silk
     * Touch.
     */
    public static final Block f_50265_ = reg("ender_chest", stone(0));
    public static final Block f_50618_ = reg("barrel", wood());
    public static final Block f_50094_ = reg("furnace", stone(0));
    public static final Block f_50620_ = reg("blast_furnace", stone(0));
    public static final Block f_50619_ = reg("smoker", stone(0));
    /** DISPENSER, DROPPER, HOPPER, BREWING_STAND, SHULKER_BOX */
    public static final Block f_50061_ = reg("dispenser", stone(0));
    public static final Block f_50286_ = reg("dropper", stone(0));
    public static final Block f_50332_ = reg("hopper", stone(0));
    public static final Block f_50255_ = reg("brewing_stand", stone(0));
    /**
     * Needs a pickaxe to drop here; Minecraft's shulker box also drops when broken by hand.
     */
    public static final Block f_50456_ = reg("shulker_box", stone(0));

    /** TNT, LAVA, SPAWNER, RESPAWN_ANCHOR */
    public static final Block f_50077_ = reg("tnt", plant());
    public static final Block f_49991_ = reg("lava", null, new Block(null, 0, false, false, 0xFF0000, SoundType.STONE));
    public static final Block f_50085_ = reg("spawner", stone(0).drops(() -> null));
    public static final Block f_50724_ = reg("respawn_anchor", stone(3));
    public static final Block RED_BED = reg("red_bed", new Block("axe", 0, false, false, 0x993333, SoundType.WOOD));

    private static Block stone(int tier) {
        return new Block("pickaxe", tier, true, true, 0x707070, SoundType.STONE);
    }

    private static Block ore(int tier, int xp, TagKey<Block> tag) {
        return stone(tier).xp(xp).tag(tag);
    }

    private static Block wood() {
        return new Block("axe", 0, false, true, 0x8F7748, SoundType.WOOD);
    }

    private static Block log() {
        return wood().tag(BlockTags.f_13106_);
    }

    private static Block leaves() {
        // Leaves drop nothing here, where Minecraft's sometimes give saplings, sticks or, from
        // oak, apples.
        return new Block("hoe", 0, false, false, 0x007C00, SoundType.GRASS).tag(BlockTags.f_13035_).drops(() -> null);
    }

    private static Block plant() {
        return new Block(null, 0, false, false, 0x007C00, SoundType.GRASS);
    }

    private static Block ground() {
        return new Block("shovel", 0, false, true, 0x976D4D, SoundType.GRAVEL);
    }

    private static Block reg(String path, Block block) {
        return reg(path, path, block);
    }

    private static Block reg(String path, String itemPath, Block block) {
        block.holder = BuiltInRegistries.f_256975_.register(path, block);
        if (itemPath != null) block.item = new BlockItem(itemPath, block);
        return block;
    }
}
