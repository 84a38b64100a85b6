// Stand-in for the host (Minecraft 1.20.1): a block in the world (blocks here have one state each).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    public Block getBlock() {
        return m_60734_();
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean is(Block other) {
        return m_60713_(other);
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    public boolean isAir() {
        return m_60795_();
    }

    /** requiresCorrectToolForDrops */
    public boolean m_60834_() {
        return block.requiresTool;
    }

    public boolean requiresCorrectToolForDrops() {
        return m_60834_();
    }

    /** canSurvive: a torch, plant or crop needs a solid block below it. */
    public boolean m_60710_(Level level, BlockPos pos) {
        // One rule covers every block here: a solid block or air survives, anything else needs a
        // solid block below; Minecraft asks the block itself, and most blocks always survive.
        return block.solid || m_60795_() || level.m_8055_(pos.m_7495_()).m_60734_().solid;
    }

    /** getSoundType */
    public SoundType m_60827_() {
        return block.soundType;
    }

    /** spawnAfterBreak: an ore gives experience, unless the tool has silk touch. */
    public void m_222967_(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) {
        if (dropXp && block.xp() > 0 && EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) == 0) {
            level.addFreshEntity(new ExperienceOrb(level, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, block.xp()));
        }
    }

    public VoxelShape getShape(Level level, BlockPos pos) {
        // Every non-air block is a full cube here; Minecraft gives each block its own shape.
        return m_60795_() ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.mapColor;
    }
}
