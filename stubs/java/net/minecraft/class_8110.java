// Stand-in for Minecraft's DamageType: its message id and the damage type tags it is in.
package net.minecraft;

import java.util.Set;

/**
 * Minecraft's DamageType holds no tags.
 */
public record class_8110(String msgId, Set<class_6862<class_8110>> tags) {
}
