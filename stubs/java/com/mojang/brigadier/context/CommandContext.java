// Stand-in for Mojang's Brigadier (not served here): what a running command can see.
package com.mojang.brigadier.context;

/**
 * Holds only the source, no arguments.
 */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
