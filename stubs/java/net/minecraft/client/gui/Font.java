// Stand-in for the host (Minecraft 1.20.1): text measuring, a fixed 6 px a character; § colour codes take no room.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {

    /** The text as it reads on screen, without § formatting codes. */
    public static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    public int width(String text) {
        // Every character is 6 px; Minecraft measures each glyph.
        return plain(text).length() * 6;
    }

    /** width */
    public int m_92852_(Component text) {
        return width(text.getString());
    }
}
