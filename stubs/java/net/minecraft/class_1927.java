// Stand-in for Minecraft's Explosion: vanilla's damage falloff with full exposure (there are no blocks).
package net.minecraft;

public final class class_1927 {
    private final class_3218 world;
    private final class_1297 entity;
    private final class_243 center;
    private final float power;

    public class_1927(class_3218 world, class_1297 entity, class_243 center, float power) {
        this.world = world;
        this.entity = entity;
        this.center = center;
        this.power = power;
    }

    public float getPower() {
        return power;
    }

    /** The living entity behind it: the exploding living entity, or a projectile's owner. */
    public class_1297 getCausingEntity() {
        if (entity instanceof class_1676 projectile) {
            return projectile.method_24921() instanceof class_1309 owner ? owner : null;
        }
        return entity instanceof class_1309 ? entity : null;
    }

    /** Damages every other entity within twice the power, less with distance. */
    public void damageEntities() {
        double range = power * 2.0;
        class_1282 source = class_8109.explosion(entity, getCausingEntity());
        for (class_1297 target : world.method_8333(entity, new class_238(center.field_1352, center.field_1351, center.field_1350,
                center.field_1352, center.field_1351, center.field_1350).method_1014(range + 1.0), target -> true)) {
            double falloff = 1.0 - target.method_19538().method_1022(center) / range;
            if (falloff >= 0.0) {
                // No knockback or blast protection here, unlike Minecraft.
                target.method_5643(source, (float) ((falloff * falloff + falloff) / 2.0 * 7.0 * range + 1.0));
            }
        }
    }
}
