// Stand-in for Minecraft's TrackedDataHandler: the value type of tracked data.
package net.minecraft;

public record class_2941<T>(Class<T> type) {
}
