/*
 * Hooks the start of the server player's method_5643. When
 * DaotMobDamageHooks.shouldRedirectRiderDamage accepts the source and amount, it cancels the
 * player's own handling and returns the result of redirectRiderDamageToTitan. Otherwise the
 * player's handling runs unchanged.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_3222.class, remap = false)
public abstract class ServerPlayerEntityMixin {
    // Mob damage to a player riding a shifter titan goes to the titan instead.
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void daot_mob_damage$redirectRiderDamageToTitan(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The cast goes through Object because the mixin class does not extend class_3222 at
        // compile time.
        class_3222 player = (class_3222) (Object) this;
        if (DaotMobDamageHooks.shouldRedirectRiderDamage(player, source, amount)) {
            cir.setReturnValue(DaotMobDamageHooks.redirectRiderDamageToTitan(player, source, amount));
        }
    }
}
