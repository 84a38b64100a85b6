// Stand-in for the host (Minecraft 1.20.1): the block tags the mod reads; Blocks puts blocks in them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    /** LOGS, LEAVES, CROPS */
    public static final TagKey<Block> f_13106_ = tag("logs"), f_13035_ = tag("leaves"), f_13073_ = tag("crops");
    /** COAL_ORES, IRON_ORES, COPPER_ORES, GOLD_ORES */
    public static final TagKey<Block> f_144262_ = tag("coal_ores"), f_144258_ = tag("iron_ores"),
            f_144264_ = tag("copper_ores"), f_13043_ = tag("gold_ores");
    /** REDSTONE_ORES, LAPIS_ORES, DIAMOND_ORES, EMERALD_ORES */
    public static final TagKey<Block> f_144260_ = tag("redstone_ores"), f_144261_ = tag("lapis_ores"),
            f_144259_ = tag("diamond_ores"), f_144263_ = tag("emerald_ores");

    private static TagKey<Block> tag(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}
