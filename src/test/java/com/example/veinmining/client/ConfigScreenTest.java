/*
 * Drives VeinMiningConfigScreen with simulated mouse, wheel and key input. It finds widgets by
 * their text or by the label drawn on their row, and scrolls the page until a widget is visible
 * before clicking it. It then checks the config values, drawn text and chat messages that result.
 * The tests cover toggles and cycle buttons, number boxes, block lists, page scrolling and
 * tooltips, the server tab, and presets.
 */
package com.example.veinmining.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.example.veinmining.GameTestBase;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningServerConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest extends GameTestBase {

    @BeforeEach
    void openScreen() {
        game.open(new VeinMiningConfigScreen());
    }

    private List<AbstractWidget> widgets() {
        // The screen's current children are read on every call, so widgets the screen has rebuilt
        // are seen.
        return game.mc.screen.m_6702_().stream().map(AbstractWidget.class::cast).toList();
    }

    private AbstractWidget button(String message) {
        return widgets().stream().filter(w -> w.getMessage().getString().equals(message)).findFirst().orElseThrow();
    }

    /** The button on the row of a drawn label, right of it. */
    private AbstractWidget rowButton(String label, String message) {
        // The label's position comes from a freshly drawn frame. The chosen widget must span the
        // label's y and start to its right, and a null message accepts the first such widget.
        GuiGraphics.Drawn text = game.frame().drawn.stream().filter(d -> d.text().equals(label)).findFirst().orElseThrow();
        return widgets().stream().filter(w -> w.m_252907_() <= text.y() && text.y() < w.m_252907_() + w.m_93694_()
                && w.m_252754_() > text.x() && (message == null || w.getMessage().getString().equals(message)))
                .findFirst().orElseThrow();
    }

    /** The button on the same row as the widget. */
    private AbstractWidget beside(AbstractWidget widget, String message) {
        return widgets().stream().filter(w -> w.m_252907_() == widget.m_252907_() && w.getMessage().getString().equals(message))
                .findFirst().orElseThrow();
    }

    private void assertNoRawKeys() {
        // A drawn string that still holds the mod's key prefix means a translation was missing.
        for (GuiGraphics.Drawn d : game.frame().drawn) assertFalse(d.text().contains("hengchuang_veinmining."), d.text());
    }

    /** The text boxes in the order the tab builds them. */
    private EditBox box(int index) {
        // On the personal tab box(0) is the block ID, box(1) max blocks, box(2) pickup range and
        // box(3) the preset name.
        return widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList().get(index);
    }

    /** Scrolls the page until the widget is on screen, then clicks it. */
    private void click(AbstractWidget widget) {
        // The pointer is parked inside the page so the wheel scrolls it. Up to 40 notches are
        // tried until the widget's bottom is at y 240 or above, and the click lands one pixel
        // inside its top-left corner.
        game.moveMouse(200, 120);
        for (int i = 0; i < 40 && widget.m_252907_() + widget.m_93694_() > 240; i++) {
            game.scroll(-1);
            game.frame();
        }
        game.click(widget.m_252754_() + 1, widget.m_252907_() + 1);
    }

    private void typeInto(EditBox box, String text) {
        click(box);
        while (!box.m_94155_().isEmpty()) game.press(GLFW.GLFW_KEY_BACKSPACE);
        game.type(text);
    }

    @Test
    void togglesAndCycleButtonsChangeTheirSettings() {
        // The auto pickup toggle is found by its label, since its own text is only ON or OFF.
        AbstractWidget pickup = rowButton("Auto pickup", null);
        click(pickup);
        assertFalse(VeinMiningConfig.AUTO_PICKUP.get());
        assertEquals("OFF", pickup.getMessage().getString());
        click(button("Trigger: Sneak"));
        assertEquals(1, VeinMiningConfig.TRIGGER_MODE.get());
        click(button("Connectivity: 26-way"));
        assertEquals(0, VeinMiningConfig.CONNECTIVITY.get());
        // Hunger per block steps by 0.1, from 0.10 to 0.2. The delay steps by 1 ms and the torch
        // light level by 1.
        click(button("Hunger per block: 0.10"));
        assertEquals(0.2, VeinMiningConfig.EXHAUST_PER_BLOCK.get());
        click(button("Delay between blocks: 0 ms"));
        assertEquals(1, VeinMiningConfig.BREAK_DELAY_MS.get());
        click(button("Torch below light: 7"));
        assertEquals(8, VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.get());
        // Depth starts at 0, so two presses of + and one of - leave 1.
        click(rowButton("Depth", "+"));
        click(rowButton("Depth", "+"));
        click(rowButton("Depth", "-"));
        assertEquals(1, VeinMiningConfig.RANGE_DEPTH.get());
        assertTrue(game.frame().texts().contains("1"), "the range's value is drawn beside it");
    }

    @Test
    void theNumberBoxesTakeSetAndEnter() {
        // 99999 is clamped to the maximum of 4096, and the box is rewritten to show the stored
        // value.
        typeInto(box(1), "99999");
        click(beside(box(1), "Set"));
        assertEquals(4096, VeinMiningConfig.MAX_BLOCKS.get());
        assertEquals("4096", box(1).m_94155_());
        // The letter in "12x" is refused, so the box holds "12", and Enter applies it the same way
        // Set does.
        typeInto(box(1), "12x");
        game.press(GLFW.GLFW_KEY_ENTER);
        assertEquals(12, VeinMiningConfig.MAX_BLOCKS.get(), "letters are refused as they are typed");
        // Pickup range is clamped to 64, and an empty box then sets 0.
        typeInto(box(2), "70");
        game.press(GLFW.GLFW_KEY_ENTER);
        assertEquals(64, VeinMiningConfig.PICKUP_RANGE.get());
        typeInto(box(2), "");
        click(beside(box(2), "Set"));
        assertEquals(0, VeinMiningConfig.PICKUP_RANGE.get());
    }

    @Test
    void blockListsAddRemoveAndScroll() {
        typeInto(box(0), "stone");
        click(button("+ Whitelist"));
        assertTrue(VeinMiningConfig.WHITELIST.get().isEmpty(), "an ID needs its namespace");
        typeInto(box(0), "minecraft:stone");
        click(button("+ Whitelist"));
        assertEquals(List.of("minecraft:stone"), VeinMiningConfig.WHITELIST.get());
        assertTrue(game.frame().texts().contains("Whitelist (1)"));
        click(button("\u2715"));
        assertTrue(VeinMiningConfig.WHITELIST.get().isEmpty());

        // Holding a block's item fills the ID box with its registry ID.
        hold(Blocks.f_50493_.asItem());
        click(button("Use the block in my hand"));
        assertEquals("minecraft:dirt", box(0).m_94155_());
        click(button("+ Blacklist"));
        // The blacklist starts with five entries, so adding one makes six.
        assertEquals(6, VeinMiningConfig.BLACKLIST.get().size());
        assertTrue(game.frame().texts().contains("minecraft:grass_block"));
        // The second down arrow scrolls the blacklist by one row, which hides its first shown
        // entry.
        click(widgets().stream().filter(w -> w.getMessage().getString().equals("\u25bc")).toList().get(1));
        List<String> shown = game.frame().texts();
        assertFalse(shown.contains("minecraft:grass_block"), "the list moved down one row");
        assertTrue(shown.contains("minecraft:dirt"));
    }

    @Test
    void thePageScrollsByWheelDragAndThumbAndShowsTooltips() {
        AbstractWidget done = button("Done");
        assertTrue(game.frame().drawn.stream().anyMatch(d -> d.text().equals("hengchuang_veinmining:textures/gui/config_bg.png")),
                "the background texture ships with the mod");
        assertEquals(864, done.m_252907_());
        game.moveMouse(200, 120);
        // Two wheel notches move the page 48 pixels, 24 per notch.
        game.scroll(-2);
        game.frame();
        assertEquals(864 - 48, done.m_252907_());
        // Dragging the page body up 50 pixels moves it by the same 50, for 98 in all.
        game.drag(5, 150, 5, 100);
        game.frame();
        assertEquals(864 - 98, done.m_252907_());
        // Dragging the scroll thumb at x 423 to the bottom gives the largest offset, 654 pixels.
        game.drag(423, 60, 423, 239);
        game.frame();
        assertEquals(864 - 654, done.m_252907_(), "the thumb at the bottom shows the end of the page");

        AbstractWidget set = beside(box(1), "Set");
        AbstractWidget pickup = rowButton("Auto pickup", null);
        game.drag(423, 230, 423, 42);
        game.frame();
        game.moveMouse(pickup.m_252754_() + 2, pickup.m_252907_() + 2);
        assertTrue(game.frame().drawn.stream().anyMatch(d -> d.kind().equals("tooltip")
                && d.text().equals("Drops from a vein go straight into your inventory")));
        game.moveMouse(set.m_252754_() + 2, set.m_252907_() + 2);
        assertTrue(game.frame().drawn.stream().anyMatch(d -> d.text().equals("Apply the max blocks")));
    }

    @Test
    void theServerTabOpensOnlyInAWorld() throws Exception {
        assertNoRawKeys();
        // In a world, a click at (250, 30) switches to the server tab. The text boxes then belong
        // to that tab: box(0) is the block cap and box(1) the cooldown.
        game.click(250, 30);
        assertNoRawKeys();
        typeInto(box(0), "256");
        click(rowButton("Block cap", "Set"));
        typeInto(box(1), "500");
        game.press(GLFW.GLFW_KEY_ENTER);
        click(button("Everyone"));
        click(rowButton("Log veins to the server log", null));
        assertEquals(256, VeinMiningServerConfig.MAX_BLOCKS_CAP.get());
        assertEquals(500, VeinMiningServerConfig.COOLDOWN_MS.get());
        assertEquals(2, VeinMiningServerConfig.PERMISSION_LEVEL.get());
        assertTrue(VeinMiningConfig.VEIN_LOG.get());
        // The server value is written to its own TOML file.
        assertTrue(Files.readString(dir.resolve("config/hengchuang_veinmining-server.toml")).contains("maxBlocksCap = 256"));

        click(button("Done"));
        assertNull(game.mc.screen);
        game.leaveWorld();
        game.open(new VeinMiningConfigScreen());
        // Out of a world the same click leaves the personal tab, and hovering there shows a hint
        // about server rules.
        game.click(250, 30);
        assertTrue(widgets().contains(button("+ Whitelist")), "out of a world the personal tab stays");
        game.moveMouse(250, 30);
        assertTrue(game.frame().drawn.stream().anyMatch(d -> d.text().startsWith("Server rules can be changed")));
        game.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(game.mc.screen);
    }

    @Test
    void aPresetSavesAndLoadsTheSettings() {
        typeInto(box(3), "night");
        click(button("Save"));
        Path preset = dir.resolve("config/hengchuang_veinmining_presets/night.properties");
        assertTrue(Files.exists(preset));
        // Loading undoes these later changes: max blocks returns to 64, the whitelist to empty and
        // the blacklist to its five defaults.
        VeinMiningConfig.MAX_BLOCKS.set(9);
        VeinMiningConfig.addToWhitelist("minecraft:stone");
        click(button("Load"));
        assertEquals(64, VeinMiningConfig.MAX_BLOCKS.get());
        assertEquals(List.of(), VeinMiningConfig.WHITELIST.get());
        assertEquals(5, VeinMiningConfig.BLACKLIST.get().size());
        assertEquals(List.of("Preset saved: night", "Preset loaded: night"), game.player.chat);
        // The drawn whitelist count shows the screen rebuilt its widgets from the loaded values.
        assertTrue(game.frame().texts().contains("Whitelist (0)"), "the screen was rebuilt");
    }

    @Test
    void aPresetIsDeletedAndAnUnknownOrBlankNameChangesNothing() {
        typeInto(box(3), "night");
        click(button("Save"));
        click(button("Delete"));
        assertFalse(Files.exists(dir.resolve("config/hengchuang_veinmining_presets/night.properties")));
        VeinMiningConfig.MAX_BLOCKS.set(9);
        // Load and Delete for the deleted name each report that no such preset exists and leave
        // max blocks at 9.
        click(button("Load"));
        click(button("Delete"));
        assertEquals(9, VeinMiningConfig.MAX_BLOCKS.get());
        assertEquals(List.of("Preset saved: night", "Preset deleted: night", "No preset named night", "No preset named night"),
                game.player.chat);
        // Save and Enter both ignore a blank name, so the chat still holds four lines.
        typeInto(box(3), " ");
        click(button("Save"));
        game.press(GLFW.GLFW_KEY_ENTER);
        assertEquals(4, game.player.chat.size());
    }
}
