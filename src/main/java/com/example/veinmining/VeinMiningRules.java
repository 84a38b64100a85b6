/*
 * Static checks on a block state decide whether a block is allowed, whether two blocks share a
 * category, and whether a block is skipped. isAllowed reads the mod config in a fixed order:
 * blacklist refusal first, then three allow-all switches, then the whitelist. Blacklist and
 * whitelist entries go through one matcher that accepts either a full id or a "#"-prefixed tag id.
 * The category checks mix tag keys, specific block constants and substring tests on the registry
 * path, so many results depend on how a block is named rather than on its namespace. shouldSkip
 * joins the dangerous and container checks behind their two protection switches.
 */
package com.example.veinmining;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinMiningRules {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private VeinMiningRules() {}

    /**
     * The blacklist comes before every allow switch, so a blacklisted block is refused even with
     * ALLOW_ALL_BLOCKS on. Example: with ALLOW_ALL_ORES on and nothing listed,
     * "minecraft:iron_ore" is allowed through isOre, since its path contains "ore"; with all
     * switches off, only a whitelist match allows a block.
     */
    public static boolean isAllowed(BlockState state) {
        // The id string is later compared whole, namespace included, against plain list entries.
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (id == null) return false;
        String idString = id.toString();

        List<? extends String> blacklist = VeinMiningConfig.BLACKLIST.get();
        if (matchesEntry(state, idString, blacklist)) return false;

        // This returns early, so the ore, log and whitelist settings only matter while this switch
        // is off.
        if (VeinMiningConfig.ALLOW_ALL_BLOCKS.get()) return true;
        if (VeinMiningConfig.ALLOW_ALL_ORES.get() && isOre(state)) return true;
        // Same tag key as isLog.
        if (VeinMiningConfig.ALLOW_ALL_LOGS.get() && state.m_204336_(BlockTags.f_13106_)) return true;

        // Reached only when no switch allowed the block; an empty whitelist then refuses it.
        return matchesEntry(state, idString, VeinMiningConfig.WHITELIST.get());
    }

    /**
     * Returns on the first matching entry, and an empty list gives false. Example:
     * "#minecraft:logs" has its "#" removed, is parsed as a tag id and tested against the state;
     * "minecraft:stone" must equal the id string exactly, with no namespace added to bare names.
     */
    private static boolean matchesEntry(BlockState state, String blockIdString, List<? extends String> entries) {
        for (String entryRaw : entries) {
            // A null entry becomes the text "null", which never equals an id string because those
            // always contain a colon.
            String entry = String.valueOf(entryRaw);
            if (entry.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.m_135820_(entry.substring(1));
                // A null parse result is skipped, so a malformed tag entry just fails to match and
                // does not throw.
                if (tagId != null) {
                    TagKey<Block> tagKey = TagKey.m_203882_(Registries.f_256747_, tagId);
                    if (state.m_204336_(tagKey)) return true;
                }
            } else {
                if (entry.equals(blockIdString)) return true;
            }
        }
        return false;
    }

    public static boolean isOre(BlockState state) {
        // The checks run in order and stop at the first true: eight tag keys, then one specific
        // block constant, then the name test in isModdedOre.
        return state.m_204336_(BlockTags.f_144262_)
            || state.m_204336_(BlockTags.f_144258_)
            || state.m_204336_(BlockTags.f_144264_)
            || state.m_204336_(BlockTags.f_13043_)
            || state.m_204336_(BlockTags.f_144260_)
            || state.m_204336_(BlockTags.f_144261_)
            || state.m_204336_(BlockTags.f_144259_)
            || state.m_204336_(BlockTags.f_144263_)
            || state.m_60713_(Blocks.f_50722_)
            || isModdedOre(state);
    }

    public static boolean isModdedOre(BlockState state) {
        Holder.Reference<Block> holder = state.m_60734_().m_204297_();
        // Tests only the path string also read by the stone, dirt, crop and other checks, ignoring
        // the namespace. Example: path "iron_ore" contains "ore" and gives true.
        return holder.m_205785_().m_135782_().m_135815_().contains("ore");
    }

    public static boolean isLog(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_);
    }

    /**
     * 判断两个方块是否属于同一类
     * 
     * 匹配规则：
     * 1. 完全相同的方块类型
     * 2. 同为石头类（包括安山岩、花岗岩、闪长岩、深板岩等）
     * 3. 同为矿石类（各种矿石）
     * 4. 同为原木类（所有种类的原木）
     * 5. 同为泥土类（泥土、灰化土、菌丝体等）
     * 6. 同为树叶类
     */
    public static boolean isSameCategory(BlockState state1, BlockState state2) {
        // 完全相同的方块
        if (state1.m_60734_() == state2.m_60734_()) return true;
        
        // 石头类匹配（包括所有种类的石头）
        if (isStoneType(state1) && isStoneType(state2)) return true;
        
        // 矿石类匹配
        if (isOre(state1) && isOre(state2)) return true;
        
        // 原木类匹配
        if (isLog(state1) && isLog(state2)) return true;
        
        // 泥土类匹配
        if (isDirtType(state1) && isDirtType(state2)) return true;
        
        // 树叶类匹配
        if (isLeaves(state1) && isLeaves(state2)) return true;
        
        // Blocks that differ and share none of the five groups end here. Example: "andesite" and
        // "tuff" match through the stone group, while "stone" and "dirt" sit in different groups
        // and fall through.
        return false;
    }

    /**
     * 判断是否是石头类方块（包括各种变体）
     */
    public static boolean isStoneType(BlockState state) {
        // Only the path is read, so blocks from any namespace count once their names contain these
        // words. Example: "sandstone" contains "stone" and no "ore", so it is a stone type.
        Holder.Reference<Block> holder = state.m_60734_().m_204297_();
        // The generic tests leave out paths containing "ore", so "deepslate_iron_ore" is no stone;
        // the "stone" test also leaves out "blackstone". The exact names above are all covered
        // again by the contains tests below them.
        String path = holder.m_205785_().m_135782_().m_135815_();
        // 原版石头类
        return path.equals("stone") 
            || path.equals("andesite") 
            || path.equals("granite") 
            || path.equals("diorite")
            || path.equals("tuff")
            || path.equals("deepslate")
            || path.equals("polished_andesite")
            || path.equals("polished_granite")
            || path.equals("polished_diorite")
            || path.equals("polished_deepslate")
            || path.equals("smooth_stone")
            || path.equals("cobblestone")
            || path.equals("mossy_cobblestone")
            || path.equals("deepslate_cobblestone")
            // 一般性石头检测
            || !path.contains("ore") && ((path.contains("stone") && !path.contains("blackstone"))
            || path.contains("andesite")
            || path.contains("granite")
            || path.contains("diorite")
            || path.contains("tuff")
            || path.contains("deepslate"));
    }

    /**
     * 判断是否是泥土类方块
     */
    public static boolean isDirtType(BlockState state) {
        Holder.Reference<Block> holder = state.m_60734_().m_204297_();
        String path = holder.m_205785_().m_135782_().m_135815_();
        // Exact names only, nine of them, with the namespace ignored, so a name such as "red_dirt"
        // is not a dirt type.
        return path.equals("dirt")
            || path.equals("coarse_dirt")
            || path.equals("podzol")
            || path.equals("mycelium")
            || path.equals("rooted_dirt")
            || path.equals("mud")
            || path.equals("moss_block")
            || path.equals("farmland")
            || path.equals("dirt_path");
    }

    /**
     * 判断是否是树叶类
     */
    public static boolean isLeaves(BlockState state) {
        return state.m_204336_(BlockTags.f_13035_);
    }

    /**
     * 判断是否是作物类
     * 包括小麦、胡萝卜、土豆、甜菜根、下界疣等
     */
    public static boolean isCrop(BlockState state) {
        Holder.Reference<Block> holder = state.m_60734_().m_204297_();
        String path = holder.m_205785_().m_135782_().m_135815_();
        // The tag key or any substring hit is enough; substrings also catch plural paths, e.g.
        // "potatoes" contains "potato".
        return state.m_204336_(BlockTags.f_13073_) 
            || path.contains("wheat") 
            || path.contains("carrot") 
            || path.contains("potato") 
            || path.contains("beetroot") 
            || path.contains("nether_wart");
    }

    /**
     * 判断方块是否为危险/爆炸类 (TNT/床/岩浆等)
     */
    public static boolean isDangerous(BlockState state) {
        Holder.Reference<Block> holder = state.m_60734_().m_204297_();
        String path = holder.m_205785_().m_135782_().m_135815_();
        // Four block constants, then four substring tests. The bed test leaves out paths
        // containing "bedrock", so "red_bed" counts as dangerous and "bedrock" does not.
        return state.m_60713_(Blocks.f_50077_)
            || state.m_60713_(Blocks.f_49991_)
            || state.m_60713_(Blocks.f_50085_)
            || state.m_60713_(Blocks.f_50724_)
            || path.contains("tnt")
            || path.contains("lava")
            || path.contains("spawner")
            || (path.contains("bed") && !path.contains("bedrock"));
    }

    /**
     * 判断方块是否为容器
     * 包含部分原版容器方块以及名称含箱子/木桶/潜影盒的方块。
     */
    public static boolean isContainer(BlockState state) {
        Holder.Reference<Block> holder = state.m_60734_().m_204297_();
        String path = holder.m_205785_().m_135782_().m_135815_();
        // Twelve block constants, then any path containing "shulker_box", "chest" or "barrel",
        // e.g. "trapped_chest" or an "iron_chest" from any namespace.
        return state.m_60713_(Blocks.f_50087_)
            || state.m_60713_(Blocks.f_50325_)
            || state.m_60713_(Blocks.f_50265_)
            || state.m_60713_(Blocks.f_50618_)
            || state.m_60713_(Blocks.f_50094_)
            || state.m_60713_(Blocks.f_50620_)
            || state.m_60713_(Blocks.f_50619_)
            || state.m_60713_(Blocks.f_50061_)
            || state.m_60713_(Blocks.f_50286_)
            || state.m_60713_(Blocks.f_50332_)
            || state.m_60713_(Blocks.f_50255_)
            || state.m_60713_(Blocks.f_50456_)
            || path.contains("shulker_box")
            || path.contains("chest")
            || path.contains("barrel");
    }

    /**
     * 综合查询 - 方块是否应当“在连锁时跳过”(排除)
     */
    public static boolean shouldSkip(BlockState state) {
        // Each test runs only while its switch is on; with both switches off nothing is skipped,
        // whatever the block.
        if (VeinMiningConfig.PROTECT_DANGEROUS.get() && isDangerous(state)) return true;
        if (VeinMiningConfig.PROTECT_CONTAINERS.get() && isContainer(state)) return true;
        return false;
    }
}
