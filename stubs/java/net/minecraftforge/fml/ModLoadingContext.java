// Stand-in for Forge (Forge 47): the mod being built, while its constructor runs.
package net.minecraftforge.fml;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    static ModLoadingContext active;

    private final String modId;
    private final IEventBus modEventBus;

    ModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
    }

    public static ModLoadingContext get() {
        // This is null outside a mod's constructor; Forge keeps a context per thread and never
        // returns null.
        return active;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Binds the spec to config/MODID-TYPE.toml: read when there, written with defaults when not. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
