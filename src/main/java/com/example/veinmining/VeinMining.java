/*
 * Holds the mod entry point and a set of static volatile fields that carry HUD, progress-bar and
 * hold-key state between the event handler and whatever reads them. The constructor wires the
 * lifecycle listener, the Forge event handler and both config specs. The notify methods are the
 * only writers of the HUD and progress fields: notifyProgressStart opens a run, notifyProgress
 * updates it only while a run is active, and notifyProgressEnd fills the bar and closes it.
 */
package com.example.veinmining;

import java.util.UUID;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * 连锁采集 MOD 主类。
 *
 * 此类负责：
 *   1. 注册事件总线与生命周期监听器（commonSetup）
 *   2. 注册配置文件
 *   3. 维护 HUD 共享状态
 *
 * 连锁采集核心逻辑位于 VeinMiningEventHandler。
 */
@Mod(VeinMining.MOD_ID)
public class VeinMining {

    /** MOD ID */
    public static final String MOD_ID = "hengchuang_veinmining";

    /** 日志记录器 */
    public static final Logger LOGGER = LogUtils.getLogger();

    // ======================== HUD 共享状态 ========================
    // 用 volatile 保证跨线程可见性
    public static volatile int HUD_LAST_COUNT = 0;
    /**
     * Wall-clock milliseconds of the last notifyHud call; clearHud resets it to 0.
     */
    public static volatile long HUD_LAST_TIME = 0L;
    public static volatile Component HUD_LAST_BLOCK = null;
    public static volatile ItemStack HUD_LAST_ICON = ItemStack.f_41583_;

    // 进度条共享状态
    public static volatile boolean PROGRESS_ACTIVE = false;
    public static volatile int PROGRESS_TOTAL = 0;
    public static volatile int PROGRESS_CURRENT = 0;
    public static volatile long PROGRESS_START_TIME = 0L;

    // HOLD 模式按键状态，以及按键所属的本机玩家
    public static volatile boolean HOLD_KEY_DOWN = false;
    public static volatile UUID HOLD_KEY_PLAYER = null;

    /**
     * The player is written before the flag, so a reader that sees the new flag value through the
     * volatile read also sees the player written with it.
     */
    public static void setHoldKeyDown(UUID player, boolean down) {
        HOLD_KEY_PLAYER = player;
        HOLD_KEY_DOWN = down;
    }

    /**
     * Ignores which player pressed the key; the UUID overload below is the one that checks
     * ownership.
     */
    public static boolean isHoldKeyDown() {
        return HOLD_KEY_DOWN;
    }

    /** 服务端：只有破坏者本人按住的键才算数 */
    public static boolean isHoldKeyDown(UUID player) {
        // The player argument must not be null, since equals is called on it; a null stored owner
        // simply yields false.
        return HOLD_KEY_DOWN && player.equals(HOLD_KEY_PLAYER);
    }

    /** HUD 显示时长（毫秒） */
    public static final long HUD_DURATION_MS = 4000;

    /** 进度条延迟消失时间（毫秒） */
    public static final long PROGRESS_LINGER_MS = 600;

    public VeinMining() {
        // 获取 Mod 事件总线，用于监听模组生命周期事件（如 commonSetup）
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);

        // 将连锁采集核心事件订阅到 Forge 事件总线
        MinecraftForge.EVENT_BUS.register(new VeinMiningEventHandler());

        // 注册配置文件（COMMON 与 SERVER）
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VeinMiningConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, VeinMiningServerConfig.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("[恒创连锁采集] 加载完成");
    }

    // ======================== HUD 公共方法 ========================

    /**
     * 通知 HUD 刷新显示。
     */
    public static void notifyHud(int amount, BlockState state) {
        // Count and timestamp are updated even if building the stack below throws, so the HUD is
        // still refreshed, just without a name or icon.
        HUD_LAST_COUNT = amount;
        HUD_LAST_TIME = System.currentTimeMillis();
        try {
            HUD_LAST_BLOCK = new ItemStack(state.m_60734_()).m_41786_();
            HUD_LAST_ICON = new ItemStack(state.m_60734_());
        } catch (Exception e) {
            // On failure the name is cleared and the icon goes back to the same default the field
            // starts with.
            HUD_LAST_BLOCK = null;
            HUD_LAST_ICON = ItemStack.f_41583_;
        }
    }

    /** 开始显示采集进度条 */
    public static void notifyProgressStart(int total) {
        // With the bar disabled in config nothing is touched, so a later notifyProgress is also
        // ignored while PROGRESS_ACTIVE stays false.
        if (!VeinMiningConfig.SHOW_PROGRESS_BAR.get()) return;
        PROGRESS_ACTIVE = true;
        // A total of 0 or -3 is stored as 1, so the total is always at least one.
        PROGRESS_TOTAL = Math.max(1, total);
        PROGRESS_CURRENT = 0;
        PROGRESS_START_TIME = System.currentTimeMillis();
    }

    /** 更新采集进度 */
    public static void notifyProgress(int current) {
        if (PROGRESS_ACTIVE) {
            PROGRESS_CURRENT = current;
        }
    }

    /** 进度完成（延迟后消失） */
    public static void notifyProgressEnd() {
        // Current and start time are set before the flag is cleared; the start time then marks the
        // moment of completion.
        if (PROGRESS_ACTIVE) {
            PROGRESS_CURRENT = PROGRESS_TOTAL;
            PROGRESS_START_TIME = System.currentTimeMillis();
            PROGRESS_ACTIVE = false;
        }
    }

    /** 清空 HUD 显示 */
    public static void clearHud() {
        // Only count and time are reset; the last block name and icon are left as they were.
        HUD_LAST_COUNT = 0;
        HUD_LAST_TIME = 0L;
    }
}
