// Stand-in for Forge (Forge 47): posted on each mod's bus after the mods are built.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * Extends Event directly, so it lacks enqueueWork, which Forge's version gets from
 * ParallelDispatchEvent.
 */
public class FMLCommonSetupEvent extends Event {
}
