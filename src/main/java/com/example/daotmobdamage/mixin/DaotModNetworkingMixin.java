/*
 * Cancels the static broadcastBiteAnimation call for a class_3222 whenever
 * shouldSkipBiteAnimationForDamagedPlayer returns true for that player. Otherwise the call runs
 * unchanged.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "daot.network.ModNetworking", remap = false)
public abstract class DaotModNetworkingMixin {
    /**
     * The handler is static because Mixin needs it to match the static target.
     */
    @Inject(method = "broadcastBiteAnimation", at = @At("HEAD"), cancellable = true, require = 0)
    private static void daot_mob_damage$skipBiteAnimationWhenDamaged(class_3222 player, CallbackInfo ci) {
        if (DaotMobDamageHooks.shouldSkipBiteAnimationForDamagedPlayer(player)) {
            ci.cancel();
        }
    }
}
