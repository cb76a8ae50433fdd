// Stand-in for Minecraft's DamageSource: a damage type, the attacker, the direct source and an optional position.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
        this.position = position;
    }

    public boolean method_48789(class_6862<class_8110> tag) {
        return type.value().tags().contains(tag);
    }

    public class_6880<class_8110> method_48793() {
        return type;
    }

    public String method_5525() {
        return type.value().msgId();
    }

    /** The direct source: the projectile, the explosion's entity, or the attacker itself. */
    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    /** The position stored with the source, null for one made from entities. */
    public class_243 method_48791() {
        // Minecraft falls back to the source entity's position; this stub does not.
        return position;
    }
}
