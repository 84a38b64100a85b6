/*
 * Defines three server-side integer settings on one shared Forge config builder and builds them
 * into SPEC in the static block. Every value has a default of 0 and a bounded range.
 * getEffectiveMaxBlocks applies MAX_BLOCKS_CAP to a player's own limit.
 */
package com.example.veinmining;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 服务器端限制设置 (适合联机时管理员限制)
 */
public class VeinMiningServerConfig {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /** 服务器允许的最大连锁方块数上限 (玩家自行设置的最大连锁数不会超过此值) */
    public static final ForgeConfigSpec.IntValue MAX_BLOCKS_CAP;

    /** 连锁触发冷却时间 (毫秒), 0表示无冷却 */
    public static final ForgeConfigSpec.IntValue COOLDOWN_MS;

    /** 允许使用连锁的玩家权限等级 (0=所有, 2=仅OP, 4=仅管理员) */
    public static final ForgeConfigSpec.IntValue PERMISSION_LEVEL;

    public static final ForgeConfigSpec SPEC;

    static {
        // The range is 0 to 65536, and 0 means no cap.
        MAX_BLOCKS_CAP = BUILDER
            .comment("服务器连锁硬上限 (0=不限制)",
                     "玩家自己设置的最大连锁数不会超过此值",
                     "建议联机服设为 128~256 防止卡服")
            .defineInRange("maxBlocksCap", 0, 0, 65536);

        COOLDOWN_MS = BUILDER
            .comment("连锁冷却毫秒 (0=无冷却)",
                     "两次连锁之间至少间隔的时间, 防止频繁触发",
                     "建议联机服设为 200~500 防滥用")
            .defineInRange("cooldownMs", 0, 0, 60000);

        PERMISSION_LEVEL = BUILDER
            .comment("使用连锁所需权限等级",
                     "0 = 所有玩家可用", "2 = 仅 OP 可用", "4 = 仅管理员可用")
            .defineInRange("permissionLevel", 0, 0, 4);

        BUILDER.push("vein_mining_server");
        BUILDER.pop();
        // Build runs last, after all three values are defined, so SPEC holds each of them.
        SPEC = BUILDER.build();
    }
    
    /**
     * 获取实际生效的最大连锁数（考虑服务器硬上限）
     * @param playerMax 玩家设置的最大连锁数
     * @return 实际生效的最大连锁数
     */
    public static int getEffectiveMaxBlocks(int playerMax) {
        int cap = MAX_BLOCKS_CAP.get();
        // Any value at or below zero returns the player's limit unchanged. Example: with cap 128,
        // a player limit of 300 gives 128, a limit of 64 gives 64, and with cap 0 a limit of 300
        // stays 300.
        if (cap <= 0) return playerMax; // 无上限
        return Math.min(playerMax, cap);
    }
}
