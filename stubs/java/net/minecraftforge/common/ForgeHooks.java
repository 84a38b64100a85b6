// Stand-in for Forge (Forge 47): the hook that asks the mods before a player breaks a block.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeHooks {

    /** Posts the break event; -1 when a listener cancelled it (experience is left to the block). */
    public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer player, BlockPos pos) {
        // The game type is ignored here; Forge first cancels the event for a spectator, and
        // returns the event's experience rather than 0.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : 0;
    }
}
