/*
 * Checks the vein-mining HUD lines and progress bar, and the outline drawn over a targeted vein.
 * Each test places ore through vein() or put and sets config values, player state or HUD
 * timestamps. It then renders with game.frame() and reads one of two results. One is the recorded
 * GuiGraphics texts and fills. The other is the render buffers' drawn vertex count, compared in
 * whole outlined blocks of BLOCK_VERTICES.
 */
package com.example.veinmining.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.veinmining.GameTestBase;
import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningServerConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class HudAndHighlightTest extends GameTestBase {
    /** One outlined block: 12 edges, each a box of 6 quads of 4 vertices. */
    private static final int BLOCK_VERTICES = 12 * 6 * 4;

    private BlockPos[] vein() {
        // Five ores as x, y, z triples: (2,0,0), (3,0,0) and (3,1,0) share faces, (4,2,1) meets
        // (3,1,0) only at a corner, and (6,0,0) touches none, so the outline covers 4 blocks
        // 26-way and 3 blocks 6-way.
        return put(Blocks.COAL_ORE, 2, 0, 0, 3, 0, 0, 3, 1, 0, 4, 2, 1, 6, 0, 0);
    }

    @Test
    void theHudShowsModeServerLimitsLastVeinAndProgress() {
        assertEquals(List.of("Vein mining: Sneak | 26-way"), game.frame().texts());

        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(128);
        VeinMiningServerConfig.COOLDOWN_MS.set(500);
        VeinMiningServerConfig.PERMISSION_LEVEL.set(0);
        hold(Items.IRON_PICKAXE);
        sneakBreak(vein()[0]);
        GuiGraphics frame = game.frame();
        assertEquals(List.of("Vein mining: Sneak | 26-way", "Server: cap 128 | cooldown 500 ms", "Vein mined 3 blocks", "3 / 3"),
                frame.texts());
        assertTrue(frame.drawn.contains(new GuiGraphics.Drawn("fill", "160x8", 133, 28, 0xFFAAFFAA)), "a full, finished bar");

        // Moving both timestamps back ages the HUD without sleeping: 4000 ms ends the count line
        // and 700 ms passes the bar's 0.6 s linger, so only the mode and server lines remain.
        VeinMining.HUD_LAST_TIME -= 4000;
        VeinMining.PROGRESS_START_TIME -= 700;
        assertEquals(2, game.frame().texts().size(), "the count shows for 4 s and the bar lingers 0.6 s");
    }

    @Test
    void hudSwitches() {
        VeinMiningConfig.SHOW_HUD.set(false);
        VeinMining.notifyProgressStart(120);
        VeinMining.notifyProgress(45);
        GuiGraphics frame = game.frame();
        assertEquals(List.of("45 / 120"), frame.texts());
        // The bar's fill width scales with progress: 160 px when full, so 45 of 120 gives 160 × 45
        // / 120 = 60 px, drawn in a darker green than the finished bar.
        assertTrue(frame.drawn.contains(new GuiGraphics.Drawn("fill", "60x8", 133, 28, 0xFF66FF66)));
        game.mc.options.hideGui = true;
        assertEquals(List.of(), game.frame().drawn);
    }

    @Test
    void aSneakingPlayerLookingAtAnOreSeesTheVeinOutlined() {
        BlockPos[] vein = vein();
        hold(Items.IRON_PICKAXE);
        game.lookAt(vein[0]);
        game.frame();
        assertEquals(0, game.mc.renderBuffers().bufferSource().drawnVertices);
        game.player.setShiftKeyDown(true);
        game.frame();
        assertEquals(4 * BLOCK_VERTICES, game.mc.renderBuffers().bufferSource().drawnVertices);
    }

    @Test
    void thePreviewFollowsTheRulesOfABreak() {
        BlockPos[] vein = vein();
        hold(Items.WOODEN_PICKAXE);
        game.player.setShiftKeyDown(true);
        game.lookAt(put(Blocks.IRON_ORE, 0, 0, 3, 0, 1, 3)[0]);
        game.frame();
        assertEquals(0, game.mc.renderBuffers().bufferSource().drawnVertices, "a tool that can't harvest it");

        game.lookAt(vein[0]);
        // Connectivity 0 is 6-way, which drops the corner-only (4,2,1) from the outline.
        VeinMiningConfig.CONNECTIVITY.set(0);
        game.frame();
        assertEquals(3 * BLOCK_VERTICES, game.mc.renderBuffers().bufferSource().drawnVertices, "6-way");
        VeinMiningConfig.MAX_BLOCKS.set(2);
        game.frame();
        assertEquals(2 * BLOCK_VERTICES, game.mc.renderBuffers().bufferSource().drawnVertices, "two at most");

        game.open(new VeinMiningConfigScreen());
        game.frame();
        assertEquals(0, game.mc.renderBuffers().bufferSource().drawnVertices, "not under a screen");
    }
}
