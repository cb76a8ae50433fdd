package com.example.daotmobdamage;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The game the tests run in: one client started once (main, then client entrypoints), and a fresh
 * server and world per scene.
 */
final class TestGame {
    /**
     * One client is shared by all tests. ClientTest's HUD coordinates depend on this 427x240
     * screen.
     */
    static final class_310 CLIENT = new class_310(427, 240);
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("shifter_titan_rebalance.json");
    static final Path LEGACY_CONFIG = FabricLoader.getInstance().getConfigDir().resolve("daot-mob-damage.json");

    final MinecraftServer server = new MinecraftServer();
    final class_3218 world = server.createWorld();

    private TestGame() {
    }

    /** A new scene on the default config. */
    static TestGame scene() {
        // Runs the entrypoints first, so each scene starts on a freshly loaded default config.
        start(null, null);
        return new TestGame();
    }

    /** Runs the mod's main entrypoints on config files of the given texts (no file for null), as a start does. */
    static void start(String config, String legacyConfig) {
        try {
            Files.createDirectories(CONFIG.getParent());
            write(CONFIG, config);
            write(LEGACY_CONFIG, legacyConfig);
        } catch (IOException exception) {
            // Wrapping the IOException lets tests call start without declaring it.
            throw new RuntimeException(exception);
        }
        // Runs every main entrypoint again on each call, as a game start does.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    private static void write(Path path, String text) throws IOException {
        // The old file is deleted first, so a null text leaves no file at all.
        Files.deleteIfExists(path);
        if (text != null) {
            Files.writeString(path, text);
        }
    }

    static DaotMobDamageConfig config() {
        return DaotMobDamageConfig.get();
    }

    <T extends class_1297> T spawn(T entity, double x, double y, double z) {
        world.spawnEntity(entity);
        entity.setPosition(x, y, z);
        return entity;
    }

    class_3222 player(String name, double x, double y, double z) {
        class_3222 player = spawn(new class_3222(server, world, new GameProfile(UUID.randomUUID(), name)), x, y, z);
        // The player is connected only after it has been spawned and placed.
        server.method_3760().connect(player);
        return player;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
