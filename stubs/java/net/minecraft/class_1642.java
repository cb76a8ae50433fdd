// Stand-in for Minecraft's ZombieEntity.
package net.minecraft;

public class class_1642 extends class_1588 {
    public static final class_1299<class_1642> TYPE = new class_1299<>("minecraft:zombie", class_1311.field_6302, 0.6F, 1.95F, "minecraft:undead");

    public class_1642(class_1937 world) {
        super(TYPE, world, 20.0F);
        setAttributeValue(class_5134.field_23721, 3.0);
    }
}
