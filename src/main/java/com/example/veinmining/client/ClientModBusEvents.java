/*
 * Registers, on the mod event bus and on the client side only, one GUI overlay under the id
 * "veinmining_hud", placed above all other overlays and drawn by a VeinMiningHudOverlay instance.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.client.gui.VeinMiningHudOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VeinMining.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModBusEvents {

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("veinmining_hud", new VeinMiningHudOverlay());
    }
}
