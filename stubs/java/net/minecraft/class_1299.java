// Stand-in for Minecraft's EntityType: id, spawn group, size and tags.
package net.minecraft;

import java.util.Set;

public final class class_1299<T extends class_1297> {
    private final class_2960 id;
    private final class_1311 spawnGroup;
    private final float width;
    private final float height;
    private final Set<String> tags;

    /** Tags are given by id, for example "minecraft:undead". */
    public class_1299(String id, class_1311 spawnGroup, float width, float height, String... tags) {
        this.id = class_2960.of(id);
        this.spawnGroup = spawnGroup;
        this.width = width;
        this.height = height;
        this.tags = Set.of(tags);
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return type.id;
    }

    public class_1311 method_5891() {
        return spawnGroup;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        // Tag membership here is fixed by the constructor's strings; in Minecraft, entity type
        // tags come from loaded tag data.
        return tag.registry() == class_7924.field_41266 && tags.contains(tag.id().toString());
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    @Override
    public String toString() {
        return "entity." + id.method_12836() + "." + id.method_12832();
    }
}
