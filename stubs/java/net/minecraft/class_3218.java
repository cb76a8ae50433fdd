// Stand-in for Minecraft's ServerWorld: its server, and explosions, which it keeps a record of.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    public final List<class_1927> explosions = new ArrayList<>();

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    /**
     * createFire and sourceType are ignored here, while Minecraft uses them for fire and block
     * breaking.
     */
    public class_1927 method_8537(class_1297 entity, double x, double y, double z, float power, boolean createFire, class_1937.class_7867 sourceType) {
        class_1927 explosion = new class_1927(this, entity, new class_243(x, y, z), power);
        explosions.add(explosion);
        explosion.damageEntities();
        return explosion;
    }
}
