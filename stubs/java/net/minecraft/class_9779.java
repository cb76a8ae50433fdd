// Stand-in for Minecraft's RenderTickCounter.
package net.minecraft;

/**
 * Empty, unlike Minecraft's.
 */
public class class_9779 {
}
