/*
 * Declares the mod's Forge config. Each static field registers one setting on a shared builder,
 * and the spec is built from that builder only after every field above it has run, because static
 * initializers execute in textual order. The int constants name the values accepted by the
 * trigger-mode and connectivity settings. The helper methods change settings at runtime. The list
 * edits copy the current list, change the copy and write it back with set. The mode helpers read a
 * value, compute the next one and store it.
 */
package com.example.veinmining;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 连锁挖矿配置 —— 使用 Forge {@link ForgeConfigSpec}。
 */
public class VeinMiningConfig {

    /**
     * Every define call below adds its entry to this one builder, so the order of the fields is
     * the order in which the settings are defined.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // ── 基础开关 ─────────────────────────────────────────────────────

    public static final ForgeConfigSpec.IntValue MAX_BLOCKS =
            BUILDER.comment("单次连锁采集的最大方块数")
                    .defineInRange("maxBlocks", 64, 1, 4096);

    /**
     * The range runs from 0 to 10 with a default of 0.1, and 0 lies inside it, so turning the cost
     * off is an accepted value.
     */
    public static final ForgeConfigSpec.DoubleValue EXHAUST_PER_BLOCK =
            BUILDER.comment("每个连锁方块消耗的饱食度 (0 = 不消耗)")
                    .defineInRange("exhaustPerBlock", 0.1d, 0d, 10d);

    public static final ForgeConfigSpec.BooleanValue REQUIRE_MATCHING_TOOL =
            BUILDER.comment("是否要求工具等级足以采集目标方块 (避免木镐连钻石矿)")
                    .define("requireMatchingTool", true);

    // ── 触发模式 ─────────────────────────────────────────────────────

    public static final int TRIGGER_SNEAK = 0, TRIGGER_HOLD_KEY = 1,
            TRIGGER_ALWAYS = 2, TRIGGER_DISABLED = 3;
    /**
     * CONNECTIVITY stores these two values, 0 and 1, which match its range and the two branches of
     * toggleConnectivity.
     */
    public static final int CONNECTIVITY_6 = 0, CONNECTIVITY_26 = 1;

    /**
     * The range 0 to 3 covers the four TRIGGER_ constants exactly, so the modulo 4 in
     * cycleTriggerMode always lands on an accepted value. The default is sneaking.
     */
    public static final ForgeConfigSpec.IntValue TRIGGER_MODE =
            BUILDER.comment("触发模式 (可用按键循环切换): 0=潜行 1=按住连锁键 2=总是开启 3=总是关闭")
                    .defineInRange("triggerMode", TRIGGER_SNEAK, 0, 3);

    /**
     * The default is CONNECTIVITY_26, so diagonal neighbours count as connected unless this is
     * changed.
     */
    public static final ForgeConfigSpec.IntValue CONNECTIVITY =
            BUILDER.comment("连接方式: 0=6方向(仅上下左右前后) 1=26方向(含对角 斜着也算相连)")
                    .defineInRange("connectivity", CONNECTIVITY_26, 0, 1);

    // ── 行为开关 ─────────────────────────────────────────────────────

    public static final ForgeConfigSpec.BooleanValue AUTO_PICKUP =
            BUILDER.comment("连锁破坏的掉落物自动吸到玩家身上 (不会满地都是)")
                    .define("autoPickup", true);

    public static final ForgeConfigSpec.BooleanValue SHOW_HUD =
            BUILDER.comment("屏幕左下显示本次连锁方块数量")
                    .define("showHud", true);

    public static final ForgeConfigSpec.BooleanValue PREVENT_EMPTY_HAND =
            BUILDER.comment("空手不触发连锁 (防止不小心连掉一大片)")
                    .define("preventEmptyHand", false);

    public static final ForgeConfigSpec.IntValue BREAK_DELAY_MS =
            BUILDER.comment("连锁每块之间的毫秒间隔 (0=瞬间全爆, 调大=逐块砍掉的视觉效果)")
                    .defineInRange("breakDelayMs", 0, 0, 200);

    public static final ForgeConfigSpec.IntValue PICKUP_RANGE =
            BUILDER.comment("自动拾取范围 (格数, 0=默认8格)",
                    "连锁破坏后掉落物自动飞到玩家脚边的搜索半径")
                    .defineInRange("pickupRange", 0, 0, 64);

    // ── 进阶行为 ─────────────────────────────────────────────────────

    public static final ForgeConfigSpec.BooleanValue SAVE_DURABILITY =
            BUILDER.comment("省耐久: 连锁只扣挖第一块方块的耐久, 后面连锁的不扣",
                    "比如连锁挖5块橡木, 只扣1块橡木的耐久")
                    .define("saveDurability", true);

    public static final ForgeConfigSpec.BooleanValue COLLECT_XP =
            BUILDER.comment("经验自动吸收: 连锁产生的经验球自动飞到玩家身上")
                    .define("collectXp", true);

    public static final ForgeConfigSpec.BooleanValue AUTO_SWITCH_TOOL =
            BUILDER.comment("自动切换工具: 如果手持工具不适合目标方块,",
                    "自动从背包切换到合适的工具 (同类型优先)")
                    .define("autoSwitchTool", false);

    public static final ForgeConfigSpec.BooleanValue AUTO_REPLANT =
            BUILDER.comment("自动补种: 砍树后自动在原地补种树苗 (背包需有树苗),",
                    "收割农作物时自动补种种子")
                    .define("autoReplant", true);

    public static final ForgeConfigSpec.BooleanValue SILK_TOUCH_PROTECTION =
            BUILDER.comment("精准采集保护: 使用精准采集工具时禁用连锁,",
                    "避免连锁破坏影响精准采集效果")
                    .define("silkTouchProtection", false);

    public static final ForgeConfigSpec.BooleanValue SOUND_EFFECTS =
            BUILDER.comment("连锁破坏时播放方块破坏音效")
                    .define("soundEffects", true);

    public static final ForgeConfigSpec.BooleanValue PARTICLE_EFFECTS =
            BUILDER.comment("连锁破坏时显示方块破坏粒子效果")
                    .define("particleEffects", true);

    public static final ForgeConfigSpec.BooleanValue BREAK_LEAVES =
            BUILDER.comment("砍树时连带破坏相连的树叶 (快速清林)")
                    .define("breakLeaves", false);

    public static final ForgeConfigSpec.BooleanValue SHOW_STATS_TITLE =
            BUILDER.comment("连锁完成后用标题显示本次统计 (方块数+耐久消耗)")
                    .define("showStatsTitle", false);

    // ── 混挖模式 ──────────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue MIXED_MINING =
            BUILDER.comment("混挖模式: 同类方块一起连锁",
                    "比如挖石头时, 相邻的安山岩/花岗岩/闪长岩也会被一起挖掉",
                    "但泥土不属于石头类, 不会被挖掉",
                    "矿石连矿石、原木连原木、泥土连泥土")
                    .define("mixedMining", true);

    // ── 范围连锁 ──────────────────────────────────────────────────
    public static final ForgeConfigSpec.IntValue RANGE_HORIZONTAL =
            BUILDER.comment("连锁横向范围 (左右各延伸多少格, 0=仅同种BFS不限范围)",
                    "比如设为3, 则以挖的方块为中心, 左右各3格的范围内同类方块都挖")
                    .defineInRange("rangeHorizontal", 0, 0, 32);

    public static final ForgeConfigSpec.IntValue RANGE_VERTICAL =
            BUILDER.comment("连锁纵向范围 (上下各延伸多少格, 0=仅同种BFS不限范围)",
                    "比如设为3, 则上下各3格范围内同类方块都挖")
                    .defineInRange("rangeVertical", 0, 0, 32);

    public static final ForgeConfigSpec.IntValue RANGE_DEPTH =
            BUILDER.comment("连锁前后范围 (沿面向方向向前多少格, 0=仅同种BFS不限范围)",
                    "比如设为5, 则沿面向方向向前5格的范围内同类方块都挖")
                    .defineInRange("rangeDepth", 0, 0, 32);

    // ── 时运保护 ──────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue FORTUNE_PROTECTION =
            BUILDER.comment("时运保护: 使用时运附魔工具时禁用连锁",
                    "避免连锁影响时运附魔的掉落加成")
                    .define("fortuneProtection", false);

    // ── 危险方块保护 ──────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue PROTECT_DANGEROUS =
            BUILDER.comment("危险方块保护: 连锁时自动跳过岩浆/TNT/刷怪笼/床(下界)等危险方块")
                    .define("protectDangerous", true);

    // ── 容器保护 ──────────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue PROTECT_CONTAINERS =
            BUILDER.comment("容器方块保护: 箱子/熔炉/发射器/投掷器/漏斗/潜影盒等默认不参与连锁",
                    "防止连锁把容器打爆导致物品满地")
                    .define("protectContainers", true);

    // ── 进度显示 ──────────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue SHOW_PROGRESS_BAR =
            BUILDER.comment("连锁时在屏幕上方显示进度条 (破坏中/总数)")
                    .define("showProgressBar", true);

    // ── 自动放置火把 ──────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue AUTO_TORCH =
            BUILDER.comment("自动放置火把: 连锁后如果周围亮度太低, 自动从背包放火把")
                    .define("autoTorch", false);

    public static final ForgeConfigSpec.IntValue AUTO_TORCH_LIGHT_LEVEL =
            BUILDER.comment("自动放火把的亮度阈值 (0~15, 低于此值才放)",
                    "7=较暗, 0=完全黑暗")
                    .defineInRange("autoTorchLightLevel", 7, 0, 15);

    // ── 连锁日志 ──────────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue VEIN_LOG =
            BUILDER.comment("连锁日志: 记录玩家连锁操作到服务器日志 (反作弊用)")
                    .define("veinLog", false);

    public static final ForgeConfigSpec.BooleanValue VEIN_HISTORY =
            BUILDER.comment("连锁统计历史: 记录每次连锁的详情 (时间/方块/数量)")
                    .define("veinHistory", false);

    // ── 黑白名单模式 ────────────────────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue ALLOW_ALL_BLOCKS =
            BUILDER.comment("默认允许所有方块连锁 (仅黑名单排除)",
                    "关闭后只允许矿石/原木/白名单中的方块连锁")
                    .define("allowAllBlocks", true);

    public static final ForgeConfigSpec.BooleanValue ALLOW_ALL_ORES =
            BUILDER.comment("所有原版矿石类方块默认允许连锁 (煤/铁/金/钻石/绿宝石/红石/青金/铜/下界合金等)")
                    .define("allowAllOres", true);

    public static final ForgeConfigSpec.BooleanValue ALLOW_ALL_LOGS =
            BUILDER.comment("所有原版原木类方块默认允许连锁 (含 mangrove/cherry 等)")
                    .define("allowAllLogs", true);

    /**
     * The default is an empty list. The validator accepts an element only if it is a String that
     * contains a colon, so "minecraft:stone" passes and "stone" does not. The instanceof with a
     * pattern variable needs Java 16 or later.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WHITELIST =
            BUILDER.comment("额外允许连锁的方块 ID 列表",
                    "格式: modid:blockid，例如 minecraft:stone",
                    "通过游戏内按键 V 打开的 GUI 进行管理")
            .defineList("whitelist",
                    List.<String>of(),
                    entry -> entry instanceof String text && text.contains(":"));

    /**
     * Five plant blocks are listed by default, and elements pass the same colon check as the
     * whitelist.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST =
            BUILDER.comment("不允许连锁的方块 ID 列表 (优先级最高，覆盖矿石/原木/白名单)",
                    "格式: modid:blockid，例如 minecraft:grass_block",
                    "默认排除草方块、草丛、蕨类等植物方块",
                    "通过游戏内按键 V 打开的 GUI 进行管理")
            .defineList("blacklist",
                    List.<String>of(
                            "minecraft:grass_block", "minecraft:short_grass",
                            "minecraft:tall_grass", "minecraft:fern",
                            "minecraft:large_fern"),
                    entry -> entry instanceof String text && text.contains(":"));

    // ── 构建 ─────────────────────────────────────────────────────────

    static {
        // This block executes after all the define calls above and before SPEC is built, because
        // static blocks and field initializers run in textual order.
        BUILDER.push("vein_mining");
        BUILDER.pop();
    }

    /**
     * This field must stay after every define call. A setting declared below it would run its
     * define only after the spec had already been built from the builder.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // ── 白名单 / 黑名单辅助方法 ─────────────────────────────────────────

    /** 将 ConfigValue 中的 List&lt;? extends String&gt; 拷贝为可修改的 List&lt;String&gt;。 */
    private static List<String> toStringList(List<? extends String> src) {
        // A fresh mutable list is needed because the stored value can be immutable, as the List.of
        // defaults are, so adding to or removing from it directly would throw
        // UnsupportedOperationException.
        List<String> dst = new ArrayList<>(src.size());
        for (String o : src) {
            // String.valueOf turns a null element into the text "null" instead of failing.
            dst.add(String.valueOf(o));
        }
        return dst;
    }

    // 白名单
    public static boolean addToWhitelist(String blockId) {
        // A duplicate ID returns false and nothing is written, so the list holds each entry once
        // as long as only this method adds to it. Otherwise the copy with the new ID replaces the
        // stored list through set.
        List<String> list = toStringList(WHITELIST.get());
        if (list.contains(blockId)) return false;
        list.add(blockId);
        WHITELIST.set(list);
        return true;
    }

    /**
     * List.remove drops only the first matching entry and returns false when the ID is absent, in
     * which case the stored list is left unchanged.
     */
    public static boolean removeFromWhitelist(String blockId) {
        List<String> list = toStringList(WHITELIST.get());
        if (!list.remove(blockId)) return false;
        WHITELIST.set(list);
        return true;
    }

    // 黑名单
    public static boolean addToBlacklist(String blockId) {
        // The blacklist goes through the same copy, duplicate check and write-back steps as
        // addToWhitelist.
        List<String> list = toStringList(BLACKLIST.get());
        if (list.contains(blockId)) return false;
        list.add(blockId);
        BLACKLIST.set(list);
        return true;
    }

    /**
     * This mirrors removeFromWhitelist for the blacklist: only the first match is removed, and
     * nothing is written when the ID is absent.
     */
    public static boolean removeFromBlacklist(String blockId) {
        List<String> list = toStringList(BLACKLIST.get());
        if (!list.remove(blockId)) return false;
        BLACKLIST.set(list);
        return true;
    }

    // 模式循环切换辅助
    public static int cycleTriggerMode() {
        int current = TRIGGER_MODE.get();
        // The mode advances through 0, 1, 2 and 3, then wraps. From 3 (TRIGGER_DISABLED), (3 + 1)
        // % 4 gives 0 (TRIGGER_SNEAK). The value returned is the one just stored.
        int next = (current + 1) % 4;
        TRIGGER_MODE.set(next);
        return next;
    }

    /** 切换连接方式：返回新的方式（0=6方向, 1=26方向）。 */
    public static int toggleConnectivity() {
        // Any value other than CONNECTIVITY_6 maps to CONNECTIVITY_6, so 0 becomes 1 and 1 becomes
        // 0. The new value is returned after it is stored.
        int next = CONNECTIVITY.get() == CONNECTIVITY_6 ? CONNECTIVITY_26 : CONNECTIVITY_6;
        CONNECTIVITY.set(next);
        return next;
    }
}
