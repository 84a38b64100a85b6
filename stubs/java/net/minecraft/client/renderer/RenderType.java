// Stand-in for the host (Minecraft 1.20.1): how vertices are drawn.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType DEBUG_QUADS = new RenderType();

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
