// Stand-in for the host (Minecraft 1.20.1): who runs a command (a player, or the console) and what it was told.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    /** The texts sent to this source: successes and failures. */
    public final List<String> output = new ArrayList<>(), errors = new ArrayList<>();

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** getPlayer: null for the console */
    public ServerPlayer m_230896_() {
        return player;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored; when it is true, Minecraft also sends the message to other
        // operators.
        output.add(message.get().getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        errors.add(message.getString());
    }
}
