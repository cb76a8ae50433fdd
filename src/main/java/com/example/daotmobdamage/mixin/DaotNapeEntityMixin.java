/*
 * Hooks the start and end of method_5643 on each listed nape entity. The HEAD hook can veto a hit,
 * replay it once with the larger amount from the armored breach tackle bonus, or log it and filter
 * two explosion cases before opening nape-damage state. The RETURN hook passes the call's boolean
 * result to handleNapeDamage and always closes that state.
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
@Mixin(targets = {
        "daot.AttackTitanNapeEntity",
        "daot.ArmoredTitanNapeEntity",
        "daot.ColossalTitanNapeEntity",
        "daot.FemaleTitanNapeEntity",
        "daot.BeastTitanNapeEntity",
        "daot.WarhammerTitanNapeEntity"
}, priority = 2200, remap = false)
public abstract class DaotNapeEntityMixin {
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true, require = 0)
    private void daot_mob_damage$enterNapeDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 nape = (class_1309) (Object) this;
        if (DaotMobDamageHooks.shouldCancelOwnShifterPlayerAttack(nape, source)) {
            cir.setReturnValue(false);
            return;
        }
        // The boost flag stops a second boost: the replayed method_5643 call below comes back
        // through this hook with the flag set, skips this block and takes the normal path with the
        // boosted amount.
        if (!DaotMobDamageHooks.isApplyingArmoredBreachTackleBoost()) {
            float boostedAmount = DaotMobDamageHooks.applyArmoredBreachTackleDamageBonus(nape, source, amount);
            // If the bonus leaves the amount equal, the hit takes the ordinary path below.
            if (boostedAmount != amount) {
                DaotMobDamageHooks.enterArmoredBreachTackleBoost();
                try {
                    // The nested call does the logging, the explosion filters and the nape
                    // enter/exit pairing; this outer call only returns its result.
                    boolean damaged = nape.method_5643(source, boostedAmount);
                    // Knockback receives the original amount, not the boosted one.
                    DaotMobDamageHooks.applyArmoredBreachTackleKnockback(nape, source, amount);
                    cir.setReturnValue(damaged);
                } finally {
                    // Clearing the flag in finally keeps a throwing hit from disabling the bonus
                    // for every later hit.
                    DaotMobDamageHooks.exitArmoredBreachTackleBoost();
                }
                return;
            }
        }
        DaotMobDamageHooks.logDamageEntry(nape, source);
        if (DaotMobDamageHooks.shouldIgnoreInitialSelfExplosionDamage(nape, source)) {
            cir.setReturnValue(false);
            return;
        }
        if (DaotMobDamageHooks.handleInvalidExplosionNapeEntityDamage(nape, source, amount)) {
            cir.setReturnValue(false);
            return;
        }
        // Paired with exitNapeDamage in the RETURN hook. The early returns above cancel the call
        // before the enter, so the RETURN hook, which a cancel skips, has nothing to exit.
        DaotMobDamageHooks.enterNapeDamage(nape, source, amount);
    }

    @Inject(method = "method_5643", at = @At("RETURN"), require = 0)
    private void daot_mob_damage$handleNapeDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 nape = (class_1309) (Object) this;
        try {
            DaotMobDamageHooks.handleNapeDamage(nape, source, amount, cir.getReturnValueZ());
        } finally {
            DaotMobDamageHooks.exitNapeDamage(nape);
        }
    }
}
