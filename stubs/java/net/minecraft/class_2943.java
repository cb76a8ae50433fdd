// Stand-in for Minecraft's TrackedDataHandlerRegistry.
package net.minecraft;

public final class class_2943 {
    /**
     * Only two of Minecraft's many handlers exist here.
     */
    public static final class_2941<Integer> field_13327 = new class_2941<>(Integer.class);
    public static final class_2941<Float> field_13320 = new class_2941<>(Float.class);

    private class_2943() {
    }
}
