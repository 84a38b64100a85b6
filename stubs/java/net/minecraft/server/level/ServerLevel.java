// Stand-in for the host (Minecraft 1.20.1): the server's level; its tick lets players take what they touch.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    /** How many particles were sent. */
    public int particles;

    public ServerLevel(MinecraftServer server) {
        super(server, false);
    }

    /** sendParticles */
    public int m_8767_(BlockParticleOption particle, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        particles += count;
        // This returns the requested count; Minecraft returns how many players the particles were
        // sent to.
        return count;
    }

    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            e.tick();
            if (!(e instanceof ServerPlayer player)) continue;
            AABB reach = new AABB(e.m_20185_() - 1.3, e.m_20186_() - 0.5, e.m_20189_() - 1.3,
                    e.m_20185_() + 1.3, e.m_20186_() + 2.3, e.m_20189_() + 1.3);
            for (Entity other : new ArrayList<>(entities)) {
                if (other != e && !other.m_213877_() && reach.contains(other.m_20185_(), other.m_20186_(), other.m_20189_())) {
                    other.playerTouch(player);
                }
            }
        }
        entities.removeIf(Entity::m_213877_);
    }
}
