// Stand-in for Forge (Forge 47): the game directory (the working directory, or the fml.gameDir property) and its config/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        // Read anew from the property on each call, unlike Forge, which fixes these paths once at
        // launch.
        Path game = Path.of(System.getProperty("fml.gameDir", ".")).toAbsolutePath().normalize();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
