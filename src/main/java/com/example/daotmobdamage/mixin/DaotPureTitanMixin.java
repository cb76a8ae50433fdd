/*
 * For each listed titan type, a hit that the armored breach tackle bonus would raise is replaced
 * by a replay of method_5643 at the unchanged amount. The replay is followed by knockback and then
 * by a separate bonus step that receives both the original and the boosted amount. Every other hit
 * passes through untouched. The boost flag is set only around the replay, so the nested call
 * returns at the first check.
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
        "daot.AbnormalTitanEntity",
        "daot.CrawlerTitanEntity",
        "daot.CrawlingAbnormalTitanEntity",
        "daot.FritzTitanEntity",
        "daot.OgreTitanEntity",
        "daot.SadTitanEntity",
        "daot.SmallTitanEntity",
        "daot.SmallTitan2Entity",
        "daot.TitanBeardEntity",
        "daot.TitanDummyEntity",
        "daot.TitanEntity",
        "daot.TitanTropicalEntity",
        "daot.TripleTTitanEntity",
        "daot.YellowTitanEntity",
        "daot.ConnieFatherEntity"
}, priority = 2100, remap = false)
public abstract class DaotPureTitanMixin {
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true, require = 0)
    private void daot_mob_damage$armoredBreachTackleAgainstPureTitans(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 titan = (class_1309) (Object) this;

        // While a replay is running the flag is set, so the nested call skips all of this and runs
        // the original method body.
        if (DaotMobDamageHooks.isApplyingArmoredBreachTackleBoost()) {
            return;
        }

        float boostedAmount = DaotMobDamageHooks.applyArmoredBreachTackleDamageBonus(titan, source, amount);
        if (boostedAmount == amount) {
            return;
        }

        DaotMobDamageHooks.enterArmoredBreachTackleBoost();
        try {
            // The replay uses the original amount; the extra damage comes from
            // applyArmoredBreachTackleDirectBonusDamage instead.
            boolean damaged = titan.method_5643(source, amount);
            DaotMobDamageHooks.applyArmoredBreachTackleKnockback(titan, source, amount);
            boolean bonusApplied = DaotMobDamageHooks.applyArmoredBreachTackleDirectBonusDamage(titan, amount, boostedAmount);
            // The hit counts as landed if either step succeeds: false from the replay and true
            // from the bonus gives true.
            cir.setReturnValue(damaged || bonusApplied);
        } finally {
            // The finally block clears the flag even if any step throws, so later hits can still
            // be boosted.
            DaotMobDamageHooks.exitArmoredBreachTackleBoost();
        }
    }
}
