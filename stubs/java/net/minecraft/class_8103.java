// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft;

public final class class_8103 {
    /**
     * Only nine of Minecraft's damage type tag keys are defined here.
     */
    public static final class_6862<class_8110> field_42241 = tag("bypasses_armor");
    public static final class_6862<class_8110> field_42242 = tag("bypasses_invulnerability");
    public static final class_6862<class_8110> field_42243 = tag("bypasses_effects");
    public static final class_6862<class_8110> field_42244 = tag("bypasses_resistance");
    public static final class_6862<class_8110> field_42245 = tag("bypasses_enchantments");
    public static final class_6862<class_8110> field_42246 = tag("is_fire");
    public static final class_6862<class_8110> field_42247 = tag("is_projectile");
    public static final class_6862<class_8110> field_42249 = tag("is_explosion");
    public static final class_6862<class_8110> field_42250 = tag("is_fall");

    private class_8103() {
    }

    private static class_6862<class_8110> tag(String path) {
        return class_6862.method_40092(class_7924.DAMAGE_TYPE, new class_2960("minecraft", path));
    }
}
