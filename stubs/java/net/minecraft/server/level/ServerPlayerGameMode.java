// Stand-in for the host (Minecraft 1.20.1): a player's game mode, and the player's own block break.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    GameType gameModeForPlayer = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    /**
     * The player breaks a block: the break event comes first, and only when nothing cancels it is the
     * block removed, its drops spawned (with the right tool) and the tool worn.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.m_8055_(pos);
        // Only the Forge break event can refuse the break here; Minecraft's own method also
        // refuses it for spectators and for adventure players whose tool may not break the block.
        if (ForgeHooks.onBlockBreakEvent(level, m_9290_(), player, pos) == -1) return false;
        level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
        if (player.m_7500_()) return true;
        ItemStack tool = player.m_21205_();
        if (!state.m_60834_() || tool.m_41735_(state)) {
            Block.m_49881_(state, level, pos, null, player, tool);
            state.m_222967_(level, pos, tool, true);
        }
        tool.m_41686_(level, state, pos, player);
        return true;
    }
}
