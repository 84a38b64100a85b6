// Stand-in for the host (Minecraft 1.20.1): a block's colour on maps.
package net.minecraft.world.level.material;

public class MapColor {
    public final int col;

    public MapColor(int col) {
        this.col = col;
    }
}
