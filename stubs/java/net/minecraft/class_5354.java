// Stand-in for Minecraft's Angerable.
package net.minecraft;

import java.util.UUID;

public interface class_5354 {
    UUID method_29508();

    void setAngryAt(UUID angryAt);

    default boolean method_29515(class_1309 entity) {
        // Minecraft also checks targetability and universal anger.
        return entity.method_5667().equals(method_29508());
    }
}
