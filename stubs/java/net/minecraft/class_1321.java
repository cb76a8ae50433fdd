// Stand-in for Minecraft's TameableEntity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1308 {
    private UUID owner;

    protected class_1321(class_1299<? extends class_1321> type, class_1937 world, float maxHealth) {
        super(type, world, maxHealth);
    }

    public boolean method_6181() {
        // Minecraft tracks tamed separately; here owner implies tamed.
        return owner != null;
    }

    public UUID method_6139() {
        return owner;
    }

    public void setOwner(class_1657 player) {
        owner = player.method_5667();
    }
}
