// Stand-in for Minecraft's IronGolemEntity: a golem, angerable.
package net.minecraft;

import java.util.UUID;

public class class_1439 extends class_1308 implements class_5354 {
    public static final class_1299<class_1439> TYPE = new class_1299<>("minecraft:iron_golem", class_1311.field_17715, 1.4F, 2.7F);

    /**
     * Minecraft's anger also expires on a timer; here it stays.
     */
    private UUID angryAt;

    public class_1439(class_1937 world) {
        super(TYPE, world, 100.0F);
    }

    @Override
    public UUID method_29508() {
        return angryAt;
    }

    @Override
    public void setAngryAt(UUID angryAt) {
        this.angryAt = angryAt;
    }
}
