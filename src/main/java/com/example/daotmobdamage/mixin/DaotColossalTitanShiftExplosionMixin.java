/*
 * Swaps the float at argument index 4 of the method_8537 call inside the colossal titan's
 * processExplosionPhase for the value that configureShiftExplosionPower returns for this titan. It
 * passes true as the third argument, while the shifter mixin passes false for the onPlayerShift
 * explosion.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "daot.ColossalTitanEntity", priority = 2100, remap = false)
public abstract class DaotColossalTitanShiftExplosionMixin {
    /**
     * With require = 0, a missing call site leaves the original power in place.
     */
    @ModifyArg(
            method = "processExplosionPhase",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_8537(Lnet/minecraft/class_1297;DDDFZLnet/minecraft/class_1937$class_7867;)Lnet/minecraft/class_1927;"),
            index = 4,
            require = 0
    )
    private float daot_mob_damage$configureColossalShiftExplosionPower(float originalPower) {
        return DaotMobDamageHooks.configureShiftExplosionPower((class_1309) (Object) this, originalPower, true);
    }
}
