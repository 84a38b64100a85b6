// Stand-in for the host (Minecraft 1.20.1): the camera, at the player's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Camera {

    public Vec3 getPosition() {
        Player p = Minecraft.getInstance().player;
        // Eye height stays 1.62 when sneaking; Minecraft lowers it.
        return p == null ? new Vec3(0, 0, 0) : new Vec3(p.m_20185_(), p.m_20186_() + 1.62, p.m_20189_());
    }
}
