// Stand-in for the host (Minecraft 1.20.1): a one-line text box; typing adds at the end, Backspace takes from it.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setHint / setMaxLength / setFilter */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setValue: refused when the filter refuses it, cut to the maximum length */
    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!m_93696_() || Character.isISOControl(c)) return false;
        // The character is always added at the end; Minecraft inserts it at the cursor and
        // replaces any selected text.
        String text = value + c;
        if (text.length() <= maxLength && filter.test(text)) value = text;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        if (keyCode == 259 && !value.isEmpty()) m_94144_(value.substring(0, value.length() - 1)); // GLFW_KEY_BACKSPACE
        // Only Backspace is handled; Minecraft's box also handles the arrow keys, Delete, Home,
        // End and the Ctrl+A/C/V/X shortcuts.
        return keyCode == 259;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), 0xFF000000);
        boolean showHint = value.isEmpty() && hint != null;
        graphics.m_280056_(font, showHint ? hint.getString() : value, m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2,
                showHint ? 0x707070 : 0xE0E0E0, true);
    }
}
