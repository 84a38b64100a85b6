/*
 * Declares four client key mappings under one shared category and hands them to Forge when it
 * fires the key-registration event on the mod bus. Only the client side subscribes, so a dedicated
 * server never registers them.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * 连锁采集按键绑定，在 Mod 总线的 RegisterKeyMappingsEvent 中注册。
 */
@Mod.EventBusSubscriber(modid = VeinMining.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class VeinMiningKeyBindings {

    /**
     * Translation key of the group that all four mappings share in the controls list.
     */
    private static final String CATEGORY = "key.categories.hengchuang_veinmining";

    /** 循环切换触发模式 */
    public static final KeyMapping CYCLE_TRIGGER =
            new KeyMapping("key.hengchuang_veinmining.cycle_trigger", GLFW.GLFW_KEY_J, CATEGORY);

    /** 切换连接方式 (6/26 方向) */
    public static final KeyMapping TOGGLE_CONN =
            new KeyMapping("key.hengchuang_veinmining.toggle_conn", GLFW.GLFW_KEY_K, CATEGORY);

    /** 短按打开配置界面 */
    public static final KeyMapping OPEN_CONFIG =
            new KeyMapping("key.hengchuang_veinmining.open_config", GLFW.GLFW_KEY_V, CATEGORY);

    /** 触发模式 1：按住此键时连锁 */
    public static final KeyMapping HOLD_KEY =
            new KeyMapping("key.hengchuang_veinmining.hold", GLFW.GLFW_KEY_GRAVE_ACCENT, CATEGORY);

    /**
     * A mapping has to be registered through this event before the game lists it or tracks its
     * presses.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(CYCLE_TRIGGER);
        event.register(TOGGLE_CONN);
        event.register(OPEN_CONFIG);
        event.register(HOLD_KEY);
    }
}
