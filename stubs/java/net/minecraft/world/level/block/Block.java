// Stand-in for the host (Minecraft 1.20.1): a kind of block, with the tool it wants, its drop and its tags.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block implements ItemLike {
    /** "pickaxe", "axe", "shovel", "hoe", or null when no tool mines it faster. */
    public final String tool;
    /** The tool tier it needs: 0 wood, 1 stone, 2 iron, 3 diamond. */
    public final int tier;
    public final boolean requiresTool;
    /** A full, solid cube that a torch or a plant can stand on. */
    public final boolean solid;
    public final MapColor mapColor;
    public final SoundType soundType;
    /**
     * Filled by Blocks at start-up; Minecraft loads block tags from data packs.
     */
    final Set<TagKey<Block>> tags = new HashSet<>();
    Supplier<ItemLike> drop = () -> this;
    /**
     * A fixed amount; Minecraft's ores give a random amount in a range.
     */
    int xp;
    Item item;
    Holder.Reference<Block> holder;
    private final BlockState defaultState = new BlockState(this);

    public Block(String tool, int tier, boolean requiresTool, boolean solid, int color, SoundType soundType) {
        this.tool = tool;
        this.tier = tier;
        this.requiresTool = requiresTool;
        this.solid = solid;
        this.mapColor = new MapColor(color);
        this.soundType = soundType;
    }

    Block drops(Supplier<ItemLike> drop) {
        this.drop = drop;
        return this;
    }

    Block xp(int xp) {
        this.xp = xp;
        return this;
    }

    Block tag(TagKey<Block> tag) {
        tags.add(tag);
        return this;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public int xp() {
        return xp;
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** builtInRegistryHolder */
    public Holder.Reference<Block> m_204297_() {
        return holder;
    }

    @Override
    public Item asItem() {
        return item;
    }

    /** playerWillDestroy: the real game's client-side effects; nothing happens on the stand-in. */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** dropResources: the block's drop (the block itself with silk touch) as an item on the ground. */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                Entity entity, ItemStack tool) {
        Block block = state.m_60734_();
        // Silk touch gives the block, otherwise its one fixed drop; Fortune is ignored, unlike
        // Minecraft, which rolls loot tables.
        ItemLike drop = EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0 ? block : block.drop.get();
        ItemStack stack = drop == null ? ItemStack.f_41583_ : new ItemStack(drop);
        if (level instanceof ServerLevel && !stack.m_41619_()) {
            level.addFreshEntity(new ItemEntity(level, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, stack));
        }
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
