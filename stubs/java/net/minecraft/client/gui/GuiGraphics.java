// Stand-in for the host (Minecraft 1.20.1): nothing is drawn; each text (as it reads on screen), fill, blit,
// item and tooltip is recorded at its position after the pose's translate and scale, so a frame can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    /** kind is text, fill (text "WxH"), blit (the texture, "(missing)" when it isn't there), item or tooltip. */
    public record Drawn(String kind, String text, int x, int y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    private void record(String kind, String text, int x, int y, int color) {
        Vector3f at = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        drawn.add(new Drawn(kind, text, Math.round(at.x), Math.round(at.y), color));
    }

    /** The texts drawn, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).collect(Collectors.toList());
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString(Font, Component, x, y, color, shadow) */
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280614_(font, text, x, y, color, shadow);
    }

    /** drawString(Font, String, x, y, color, shadow) */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", Font.plain(text), x, y, color);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text, x, y, color, shadow);
    }

    /** drawString(Font, Component, x, y, color) / drawString(Font, String, x, y, color) */
    public void m_280430_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x, y, color, true);
    }

    public void m_280488_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x, y, color, true);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        m_280614_(font, text, centreX - font.m_92852_(text) / 2, y, color, true);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // Records the corners as given, so reversed corners give a negative size, where Minecraft
        // swaps them and fills the same box.
        record("fill", (x2 - x1) + "x" + (y2 - y1), x1, y1, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        m_280509_(x1, y1, x2, y2, color);
    }

    /** blit */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        boolean found = GuiGraphics.class.getResource("/assets/" + texture.getNamespace() + "/" + texture.m_135815_()) != null;
        record("blit", texture + (found ? "" : " (missing)"), x, y, 0);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        record("item", stack.toString(), x, y, 0);
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        record("tooltip", lines.stream().map(Component::getString).collect(Collectors.joining("\n")), x, y, 0);
    }

    @Override
    public String toString() {
        return drawn.stream().map(d -> d.kind() + " " + d.x() + "," + d.y() + " " + d.text()).collect(Collectors.joining("\n"));
    }
}
