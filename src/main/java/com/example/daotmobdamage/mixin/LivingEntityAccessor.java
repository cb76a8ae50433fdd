/*
 * Declares setters for the attackingPlayer and playerHitTimer fields of class_1309. Mixin
 * generates their bodies, so other code can cast an entity to this interface and write those
 * fields.
 */
package com.example.daotmobdamage.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    @Accessor("attackingPlayer")
    void daot_mob_damage$setAttackingPlayer(class_1657 value);

    @Accessor("playerHitTimer")
    void daot_mob_damage$setPlayerHitTimer(int value);
}
