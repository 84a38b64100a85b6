/*
 * Runs the veinmining command as a player and as the server console and compares the lines each
 * gets back. info lists the server settings, status reports one player's permission and personal
 * settings, and reload needs operator level.
 */
package com.example.veinmining;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

class VeinMiningCommandTest extends GameTestBase {

    @Test
    void infoShowsTheServerSettings() {
        // With every server setting at its default, the bare command with a leading slash prints
        // the info page. A cap or cooldown of 0 reads as "none".
        List<String> bare = game.command(game.player.createCommandSourceStack(), "/veinmining").output;
        assertEquals(List.of("=== Vein mining: server settings ===", "Block cap: none", "Cooldown: none",
                "Who may vein mine: every player", "Drops and experience from a vein go to the player who mined it"), bare);

        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(128);
        VeinMiningServerConfig.COOLDOWN_MS.set(500);
        VeinMiningServerConfig.PERMISSION_LEVEL.set(2);
        List<String> info = game.command(game.server.createCommandSourceStack(), "veinmining info").output;
        // subList(1, 4) skips the header and the last line, so only the three lines that follow
        // the values set above are compared.
        assertEquals(List.of("Block cap: 128", "Cooldown: 500 ms", "Who may vein mine: permission level 2 and up"),
                info.subList(1, 4));
    }

    @Test
    void statusShowsThePlayersPermissionAndSettings() {
        VeinMiningServerConfig.PERMISSION_LEVEL.set(2);
        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(32);
        VeinMiningConfig.TRIGGER_MODE.set(2);
        // The player is below the required level 2. Status still says they may not vein mine, but
        // lists the personal 64 beside the server cap of 32.
        CommandSourceStack player = game.command(game.player.createCommandSourceStack(), "veinmining status");
        assertEquals(List.of("=== Vein mining: your status ===", "You may not vein mine (needs permission level 2)",
                "Max blocks per vein: 64 (server cap: 32)", "Trigger: Always", "Connectivity: 26-way"), player.output);

        CommandSourceStack console = game.command(game.server.createCommandSourceStack(), "veinmining status");
        assertEquals(List.of(), console.output);
        // From the console the refusal goes only to the error list.
        assertEquals(List.of("Only a player can use this command"), console.errors);
    }

    @Test
    void reloadIsForOperatorsAndOnlySendsANotice() {
        CommandSourceStack player = game.command(game.player.createCommandSourceStack(), "veinmining reload");
        // A player below level 2 can't see reload at all, so the dispatcher reports an unknown
        // command.
        assertEquals(List.of("Unknown or incomplete command"), player.errors);

        game.player.permissionLevel = 2;
        VeinMiningConfig.MAX_BLOCKS.set(10);
        CommandSourceStack op = game.command(game.player.createCommandSourceStack(), "veinmining reload");
        assertEquals(List.of("Vein mining: edited config files take effect when the server reloads them"), op.output);
        // Reload only sends the notice, and the value set just before it stays at 10.
        assertEquals(10, VeinMiningConfig.MAX_BLOCKS.get());
    }
}
