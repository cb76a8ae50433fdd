/*
 * Adjusts the listed shifter titans through four hooks. One checks hitboxes after each method_5773
 * return. One sets the explosion power used in onPlayerShift. One gates the defeated mark in
 * method_6078 on the rider's health. The last sits at the start of method_5643 and follows the
 * nape mixin's order: own-shifter veto, one boosted replay, logging and the self-explosion filter.
 * After those, nape fallback or titan body handling can decide the result before the original body
 * runs.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageHooks;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "daot.AttackTitanEntity",
        "daot.ArmoredTitanEntity",
        "daot.ColossalTitanEntity",
        "daot.FemaleTitanEntity",
        "daot.BeastTitanEntity",
        "daot.WarhammerTitanEntity",
        "daot.SkeletonTitanEntity"
}, priority = 2100, remap = false)
public abstract class DaotShifterTitanMixin {
    @Inject(method = "method_5773", at = @At("RETURN"), require = 0)
    private void daot_mob_damage$ensureWarhammerHitboxes(CallbackInfo ci) {
        // ensureWarhammerHitboxes receives every listed titan, not only one type, so any filtering
        // by type happens inside it.
        DaotMobDamageHooks.ensureWarhammerHitboxes((class_1309) (Object) this);
    }

    @ModifyArg(
            method = "onPlayerShift",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_8537(Lnet/minecraft/class_1297;DDDFZLnet/minecraft/class_1937$class_7867;)Lnet/minecraft/class_1927;"),
            index = 4,
            require = 0
    )
    private float daot_mob_damage$configureNormalShiftExplosionPower(float originalPower) {
        // False marks this as the normal shift explosion; the colossal explosion phase passes
        // true.
        return DaotMobDamageHooks.configureShiftExplosionPower((class_1309) (Object) this, originalPower, false);
    }

    // The titan mod marks the rider of a dying titan defeated; the mark goes through only when the
    // rider's HP gate allows it.
    @Redirect(
            method = "method_6078",
            at = @At(value = "INVOKE", target = "Ldaot/DefeatedCarryTracker;markDefeated(Ljava/util/UUID;)V"),
            require = 0
    )
    private void daot_mob_damage$gateDefeatedStateByRiderHealth(UUID riderUuid) {
        // The redirect replaces the original markDefeated call, so when the gate returns false the
        // rider is not marked at all.
        if (DaotMobDamageHooks.shouldRegisterTitanHpBreakDefeatedState((class_1309) (Object) this, riderUuid)) {
            DaotMobDamageHooks.markDaotDefeatedCarryTracker(riderUuid);
        }
    }

    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true, require = 0)
    private void daot_mob_damage$damageDaotShifterBodyFromMobs(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 titan = (class_1309) (Object) this;
        if (DaotMobDamageHooks.shouldCancelOwnShifterPlayerAttack(titan, source)) {
            cir.setReturnValue(false);
            return;
        }
        // As in the nape mixin, the flag keeps the replayed call below from being boosted again.
        if (!DaotMobDamageHooks.isApplyingArmoredBreachTackleBoost()) {
            float boostedAmount = DaotMobDamageHooks.applyArmoredBreachTackleDamageBonus(titan, source, amount);
            if (boostedAmount != amount) {
                DaotMobDamageHooks.enterArmoredBreachTackleBoost();
                try {
                    // The replay carries the boosted amount, and its own pass through this hook
                    // does the logging and body handling.
                    boolean damaged = titan.method_5643(source, boostedAmount);
                    DaotMobDamageHooks.applyArmoredBreachTackleKnockback(titan, source, amount);
                    cir.setReturnValue(damaged);
                } finally {
                    DaotMobDamageHooks.exitArmoredBreachTackleBoost();
                }
                return;
            }
        }
        DaotMobDamageHooks.logDamageEntry(titan, source);
        if (DaotMobDamageHooks.shouldIgnoreInitialSelfExplosionDamage(titan, source)) {
            cir.setReturnValue(false);
            return;
        }
        // A handled nape fallback reports true, telling the caller the hit landed, without running
        // the original method body.
        if (DaotMobDamageHooks.tryHandleNapeFallbackDamage(titan, source, amount)) {
            cir.setReturnValue(true);
            return;
        }
        // When this is false the hook leaves the call alone and the original method body runs as
        // usual.
        if (DaotMobDamageHooks.shouldHandleTitanBodyDamage(titan, source, amount)) {
            cir.setReturnValue(DaotMobDamageHooks.damageTitanBody(titan, source, amount));
        }
    }
}
