// Stand-in for Forge's event bus (Forge 47).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object's @SubscribeEvent instance methods, or a class's static ones. */
    void register(Object target);

    /** A listener whose event type is read from the consumer itself. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls the listeners in priority order; true when the event ended cancelled. */
    boolean post(Event event);
}
