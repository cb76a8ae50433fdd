// Stand-in for Minecraft's TrackedData: a data tracker id and its handler.
package net.minecraft;

public record class_2940<T>(int id, class_2941<T> handler) {
}
