// Stand-in for Minecraft's RegistryKeys.
package net.minecraft;

public final class class_7924 {
    /**
     * These are two of Minecraft's many registry keys.
     */
    public static final class_5321<?> field_41266 = new class_5321<>(class_2960.of("minecraft:entity_type"));
    public static final class_5321<?> DAMAGE_TYPE = new class_5321<>(class_2960.of("minecraft:damage_type"));

    private class_7924() {
    }
}
