// Stand-in for Minecraft's DataTracker: ids registered per entity class, entries added through a builder while the entity is built.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Map<Integer, Object> entries;

    private class_2945(Map<Integer, Object> entries) {
        this.entries = entries;
    }

    /** The next id after the last one of the class or of its nearest registered superclass. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        int last = -1;
        for (Class<?> type = entityClass; type != null; type = type.getSuperclass()) {
            if (LAST_IDS.containsKey(type)) {
                last = LAST_IDS.get(type);
                break;
            }
        }
        // Minecraft rejects ids above its limit, but this stub assigns any id.
        LAST_IDS.put(entityClass, last + 1);
        return new class_2940<>(last + 1, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!entries.containsKey(data.id())) {
            throw new IllegalArgumentException("No tracked data with id " + data.id());
        }
        return (T) entries.get(data.id());
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        method_12789(data);
        // Setting only stores the value here; Minecraft also marks changed entries dirty and
        // notifies the entity.
        entries.put(data.id(), value);
    }

    public static final class class_9222 {
        private final Map<Integer, Object> entries = new HashMap<>();

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (entries.putIfAbsent(data.id(), value) != null) {
                throw new IllegalArgumentException("Duplicate tracked data id " + data.id());
            }
            return this;
        }

        public class_2945 build() {
            return new class_2945(entries);
        }
    }
}
