package com.torroren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the game the way the stand-in loader does (mods constructed, registries filled, the server config read
 * from the run folder) with one player at 0 64 0, and drives it through the example's own verbs.
 */
public abstract class GameTest {
    /** the server config line that keeps wild dragons from acting on their own */
    protected static final String NO_WILD = "enable_wild_dragon_behavior = false";

    @TempDir
    protected Path runDir;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Main game;

    /** Starts a world whose server config file holds these lines under [dragon_abilities]. */
    protected void start(String... configLines) throws IOException {
        Path config = runDir.resolve("serverconfig/noones_better_httyd_dragons-server.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[dragon_abilities]\n" + String.join("\n", configLines) + "\n");
        server = ModLoader.start(runDir, 42L);
        level = server.overworld();
        player = new ServerPlayer(level, "Player");
        player.setPos(0.0D, 64.0D, 0.0D);
        level.m_7967_(player);
        game = new Main(server, player);
        game.drain();
    }

    /** Runs example lines and returns what they printed. */
    protected List<String> run(String... lines) {
        for (String line : lines) {
            game.run(line);
        }
        return game.drain();
    }

    /** Summons an entity through the example and returns it. */
    protected Entity summon(String arguments) {
        List<String> out = run("summon " + arguments);
        String added = out.stream().filter(line -> line.startsWith("+ #")).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("nothing spawned: " + out));
        return game.entity(new String[] {added.substring(3, added.indexOf(' ', 3))}, 0);
    }

    /**
     * Adds an entity as the summon verb does, but with the UUID 0-{@code uuidBits} (gender and personality follow the
     * UUID), and returns it.
     */
    protected Entity summon(String type, String variant, long uuidBits, double x, double y, double z) {
        Entity entity = EntityType.byId(type).m_20615_(level);
        entity.setUUID(new UUID(0L, uuidBits));
        entity.setPos(x, y, z);
        if (variant != null) {
            ((ADragonBase) entity).setVariantName(variant);
        }
        if (!level.m_7967_(entity)) {
            throw new AssertionError(type + " did not spawn");
        }
        game.drain();
        return entity;
    }

    /** Summons a zombie through the example at "x y z". */
    protected LivingEntity zombie(String at) {
        return (LivingEntity) summon("minecraft:zombie " + at);
    }

    /** the printed lines that start with the prefix */
    protected static long count(List<String> out, String prefix) {
        return out.stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** the printed lines that hold the text anywhere */
    protected static long countContaining(List<String> out, String text) {
        return out.stream().filter(line -> line.contains(text)).count();
    }

    /** the hits a mob took from a dragon (burning not counted) */
    protected static long hits(List<String> out, Entity victim) {
        return out.stream().filter(line -> line.startsWith("damage " + victim.describe() + " ") && line.contains(" from mob ")).count();
    }

    /** the printed lines without particles, for failure messages */
    protected static String shown(List<String> out) {
        return out.stream().filter(line -> !line.startsWith("particles ")).toList().toString();
    }

    protected static void assertShown(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> "missing \"" + line + "\" in " + shown(out));
        }
    }

    protected static void assertNotShown(List<String> out, String prefix) {
        assertTrue(out.stream().noneMatch(line -> line.startsWith(prefix)), () -> "unexpected \"" + prefix + "\" in " + shown(out));
    }
}
