// Stand-in for the host (Minecraft 1.20.1): the game window, 854 x 480 at GUI scale 2.
package net.minecraft.client;

public class Window {

    /** getWindow: the native handle */
    public long m_85439_() {
        return 1L;
    }

    public int getGuiScaledWidth() {
        // Fixed; Minecraft derives it from framebuffer and scale.
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
