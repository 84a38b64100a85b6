/*
 * Base class for the game tests. Before each test it starts a fresh Game in a temporary directory
 * and resets the static HUD and progress fields. It then offers helpers to place blocks, count
 * which of them survive, put an item in the selected slot, and break a block while sneaking.
 */
package com.example.veinmining;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Each test gets a new game, with the mod loaded by the stand-in loader, in its own game directory. */
public abstract class GameTestBase {
    @TempDir
    protected Path dir;
    protected Game game;

    @BeforeEach
    void startGame() throws Exception {
        game = Game.start(dir);
        // The HUD state is static, as in the game: clear what an earlier test left.
        VeinMining.clearHud();
        VeinMining.PROGRESS_ACTIVE = false;
        VeinMining.PROGRESS_TOTAL = 0;
    }

    /** Places the block at each x, y, z triple. */
    protected BlockPos[] put(Block block, int... xyz) {
        // The varargs are read three at a time, so put(block, 2,0,0, 3,0,0) places two blocks. One
        // or two trailing numbers are dropped by the integer division.
        BlockPos[] placed = new BlockPos[xyz.length / 3];
        for (int i = 0; i < placed.length; i++) placed[i] = game.place(xyz[3 * i], xyz[3 * i + 1], xyz[3 * i + 2], block);
        return placed;
    }

    /** How many of the positions still hold the block. */
    protected int count(Block block, BlockPos... positions) {
        int n = 0;
        for (BlockPos pos : positions) if (game.level.m_8055_(pos).m_60713_(block)) n++;
        return n;
    }

    protected ItemStack hold(Item item) {
        // Both the give and the select use slot 0, so the returned stack is the one the player now
        // holds.
        ItemStack stack = game.give(0, item);
        game.select(0);
        return stack;
    }

    /** Sneaks, breaks the block, and lets one tick pass. */
    protected void sneakBreak(BlockPos pos) {
        game.player.setShiftKeyDown(true);
        game.lookAt(pos);
        game.breakBlock(pos);
        game.tick();
    }
}
