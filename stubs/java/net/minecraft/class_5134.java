// Stand-in for Minecraft's EntityAttributes.
package net.minecraft;

public final class class_5134 {
    /**
     * Minecraft defines many attributes; this stub defines only attack damage.
     */
    public static final class_6880<class_1320> field_23721 = class_6880.of("minecraft:generic.attack_damage", new class_1320(2.0));

    private class_5134() {
    }
}
