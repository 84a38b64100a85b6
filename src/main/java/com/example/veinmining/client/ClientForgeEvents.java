/*
 * Client-side Forge event handlers cover key presses, tick-end key polling and logout. A fresh
 * press on either of two bindings changes a config setting, saves the spec and sends the local
 * player a translated message built from the returned value. At each tick end the hold key state
 * is recorded for the local player, the display counter counts down, and the config key is timed
 * from physical press to release. The config screen opens only on a short press while no screen is
 * open. Logout clears both display counters.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = VeinMining.MOD_ID, value = Dist.CLIENT)
public class ClientForgeEvents {

    public static int lastBrokenCount = 0;
    /**
     * Counts down by one at each client tick end until it reaches zero.
     */
    public static int lastBrokenDisplayTicks = 0;

    // 配置键按下时刻的计时状态, 松开时按住时长小于 LONG_PRESS_MS 视为短按
    private static final int LONG_PRESS_MS = 300;
    /**
     * Zero means the key is not being held; any other value is the press time in milliseconds.
     */
    private static long configPressStart = 0L;

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Only the initial press action is handled. The cycle binding is tested first, so at most
        // one setting changes per event.
        if (event.getAction() == GLFW.GLFW_PRESS) {
            if (VeinMiningKeyBindings.CYCLE_TRIGGER.m_90859_()) {
                int next = VeinMiningConfig.cycleTriggerMode();
                VeinMiningConfig.SPEC.save();
                // The returned value picks the translation key, e.g. 1 looks up
                // "hengchuang_veinmining.hud.trigger_1".
                mc.f_91074_.m_5661_(Component.m_237110_("hengchuang_veinmining.chat.triggerMode", Component.m_237115_("hengchuang_veinmining.hud.trigger_" + next)), true);
            } else if (VeinMiningKeyBindings.TOGGLE_CONN.m_90859_()) {
                int next = VeinMiningConfig.toggleConnectivity();
                VeinMiningConfig.SPEC.save();
                mc.f_91074_.m_5661_(Component.m_237110_("hengchuang_veinmining.chat.connMode", Component.m_237115_("hengchuang_veinmining.hud.conn_" + next)), true);
            }
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // 触发模式 1 (按住连锁键) 读取的按键状态，记在本机玩家名下
            Player self = Minecraft.m_91087_().f_91074_;
            // With no local player, a null id is passed together with the key state.
            VeinMining.setHoldKeyDown(self != null ? self.m_20148_() : null, VeinMiningKeyBindings.HOLD_KEY.m_90857_());
            if (lastBrokenDisplayTicks > 0) {
                lastBrokenDisplayTicks--;
            }

            // 短按配置键 (松开时按住时长小于 LONG_PRESS_MS) 打开GUI
            // 使用物理键状态检测
            Minecraft mc = Minecraft.m_91087_();
            boolean down = isConfigKeyPhysicallyDown(mc);
            if (down) {
                if (configPressStart == 0L) {
                    configPressStart = System.currentTimeMillis();
                }
            } else if (configPressStart != 0L) {
                // Release is noticed at tick granularity. Example: press seen at 1000 ms and
                // release at 1200 ms gives 200, under 300, so the screen opens; holding for 500 ms
                // opens nothing.
                long heldMs = System.currentTimeMillis() - configPressStart;
                // This resets before the check, so each release is handled once even when no
                // screen opens.
                configPressStart = 0L;
                if (mc.f_91080_ == null && heldMs < LONG_PRESS_MS && mc.f_91074_ != null) {
                    mc.m_91152_(new VeinMiningConfigScreen());
                }
            }
        }
    }

    /**
     * 键盘按键直接查询GLFW物理键状态，不受KeyMapping消费/释放影响。
     */
    static boolean isConfigKeyPhysicallyDown(Minecraft mc) {
        InputConstants.Key key = VeinMiningKeyBindings.OPEN_CONFIG.getKey();
        // Only a keyboard key with a non-negative code can be polled directly; any other key falls
        // back to the mapping's own state.
        if (key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() >= 0) {
            return InputConstants.m_84830_(mc.m_91268_().m_85439_(), key.m_84873_());
        }
        // 回退到KeyMapping状态（无法映射到物理键时）
        return VeinMiningKeyBindings.OPEN_CONFIG.m_90857_();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing both counters keeps a stale count from showing after the next login.
        lastBrokenCount = 0;
        lastBrokenDisplayTicks = 0;
    }
}
