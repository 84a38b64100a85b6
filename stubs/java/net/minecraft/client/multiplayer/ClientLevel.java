// Stand-in for the host (Minecraft 1.20.1): the client's view of the level; it reads the server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel world;

    public ClientLevel(ServerLevel world) {
        super(null, true);
        this.world = world;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return world.m_8055_(pos);
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return world.m_46749_(pos);
    }

    @Override
    public int m_46803_(BlockPos pos) {
        return world.m_46803_(pos);
    }
}
