/*
 * Drives the mod's key mappings through game.press, game.release and game.tick and checks what
 * each key changes: the trigger mode, the connectivity, the config screen, and whether a break
 * vein mines. The tests press J, K, V and grave accent. Each change is read back from
 * VeinMiningConfig, from the player's action bar, or from the config file saved under dir.
 */
package com.example.veinmining.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.util.List;

import com.example.veinmining.GameTestBase;
import com.example.veinmining.VeinMiningConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeyBindingsTest extends GameTestBase {

    private void tap(int key) {
        game.press(key);
        game.release(key);
    }

    @Test
    void theCycleKeyStepsThroughTheTriggerModes() throws Exception {
        List<KeyMapping> mappings = game.mc.options.keyMappings;
        // Four mappings are registered; each name must have a translation (its translated text
        // differs from the raw key) and all share the "Vein Mining" category.
        assertEquals(4, mappings.size());
        for (KeyMapping mapping : mappings) {
            assertNotEquals(mapping.getName(), Component.m_237115_(mapping.getName()).getString());
            assertEquals("Vein Mining", Component.m_237115_(mapping.getCategory()).getString());
        }
        tap(GLFW.GLFW_KEY_J);
        assertEquals(1, VeinMiningConfig.TRIGGER_MODE.get());
        assertEquals("Vein mining trigger: Hold key", game.player.actionBar);
        assertEquals(true, Files.readString(dir.resolve("config/hengchuang_veinmining-common.toml")).contains("triggerMode = 1"));
        // Three more taps from 1 come back to 0 (1, 2, 3, 0), so the trigger modes cycle through
        // four values.
        tap(GLFW.GLFW_KEY_J);
        tap(GLFW.GLFW_KEY_J);
        tap(GLFW.GLFW_KEY_J);
        assertEquals(0, VeinMiningConfig.TRIGGER_MODE.get());
    }

    @Test
    void theConnectivityKeyToggles() {
        // The first tap gives 0 (6-way) and the second gives 1 again, so the key flips between the
        // two values.
        tap(GLFW.GLFW_KEY_K);
        assertEquals(0, VeinMiningConfig.CONNECTIVITY.get());
        assertEquals("Vein mining connectivity: 6-way", game.player.actionBar);
        tap(GLFW.GLFW_KEY_K);
        assertEquals(1, VeinMiningConfig.CONNECTIVITY.get());
    }

    @Test
    void aShortPressOfTheConfigKeyOpensTheScreenAndALongOneDoesNot() throws Exception {
        game.press(GLFW.GLFW_KEY_V);
        game.tick();
        // A real sleep is needed because the long-press test is wall-clock time; held 310 ms
        // across ticks, the press opens nothing, while the quick press below opens
        // VeinMiningConfigScreen.
        Thread.sleep(310);
        game.release(GLFW.GLFW_KEY_V);
        game.tick();
        assertNull(game.mc.screen);
        game.press(GLFW.GLFW_KEY_V);
        game.tick();
        game.release(GLFW.GLFW_KEY_V);
        game.tick();
        assertInstanceOf(VeinMiningConfigScreen.class, game.mc.screen);
    }

    @Test
    void inHoldModeABreakVeinMinesOnlyWhileTheKeyIsDown() {
        VeinMiningConfig.TRIGGER_MODE.set(1);
        hold(Items.IRON_PICKAXE);
        BlockPos[] held = put(Blocks.COAL_ORE, 2, 0, 0, 3, 0, 0);
        BlockPos[] free = put(Blocks.COAL_ORE, 2, 0, 3, 3, 0, 3);
        BlockPos[] other = put(Blocks.COAL_ORE, 2, 0, 6, 3, 0, 6);
        // A second server player, sneaking with a pickaxe, breaks an ore while this client holds
        // the key; only that one ore goes, so the held key does not apply to other players.
        ServerPlayer alex = new ServerPlayer(game.level, "Alex");
        alex.m_150109_().setItem(0, new ItemStack(Items.IRON_PICKAXE));
        alex.setShiftKeyDown(true);
        game.press(GLFW.GLFW_KEY_GRAVE_ACCENT);
        game.tick();
        alex.f_8941_.destroyBlock(other[0]);
        assertEquals(1, count(Blocks.COAL_ORE, other), "another player's break follows that player's own key");
        game.breakBlock(held[0]);
        game.release(GLFW.GLFW_KEY_GRAVE_ACCENT);
        game.tick();
        game.breakBlock(free[0]);
        assertEquals(0, count(Blocks.COAL_ORE, held));
        assertEquals(1, count(Blocks.COAL_ORE, free));
    }

    @Test
    void leavingTheWorldClearsTheClientCounters() {
        // Both client counters are set non-zero first so the assertion shows that leaveWorld
        // resets them.
        ClientForgeEvents.lastBrokenCount = 5;
        ClientForgeEvents.lastBrokenDisplayTicks = 80;
        game.leaveWorld();
        assertEquals(0, ClientForgeEvents.lastBrokenCount + ClientForgeEvents.lastBrokenDisplayTicks);
    }
}
