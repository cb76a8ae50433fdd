/*
 * Hooks the start of method_5643 on the armored titan's eye entity and can veto the hit by
 * returning false. An own-shifter attack is dropped before anything else, so it is never logged.
 * Any other hit is logged, then dropped only if tryBlockArmoredEyeDamageWithHeadArmor reports that
 * it handled it.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "daot.ArmoredTitanEyeEntity", priority = 2300, remap = false)
public abstract class DaotArmoredTitanEyeEntityMixin {
    /**
     * With require = 0, loading carries on if the target class or method is absent, and this hook
     * does nothing.
     */
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true, require = 0)
    private void daot_mob_damage$blockEyeDamageWhileHeadArmorIntact(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 eye = (class_1309) (Object) this;
        if (DaotMobDamageHooks.shouldCancelOwnShifterPlayerAttack(eye, source)) {
            cir.setReturnValue(false);
            return;
        }
        DaotMobDamageHooks.logDamageEntry(eye, source);
        if (DaotMobDamageHooks.tryBlockArmoredEyeDamageWithHeadArmor(eye, source, amount)) {
            cir.setReturnValue(false);
        }
    }
}
