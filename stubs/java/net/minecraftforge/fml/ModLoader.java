// Stand-in for Forge's loader (Forge 47): finds the mods through META-INF/mods.toml on the class path,
// builds each @Mod class, registers its @Mod.EventBusSubscriber classes for this side, and posts the mod-bus
// setup events. Each load starts the game's event bus afresh.
package net.minecraftforge.fml;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.moandjiezana.toml.Toml;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class ModLoader {

    private ModLoader() {}

    /** Loads every mod on the class path; on the client, Minecraft.getInstance() takes their keys, overlays and lang. */
    public static void load(Dist side) throws Exception {
        ((EventBus) MinecraftForge.EVENT_BUS).reset();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (side == Dist.CLIENT) Language.load("minecraft");
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException alreadyOpen) {
                    // The jar was opened by an earlier load.
                }
            }
            Path modsToml = Path.of(uri);
            List<Class<?>> classes = scan(modsToml.getParent().getParent(), loader);
            for (Toml mod : new Toml().read(Files.readString(modsToml)).getTables("mods")) {
                loadMod(mod.getString("modId"), classes, side);
            }
        }
    }

    private static void loadMod(String modId, List<Class<?>> classes, Dist side) throws Exception {
        IEventBus modBus = new EventBus();
        ModLoadingContext.active = new ModLoadingContext(modId, modBus);
        try {
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) type.getConstructor().newInstance();
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber that leaves modid at "" matches no mod here and is never
                // registered; Forge fills a missing modid from the mod being loaded.
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(side)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        } finally {
            ModLoadingContext.active = null;
        }
        modBus.post(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            modBus.post(new RegisterKeyMappingsEvent(mc.options));
            modBus.post(new RegisterGuiOverlaysEvent(mc.gui.overlays));
            Language.load(modId);
        }
    }

    /** The classes under a class path root, not yet initialised. */
    private static List<Class<?>> scan(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace('/', '.');
                if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                } catch (ClassNotFoundException | LinkageError notLoadable) {
                    // Not a class this class path can load.
                }
            }
        }
        return classes;
    }
}
