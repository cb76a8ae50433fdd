/*
 * Applies the titan damage rules to every class_1309 rather than to listed classes. The HEAD hook
 * on damage vetoes own-shifter hits, credits rider kills, replays boosted tackle hits once,
 * filters explosion cases and blocks armored eye hits; it then opens nape state and tries nape
 * fallback and titan body handling. The RETURN hook passes the result to handleNapeDamage and
 * closes nape state. Two TAIL hooks set up armor-break tracked data during construction and run
 * regeneration after each tick.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1309.class, priority = 2000)
public abstract class LivingEntityMixin {
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void daot_mob_damage$damageTitanBodyFromMobs(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 target = (class_1309) (Object) this;
        if (DaotMobDamageHooks.shouldCancelOwnShifterPlayerAttack(target, source)) {
            cir.setReturnValue(false);
            return;
        }
        // This runs before the boost branch, so on the outer call it sees the unboosted amount.
        DaotMobDamageHooks.creditShifterRiderKill(target, source, amount);
        // The boost flag keeps the replayed call from being boosted again when it comes back
        // through this hook.
        if (!DaotMobDamageHooks.isApplyingArmoredBreachTackleBoost()) {
            float boostedAmount = DaotMobDamageHooks.applyArmoredBreachTackleDamageBonus(target, source, amount);
            if (boostedAmount != amount) {
                DaotMobDamageHooks.enterArmoredBreachTackleBoost();
                try {
                    // The replay's own pass through this hook does the logging, nape state and
                    // body handling for the boosted amount.
                    boolean damaged = target.method_5643(source, boostedAmount);
                    DaotMobDamageHooks.applyArmoredBreachTackleKnockback(target, source, amount);
                    cir.setReturnValue(damaged);
                } finally {
                    DaotMobDamageHooks.exitArmoredBreachTackleBoost();
                }
                return;
            }
        }
        DaotMobDamageHooks.logDamageEntry(target, source);
        if (DaotMobDamageHooks.shouldIgnoreInitialSelfExplosionDamage(target, source)) {
            cir.setReturnValue(false);
            return;
        }
        if (DaotMobDamageHooks.handleInvalidExplosionNapeEntityDamage(target, source, amount)) {
            cir.setReturnValue(false);
            return;
        }
        // A blocked eye hit reports true and skips the original body.
        if (DaotMobDamageHooks.tryBlockArmoredEyeDamageWithHeadArmor(target, source, amount)) {
            cir.setReturnValue(true);
            return;
        }
        // Entered before the fallback returns. A cancel at HEAD skips the RETURN hook, but the
        // state is only entered for a nape target, which neither cancel below applies to.
        DaotMobDamageHooks.enterNapeDamage(target, source, amount);
        if (DaotMobDamageHooks.tryHandleNapeFallbackDamage(target, source, amount)) {
            cir.setReturnValue(true);
            return;
        }
        // When this is false the original damage body runs, and the RETURN hook still follows.
        if (DaotMobDamageHooks.shouldHandleTitanBodyDamage(target, source, amount)) {
            cir.setReturnValue(DaotMobDamageHooks.damageTitanBody(target, source, amount));
        }
    }

    /**
     * This hook runs for every class_1309 whose damage call returned normally, so handleNapeDamage
     * and exitNapeDamage also see targets that never entered nape state.
     */
    @Inject(method = "damage", at = @At("RETURN"))
    private void daot_mob_damage$napePlayerPierceFromNapeHit(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 target = (class_1309) (Object) this;
        try {
            // The finally block runs exitNapeDamage even when handleNapeDamage throws. A call
            // cancelled at HEAD never reaches this hook.
            DaotMobDamageHooks.handleNapeDamage(target, source, amount, cir.getReturnValueZ());
        } finally {
            DaotMobDamageHooks.exitNapeDamage(target);
        }
    }

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void daot_mob_damage$initArmoredArmorBreakMask(class_2945.class_9222 builder, CallbackInfo ci) {
        // Runs while the entity is constructed, after the tracked data registered at start.
        DaotMobDamageHooks.initArmoredArmorBreakMask((class_1309) (Object) this, builder);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void daot_mob_damage$regenerateTitanBody(CallbackInfo ci) {
        // This is called after every tick of every class_1309, so regenerateTitan decides by
        // itself which entities it changes.
        DaotMobDamageHooks.regenerateTitan((class_1309) (Object) this);
    }
}
