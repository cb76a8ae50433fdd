// Stand-in for Minecraft's WolfEntity: tameable and angerable.
package net.minecraft;

import java.util.UUID;

public class class_1493 extends class_1321 implements class_5354 {
    public static final class_1299<class_1493> TYPE = new class_1299<>("minecraft:wolf", class_1311.field_6294, 0.6F, 0.85F);

    /**
     * Minecraft's anger also expires on a timer; here it stays.
     */
    private UUID angryAt;

    public class_1493(class_1937 world) {
        super(TYPE, world, 8.0F);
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
