/*
 * Registers the /veinmining command tree and answers each subcommand with translated chat lines
 * built from the server and common config values. Running /veinmining with no subcommand gives the
 * same output as info, and reload is limited by a level 2 permission check. Each handler reads its
 * config values once, when it runs, and returns 1, except status, which returns 0 when the source
 * is not a player.
 */
package com.example.veinmining;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /veinmining 命令。
 *
 *   /veinmining info   — 显示当前生效的服务器配置
 *   /veinmining status — 显示权限与配置状态
 *   /veinmining reload — 发送配置重载提示（需 OP 2 级权限）
 */
@Mod.EventBusSubscriber(modid = VeinMining.MOD_ID)
public class VeinMiningCommand {

    /**
     * Static, so the class-level subscriber annotation can attach it to the Forge event bus
     * without an instance.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both the bare literal and the info child point at showInfo; only the reload child
        // carries a requires check.
        event.getDispatcher().register(
                Commands.m_82127_("veinmining")
                        .executes(VeinMiningCommand::showInfo)
                        .then(Commands.m_82127_("info")
                                .executes(VeinMiningCommand::showInfo))
                        .then(Commands.m_82127_("status")
                                .executes(VeinMiningCommand::showStatus))
                        .then(Commands.m_82127_("reload")
                                .requires(source -> source.m_6761_(2))
                                .executes(VeinMiningCommand::reloadConfig))
        );
    }

    /** /veinmining info — 显示当前服务器配置 */
    private static int showInfo(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();

        // Config values are read into locals so the message lambdas below capture fixed values
        // from this one execution.
        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        int cooldown = VeinMiningServerConfig.COOLDOWN_MS.get();
        int permLevel = VeinMiningServerConfig.PERMISSION_LEVEL.get();

        src.m_288197_(() -> Component.m_237115_("hengchuang_veinmining.command.svr_header"), false);
        // A cap above 0 shows the numeric key with the number, for example 64; 0 or any negative
        // value selects the unlimited key instead.
        src.m_288197_(() -> cap > 0
                ? Component.m_237110_("hengchuang_veinmining.command.svr_cap_n", cap)
                : Component.m_237115_("hengchuang_veinmining.command.svr_cap_inf"), false);
        src.m_288197_(() -> cooldown > 0
                ? Component.m_237110_("hengchuang_veinmining.command.svr_cd_n", cooldown)
                : Component.m_237115_("hengchuang_veinmining.command.svr_cd_inf"), false);
        // Level 0 is treated as open to everyone; any other value is shown as the required
        // operator level.
        src.m_288197_(() -> permLevel == 0
                ? Component.m_237115_("hengchuang_veinmining.command.svr_perm_all")
                : Component.m_237110_("hengchuang_veinmining.command.svr_perm_op", permLevel), false);
        // This closing line takes no config value.
        src.m_288197_(() -> Component.m_237115_("hengchuang_veinmining.command.svr_pickup"), false);
        return 1;
    }

    /** /veinmining reload — 发送配置重载提示（需 OP 2 级权限） */
    private static int reloadConfig(CommandContext<CommandSourceStack> ctx) {
        // 仅发送重载提示，不执行实际的重载操作
        ctx.getSource().m_288197_(() -> Component.m_237115_("hengchuang_veinmining.command.reloaded"), true);
        // No config value is reloaded here; this message is the only one the file sends with the
        // second argument set to true.
        return 1;
    }

    /** /veinmining status — 显示权限与配置状态 */
    private static int showStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // A null result means the source is not a player, for example the server console.
        ServerPlayer player = src.m_230896_();
        if (player == null) {
            src.m_81352_(Component.m_237115_("hengchuang_veinmining.command.player_only"));
            // Returning 0 rather than 1 reports that the command did nothing.
            return 0;
        }
        // 使用服务器端权限等级进行检查
        int requiredLevel = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        // The player is checked against the server config's level, not against the level-2 check
        // that guards reload.
        boolean allowed = player.m_20310_(requiredLevel);
        int rawMax = VeinMiningConfig.MAX_BLOCKS.get();
        // The client-side maximum from the common config is passed through the server helper; the
        // two numbers are compared below.
        int effectiveMax = VeinMiningServerConfig.getEffectiveMaxBlocks(rawMax);

        src.m_288197_(() -> Component.m_237115_("hengchuang_veinmining.command.status_header"), false);

        src.m_288197_(() -> allowed
                ? Component.m_237115_("hengchuang_veinmining.command.perm_allow")
                : Component.m_237110_("hengchuang_veinmining.command.perm_deny", requiredLevel), false);

        // 处理硬上限提示
        if (rawMax != effectiveMax) {
            // Shown whenever the helper returns anything other than the raw value, with both
            // numbers as arguments.
            src.m_288197_(() -> Component.m_237110_("hengchuang_veinmining.command.max_capped",
                    rawMax, effectiveMax), false);
        } else {
            src.m_288197_(() -> Component.m_237110_("hengchuang_veinmining.command.max",
                    rawMax), false);
        }

        // 触发模式本地化
        int triggerMode = VeinMiningConfig.TRIGGER_MODE.get();
        // The translation key is built by appending the mode number, so mode 1 looks up
        // hengchuang_veinmining.hud.trigger_1.
        src.m_288197_(() -> Component.m_237110_("hengchuang_veinmining.command.trigger",
                Component.m_237115_("hengchuang_veinmining.hud.trigger_" + triggerMode)), false);

        // 连接方式本地化
        int connMode = VeinMiningConfig.CONNECTIVITY.get();
        // Built the same way as the trigger key, with the conn_ prefix followed by the
        // connectivity number.
        src.m_288197_(() -> Component.m_237110_("hengchuang_veinmining.command.conn",
                Component.m_237115_("hengchuang_veinmining.hud.conn_" + connMode)), false);

        return 1;
    }
}
