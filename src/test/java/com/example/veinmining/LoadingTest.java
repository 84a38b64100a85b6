/*
 * Checks that loading builds the mod correctly. Defaults are written to the common and server TOML
 * files, and the break handler answers an event posted straight to the Forge bus. A set value
 * survives a restart, invalid entries fall back to defaults, and a dedicated server registers no
 * client tick listener.
 */
package com.example.veinmining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.example.veinmining.client.VeinMiningKeyBindings;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

import standin.Game;

class LoadingTest extends GameTestBase {

    @Test
    void loaderBuildsTheModWithItsConfigsListenersAndSetup() throws Exception {
        Path common = dir.resolve("config/hengchuang_veinmining-common.toml");
        assertTrue(Files.readString(common).contains("maxBlocks = 64"));
        assertTrue(Files.readString(dir.resolve("config/hengchuang_veinmining-server.toml")).contains("maxBlocksCap = 0"));

        // The handler on the Forge bus takes a break event of a sneaking player.
        BlockPos[] ores = put(Blocks.COAL_ORE, 2, 0, 0, 3, 0, 0);
        hold(net.minecraft.world.item.Items.IRON_PICKAXE);
        game.player.setShiftKeyDown(true);
        // Posting the event alone does not break the clicked ore. The one ore left is therefore
        // ores[0], and its neighbour at x 3 was vein mined.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.level, ores[0], game.level.m_8055_(ores[0]), game.player));
        assertEquals(1, count(Blocks.COAL_ORE, ores));

        // Setting a value writes it to the common file at once. The second Game.start reads 100
        // back, and its standard error output, captured here, must hold the line commonSetup logs.
        VeinMiningConfig.MAX_BLOCKS.set(100);
        assertTrue(Files.readString(common).contains("maxBlocks = 100"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Game.start(dir);
        } finally {
            System.setErr(err);
        }
        assertEquals(100, VeinMiningConfig.MAX_BLOCKS.get());
        assertTrue(log.toString().contains("加载完成"), "commonSetup ran");
    }

    @Test
    void aValueOutOfRangeOrFailingItsValidatorReadsAsTheDefault() throws Exception {
        // maxBlocks 99999 is out of range and "stone" lacks a namespace, so both read as their
        // defaults (64 and an empty list). The valid autoPickup = false is kept.
        Files.writeString(dir.resolve("config/hengchuang_veinmining-common.toml"),
                "maxBlocks = 99999\nwhitelist = [\"stone\"]\nautoPickup = false\n");
        Game.start(dir);
        assertEquals(64, VeinMiningConfig.MAX_BLOCKS.get());
        assertTrue(VeinMiningConfig.WHITELIST.get().isEmpty());
        assertFalse(VeinMiningConfig.AUTO_PICKUP.get());
    }

    @Test
    void aDedicatedServerRegistersNoClientListeners() throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER);
        // The hold key is pressed and the stored state cleared. Any registered client tick
        // listener could copy the press back in, so false after the tick shows that none was
        // registered.
        VeinMiningKeyBindings.HOLD_KEY.setDown(true);
        VeinMining.setHoldKeyDown(null, false);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        VeinMiningKeyBindings.HOLD_KEY.setDown(false);
        assertFalse(VeinMining.isHoldKeyDown());
    }
}
