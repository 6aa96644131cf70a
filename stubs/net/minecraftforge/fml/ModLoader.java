// Stand-in for net.minecraftforge.fml.ModLoader (Forge 40's mod loading), written for this project: constructs the @Mod classes and starts a server.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** comma-separated @Mod classes to load, in order; a trailing '?' marks one loaded only when present */
    public static final String MODS_PROPERTY = "standin.mods";
    public static final String DEFAULT_MODS = "com.GACMD.isleofberk.IsleOfBerk?,com.torroren.TorroRen";
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static boolean modsLoaded;
    private static Path runDir = Path.of(".");

    private ModLoader() {}

    /**
     * Loads the mods (once per JVM: construction, then registration on each mod bus), loads their configs
     * from runDir, creates a server and lets the game bus register its commands.
     */
    public static synchronized MinecraftServer start(Path runDir, long seed) {
        ModLoader.runDir = runDir;
        if (!modsLoaded) {
            modsLoaded = true;
            // Mods come from this property's list of class names, not from scanning mod files and
            // their mods.toml as in Forge.
            for (String name : System.getProperty(MODS_PROPERTY, DEFAULT_MODS).split(",")) {
                name = name.trim();
                if (name.endsWith("?")) {
                    name = name.substring(0, name.length() - 1);
                    if (!present(name)) continue;
                }
                if (!name.isEmpty()) construct(name);
            }
            for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
                for (ModContainer mod : MODS) mod.getEventBus().post(new RegisterEvent(registry));
            }
        }
        for (ModContainer mod : MODS) loadConfigs(mod);
        MinecraftServer server = new MinecraftServer(seed);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        return server;
    }

    public static Path runDir() { return runDir; }

    public static List<ModContainer> mods() { return List.copyOf(MODS); }

    /** where a mod's config of the given type lives */
    public static Path configFile(String modId, ModConfig.Type type) {
        String suffix = type.name().toLowerCase();
        // Server configs go under runDir/serverconfig here, while Forge keeps them in the world's
        // own serverconfig folder.
        return runDir.resolve(type == ModConfig.Type.SERVER ? "serverconfig" : "config").resolve(modId + "-" + suffix + ".toml");
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, ModLoader.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void construct(String className) {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod class not found: " + className, e);
        }
        Mod mod = cls.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalStateException(className + " has no @Mod annotation");
        ModContainer container = new ModContainer(mod.value());
        MODS.add(container);
        ModList.get().add(mod.value());
        ModLoadingContext.get().setActiveContainer(container);
        try {
            container.setMod(cls.getConstructor().newInstance());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + mod.value(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + mod.value(), e);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    private static void loadConfigs(ModContainer mod) {
        for (Map.Entry<ModConfig.Type, ForgeConfigSpec> entry : mod.getConfigs().entrySet()) {
            try {
                entry.getValue().load(configFile(mod.getModId(), entry.getKey()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
