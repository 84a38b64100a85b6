// Stand-in for the host (Minecraft 1.20.1): a world of blocks and entities, loaded within a fixed area.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class Level {
    /** Blocks are loaded for |x| and |z| below this, and y from -64 to 319. */
    public static final int LOADED_RADIUS = 128;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final MinecraftServer server;
    private final boolean clientSide;
    /** The light level everywhere, 0 to 15. */
    public int light = 15;
    /** How many sounds were played. */
    public int sounds;

    protected Level(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.clientSide = clientSide;
    }

    /** getBlockState: air where nothing is set */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    public BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are not read: nothing updates neighbours or clients, as Minecraft's setBlock
        // does.
        if (!m_46749_(pos)) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return Math.abs(pos.x()) < LOADED_RADIUS && Math.abs(pos.z()) < LOADED_RADIUS && pos.y() >= -64 && pos.y() < 320;
    }

    public boolean isLoaded(BlockPos pos) {
        return m_46749_(pos);
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        // Always empty, so a broken block always becomes air; Minecraft returns the water or lava
        // at pos.
        return FluidState.EMPTY;
    }

    /** getBlockEntity: the stand-in world keeps no block entities */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getMaxLocalRawBrightness */
    public int m_46803_(BlockPos pos) {
        // One value for every position; Minecraft's light varies with sky, nearby light sources
        // and time of day.
        return light;
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return m_46803_(pos);
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            // An entity is found when its position lies in the box; Minecraft tests whether the
            // entity's bounding box intersects it.
            if (type.isInstance(e) && !e.m_213877_() && box.contains(e.m_20185_(), e.m_20186_(), e.m_20189_())) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** playSound */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only counted; nothing is heard or sent to clients as in Minecraft.
        sounds++;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }
}
