/*
 * Draws the vein-mining HUD each frame: top-left text rows showing trigger mode and connectivity,
 * active server limits and the last vein count, followed by a centered progress bar. It keeps no
 * state of its own and reads client config, server config and static fields on VeinMining. Text
 * rows stack down from y = 4 in 11-pixel steps, so each optional row pushes later rows lower. The
 * progress bar ignores SHOW_HUD and has its own toggle.
 */
package com.example.veinmining.client.gui;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningServerConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class VeinMiningHudOverlay implements IGuiOverlay {

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                       int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.getInstance();

        // Returning here hides both the text rows and the progress bar.
        if (mc.options.hideGui) return;

        int y = 4;

        // ---- 触发模式与连接方式 ----
        if (VeinMiningConfig.SHOW_HUD.get()) {
            int trigger = VeinMiningConfig.TRIGGER_MODE.get();
            int conn = VeinMiningConfig.CONNECTIVITY.get();

            int statusColor = trigger == VeinMiningConfig.TRIGGER_DISABLED ? 0xFF888888 : 0xFFFFFFFF;

            // Keys are built from the raw integers, so every trigger and connectivity value needs
            // its own translation entry; trigger 2 resolves to the key ending in trigger_2.
            MutableComponent status = Component.translatable(
                    "hengchuang_veinmining.hud.mode",
                    Component.translatable("hengchuang_veinmining.hud.trigger_" + trigger),
                    Component.translatable("hengchuang_veinmining.hud.conn_" + conn));
            graphics.drawString(mc.font, status, 4, y, statusColor, true);
            y += 11;

            // ---- 服务器限制 ----
            int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
            int cooldown = VeinMiningServerConfig.COOLDOWN_MS.get();
            int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();

            // Zero or negative values count as no limit, and the row appears only when at least
            // one limit is positive.
            if (cap > 0 || cooldown > 0 || perm > 0) {
                MutableComponent limits = Component.translatable("hengchuang_veinmining.hud.server_prefix");
                // The flag places a separator only between entries; with cap 0, cooldown 500 and
                // perm 2 the row reads prefix, cooldown, separator, perm.
                boolean first = true;
                if (cap > 0) {
                    limits.append(Component.translatable("hengchuang_veinmining.hud.server_cap", cap));
                    first = false;
                }
                if (cooldown > 0) {
                    if (!first) limits.append(Component.literal(" §8|"));
                    limits.append(Component.translatable("hengchuang_veinmining.hud.server_cooldown", cooldown));
                    first = false;
                }
                if (perm > 0) {
                    if (!first) limits.append(Component.literal(" §8|"));
                    limits.append(Component.translatable("hengchuang_veinmining.hud.server_perm", perm));
                }
                graphics.drawString(mc.font, limits, 4, y, 0xFFFFFF, true);
                y += 11;
            }

            // ---- 上次连锁数量（4 秒后隐藏） ----
            long now = System.currentTimeMillis();
            // HUD_LAST_TIME is compared with wall-clock milliseconds, so the row disappears once
            // HUD_DURATION_MS has passed.
            if (VeinMining.HUD_LAST_COUNT > 0 && (now - VeinMining.HUD_LAST_TIME) < VeinMining.HUD_DURATION_MS) {
                MutableComponent last = Component.translatable(
                        "hengchuang_veinmining.hud.broken", VeinMining.HUD_LAST_COUNT);
                // y is not advanced because this is the last text row.
                graphics.drawString(mc.font, last, 4, y, 0xFFFFDD33, true);
            }
        }

        // ---- 进度条（居中） ----
        renderProgressBar(graphics, mc);
    }

    private void renderProgressBar(GuiGraphics graphics, Minecraft mc) {
        if (!VeinMiningConfig.SHOW_PROGRESS_BAR.get()) return;

        long now = System.currentTimeMillis();
        // The shared fields are read once into locals, so the visibility check, ratio and label
        // all use the same values.
        boolean active = VeinMining.PROGRESS_ACTIVE;
        int total = VeinMining.PROGRESS_TOTAL;
        int current = VeinMining.PROGRESS_CURRENT;
        long start = VeinMining.PROGRESS_START_TIME;

        // 进行中时显示进度条，结束后自 PROGRESS_START_TIME 起最多再显示 600 毫秒
        if (total <= 0 || (!active && (now - start) > VeinMining.PROGRESS_LINGER_MS)) return;

        // Ratio is clamped to 0..1; for current 45 and total 60 it is 0.75, giving a fill 120
        // pixels wide.
        float ratio = total > 0 ? (float) current / total : 0f;
        if (ratio < 0) ratio = 0;
        if (ratio > 1) ratio = 1;

        int sw = mc.getWindow().getGuiScaledWidth();
        int barWidth = 160;
        int barHeight = 8;
        // Centered on the GUI-scaled width; a width of 427 gives barX (427 - 160) / 2 = 133.
        int barX = (sw - barWidth) / 2;
        int barY = 28; // 靠近屏幕顶部

        // 背景
        graphics.fill(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xAA000000);
        // The first fill is one pixel larger on every side, leaving a border around this track.
        graphics.fill(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);
        // 填充
        int fillW = (int)(barWidth * ratio);
        // A finished bar that is still lingering uses a different fill color from an active one.
        int col = active ? 0xFF66FF66 : 0xFFAAFFAA;
        if (fillW > 0) {
            graphics.fill(barX, barY, barX + fillW, barY + barHeight, col);
        }
        // 文字
        String text = current + " / " + total;
        int tw = mc.font.width(text);
        // The label is centered over the bar and drawn 11 pixels above it.
        int tx = barX + (barWidth - tw) / 2;
        graphics.drawString(mc.font, text, tx, barY - 11, 0xFFFFFF, true);
    }
}
