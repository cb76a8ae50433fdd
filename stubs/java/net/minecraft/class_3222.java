// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    /** Creative and spectator players take no damage. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Refuses even damage that bypasses invulnerability, unlike Minecraft.
        if (method_7337() || method_7325()) {
            return false;
        }
        return super.method_5643(source, amount);
    }
}
