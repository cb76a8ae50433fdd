// Stand-in for Minecraft's Identifier (namespace:path).
package net.minecraft;

public record class_2960(String method_12836, String method_12832) {
    /** Parses "namespace:path" (namespace minecraft when left out); null for an invalid id. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (namespace.isEmpty() || path.isEmpty() || !namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new class_2960(namespace, path);
    }

    public static class_2960 of(String id) {
        // Invalid ids give null here; Minecraft throws.
        return method_12829(id);
    }

    @Override
    public String toString() {
        return method_12836 + ":" + method_12832;
    }
}
