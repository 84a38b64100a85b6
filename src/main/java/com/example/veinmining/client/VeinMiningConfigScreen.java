/*
 * Builds and draws a two-tab settings screen: the first tab edits the player's vein-mining
 * options, block whitelist and blacklist, and named presets, and the second edits the server's
 * block cap, cooldown, permission level and log toggle. Each build through m_7856_ clears the
 * recorded label, value and tooltip lists, lays out one tab's widgets at unscrolled page
 * coordinates, records each widget's base y in baseYMap and sets contentHeight. Each frame
 * m_88315_ clamps pageScroll, moves every widget up by it, draws the recorded labels under a
 * matching pose shift, then draws the fixed header, tabs, scrollbar and hand-placed tooltips on
 * top. Mouse handlers switch tabs, drag the scrollbar thumb or the page body, and route button
 * clicks into VeinMiningConfig, VeinMiningServerConfig and VeinMiningPresets; list and preset
 * changes then call m_232761_.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningServerConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.lwjgl.glfw.GLFW;

/**
 * Personal settings (tab 1) and server rules (tab 2) in one screen.
 * Page-wide scroll avoids clipping; tab bar stays fixed at the top.
 */
public class VeinMiningConfigScreen extends Screen {
    /**
     * Rows shown per list at once. The list builder and renderer both cap their loops at this, and
     * the down arrow stops once scroll + 4 reaches the list size.
     */
    private static final int VISIBLE_PER_LIST = 4;
    /**
     * Height of one list row. The remove button is 18 tall at y + 1, so it sits inside the row,
     * and the empty-list hint is drawn one row height below the list top.
     */
    private static final int ENTRY_HEIGHT = 20;
    /**
     * Step between list rows, 2 more than ENTRY_HEIGHT. Four rows take 88 pixels, which is the gap
     * the blacklist label and the preset section are laid out from.
     */
    private static final int ENTRY_SPACING = 22;
    /**
     * Width of each list block, centred on the screen. Remove buttons sit against its right edge
     * and the scroll arrows start 4 pixels past it.
     */
    private static final int LIST_WIDTH = 240;
    private static final int REMOVE_BTN_W = 20;
    /**
     * Drawn by m_280273_ as a 512x512 image scaled to cover the whole screen.
     */
    private static final ResourceLocation BG_TEXTURE =
            new ResourceLocation(VeinMining.MOD_ID, "textures/gui/config_bg.png");

    /**
     * Holds a typed block id. addEntry reads it, and fillHeldBlock writes the held block's id into
     * it.
     */
    private EditBox inputBox;
    /**
     * The personal-tab input boxes are created again on each personal build. The max-blocks and
     * pickup boxes are filled from config each time, so any unapplied text in them is replaced.
     */
    private EditBox maxBlocksInput;
    private EditBox pickupRangeInput;
    private EditBox presetNameInput;
    /**
     * Index of the first visible whitelist entry. Only the arrow buttons change it, by one step,
     * and it survives rebuilds because it is a field. If entries are removed so it points past the
     * end, the row count goes negative and Math.max(0, count) draws nothing rather than failing.
     */
    private int whitelistScroll = 0;
    private int blacklistScroll = 0;
    /**
     * Pixels the page is shifted up. It is clamped to [0, maxPageScroll] in updatePageScroll every
     * frame and in the wheel and drag handlers.
     */
    private int pageScroll = 0;
    /**
     * Largest scroll offset, contentHeight minus the screen height plus a 4-pixel margin, never
     * below 0.
     */
    private int maxPageScroll = 0;
    /**
     * Bottom of the laid-out content. Each tab builder sets it to the Done button's y plus 26.
     */
    private int contentHeight = 0;
    /**
     * True only while content is taller than the screen. While it is false, widgets and labels are
     * drawn with no offset, and wheel, drag and header clicks pass through.
     */
    private boolean pageScrollEnabled = false;
    /**
     * Set when a left click lands on the scrollbar, and cleared on left-button release. While it
     * is set, drags move the thumb to the pointer.
     */
    private boolean draggingThumb = false;
    /**
     * Set when a left click lands on nothing the widgets handled. Later drags then scroll the page
     * by the drag distance.
     */
    private boolean draggingBody = false;
    private static final int SCROLL_HEADER = 20;
    /**
     * Width of the scrollbar track and thumb, drawn 2 pixels in from the right edge of the screen.
     */
    private static final int SCROLLBAR_W = 6;
    /**
     * Pixels per wheel step. For example, a scroll delta of 1.0 moves the page 24 pixels toward
     * the top.
     */
    private static final int PAGE_SCROLL_SPEED = 24;

    /**
     * Unscrolled y of each widget, taken once per build. applyPageScroll sets y to base minus
     * offset every frame, so the shift never piles up across frames.
     */
    private final Map<AbstractWidget, Integer> baseYMap = new LinkedHashMap<>();

    /**
     * Stays null until the personal tab is first built. renderPersonalLabels checks for null
     * before drawing either list.
     */
    private List<EntryInfo> whitelistEntries;
    private List<EntryInfo> blacklistEntries;

    // Y positions needed to draw section labels
    private int _whLabelY, _blLabelY, _whListY, _blListY;
    /**
     * Set to the panel start + 106, which is 10 pixels above the max-blocks input at panel start +
     * 116. The pickup-range title is drawn 20 below it, again 10 above its field.
     */
    private int _maxBlocksLabelY;   // "Max blocks per break" title row
    private int _svrPanelY;
    private int _coreLabelY;      // core-switches section title row
    /**
     * Y of the advanced section title. renderPersonalLabels draws it only when it is positive, so
     * the initial 0 draws nothing.
     */
    private int _advancedLabelY;  // feature-toggles section title row
    /**
     * Bottom of the last advanced toggle row. The whitelist label is placed 14 pixels below it, so
     * the list layout depends on buildParamPanel running first.
     */
    private int _advancedEndY;    // bottom of the advanced toggle block
    /**
     * Y of the range section title, drawn only when positive.
     */
    private int _rangeLabelY;     // range section title row
    private int _inputLabelY;
    private int _presetLabelY;
    /**
     * Survives rebuilds because it is a field. m_7856_ falls back to 0 whenever isServerContext is
     * false.
     */
    private int activeTab = 0;    // 0 = personal, 1 = server rules

    // Tab bar geometry (fixed, outside the scrollable area).
    private static final int HEADER_H = 42;       // header band height
    /**
     * Tab-bar constants. Two 118-wide tabs with a 6 gap span 242 pixels, centred on the screen,
     * and cover y 22 to 37 inside the 42-pixel header.
     */
    private static final int TAB_Y = 22;
    private static final int TAB_H = 16;
    /**
     * Tab width, shared by hitTab, drawTabs and drawOneTab, so hit areas and drawn tabs always
     * match.
     */
    private static final int TAB_W = 118;
    private static final int TAB_GAP = 6;

    // Recorded labels and value displays for scrolled rendering.
    private final List<Object[]> optionLabels = new ArrayList<>();
    /**
     * Each entry is {x, y, Supplier<Integer>}. The getter is read every frame, so +/- clicks show
     * without a rebuild. optionLabels entries are {Component, x, y, max width}, and both lists are
     * drawn under the page-scroll shift.
     */
    private final List<Object[]> valueDisplays = new ArrayList<>();
    /**
     * Tooltips are matched by hand against each widget's current bounds at draw time, so the hover
     * area follows the scrolled position.
     */
    private final List<Object[]> tooltipRegions = new ArrayList<>(); // {widget, component}

    // Server tab widgets.
    private EditBox svrCapInput;
    /**
     * Null unless the server tab is the one built. m_7856_ resets both boxes so the Enter handler
     * skips them after a switch to the personal tab.
     */
    private EditBox svrCooldownInput;
    /**
     * Label rows for the server tab, set by buildServerTab and read by renderServerTabLabels.
     */
    private int _svrTitleY, _svrNoteY, _svrCapLabelY, _svrCooldownLabelY, _svrPermLabelY;

    /**
     * The title component is drawn centred at y 6 inside the fixed header every frame.
     */
    public VeinMiningConfigScreen() {
        super(Component.m_237115_("hengchuang_veinmining.screen.title"));
    }

    /**
     * Runs the whole build. The three record lists are cleared first because the builders only
     * append to them, so without this, labels and tooltips from the last build would pile up.
     */
    @Override
    protected void m_7856_() {
        this.optionLabels.clear();
        this.valueDisplays.clear();
        this.tooltipRegions.clear();
        this.svrCapInput = null;
        this.svrCooldownInput = null;

        // Server rules only meaningful in-world.
        if (activeTab == 1 && !isServerContext()) {
            activeTab = 0;
        }

        if (activeTab == 1) {
            buildServerTab();
        } else {
            buildPersonalTab();
        }
        // Must come after every widget is added. A widget added later would have no base y and
        // would not move with the page.
        captureBaseY();
    }

    /**
     * Lays widgets out top to bottom at unscrolled coordinates, each section placed from the one
     * before. Label rows are stored in fields for renderPersonalLabels. With y = 56 the input sits
     * at 56, the add buttons at 78, the held-block button at 98 and the parameter panel at 124.
     * contentHeight is set last, from the Done button.
     */
    private void buildPersonalTab() {
        int centerX = this.f_96543_ / 2;
        // Layout: block input -> parameter panel -> lists -> preset -> Done.
        int y = TAB_Y + 34;

        _svrPanelY = TAB_Y;

        // Block ID input.
        inputBox = new EditBox(this.f_96547_, centerX - 100, y, 200, 18, Component.m_237113_(""));
        inputBox.m_257771_(Component.m_237115_("hengchuang_veinmining.screen.input_hint"));
        // Caps the typed block id at 128 characters.
        inputBox.m_94199_(128);
        inputBox.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.inputBox")));
        this.m_142416_(inputBox);
        // The input title is drawn 14 above the box. renderHeldPreview reuses this row as the top
        // of the held-item preview.
        _inputLabelY = y - 14;

        Button addWhitelistBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.add_whitelist"), btn -> addEntry(true))
                .m_252987_(centerX - 100, y + 22, 95, 18).m_253136_();
        addWhitelistBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.addWhitelist")));
        this.m_142416_(addWhitelistBtn);

        Button addBlacklistBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.add_blacklist"), btn -> addEntry(false))
                .m_252987_(centerX + 5, y + 22, 95, 18).m_253136_();
        addBlacklistBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.addBlacklist")));
        this.m_142416_(addBlacklistBtn);

        Button useHeldBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.use_held"), btn -> fillHeldBlock())
                .m_252987_(centerX - 100, y + 42, 200, 18).m_253136_();
        useHeldBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.useHeld")));
        this.m_142416_(useHeldBtn);

        // Core toggles + max blocks + feature toggles stacked.
        int paramControlsY = y + 68;
        // buildParamPanel sets _advancedEndY, which the whitelist position below is computed from,
        // so this call must stay ahead of the list layout.
        buildParamPanel(centerX, paramControlsY);
        this._maxBlocksLabelY = paramControlsY + 90 + 16;

        // Whitelist.
        int whLabelY = this._advancedEndY + 14;
        int whListY = whLabelY + 12;
        // Entries are rebuilt from the config list on every build, so rows always match the stored
        // ids after an add or a remove.
        whitelistEntries = buildEntries(getConfigList(VeinMiningConfig.WHITELIST.get()));
        // Creates remove buttons only for the rows in the current scroll window.
        // renderPersonalLabels draws the same window, so buttons and rows line up.
        buildListEntries(whitelistEntries, whitelistScroll, whListY, centerX, true);
        // The setter and getter lambdas let one arrow helper drive either scroll field.
        addListArrows(whitelistEntries, whLabelY, whListY, centerX,
                v -> whitelistScroll = v, () -> whitelistScroll);

        // Blacklist.
        int blLabelY = whListY + VISIBLE_PER_LIST * ENTRY_SPACING + 14;
        int blListY = blLabelY + 12;
        blacklistEntries = buildEntries(getConfigList(VeinMiningConfig.BLACKLIST.get()));
        buildListEntries(blacklistEntries, blacklistScroll, blListY, centerX, false);
        addListArrows(blacklistEntries, blLabelY, blListY, centerX,
                v -> blacklistScroll = v, () -> blacklistScroll);

        _whLabelY = whLabelY;
        _blLabelY = blLabelY;
        _whListY = whListY;
        _blListY = blListY;

        // Preset row: name box, save, load, delete.
        int presetSectionY = _blListY + 86;
        int presetY = presetSectionY + 30;
        // The 100-wide name box at centerX - 155 is followed by three 48-wide buttons at - 50, + 2
        // and + 54, so the row spans centerX - 155 to + 102.
        presetNameInput = new EditBox(this.f_96547_, centerX - 155, presetY, 100, 18, Component.m_237113_(""));
        presetNameInput.m_257771_(Component.m_237115_("hengchuang_veinmining.screen.preset_name_hint"));
        // Preset names are capped at 32 characters.
        presetNameInput.m_94199_(32);
        presetNameInput.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.presetName")));
        this.m_142416_(presetNameInput);
        _presetLabelY = presetY - 14;

        Button savePresetBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.preset_save"), btn -> savePreset())
                .m_252987_(centerX - 50, presetY, 48, 18).m_253136_();
        savePresetBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.presetSave")));
        this.m_142416_(savePresetBtn);

        Button loadPresetBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.preset_load"), btn -> loadPreset())
                .m_252987_(centerX + 2, presetY, 48, 18).m_253136_();
        loadPresetBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.presetLoad")));
        this.m_142416_(loadPresetBtn);

        Button deletePresetBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.preset_delete"), btn -> deletePreset())
                .m_252987_(centerX + 54, presetY, 48, 18).m_253136_();
        deletePresetBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.presetDelete")));
        this.m_142416_(deletePresetBtn);

        // Done button.
        int doneY = presetY + 28;
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), btn -> this.m_7379_())
                .m_252987_(centerX - 50, doneY, 100, 20).m_253136_());

        // Leaves 6 pixels under the 20-tall Done button, so at full scroll the button clears the
        // bottom edge by the 4-pixel margin plus this slack.
        contentHeight = doneY + 26;
    }

    /**
     * Parameter block: two columns of toggles and cycle buttons,
     * plus full-width inputs, a range block and advanced toggles.
     */
    private void buildParamPanel(int centerX, int y0) {
        // Two 180-wide columns with a 4-pixel gutter: c1 = centerX - 182 and c2 = centerX + 2, so
        // together they span 364 pixels centred on the screen.
        int colW = 180;
        int c1 = centerX - colW - 2;            // left column
        int c2 = centerX + 2;                   // right column
        int rowH = 18, gap = 2;

        // Left column: batch toggles.
        int r = 0;
        // Row r sits at y0 + 20r. r++ advances after each call, so the five left toggles fill y0
        // to y0 + 98.
        addToggle(c1, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_requireMatchingTool",
                () -> VeinMiningConfig.REQUIRE_MATCHING_TOOL.get(), VeinMiningConfig.REQUIRE_MATCHING_TOOL::set,
                "hengchuang_veinmining.tip.requireMatchingTool");
        addToggle(c1, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_allowAllBlocks",
                () -> VeinMiningConfig.ALLOW_ALL_BLOCKS.get(), VeinMiningConfig.ALLOW_ALL_BLOCKS::set,
                "hengchuang_veinmining.tip.allowAllBlocks");
        addToggle(c1, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_allowAllOres",
                () -> VeinMiningConfig.ALLOW_ALL_ORES.get(), VeinMiningConfig.ALLOW_ALL_ORES::set,
                "hengchuang_veinmining.tip.allowAllOres");
        addToggle(c1, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_allowAllLogs",
                () -> VeinMiningConfig.ALLOW_ALL_LOGS.get(), VeinMiningConfig.ALLOW_ALL_LOGS::set,
                "hengchuang_veinmining.tip.allowAllLogs");
        addToggle(c1, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_preventEmptyHand",
                () -> VeinMiningConfig.PREVENT_EMPTY_HAND.get(), VeinMiningConfig.PREVENT_EMPTY_HAND::set,
                "hengchuang_veinmining.tip.preventEmptyHand");

        // Right column: trigger config.
        r = 0;
        // The trigger-mode button cycles through four config constants and starts on the stored
        // mode. Its label key gets the int value as a suffix. A click writes TRIGGER_MODE straight
        // away, with no SPEC.save here.
        CycleButton<Integer> triggerBtn = CycleButton.<Integer>m_168894_(v -> Component.m_237115_("hengchuang_veinmining.hud.trigger_" + v))
                .m_168961_(VeinMiningConfig.TRIGGER_SNEAK, VeinMiningConfig.TRIGGER_HOLD_KEY,
                        VeinMiningConfig.TRIGGER_ALWAYS, VeinMiningConfig.TRIGGER_DISABLED)
                .m_168948_(VeinMiningConfig.TRIGGER_MODE.get())
                .m_168936_(c2, y0 + (rowH + gap) * r++, colW, rowH,
                        Component.m_237115_("hengchuang_veinmining.screen.opt_triggerMode"),
                        (btn, val) -> VeinMiningConfig.TRIGGER_MODE.set(val));
        triggerBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.triggerMode")));
        this.m_142416_(triggerBtn);

        // Cycles between the two connectivity constants. It takes rows 0 and 1 of the right
        // column, before the two right-hand toggles.
        CycleButton<Integer> connBtn = CycleButton.<Integer>m_168894_(v -> Component.m_237115_("hengchuang_veinmining.hud.conn_" + v))
                .m_168961_(VeinMiningConfig.CONNECTIVITY_6, VeinMiningConfig.CONNECTIVITY_26)
                .m_168948_(VeinMiningConfig.CONNECTIVITY.get())
                .m_168936_(c2, y0 + (rowH + gap) * r++, colW, rowH,
                        Component.m_237115_("hengchuang_veinmining.screen.opt_connectivity"),
                        (btn, val) -> VeinMiningConfig.CONNECTIVITY.set(val));
        connBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.connectivity")));
        this.m_142416_(connBtn);

        addToggle(c2, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_autoPickup",
                () -> VeinMiningConfig.AUTO_PICKUP.get(), VeinMiningConfig.AUTO_PICKUP::set,
                "hengchuang_veinmining.tip.autoPickup");
        addToggle(c2, y0 + (rowH + gap) * r++, colW, rowH, "hengchuang_veinmining.screen.opt_showHud",
                () -> VeinMiningConfig.SHOW_HUD.get(), VeinMiningConfig.SHOW_HUD::set,
                "hengchuang_veinmining.tip.showHud");

        // Max blocks + pickup range + effect sliders (full width, shared x/width).
        int mr = y0 + rowH * 5 + gap * 5 + 16;
        // The full-width rows start at mr = y0 + 116, which clears the five 20-pixel column rows
        // plus 16 for the max-blocks title. maxW = 364 matches the two columns, split into a
        // 322-wide field, a 2 gap and a 40-wide set button.
        int maxW = colW * 2 + 4; // span 2 columns
        int maxX = centerX - maxW / 2;
        int btnW = 40, fieldW = maxW - btnW - 2;
        int fh = 18, fhGap = 2;
        maxBlocksInput = new EditBox(this.f_96547_, maxX, mr, fieldW, fh, Component.m_237113_(""));
        maxBlocksInput.m_257771_(Component.m_237115_("hengchuang_veinmining.screen.opt_maxBlocks_hint"));
        // A 5-character limit plus the digits-only filter keep the typed text a non-negative
        // number of at most 99999. applyCustomMaxBlocks still clamps it to 1..4096.
        maxBlocksInput.m_94199_(5);
        maxBlocksInput.m_94144_(String.valueOf(VeinMiningConfig.MAX_BLOCKS.get()));
        maxBlocksInput.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        maxBlocksInput.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.maxBlocks")));
        this.m_142416_(maxBlocksInput);
        // The set button applies the typed value on click. Enter in the focused box does the same
        // through the key handler.
        this.m_142416_(Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.set"), btn -> applyCustomMaxBlocks())
                .m_252987_(maxX + fieldW + 2, mr, btnW, fh).m_253136_()).m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.setMaxBlocks")));

        // Pickup range.
        int pr = mr + fh + fhGap;
        // The pickup row sits 20 below the max-blocks row. A stored range of 0 is shown as an
        // empty box, so the hint text shows instead.
        pickupRangeInput = new EditBox(this.f_96547_, maxX, pr, fieldW, fh, Component.m_237113_(""));
        pickupRangeInput.m_257771_(Component.m_237115_("hengchuang_veinmining.screen.opt_pickupRange_hint"));
        // At most 3 digits can be typed. applyCustomPickupRange clamps the value to 0..64.
        pickupRangeInput.m_94199_(3);
        int curPickup = VeinMiningConfig.PICKUP_RANGE.get();
        pickupRangeInput.m_94144_(curPickup == 0 ? "" : String.valueOf(curPickup));
        pickupRangeInput.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        pickupRangeInput.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.pickupRange")));
        this.m_142416_(pickupRangeInput);
        this.m_142416_(Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.set"), btn -> applyCustomPickupRange())
                .m_252987_(maxX + fieldW + 2, pr, btnW, fh).m_253136_()).m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.setPickupRange")));

        // Exhaust + break delay sliders.
        CycleButton<Double> exhaustSlider = CycleButton.<Double>m_168894_(v -> Component.m_237113_(String.format("%.2f", v)))
                .m_168961_(0.0, 0.02, 0.05, 0.1, 0.2, 0.3, 0.5, 0.75, 1.0, 1.5, 2.0, 5.0, 10.0)
                .m_168948_(nearestExhaust(VeinMiningConfig.EXHAUST_PER_BLOCK.get()))
                .m_168936_(maxX, mr + (fh + fhGap) * 2, maxW, fh,
                        Component.m_237115_("hengchuang_veinmining.screen.opt_exhaust"),
                        (btn, val) -> VeinMiningConfig.EXHAUST_PER_BLOCK.set(val));
        // Both cycle buttons start on a listed step taken from nearestExhaust and nearestDelay, so
        // an off-grid stored value opens on the closest step. Each click then writes the chosen
        // step into config.
        exhaustSlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.exhaust")));
        this.m_142416_(exhaustSlider);

        // The break-delay button sits at row 3 of the full-width block, y = mr + 60, directly
        // under the exhaust button at mr + 40.
        CycleButton<Integer> delaySlider = CycleButton.<Integer>m_168894_(v -> Component.m_237113_(v + " ms"))
                .m_168961_(0, 1, 2, 5, 10, 15, 20, 30, 50, 75, 100, 150, 200)
                .m_168948_(nearestDelay(VeinMiningConfig.BREAK_DELAY_MS.get()))
                .m_168936_(maxX, mr + (fh + fhGap) * 3, maxW, fh,
                        Component.m_237115_("hengchuang_veinmining.screen.opt_breakDelay"),
                        (btn, val) -> VeinMiningConfig.BREAK_DELAY_MS.set(val));
        delaySlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.breakDelay")));
        this.m_142416_(delaySlider);

        // --- core switch block: two columns ---
        int y0b = mr + (fh + fhGap) * 4 + 6;
        this._coreLabelY = y0b - 8;
        // The core toggles start at mr + 86, below the four full-width rows (80) plus 6. Rows come
        // in left/right pairs, and rr advances by 20 after each pair.
        int rr = y0b;
        // There are five pairs of toggles. Each call records its own label and tooltip, so their
        // order here only sets their position.
        addToggle(c1, rr, colW, rowH, "hengchuang_veinmining.screen.opt_saveDurability",
                () -> VeinMiningConfig.SAVE_DURABILITY.get(), VeinMiningConfig.SAVE_DURABILITY::set,
                "hengchuang_veinmining.tip.saveDurability");
        addToggle(c2, rr, colW, rowH, "hengchuang_veinmining.screen.opt_collectXp",
                () -> VeinMiningConfig.COLLECT_XP.get(), VeinMiningConfig.COLLECT_XP::set,
                "hengchuang_veinmining.tip.collectXp");
        rr += rowH + gap;
        addToggle(c1, rr, colW, rowH, "hengchuang_veinmining.screen.opt_autoSwitchTool",
                () -> VeinMiningConfig.AUTO_SWITCH_TOOL.get(), VeinMiningConfig.AUTO_SWITCH_TOOL::set,
                "hengchuang_veinmining.tip.autoSwitchTool");
        addToggle(c2, rr, colW, rowH, "hengchuang_veinmining.screen.opt_autoReplant",
                () -> VeinMiningConfig.AUTO_REPLANT.get(), VeinMiningConfig.AUTO_REPLANT::set,
                "hengchuang_veinmining.tip.autoReplant");
        rr += rowH + gap;
        addToggle(c1, rr, colW, rowH, "hengchuang_veinmining.screen.opt_silkTouchProtection",
                () -> VeinMiningConfig.SILK_TOUCH_PROTECTION.get(), VeinMiningConfig.SILK_TOUCH_PROTECTION::set,
                "hengchuang_veinmining.tip.silkTouchProtection");
        addToggle(c2, rr, colW, rowH, "hengchuang_veinmining.screen.opt_soundEffects",
                () -> VeinMiningConfig.SOUND_EFFECTS.get(), VeinMiningConfig.SOUND_EFFECTS::set,
                "hengchuang_veinmining.tip.soundEffects");
        rr += rowH + gap;
        addToggle(c1, rr, colW, rowH, "hengchuang_veinmining.screen.opt_particleEffects",
                () -> VeinMiningConfig.PARTICLE_EFFECTS.get(), VeinMiningConfig.PARTICLE_EFFECTS::set,
                "hengchuang_veinmining.tip.particleEffects");
        addToggle(c2, rr, colW, rowH, "hengchuang_veinmining.screen.opt_breakLeaves",
                () -> VeinMiningConfig.BREAK_LEAVES.get(), VeinMiningConfig.BREAK_LEAVES::set,
                "hengchuang_veinmining.tip.breakLeaves");
        rr += rowH + gap;
        addToggle(c1, rr, colW, rowH, "hengchuang_veinmining.screen.opt_showStatsTitle",
                () -> VeinMiningConfig.SHOW_STATS_TITLE.get(), VeinMiningConfig.SHOW_STATS_TITLE::set,
                "hengchuang_veinmining.tip.showStatsTitle");
        addToggle(c2, rr, colW, rowH, "hengchuang_veinmining.screen.opt_mixedMining",
                () -> VeinMiningConfig.MIXED_MINING.get(), VeinMiningConfig.MIXED_MINING::set,
                "hengchuang_veinmining.tip.mixedMining");

        // Range row: three dimensions, two columns.
        int y0c = rr + rowH + gap + 6;
        // The range title sits 6 below the last core row, and the range rows start 12 below the
        // title.
        _rangeLabelY = y0c;
        int rr2 = y0c + 12;
        // Horizontal and vertical share the first range row; depth sits alone in the left column
        // of the second.
        addRangeRow(c1, rr2, colW, rowH, "hengchuang_veinmining.screen.opt_rangeH_short",
                () -> VeinMiningConfig.RANGE_HORIZONTAL.get(), VeinMiningConfig.RANGE_HORIZONTAL::set,
                "hengchuang_veinmining.tip.rangeH");
        addRangeRow(c2, rr2, colW, rowH, "hengchuang_veinmining.screen.opt_rangeV_short",
                () -> VeinMiningConfig.RANGE_VERTICAL.get(), VeinMiningConfig.RANGE_VERTICAL::set,
                "hengchuang_veinmining.tip.rangeV");
        addRangeRow(c1, rr2 + rowH + gap, colW, rowH, "hengchuang_veinmining.screen.opt_rangeD_short",
                () -> VeinMiningConfig.RANGE_DEPTH.get(), VeinMiningConfig.RANGE_DEPTH::set,
                "hengchuang_veinmining.tip.rangeD");

        // --- advanced toggles block ---
        int y0d = rr2 + (rowH + gap) * 2 + 6;
        // The advanced title is placed 6 below the two 20-pixel range rows.
        this._advancedLabelY = y0d;
        int rr3 = y0d + 12;
        addToggle(c1, rr3, colW, rowH, "hengchuang_veinmining.screen.opt_fortuneProtection", () -> VeinMiningConfig.FORTUNE_PROTECTION.get(), VeinMiningConfig.FORTUNE_PROTECTION::set, "hengchuang_veinmining.tip.fortuneProtection");
        addToggle(c2, rr3, colW, rowH, "hengchuang_veinmining.screen.opt_protectDangerous", () -> VeinMiningConfig.PROTECT_DANGEROUS.get(), VeinMiningConfig.PROTECT_DANGEROUS::set, "hengchuang_veinmining.tip.protectDangerous");
        rr3 += rowH + gap;
        addToggle(c1, rr3, colW, rowH, "hengchuang_veinmining.screen.opt_protectContainers", () -> VeinMiningConfig.PROTECT_CONTAINERS.get(), VeinMiningConfig.PROTECT_CONTAINERS::set, "hengchuang_veinmining.tip.protectContainers");
        addToggle(c2, rr3, colW, rowH, "hengchuang_veinmining.screen.opt_showProgressBar", () -> VeinMiningConfig.SHOW_PROGRESS_BAR.get(), VeinMiningConfig.SHOW_PROGRESS_BAR::set, "hengchuang_veinmining.tip.showProgressBar");
        rr3 += rowH + gap;
        addToggle(c1, rr3, colW, rowH, "hengchuang_veinmining.screen.opt_autoTorch", () -> VeinMiningConfig.AUTO_TORCH.get(), VeinMiningConfig.AUTO_TORCH::set, "hengchuang_veinmining.tip.autoTorch");
        // Light threshold cycles through fixed steps (0/4/7/8/10/12).
        CycleButton<Integer> torchSlider = CycleButton.<Integer>m_168894_(v -> Component.m_237113_(String.valueOf(v)))
                .m_168961_(0, 4, 7, 8, 10, 12)
                .m_168948_(nearestTorchLevel(VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.get()))
                .m_168936_(c2, rr3, colW, rowH,
                        Component.m_237115_("hengchuang_veinmining.screen.opt_autoTorchLevel"),
                        (btn, val) -> VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.set(val));
        // The light-level button starts on the step nearest the stored value and writes each
        // chosen step into config.
        torchSlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("hengchuang_veinmining.tip.autoTorchLevel")));
        this.m_142416_(torchSlider);
        rr3 += rowH + gap;
        addToggle(c1, rr3, colW, rowH, "hengchuang_veinmining.screen.opt_veinHistory", () -> VeinMiningConfig.VEIN_HISTORY.get(), VeinMiningConfig.VEIN_HISTORY::set, "hengchuang_veinmining.tip.veinHistory");
        // Marks the bottom of the final row, the vein-history toggle, for the whitelist layout.
        this._advancedEndY = rr3 + rowH;
    }

    /**
     * Blank text leaves config untouched. Otherwise the value is clamped to 1..4096, stored, and
     * written back into the box, so the box shows what was saved. For example, 0 becomes 1 and
     * 99999 becomes 4096.
     */
    private void applyCustomMaxBlocks() {
        String text = maxBlocksInput.m_94155_().trim();
        if (text.isEmpty()) return;
        try {
            int val = Integer.parseInt(text);
            val = Math.max(1, Math.min(4096, val));
            VeinMiningConfig.MAX_BLOCKS.set(val);
            maxBlocksInput.m_94144_(String.valueOf(val));
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Unlike max blocks, blank text here sets the range to 0. Typed values are clamped to 0..64,
     * and a result of 0 is written back as an empty box, matching how the box is filled at build.
     */
    private void applyCustomPickupRange() {
        String text = pickupRangeInput.m_94155_().trim();
        if (text.isEmpty()) {
            VeinMiningConfig.PICKUP_RANGE.set(0);
            return;
        }
        try {
            int val = Integer.parseInt(text);
            val = Math.max(0, Math.min(64, val));
            VeinMiningConfig.PICKUP_RANGE.set(val);
            pickupRangeInput.m_94144_(val == 0 ? "" : String.valueOf(val));
        } catch (NumberFormatException ignored) {}
    }

    /** Find nearest exhaust cycle value */
    private static double nearestExhaust(double target) {
        double[] values = {0.0, 0.02, 0.05, 0.1, 0.2, 0.3, 0.5, 0.75, 1.0, 1.5, 2.0, 5.0, 10.0};
        double best = values[0];
        double bestDist = Math.abs(target - best);
        for (double v : values) {
            double d = Math.abs(target - v);
            if (d < bestDist) { bestDist = d; best = v; }
        }
        return best;
    }

    /** Find nearest break delay cycle value */
    private static int nearestDelay(int target) {
        int[] values = {0, 1, 2, 5, 10, 15, 20, 30, 50, 75, 100, 150, 200};
        int best = values[0];
        int bestDist = Math.abs(target - best);
        for (int v : values) {
            int d = Math.abs(target - v);
            if (d < bestDist) { bestDist = d; best = v; }
        }
        return best;
    }

    /** Nearest light level among the discrete steps used by the auto-torch slider. */
    private static int nearestTorchLevel(int target) {
        int[] values = {0, 4, 7, 8, 10, 12};
        int best = values[0];
        int bestDist = Math.abs(target - best);
        for (int v : values) {
            int d = Math.abs(target - v);
            if (d < bestDist) { bestDist = d; best = v; }
        }
        return best;
    }

    /** Nearest range value among discrete steps */
    private static int nearestRange(int target) {
        int[] values = {0, 1, 2, 3, 4, 5, 8, 10, 16};
        int best = values[0];
        int bestDist = Math.abs(target - best);
        for (int v : values) {
            int d = Math.abs(target - v);
            if (d < bestDist) { bestDist = d; best = v; }
        }
        return best;
    }

    /**
     * Blank names are ignored. VeinMiningPresets.save gets the trimmed name. Chat feedback is sent
     * only when f_91074_ is present, so saving still works when it is null.
     */
    private void savePreset() {
        String name = presetNameInput.m_94155_().trim();
        if (name.isEmpty()) return;
        VeinMiningPresets.save(name);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(
                    Component.m_237110_(
                            "hengchuang_veinmining.screen.preset_saved", name), false);
        }
    }

    /**
     * Toggles keep a copy of their value taken when they were built, so loaded values appear only
     * once the widgets are built again. That is why SPEC.save is followed by m_232761_ after a
     * successful load. A failed load changes nothing and only reports the name as not found.
     */
    private void loadPreset() {
        String name = presetNameInput.m_94155_().trim();
        if (name.isEmpty()) return;
        boolean loaded = VeinMiningPresets.load(name);
        if (loaded) {
            // Persist the loaded values and refresh the UI.
            VeinMiningConfig.SPEC.save();
            this.m_232761_();
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                        Component.m_237110_(
                                "hengchuang_veinmining.screen.preset_loaded", name), false);
            }
        } else {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                        Component.m_237110_(
                                "hengchuang_veinmining.screen.preset_notfound", name), false);
            }
        }
    }

    /**
     * The chat key is chosen from the delete result, so a missing name gets the same not-found
     * message as in loadPreset. Nothing is rebuilt, because deleting a preset leaves the current
     * settings as they are.
     */
    private void deletePreset() {
        String name = presetNameInput.m_94155_().trim();
        if (name.isEmpty()) return;
        boolean deleted = VeinMiningPresets.delete(name);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            String key = deleted
                    ? "hengchuang_veinmining.screen.preset_deleted"
                    : "hengchuang_veinmining.screen.preset_notfound";
            mc.f_91074_.m_5661_(
                    Component.m_237110_(key, name), false);
        }
    }

    // ---- Widget helpers ----

    private void addToggle(int x, int y, int w, int h, String labelKey,
                           Supplier<Boolean> getter,
                           Consumer<Boolean> setter) {
        // Same as the full overload with a null tip key, so no manual tooltip is registered.
        addToggle(x, y, w, h, labelKey, getter, setter, null);
    }

    /**
     * The label is recorded in optionLabels rather than drawn, so it can be drawn each frame under
     * the scroll shift, scaled to w - 52 (128 for a 180-wide column). The value is copied into a
     * one-element array that the click handler flips, so the button text follows clicks without
     * rereading the getter; a change made elsewhere shows only after the next build.
     */
    private void addToggle(int x, int y, int w, int h, String labelKey,
                           Supplier<Boolean> getter,
                           Consumer<Boolean> setter,
                           String tipKey) {
        // Toggle uses a fixed button width; the label is scaled to fit so
        // longer labels don't overlap the button.
        int btnW = 46;
        int labelW = w - btnW - 6;          // space reserved for the on/off button
        optionLabels.add(new Object[]{Component.m_237115_(labelKey), x + 2, y + (h - 8) / 2, labelW});

        boolean[] state = {getter.get()};
        Button btn = Button.m_253074_(onOff(state[0]), b -> {
            state[0] = !state[0];
            setter.accept(state[0]);
            b.m_93666_(onOff(state[0]));
        }).m_252987_(x + w - btnW, y, btnW, h).m_253136_();
        this.m_142416_(btn);
        // Hook tooltip manually for scrolled buttons.
        if (tipKey != null) regTip(btn, tipKey);
    }

    /**
     * Adds remove buttons for the visible window only. Each button captures its row's id string,
     * removes it from the matching list, then calls m_232761_.
     */
    private void buildListEntries(List<EntryInfo> entries, int scroll, int listStartY, int centerX, boolean isWhitelist) {
        // Entries left past the scroll point, capped at 4. For example, size 6 with scroll 3 gives
        // 3 rows, and size 2 with scroll 3 gives -1, which the loop bound turns into 0.
        int count = Math.min(entries.size() - scroll, VISIBLE_PER_LIST);
        for (int i = 0; i < Math.max(0, count); i++) {
            int idx = scroll + i;
            EntryInfo entry = entries.get(idx);
            int y = listStartY + i * ENTRY_SPACING;
            int blockLeft = centerX - LIST_WIDTH / 2;
            // The remove button sits at the list's right edge (blockLeft + 220) and is 20 wide.
            int removeX = blockLeft + LIST_WIDTH - REMOVE_BTN_W;

            String entryId = entry.id();
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("\u2715"),
                    btn -> {
                        if (isWhitelist) {
                            VeinMiningConfig.removeFromWhitelist(entryId);
                        } else {
                            VeinMiningConfig.removeFromBlacklist(entryId);
                        }
                        this.m_232761_();
                    }
            ).m_252987_(removeX, y + 1, REMOVE_BTN_W, ENTRY_HEIGHT - 2).m_253136_());
        }
    }

    /**
     * Two 20-wide arrow buttons, each 42 tall, sit stacked just right of the list and together
     * cover its 86-pixel height. Up only acts above scroll 0. Down only acts while scroll + 4 <
     * size, so with 6 entries it stops at scroll 2, showing entries 2 to 5.
     */
    private void addListArrows(List<EntryInfo> entries, int labelY, int listStartY, int centerX,
                                IntConsumer scrollSetter,
                                Supplier<Integer> scrollGetter) {
        // arrowH is 86 so that two halves of 42 with a 2-pixel gap fill the list column's height.
        int arrowGap = 4, arrowW = 20, arrowH = 86;
        int blockLeft = centerX - LIST_WIDTH / 2;
        int arrowX = blockLeft + LIST_WIDTH + arrowGap;
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("\u25b2"),
                b -> { if (scrollGetter.get() > 0) { scrollSetter.accept(scrollGetter.get() - 1); this.m_232761_(); } }
        ).m_252987_(arrowX, listStartY, arrowW, arrowH / 2 - 1).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("\u25bc"),
                b -> { if (scrollGetter.get() + VISIBLE_PER_LIST < entries.size()) { scrollSetter.accept(scrollGetter.get() + 1); this.m_232761_(); } }
        ).m_252987_(arrowX, listStartY + arrowH / 2 + 1, arrowW, arrowH / 2 - 1).m_253136_());
    }

    // ---- List logic ----

    private List<EntryInfo> buildEntries(List<String> ids) {
        // Each id starts with an empty icon stack and its raw text as the name. Only when the id
        // parses, a block is returned, and that block's stack passes the m_41619_ check are the
        // icon and display name replaced, so unknown ids still list as plain text.
        List<EntryInfo> list = new ArrayList<>(ids.size());
        for (String id : ids) {
            ItemStack icon = ItemStack.f_41583_;
            Component name = Component.m_237113_(id);
            ResourceLocation loc = ResourceLocation.m_135820_(id);
            if (loc != null) {
                Block block = BuiltInRegistries.f_256975_.m_7745_(loc);
                if (block != null) {
                    ItemStack stack = new ItemStack(block);
                    if (!stack.m_41619_()) {
                        icon = stack;
                        name = stack.m_41786_();
                    }
                }
            }
            list.add(new EntryInfo(id, icon, name));
        }
        return list;
    }

    /**
     * Copies the config values into a plain List<String>. String.valueOf turns a null element into
     * the text "null" rather than throwing.
     */
    private List<String> getConfigList(List<? extends String> configList) {
        List<String> result = new ArrayList<>(configList.size());
        for (String value : configList) {
            result.add(String.valueOf(value));
        }
        return result;
    }

    /**
     * Text without a colon is ignored, so "stone" does nothing while "minecraft:stone" is passed
     * on. The box is cleared and m_232761_ called only when the add returns true, so a rejected id
     * stays in the box for editing.
     */
    private void addEntry(boolean toWhitelist) {
        String text = inputBox.m_94155_().trim();
        if (text.isEmpty() || !text.contains(":")) return;
        if (toWhitelist) {
            if (VeinMiningConfig.addToWhitelist(text)) {
                inputBox.m_94144_("");
                this.m_232761_();
            }
        } else {
            if (VeinMiningConfig.addToBlacklist(text)) {
                inputBox.m_94144_("");
                this.m_232761_();
            }
        }
    }

    /**
     * Does nothing when there is no player, the main hand is empty, or the held item is not a
     * BlockItem. Otherwise it only fills inputBox with the block's registry id; adding it still
     * takes one of the add buttons.
     */
    private void fillHeldBlock() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack held = mc.f_91074_.m_21205_();
        if (held.m_41619_()) return;
        Item item = held.m_41720_();
        if (item instanceof BlockItem blockItem) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(blockItem.m_40614_());
            if (blockId != null) {
                inputBox.m_94144_(blockId.toString());
            }
        }
    }

    // ---- Rendering ----

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        // Render the background image (stretch-fill + center-crop).
        final int TEX_W = 512, TEX_H = 512;
        // The larger of the two ratios makes the 512 texture cover both axes. For example, on an
        // 854x480 screen the scale is 1.668, the image is drawn 854x854 at y = -187, and the top
        // and bottom are cropped equally.
        double scale = Math.max((double) this.f_96543_ / TEX_W, (double) this.f_96544_ / TEX_H);
        int drawW = (int) Math.ceil(TEX_W * scale);
        int drawH = (int) Math.ceil(TEX_H * scale);
        int x = (this.f_96543_ - drawW) / 2;
        int y = (this.f_96544_ - drawH) / 2;
        // Draws the full 512x512 source region stretched to drawW x drawH. The negative x or y
        // from centring does the crop.
        guiGraphics.m_280411_(BG_TEXTURE, x, y, drawW, drawH, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
        // Dim overlay (semi-transparent black) — 0xB0 alpha keeps text readable.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xB0101018);
    }

    /**
     * The order matters. Widget positions are clamped and shifted before super draws them, so
     * widgets and labels use the same offset this frame. The header is drawn after the pose is
     * popped, so scrolled content slides under it. Tooltips come last, so they sit on top of
     * everything.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        updatePageScroll();
        applyPageScroll();
        // Zero when the page fits, matching the offset applyPageScroll just gave the widgets.
        int scrollY = pageScrollEnabled ? pageScroll : 0;

        this.m_280273_(guiGraphics);

        // Widgets are drawn here at the positions applyPageScroll just set.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        int centerX = this.f_96543_ / 2;

        // Labels scroll with the page; the header is drawn afterwards so it stays fixed.
        guiGraphics.m_280168_().m_85836_();
        // Labels are stored at page coordinates, so this one translation scrolls them all to match
        // the widgets.
        guiGraphics.m_280168_().m_85837_(0.0, -scrollY, 0.0);

        if (activeTab == 1) renderServerTabLabels(guiGraphics, centerX);
        else renderPersonalLabels(guiGraphics, centerX);

        // Each toggle or range label is drawn scaled down if it is wider than its stored width.
        for (Object[] ol : optionLabels) {
            drawFittedString(guiGraphics, (Component) ol[0],
                    (Integer) ol[1], (Integer) ol[2], (Integer) ol[3], 0xFFFFFF);
        }

        // Range values are read live. 0 is drawn as the unlimited text in grey, and any other
        // value as a yellow number.
        for (Object[] vd : valueDisplays) {
            @SuppressWarnings("unchecked")
            Supplier<Integer> getter = (Supplier<Integer>) vd[2];
            int val = getter.get();
            Component text = (val == 0)
                    ? Component.m_237115_("hengchuang_veinmining.screen.range_unlimited")
                    : Component.m_237113_(String.valueOf(val));
            guiGraphics.m_280614_(this.f_96547_, text,
                    (Integer) vd[0], (Integer) vd[1],
                    val == 0 ? 0xAAAAAA : 0xFFEE88, true);
        }

        // Must match the push above, or the header and scrollbar would be drawn shifted too.
        guiGraphics.m_280168_().m_85849_();

        // Fixed header: dark strip + tab bar + title (drawn last, on top).
        guiGraphics.m_280509_(0, 0, this.f_96543_, HEADER_H, 0xE0101018);
        // The tabs and title are drawn after the 42-pixel header strip, so they stay fixed and
        // cover any content scrolled under them.
        drawTabs(guiGraphics, mouseX, mouseY);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, centerX, 6, 0xFFFFFF);

        // The scrollbar returns at once when scrolling is off. renderManualTooltips is called last
        // so its tips draw over the header and tabs.
        renderScrollbar(guiGraphics);
        renderManualTooltips(guiGraphics, mouseX, mouseY);
    }

    private void drawTopServerBar(GuiGraphics guiGraphics, int centerX, int y) {
        int totalW = 180, gap = 4;
        int c1 = centerX - totalW - gap / 2, c2 = centerX + gap / 2;
        int totalSpan = totalW * 2 + gap;
        int barH = 26;
        guiGraphics.m_280509_(c1 - 4, y - 2, c1 + totalSpan - 4, y + barH, 0x66000000);

        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        int cooldown = VeinMiningServerConfig.COOLDOWN_MS.get();
        int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        String permStr = switch (perm) {
            case 0 -> translateKey("hengchuang_veinmining.screen.svr_perm_all");
            case 2 -> translateKey("hengchuang_veinmining.screen.svr_perm_op");
            case 4 -> translateKey("hengchuang_veinmining.screen.svr_perm_admin");
            default -> "OP " + perm;
        };
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.section_server"), c1, y, 0xFFAA55, true);
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.svr_cap") + ":§f " + (cap > 0 ? cap : translateKey("hengchuang_veinmining.screen.svr_unlimited"))
                      + "  §7" + translateKey("hengchuang_veinmining.screen.svr_cooldown") + ":§f " + (cooldown > 0 ? cooldown + "ms" : translateKey("hengchuang_veinmining.screen.svr_none"))
                      + "  §7" + translateKey("hengchuang_veinmining.screen.svr_perm") + ":§f " + permStr, c1, y + 12, 0xFFFFFF, false);

        Minecraft mc = Minecraft.m_91087_();
        String me;
        if (mc.f_91074_ != null) {
            if (mc.m_91090_()) me = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
            else if (perm > 0) me = "§e" + translateKey("hengchuang_veinmining.screen.me_checksvr") + " (OP" + perm + ")";
            else me = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
        } else me = "§7?";
        int maxBlocks = VeinMiningConfig.MAX_BLOCKS.get();
        int effMax = VeinMiningServerConfig.getEffectiveMaxBlocks(maxBlocks);
        String maxStr = maxBlocks + (maxBlocks != effMax ? " §c(" + effMax + ")" : "");
        int trigger = VeinMiningConfig.TRIGGER_MODE.get();
        int conn = VeinMiningConfig.CONNECTIVITY.get();
        String triggerStr = translateKey("hengchuang_veinmining.hud.trigger_" + trigger);
        String connStr = translateKey("hengchuang_veinmining.hud.conn_" + conn);
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.section_me"), c2, y, 0x55DDFF, true);
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.me_use") + ": " + me + "  §7" + translateKey("hengchuang_veinmining.screen.me_maxblocks") + ":§f " + maxStr,
                c2, y + 12, 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, "§7" + triggerStr + " / " + connStr, c2, y + 22, 0xCCCCCC, false);
    }

    private void drawServerAndStatusPanel(GuiGraphics guiGraphics, int centerX, int y) {
        int totalW = 180;
        int gap = 4;
        int c1 = centerX - totalW - gap / 2;   // server limits column
        int c2 = centerX + gap / 2;            // status column
        int rowH = 11;                          // compact row spacing
        int cy;

        // Column 1: server rules.
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.section_server"), c1, y, 0xFFAA55, true);
        cy = y + rowH;
        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.svr_cap") + ": §f" + (cap > 0 ? cap : translateKey("hengchuang_veinmining.screen.svr_unlimited")),
                c1, cy, 0xFFFFFF, false);
        cy += rowH;
        int cooldown = VeinMiningServerConfig.COOLDOWN_MS.get();
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.svr_cooldown") + ": §f" + (cooldown > 0 ? cooldown + "ms" : translateKey("hengchuang_veinmining.screen.svr_none")),
                c1, cy, 0xFFFFFF, false);
        cy += rowH;
        int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        String permStr = switch (perm) {
            case 0 -> translateKey("hengchuang_veinmining.screen.svr_perm_all");
            case 2 -> translateKey("hengchuang_veinmining.screen.svr_perm_op");
            case 4 -> translateKey("hengchuang_veinmining.screen.svr_perm_admin");
            default -> "OP " + perm;
        };
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.svr_perm") + ": §f" + permStr,
                c1, cy, 0xFFFFFF, false);

        // Column 2: player status.
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.section_me"), c2, y, 0x55DDFF, true);
        cy = y + rowH;
        Minecraft mc = Minecraft.m_91087_();
        String me;
        if (mc.f_91074_ != null) {
            if (mc.m_91090_()) {
                me = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
            } else if (perm > 0) {
                me = "§e" + translateKey("hengchuang_veinmining.screen.me_checksvr") + " (OP" + perm + ")";
            } else {
                me = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
            }
        } else {
            me = "§7?";
        }
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.me_use") + ": " + me,
                c2, cy, 0xFFFFFF, false);
        cy += rowH;
        int maxBlocks = VeinMiningConfig.MAX_BLOCKS.get();
        int effMax = VeinMiningServerConfig.getEffectiveMaxBlocks(maxBlocks);
        String maxStr = maxBlocks + (maxBlocks != effMax ? " §c(" + effMax + ")" : "");
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + translateKey("hengchuang_veinmining.screen.me_maxblocks") + ": §f" + maxStr,
                c2, cy, 0xFFFFFF, false);
        cy += rowH;
        int trigger = VeinMiningConfig.TRIGGER_MODE.get();
        String triggerStr = translateKey("hengchuang_veinmining.hud.trigger_" + trigger);
        int conn = VeinMiningConfig.CONNECTIVITY.get();
        String connStr = translateKey("hengchuang_veinmining.hud.conn_" + conn);
        guiGraphics.m_280056_(this.f_96547_,
                "§7" + triggerStr + " / " + connStr,
                c2, cy, 0xFFFFFF, false);
    }

    /**
     * Resolves a key to a plain string, so it can be joined with § formatting codes and numbers in
     * the concatenated status lines.
     */
    private static String translateKey(String key) {
        return Component.m_237115_(key).getString();
    }

    // ---- Tabs ----

    /** Server rules are server-side config; only offer them in-world. */
    private boolean isServerContext() {
        // Every server-tab gate calls this: m_7856_, drawTabs, the click handler and the
        // locked-tab tooltip. Whenever it returns false, the server tab is drawn disabled and
        // clicks on it change nothing.
        Minecraft mc = Minecraft.m_91087_();
        if (!mc.m_91091_()) return mc.m_91403_() != null;
        return mc.m_91092_() != null;
    }

    /** True when the tab-bar pixel lies on the given tab button. */
    private boolean hitTab(double mouseX, double mouseY, int tab) {
        // Half-open hit test on the fixed tab bar. For example, with width 400, startX = 79, tab 0
        // covers x 79..196, tab 1 covers x 203..320, and both cover y 22..37.
        int centerX = this.f_96543_ / 2;
        int startX = centerX - (TAB_W * 2 + TAB_GAP) / 2;
        int tx = (tab == 0) ? startX : startX + TAB_W + TAB_GAP;
        return mouseX >= tx && mouseX < tx + TAB_W && mouseY >= TAB_Y && mouseY < TAB_Y + TAB_H;
    }

    /**
     * The personal tab is always enabled. The server tab's enabled look follows isServerContext on
     * every frame.
     */
    private void drawTabs(GuiGraphics g, int mouseX, int mouseY) {
        int centerX = this.f_96543_ / 2;
        int startX = centerX - (TAB_W * 2 + TAB_GAP) / 2;
        boolean inWorld = isServerContext();
        drawOneTab(g, startX, "hengchuang_veinmining.screen.tab_personal", activeTab == 0, true, mouseX, mouseY);
        drawOneTab(g, startX + TAB_W + TAB_GAP, "hengchuang_veinmining.screen.tab_server", activeTab == 1, inWorld, mouseX, mouseY);
    }

    /**
     * Colour priority is active, then disabled, then hovered, so hover highlights only an enabled,
     * inactive tab. The title is centred using its measured width and an 8-pixel line height: (16
     * - 8) / 2 = 4.
     */
    private void drawOneTab(GuiGraphics g, int x, String titleKey, boolean active, boolean enabled,
                             int mouseX, int mouseY) {
        int y = TAB_Y;
        boolean hovered = mouseX >= x && mouseX < x + TAB_W
                && mouseY >= y && mouseY < y + TAB_H;
        int bg = active ? 0xFF3A6EA5 : (enabled ? (hovered ? 0xFF2A4A6A : 0xC0202833) : 0xC0181818);
        g.m_280509_(x, y, x + TAB_W, y + TAB_H, bg);
        // Accent line; brighter on the active tab.
        g.m_280509_(x, y, x + TAB_W, y + 1, active ? 0xFF8FC0F0 : 0x66FFFFFF);
        int color = enabled ? (active ? 0xFFFFFF : 0xBFD6EE) : 0x777777;
        Component t = Component.m_237115_(titleKey);
        int tw = this.f_96547_.m_92852_(t);
        g.m_280614_(this.f_96547_, t, x + (TAB_W - tw) / 2, y + (TAB_H - 8) / 2, color, false);
    }

    /** Draw text, shrinking it to fit maxW by scaling. */
    private void drawFittedString(GuiGraphics g, Component text, int x, int y, int maxW, int color) {
        int w = this.f_96547_.m_92852_(text);
        if (w > maxW && w > 0) {
            float s = (float) maxW / w;
            g.m_280168_().m_85836_();
            // keep the scaled text vertically centred on the row
            g.m_280168_().m_85837_(x, (double) y + 4.0f * (1.0f - s), 0.0);
            g.m_280168_().m_85841_(s, s, 1.0f);
            g.m_280614_(this.f_96547_, text, 0, 0, color, true);
            g.m_280168_().m_85849_();
        } else {
            g.m_280614_(this.f_96547_, text, x, y, color, true);
        }
    }

    /** Draw the server tab's labels. */
    private void renderServerTabLabels(GuiGraphics g, int centerX) {
        // The three field labels are drawn at panelX, left of the inputs, which start 102 pixels
        // further right. The note picks its key and colour from whether m_91092_ is non-null.
        int panelW = 260;
        int panelX = centerX - panelW / 2;

        g.m_280653_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.svr_page_title"),
                centerX, _svrTitleY, 0xFFAA55);

        boolean editable = Minecraft.m_91087_().m_91092_() != null;
        Component note = Component.m_237115_(editable
                ? "hengchuang_veinmining.screen.svr_edit_note"
                : "hengchuang_veinmining.screen.svr_remote_note");
        g.m_280653_(this.f_96547_, note, centerX, _svrNoteY,
                editable ? 0x88FF88 : 0xFFCC66);

        g.m_280614_(this.f_96547_, Component.m_237115_("hengchuang_veinmining.screen.svr_cap"),
                panelX, _svrCapLabelY, 0xFFFFFF, true);
        g.m_280614_(this.f_96547_, Component.m_237115_("hengchuang_veinmining.screen.svr_cooldown"),
                panelX, _svrCooldownLabelY, 0xFFFFFF, true);
        g.m_280614_(this.f_96547_, Component.m_237115_("hengchuang_veinmining.screen.svr_perm"),
                panelX, _svrPermLabelY, 0xFFFFFF, true);
    }

    /**
     * Draws at page coordinates and relies on the caller's pose shift for scrolling.
     */
    private void renderPersonalLabels(GuiGraphics guiGraphics, int centerX) {
        guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.opt_inputLabel"),
                centerX, _inputLabelY, 0xFFFFFF);

        // Preview of the block held in the main hand.
        renderHeldPreview(guiGraphics, centerX);

        // The y of 112 is fixed: it is 12 above the parameter panel at 124, which follows from the
        // tab layout starting at y = 56.
        guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.section_params"),
                centerX, 112, 0xFFFFAA);

        // When the server cap is positive, the max-blocks title includes it and turns orange;
        // otherwise the plain white title is used.
        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        Component maxTitle = cap > 0
                ? Component.m_237110_("hengchuang_veinmining.screen.opt_maxBlocks_with_cap", cap)
                : Component.m_237115_("hengchuang_veinmining.screen.opt_maxBlocks");
        int maxTitleColor = cap > 0 ? 0xFFAA55 : 0xFFFFFF;
        guiGraphics.m_280614_(this.f_96547_, maxTitle, centerX - 182, _maxBlocksLabelY, maxTitleColor, true);
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.opt_pickupRange"),
                centerX - 182, _maxBlocksLabelY + 20, 0xFFFFFF, true);

        // Layout fields start at 0, so the positive checks skip titles whose rows were never laid
        // out.
        if (_rangeLabelY > 0) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("hengchuang_veinmining.screen.section_range"),
                    centerX, _rangeLabelY, 0x88FF88);
        }

        if (_advancedLabelY > 0) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("hengchuang_veinmining.screen.section_advanced"),
                    centerX, _advancedLabelY, 0xFFAAFF);
        }

        if (whitelistEntries != null) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237110_("hengchuang_veinmining.screen.whitelist_title", whitelistEntries.size()),
                    centerX, _whLabelY, 0x55FF55);
            // An empty list shows a grey hint one row below its top, in place of the rows.
            if (whitelistEntries.isEmpty()) {
                guiGraphics.m_280653_(this.f_96547_,
                        Component.m_237115_("hengchuang_veinmining.screen.empty"),
                        centerX, _whListY + ENTRY_HEIGHT, 0x888888);
            }
            // Uses the same window arithmetic as buildListEntries, so each drawn row sits beside
            // its remove button.
            int count = Math.min(whitelistEntries.size() - whitelistScroll, VISIBLE_PER_LIST);
            for (int i = 0; i < Math.max(0, count); i++) {
                renderEntry(guiGraphics, whitelistEntries.get(whitelistScroll + i), centerX, _whListY + i * ENTRY_SPACING);
            }
        }

        if (blacklistEntries != null) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237110_("hengchuang_veinmining.screen.blacklist_title", blacklistEntries.size()),
                    centerX, _blLabelY, 0xFF5555);
            if (blacklistEntries.isEmpty()) {
                guiGraphics.m_280653_(this.f_96547_,
                        Component.m_237115_("hengchuang_veinmining.screen.empty"),
                        centerX, _blListY + ENTRY_HEIGHT, 0x888888);
            }
            int count = Math.min(blacklistEntries.size() - blacklistScroll, VISIBLE_PER_LIST);
            for (int i = 0; i < Math.max(0, count); i++) {
                renderEntry(guiGraphics, blacklistEntries.get(blacklistScroll + i), centerX, _blListY + i * ENTRY_SPACING);
            }
        }

        // The preset title sits at the same left edge (centerX - 182) as the other full-width
        // titles.
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("hengchuang_veinmining.screen.opt_presetLabel"),
                centerX - 182, _presetLabelY, 0xFFFFFF, true);
    }

    /** Draw the held item's icon + name near the block-ID input. */
    private void renderHeldPreview(GuiGraphics g, int centerX) {
        // The preview column starts at centerX + 116, just right of the input box, which ends at
        // centerX + 100. Its title shares the input title's row.
        int px = centerX + 116;
        int py = _inputLabelY;
        g.m_280614_(this.f_96547_, Component.m_237115_("hengchuang_veinmining.screen.held_title"),
                px, py, 0xFFD070, true);
        Minecraft mc = Minecraft.m_91087_();
        // A missing player is treated like an empty hand, so the empty text is shown.
        ItemStack held = mc.f_91074_ != null ? mc.f_91074_.m_21205_() : ItemStack.f_41583_;
        int iy = py + 14;
        if (held.m_41619_()) {
            g.m_280614_(this.f_96547_, Component.m_237115_("hengchuang_veinmining.screen.held_empty"),
                    px, iy + 4, 0x888888, false);
            return;
        }
        // Item icon on the left, with the name 22 pixels right; the line below shows either the
        // block id or a not-a-block note.
        g.m_280480_(held, px, iy);
        g.m_280614_(this.f_96547_, held.m_41786_(), px + 22, iy + 4, 0xFFFFFF, false);
        // Show the block's resource id under the name when it's a BlockItem.
        Item item = held.m_41720_();
        if (item instanceof BlockItem bi) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(bi.m_40614_());
            if (id != null) {
                g.m_280614_(this.f_96547_, Component.m_237113_(id.toString()),
                        px + 22, iy + 16, 0xAAAAAA, false);
            }
        } else {
            g.m_280614_(this.f_96547_, Component.m_237115_("hengchuang_veinmining.screen.held_not_block"),
                    px + 22, iy + 16, 0xCC8866, false);
        }
    }

    /**
     * Within each 22-pixel step, the icon sits at y + 2, the display name at y + 1 and the raw id
     * at y + 11, all left of the remove button. An empty icon is skipped.
     */
    private void renderEntry(GuiGraphics guiGraphics, EntryInfo entry, int centerX, int y) {
        int blockLeft = centerX - LIST_WIDTH / 2;
        int iconX = blockLeft + 3;
        int textX = blockLeft + 24;

        if (!entry.icon().m_41619_()) {
            guiGraphics.m_280480_(entry.icon(), iconX, y + 2);
        }
        guiGraphics.m_280430_(this.f_96547_, entry.name(), textX, y + 1, 0xFFFFFF);
        guiGraphics.m_280488_(this.f_96547_, entry.id(), textX, y + 11, 0xAAAAAA);
    }

    @Override
    public boolean m_7043_() {
        // Keep the world updated while this screen is open (don't pause the game).
        return false;
    }

    /**
     * Enter goes to the first focused box in this order. In the preset box it saves and never
     * loads. Other keys, and Enter with no matching box focused, go to super.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter confirms the focused input box.
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            if (maxBlocksInput != null && maxBlocksInput.m_93696_()) {
                applyCustomMaxBlocks();
                return true;
            }
            if (pickupRangeInput != null && pickupRangeInput.m_93696_()) {
                applyCustomPickupRange();
                return true;
            }
            if (presetNameInput != null && presetNameInput.m_93696_()) {
                savePreset();
                return true;
            }
            if (svrCapInput != null && svrCapInput.m_93696_()) {
                applyServerCap();
                return true;
            }
            if (svrCooldownInput != null && svrCooldownInput.m_93696_()) {
                applyServerCooldown();
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ---- Page scroll ----

    private void updatePageScroll() {
        // Recomputed every frame, because a window resize or a tab switch changes the height or
        // the content. For example, content 700 on a 480-tall screen gives a max of 224. The
        // clamps pull a stale offset back into range.
        maxPageScroll = Math.max(0, contentHeight - this.f_96544_ + 4);
        pageScrollEnabled = maxPageScroll > 0;
        if (pageScroll < 0) pageScroll = 0;
        if (pageScroll > maxPageScroll) pageScroll = maxPageScroll;
    }

    /**
     * Sets each widget's y as an absolute base minus offset, so calling it every frame gives the
     * same result rather than drifting.
     */
    private void applyPageScroll() {
        int offset = pageScrollEnabled ? pageScroll : 0;
        for (var e : baseYMap.entrySet()) {
            e.getKey().m_253211_(e.getValue() - offset);
        }
    }

    /**
     * Taken right after a build, while widgets still sit at their unscrolled positions. Only
     * AbstractWidget children are tracked; other listeners are not moved.
     */
    private void captureBaseY() {
        baseYMap.clear();
        for (GuiEventListener w : this.m_6702_()) {
            if (w instanceof AbstractWidget aw) {
                baseYMap.put(aw, aw.m_252907_());
            }
        }
    }

    /**
     * The thumb length is proportional to the visible share, at least 20 pixels. For example,
     * height 480 and content 700 give region 436, thumb 298, and at scroll 112 of 224 a thumb y of
     * 42 + 138 * 112 / 224 = 111.
     */
    private void renderScrollbar(GuiGraphics g) {
        if (!pageScrollEnabled) return;
        int x = this.f_96543_ - 2 - SCROLLBAR_W;
        int regionTop = HEADER_H;
        int regionHeight = this.f_96544_ - regionTop - 2;
        g.m_280509_(x, regionTop, x + SCROLLBAR_W, regionTop + regionHeight, 0x66000000);
        int thumbH = Math.max(20, Math.min(regionHeight,
                regionHeight * this.f_96544_ / Math.max(1, contentHeight)));
        int thumbY = regionTop + (int) ((long) (regionHeight - thumbH) * pageScroll / Math.max(1, maxPageScroll));
        g.m_280509_(x, thumbY, x + SCROLLBAR_W, thumbY + thumbH, 0xFFCCCCCC);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        // A positive wheel delta lowers pageScroll, moving toward the top. The event is consumed
        // whenever scrolling is on, so super never sees it then.
        if (pageScrollEnabled) {
            pageScroll = Math.max(0, Math.min(maxPageScroll, pageScroll - (int) (scrollY * PAGE_SCROLL_SPEED)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tab bar: already-current tabs accept clicks without rebuilding.
        if (hitTab(mouseX, mouseY, 0)) {
            // Tab clicks are handled before anything else and always consumed. A switch resets the
            // scroll to the top and calls m_232761_, while clicking the current tab does nothing.
            if (activeTab != 0) { activeTab = 0; pageScroll = 0; this.m_232761_(); }
            return true;
        }
        if (hitTab(mouseX, mouseY, 1)) {
            // The server tab switches only in a server context; a click on the locked tab is still
            // consumed.
            if (isServerContext() && activeTab != 1) { activeTab = 1; pageScroll = 0; this.m_232761_(); }
            return true;
        }
        // A left click in the scrollbar hit area starts a thumb drag and jumps the thumb to the
        // pointer straight away.
        if (pageScrollEnabled && button == 0 && isOverScrollbar(mouseX, mouseY)) {
            draggingThumb = true;
            scrollToThumb(mouseY);
            return true;
        }
        // Swallow clicks on the header band while the page scrolls.
        if (pageScrollEnabled && mouseY < HEADER_H) return true;
        // Widgets get the click first. A left click they leave unhandled, while scrolling is on,
        // starts a body drag instead.
        boolean result = super.m_6375_(mouseX, mouseY, button);
        if (!result && pageScrollEnabled && button == 0) {
            draggingBody = true;
            return true;
        }
        return result;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A thumb drag follows the absolute pointer y. A body drag subtracts dragY, so the content
        // moves with the pointer: dragging down 10 pixels scrolls up by 10.
        if (draggingThumb && pageScrollEnabled) {
            scrollToThumb(mouseY);
            return true;
        }
        if (draggingBody && pageScrollEnabled && button == 0) {
            pageScroll = Math.max(0, Math.min(maxPageScroll, pageScroll - (int) dragY));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only the left button ends either drag, matching the left-only checks that start them.
        if (button == 0) {
            draggingThumb = false;
            draggingBody = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * The hit area is wider than the drawn bar. For example, at width 400 the bar spans x 392..398
     * and clicks count from x 386 to 400, from the header bottom down to 2 pixels above the screen
     * bottom.
     */
    private boolean isOverScrollbar(double mx, double my) {
        int x = this.f_96543_ - 2 - SCROLLBAR_W;
        int rt = HEADER_H;
        int rh = this.f_96544_ - rt - 2;
        return mx >= x - SCROLLBAR_W && mx <= x + SCROLLBAR_W + 2 && my >= rt && my <= rt + rh;
    }

    /**
     * Maps the pointer to a scroll fraction so that the thumb's centre lands under it. For
     * example, with region 436, thumb 298 and max 224, a pointer at y 260 gives (260 - 42 - 149) /
     * 138 = 0.5, so the scroll becomes 112.
     */
    private void scrollToThumb(double my) {
        int regionTop = HEADER_H;
        int regionHeight = this.f_96544_ - regionTop - 2;
        int thumbH = Math.max(20, Math.min(regionHeight,
                regionHeight * this.f_96544_ / Math.max(1, contentHeight)));
        int usable = regionHeight - thumbH;
        // When the thumb fills the whole track there is no travel left, so the page stays at the
        // top.
        if (usable <= 0) { pageScroll = 0; return; }
        double frac = (my - regionTop - thumbH / 2.0) / usable;
        frac = Math.max(0, Math.min(1, frac));
        pageScroll = (int) Math.round(frac * maxPageScroll);
    }

    /**
     * Builds the toggle button text from a translated on or off key, coloured green for on and red
     * for off.
     */
    private Component onOff(boolean val) {
        return val ? Component.m_237115_("hengchuang_veinmining.screen.on").m_130940_(ChatFormatting.GREEN)
                : Component.m_237115_("hengchuang_veinmining.screen.off").m_130940_(ChatFormatting.RED);
    }

    /** Register a tooltip for the manual tooltip renderer. */
    private void regTip(AbstractWidget w, String key) {
        // Stores the widget itself, not its bounds. renderManualTooltips reads its position when
        // drawing, so the hover area tracks the scroll offset.
        tooltipRegions.add(new Object[]{w, Component.m_237115_(key)});
    }

    /** Draw the locked-tab hint or the tooltip of the hovered registered widget. */
    private void renderManualTooltips(GuiGraphics g, int mx, int my) {
        // Checked before the header test because the tab bar lies inside the header, so the locked
        // hint shows even though other header tooltips are skipped.
        if (hitTab(mx, my, 1) && !isServerContext()) {
            renderMultilineTip(g, translateKey("hengchuang_veinmining.screen.tab_server_locked"), mx, my);
            return;
        }
        if (my < HEADER_H) return;   // header band has no tooltips
        for (Object[] entry : tooltipRegions) {
            AbstractWidget w = (AbstractWidget) entry[0];
            // The first registered widget whose current bounds hold the pointer wins, and only one
            // tip is drawn per frame.
            if (w != null && w.f_93624_) {
                int x = w.m_252754_(), y = w.m_252907_();
                if (mx >= x && mx < x + w.m_5711_() && my >= y && my < y + w.m_93694_()) {
                    String text = ((Component) entry[1]).getString();
                    renderMultilineTip(g, text, mx, my);
                    return;
                }
            }
        }
    }

    /**
     * Splits the translated text on newline characters so each part becomes its own tooltip line.
     */
    private void renderMultilineTip(GuiGraphics g, String text, int mx, int my) {
        List<Component> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            lines.add(Component.m_237113_(line));
        }
        g.m_280666_(this.f_96547_, lines, mx, my);
    }

    /**
     * The label is 56 wide, the live value is drawn at x + 66, and 20-wide minus and plus buttons
     * sit at the right. Each click rereads the getter and clamps to 0..32, so a stored 40 drops to
     * 32 on plus and 39 on minus. A value of 0 is displayed as unlimited.
     */
    private void addRangeRow(int x, int y, int width, int height, String labelKey,
                             Supplier<Integer> getter,
                             Consumer<Integer> setter, String tipKey) {
        int labelW = 56;
        optionLabels.add(new Object[]{Component.m_237115_(labelKey), x + 2, y + (height - 8) / 2, labelW});
        int valX = x + labelW + 10;
        valueDisplays.add(new Object[]{valX, y + (height - 8) / 2, getter});
        int minusW = 20;
        int plusX = x + width - minusW, minusX = plusX - minusW - 2;
        Button minus = Button.m_253074_(Component.m_237113_("-"), b -> setter.accept(Math.max(0, getter.get() - 1)))
                .m_252987_(minusX, y, minusW, height).m_253136_();
        Button plus = Button.m_253074_(Component.m_237113_("+"), b -> setter.accept(Math.min(32, getter.get() + 1)))
                .m_252987_(plusX, y, minusW, height).m_253136_();
        this.m_142416_(minus);
        this.m_142416_(plus);
        if (tipKey != null) {
            regTip(minus, tipKey);
            regTip(plus, tipKey);
        }
    }

    /**
     * A 260-wide panel is centred, with a 96-pixel label column, a 108-wide input and a 46-wide
     * set button. The rows land at y 76, 102 and 128, the log toggle at 160, and Done at 208,
     * which gives contentHeight 234.
     */
    private void buildServerTab() {
        int centerX = this.f_96543_ / 2;
        int panelW = 260;
        int panelX = centerX - panelW / 2;
        int rowH = 18;
        int gap = 8;

        int labelW = 96;
        int fieldX = panelX + labelW + 6;          // input starts after the label
        int fieldW = panelW - labelW - 6;
        int setW = 46;
        int inputW = fieldW - setW - 4;

        // Both lines sit just under the 42-pixel header, so they are not hidden at scroll 0.
        _svrTitleY = 46;   // page title (sits under the header bar)
        _svrNoteY = 58;    // edit note / read-only hint

        int rowY = 76;
        _svrCapLabelY = rowY + (rowH - 8) / 2;
        svrCapInput = new EditBox(this.f_96547_, fieldX, rowY, inputW, rowH, Component.m_237113_(""));
        // Six digits at most, filtered to digits only. applyServerCap clamps the value to
        // 0..65536.
        svrCapInput.m_94199_(6);
        svrCapInput.m_94144_(String.valueOf(VeinMiningServerConfig.MAX_BLOCKS_CAP.get()));
        svrCapInput.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        this.m_142416_(svrCapInput);
        Button capBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.set"),
                        b -> applyServerCap())
                .m_252987_(fieldX + inputW + 4, rowY, setW, rowH).m_253136_();
        regTip(capBtn, "hengchuang_veinmining.screen.svr_cap_hint");
        this.m_142416_(capBtn);

        rowY += rowH + gap;
        _svrCooldownLabelY = rowY + (rowH - 8) / 2;
        svrCooldownInput = new EditBox(this.f_96547_, fieldX, rowY, inputW, rowH, Component.m_237113_(""));
        svrCooldownInput.m_94199_(6);
        svrCooldownInput.m_94144_(String.valueOf(VeinMiningServerConfig.COOLDOWN_MS.get()));
        svrCooldownInput.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        this.m_142416_(svrCooldownInput);
        Button cooldownBtn = Button.m_253074_(Component.m_237115_("hengchuang_veinmining.screen.set"),
                        b -> applyServerCooldown())
                .m_252987_(fieldX + inputW + 4, rowY, setW, rowH).m_253136_();
        regTip(cooldownBtn, "hengchuang_veinmining.screen.svr_cooldown_hint");
        this.m_142416_(cooldownBtn);

        rowY += rowH + gap;
        _svrPermLabelY = rowY + (rowH - 8) / 2;
        int permVal = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        // Snap saved values to one of 0/2/4 so the cycle button always shows a valid one.
        int snappedPerm = permVal <= 0 ? 0 : (permVal >= 4 ? 4 : 2);
        // Examples of the snap: -1 becomes 0, 1 and 3 become 2, and 5 becomes 4. Unlike the
        // personal toggles, each selection saves the server SPEC at once.
        CycleButton<Integer> permBtn = CycleButton.<Integer>m_168894_(v -> permName(v))
                .m_168961_(0, 2, 4)
                .m_168948_(snappedPerm)
                .m_168929_()
                .m_168936_(fieldX, rowY, fieldW, rowH,
                        Component.m_237115_("hengchuang_veinmining.screen.svr_perm"),
                        (btn, val) -> {
                            VeinMiningServerConfig.PERMISSION_LEVEL.set(val);
                            VeinMiningServerConfig.SPEC.save();
                        });
        regTip(permBtn, "hengchuang_veinmining.screen.svr_perm_hint");
        this.m_142416_(permBtn);

        rowY += rowH + gap + 6;
        // Spans the whole panel width. Every flip writes VEIN_LOG and calls SPEC.save straight
        // away.
        addToggle(centerX - panelW / 2, rowY, panelW, rowH, "hengchuang_veinmining.screen.opt_veinLog",
                () -> VeinMiningConfig.VEIN_LOG.get(),
                v -> { VeinMiningConfig.VEIN_LOG.set(v); VeinMiningConfig.SPEC.save(); },
                "hengchuang_veinmining.tip.veinLog");
        rowY += rowH + 12;

        int doneY = rowY + 18;
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), btn -> this.m_7379_())
                .m_252987_(centerX - 50, doneY, 100, 20).m_253136_());
        contentHeight = doneY + 26;
    }

    /**
     * 0 maps to the all-players key, 4 and above to the admin key, and anything else, including 1
     * and 3, to the op key.
     */
    private Component permName(int level) {
        String key = level == 0 ? "hengchuang_veinmining.screen.svr_perm_all"
                : level >= 4 ? "hengchuang_veinmining.screen.svr_perm_admin"
                : "hengchuang_veinmining.screen.svr_perm_op";
        return Component.m_237115_(key);
    }

    /**
     * Blank input parses to 0 here, so clearing the box and applying sets the cap to 0, which the
     * personal tab treats as no cap. MIN_VALUE marks unparsable text and leaves config unchanged;
     * otherwise the value is clamped, saved and written back into the box.
     */
    private void applyServerCap() {
        int val = parseIntSafe(svrCapInput.m_94155_(), Integer.MIN_VALUE);
        if (val == Integer.MIN_VALUE) return;
        val = Math.max(0, Math.min(65536, val));
        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(val);
        VeinMiningServerConfig.SPEC.save();
        svrCapInput.m_94144_(String.valueOf(val));
    }

    /**
     * Same flow as applyServerCap with a 0..60000 clamp. Blank input sets the cooldown to 0.
     */
    private void applyServerCooldown() {
        int val = parseIntSafe(svrCooldownInput.m_94155_(), Integer.MIN_VALUE);
        if (val == Integer.MIN_VALUE) return;
        val = Math.max(0, Math.min(60000, val));
        VeinMiningServerConfig.COOLDOWN_MS.set(val);
        VeinMiningServerConfig.SPEC.save();
        svrCooldownInput.m_94144_(String.valueOf(val));
    }

    /** Parse an int from user input: 0 when blank, guard on junk. */
    private int parseIntSafe(String text, int guard) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) return 0;
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            return guard;
        }
    }

    /**
     * id is the exact config string, which removal uses. icon may be the empty stack, and name
     * falls back to the id when no block resolves.
     */
    private record EntryInfo(String id, ItemStack icon, Component name) {}
}
