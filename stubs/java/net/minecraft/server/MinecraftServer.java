// Stand-in for the host (Minecraft 1.20.1): the (integrated) server: one level, a task queue and commands.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerLevel level = new ServerLevel(this);
    /** Built when the server starts, after the mods have loaded: it posts RegisterCommandsEvent. */
    private final Commands commands = new Commands();

    /** Work scheduled while the server handles a player's action runs on the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public ServerLevel overworld() {
        return level;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: every permission, no player. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, 4);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        level.tick();
    }
}
