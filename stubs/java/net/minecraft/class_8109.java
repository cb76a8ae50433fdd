// Stand-in for Minecraft's DamageSources with its damage types (DamageTypes) and their tags.
package net.minecraft;

import java.util.Set;

/**
 * Static here; Minecraft's sources are a per-world instance resolving types through the registry,
 * and type tags come from data-pack files, not the type itself.
 */
public final class class_8109 {
    public static final class_6880<class_8110> MOB_ATTACK = type("mob_attack", "mob");
    public static final class_6880<class_8110> PLAYER_ATTACK = type("player_attack", "player");
    public static final class_6880<class_8110> EXPLOSION = type("explosion", "explosion", class_8103.field_42249);
    public static final class_6880<class_8110> PLAYER_EXPLOSION = type("player_explosion", "explosion.player", class_8103.field_42249);
    public static final class_6880<class_8110> GENERIC = type("generic", "generic");

    private class_8109() {
    }

    @SafeVarargs
    private static class_6880<class_8110> type(String path, String msgId, class_6862<class_8110>... tags) {
        return class_6880.of("minecraft:" + path, new class_8110(msgId, Set.of(tags)));
    }

    public static class_1282 mobAttack(class_1309 attacker) {
        return new class_1282(MOB_ATTACK, attacker, attacker, null);
    }

    public static class_1282 playerAttack(class_1657 attacker) {
        return new class_1282(PLAYER_ATTACK, attacker, attacker, null);
    }

    public static class_1282 explosion(class_1297 source, class_1297 attacker) {
        return new class_1282(source != null && attacker != null ? PLAYER_EXPLOSION : EXPLOSION, source, attacker, null);
    }

    /** An explosion with no entity behind it, known by its position only. */
    public static class_1282 explosionAt(class_243 position) {
        return new class_1282(EXPLOSION, null, null, position);
    }

    public static class_1282 generic() {
        return new class_1282(GENERIC, null, null, null);
    }
}
