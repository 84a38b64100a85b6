// Stand-in for the host (Minecraft 1.20.1): a named key binding; the host's keyboard clicks it and holds it down.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * Registers nowhere; Minecraft's constructor adds each mapping to its static lookup tables.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(InputConstants.Type.KEYSYM, keyCode);
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** consumeClick: true once for each press not yet handled */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public void click() {
        clickCount++;
    }
}
