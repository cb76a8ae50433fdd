/*
 * Checks how hits on a ridden Attack Titan, its nape hitbox and its rider become HP loss. It
 * covers height factors for mob hits, the same-source cooldown, the nape multiplier and fallback
 * radius, Warhammer cable damage, explosions moved from the nape to the body, the pierce share
 * passed to the rider, and which self-inflicted hits are refused. Each test has a 500 HP titan at
 * the origin and a mounted 20 HP rider. Nape attackers stand behind at negative z, body attackers
 * in front at positive z.
 */
package com.example.daotmobdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import daot.AttackTitanEntity;
import daot.DefeatedCarryTracker;
import daot.FemaleTitanEntity;
import daot.ThunderSpearEntity;
import daot.WarhammerTitanEntity;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8109;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 6, 12 and 13: hits on a shifter titan, its nape and its rider, through the applied mixins. */
class TitanDamageTest {
    private final TestGame game = TestGame.scene();
    private final AttackTitanEntity titan = game.spawn(new AttackTitanEntity(game.world), 0.0, 0.0, 0.0);
    private final class_3222 rider = game.player("Eren", 0.0, 0.0, 0.0);

    TitanDamageTest() {
        rider.startRiding(titan);
    }

    private class_1642 zombieFacingTitanAt(double height) {
        class_1642 zombie = game.spawn(new class_1642(game.world), 0.0, height, 4.0);
        zombie.setRotation(180.0F, 0.0F);
        return zombie;
    }

    private class_3222 attacker(String name, double x, double y, double z, float attackDamage) {
        class_3222 player = game.player(name, x, y, z);
        player.setAttributeValue(class_5134.field_23721, attackDamage);
        return player;
    }

    @Test
    void mobHitsCostHpByTheHeightHit() {
        // Heights 0, 6 and 11 cost 3 times 0.30, 0.55 and 0.85 in turn, each adding to the loss
        // before it.
        zombieFacingTitanAt(0.0).tryAttack(titan);
        assertEquals(500.0F - 3.0F * 0.30F, titan.method_6032(), 1.0E-4);
        zombieFacingTitanAt(6.0).tryAttack(titan);
        assertEquals(500.0F - 3.0F * (0.30F + 0.55F), titan.method_6032(), 1.0E-4);
        class_1642 high = zombieFacingTitanAt(11.0);
        high.tryAttack(titan);
        assertEquals(500.0F - 3.0F * (0.30F + 0.55F + 0.85F), titan.method_6032(), 1.0E-4);

        float health = titan.method_6032();
        // The same zombie again within sameSourceDamageCooldownTicks does nothing. After that many
        // ticks it hits again.
        high.tryAttack(titan);
        assertEquals(health, titan.method_6032(), "a second hit from the same mob within the cooldown");
        game.tick(TestGame.config().sameSourceDamageCooldownTicks);
        high.tryAttack(titan);
        assertTrue(titan.method_6032() < health);
    }

    @Test
    void theSameExplosionReportedTwiceIsAppliedOnce() {
        ThunderSpearEntity spear = game.spawn(new ThunderSpearEntity(game.world), 0.0, 6.0, 4.0);
        spear.method_7432(game.player("Armin", 0.0, 0.0, 8.0));
        // Both calls build their source from the same spear and owner, so the second is taken as
        // the same explosion and changes nothing.
        titan.method_5643(class_8109.explosion(spear, spear.method_24921()), 20.0F);
        float health = titan.method_6032();
        assertTrue(health < 500.0F);

        titan.method_5643(class_8109.explosion(spear, spear.method_24921()), 20.0F);
        assertEquals(health, titan.method_6032());
    }

    @Test
    void titanDiesAtZeroHp() {
        // At 0.5 HP any body hit is lethal. The rider's 4 HP is low enough for the defeated mark.
        rider.method_6033(4.0F);
        titan.method_6033(0.5F);
        zombieFacingTitanAt(6.0).tryAttack(titan);

        assertTrue(titan.method_29504());
        assertTrue(DefeatedCarryTracker.isDefeated(rider.method_5667()), "the titan's own death handling ran");
    }

    @Test
    void aZeroDamageHitChangesNothing() {
        class_1642 zombie = zombieFacingTitanAt(6.0);
        // A zero amount returns false and starts no cooldown, so the zombie's real hit right after
        // still costs 3 times 0.55.
        assertFalse(titan.method_5643(class_8109.mobAttack(zombie), 0.0F));
        assertEquals(500.0F, titan.method_6032());
        zombie.tryAttack(titan);
        assertEquals(500.0F - 3.0F * 0.55F, titan.method_6032(), 1.0E-4, "the zero hit started no cooldown");
    }

    @Test
    void napeHitCostsTheTitanTheNapeDamageTimesTheMultiplier() {
        // The 5 on the nape is multiplied by the 3.0 nape multiplier, costing 15.
        attacker("Mikasa", 0.0, 12.0, -4.0, 5.0F).attack(titan.getNapeEntity());

        assertEquals(500.0F - 5.0F * 3.0F, titan.method_6032());
    }

    @Test
    void warhammerCableDamageBuildsUpToABreakThatTakesTheRemainingHp() {
        WarhammerTitanEntity warhammer = game.spawn(new WarhammerTitanEntity(game.world), 20.0, 0.0, 0.0);
        // The first 30 goes into the cable with no HP loss. The second brings cable damage to 60,
        // past 50, and the break takes all 500.
        attacker("Mikasa", 20.0, 12.0, -4.0, 30.0F).attack(warhammer.getNapeEntity());
        assertEquals(500.0F, warhammer.method_6032(), "30 of 50 cable damage");

        attacker("Levi", 20.0, 12.0, -4.0, 30.0F).attack(warhammer.getNapeEntity());
        assertEquals(0.0F, warhammer.method_6032());
        assertTrue(warhammer.method_29504());
    }

    @Test
    void explosionAwayFromTheNapeIsCancelledThereAndGoesToTheBody() {
        class_1309 nape = titan.getNapeEntity();
        // The spear stands 4 blocks in front of the nape along z, at nape height.
        ThunderSpearEntity spear = game.spawn(new ThunderSpearEntity(game.world), 0.0, 12.0, nape.method_23321() - 4.0);
        spear.method_7432(game.player("Armin", 0.0, 0.0, -10.0));

        assertFalse(nape.method_5643(class_8109.explosion(spear, spear.method_24921()), 10.0F));
        // Scaled up for the 4 blocks to the nape in an 8-block blast (x2), then the body multiplier.
        assertEquals(500.0F - 10.0F * 2.0F * 0.55F, titan.method_6032(), 1.0E-3);
    }

    @Test
    void hardenedFemaleNapeIsLeftToTheTitanMod() {
        FemaleTitanEntity female = game.spawn(new FemaleTitanEntity(game.world), 20.0, 0.0, 0.0);
        female.setHardenedNape(true);
        attacker("Mikasa", 20.0, 12.0, -4.0, 5.0F).attack(female.getNapeEntity());

        // With a hardened nape, this mod's handling is skipped, so the Female Titan's 450 loses
        // only the raw 5.
        assertEquals(450.0F - 5.0F, female.method_6032(), "only the titan mod's own damage");
    }

    @Test
    void bodyHitNearTheNapeFromBehindTakesTheNapeRulesAndFromTheFrontTheBodyRules() {
        // With a 3 block fallback radius, a body hit aimed at the nape from behind uses the nape's
        // 5 times 3. The same hit from the front counts as a high body hit at 0.85.
        TestGame.config().napeFallbackRadius = 3.0;
        class_3222 behind = attacker("Mikasa", 0.0, 11.0, -5.0, 5.0F);
        behind.lookAt(titan.getNapeEntity().method_19538());
        behind.attack(titan);
        assertEquals(500.0F - 5.0F * 3.0F, titan.method_6032());

        class_3222 front = attacker("Levi", 0.0, 11.0, 5.0, 5.0F);
        front.lookAt(new class_243(0.0, 12.5, 0.0));
        front.attack(titan);
        assertEquals(500.0F - 5.0F * 3.0F - 5.0F * 0.85F, titan.method_6032(), 1.0E-4);
    }

    @Test
    void warhammerCableHitTakesTheNapeRules() {
        WarhammerTitanEntity warhammer = game.spawn(new WarhammerTitanEntity(game.world), 20.0, 0.0, 0.0);
        // Half the sum of the crystal shell and nape positions, which is a point on the cable
        // between them.
        class_243 onCable = warhammer.getCrystalShellPosition().method_1019(warhammer.getNapeEntity().method_19538()).method_1021(0.5);
        class_1642 zombie = game.spawn(new class_1642(game.world), 20.0, 0.0, -4.0);

        // The source carries that point as its position, so the hit is judged by where it lands.
        warhammer.method_5643(new class_1282(class_8109.MOB_ATTACK, zombie, zombie, onCable), 60.0F);
        assertEquals(0.0F, warhammer.method_6032(), "60 cable damage breaks the cable");
    }

    @Test
    void riderTakesTheNapePierceShareForTheTitanHpTierLessTheReductionCapped() {
        attacker("Mikasa", 0.0, 12.0, -4.0, 30.0F).attack(titan.getNapeEntity());
        // At full titan HP the rider takes 30 times 0.25 minus a 2 reduction, which is 5.5.
        assertEquals(20.0F - (30.0F * 0.25F - 2.0F), rider.method_6032());

        rider.method_6033(20.0F);
        // At 100 titan HP the share tier is higher, and the capped pierce leaves the rider at 2.
        titan.method_6033(100.0F);
        attacker("Levi", 0.0, 12.0, -4.0, 30.0F).attack(titan.getNapeEntity());
        assertEquals(20.0F - 18.0F, rider.method_6032(), "capped at the max damage");
    }

    @Test
    void resistanceReducesThePierceWhenConfigured() {
        TestGame.config().napePierceAffectedByResistance = true;
        // Resistance at amplifier 1 cuts the 5.5 pierce by 40 percent, to 3.3.
        rider.addStatusEffect(new class_1293(class_1294.field_5907, 600, 1));
        attacker("Mikasa", 0.0, 12.0, -4.0, 30.0F).attack(titan.getNapeEntity());

        assertEquals(20.0F - 5.5F * (1.0F - 0.4F), rider.method_6032(), 1.0E-4);
    }

    @Test
    void noPierceWithinTheCooldown() {
        // With a 20 tick pierce cooldown and no ticks between the two nape hits, the rider takes
        // only the first 5.5.
        TestGame.config().napePierceCooldownTicks = 20;
        attacker("Mikasa", 0.0, 12.0, -4.0, 30.0F).attack(titan.getNapeEntity());
        attacker("Levi", 0.0, 12.0, -4.0, 30.0F).attack(titan.getNapeEntity());

        assertEquals(20.0F - 5.5F, rider.method_6032());
    }

    @Test
    void lethalPierceStartsTheDismountThenTheRiderDies() {
        // At 3 HP the 5.5 pierce is lethal: the titan starts dismounting and the rider dies.
        rider.method_6033(3.0F);
        attacker("Mikasa", 0.0, 12.0, -4.0, 30.0F).attack(titan.getNapeEntity());

        assertTrue(titan.isDismounting());
        assertTrue(rider.method_29504());
    }

    @Test
    void ownShiftExplosionIsIgnoredJustAfterMountingOnly() {
        rider.setGameMode(class_1657.GameMode.CREATIVE);
        // One tick after mounting, the shift explosion leaves the titan at 500. After
        // shifterSelfExplosionIgnoreTicks + 1 more ticks, the same explosion hurts it.
        game.tick(1);
        titan.onPlayerShift();
        assertEquals(500.0F, titan.method_6032());

        game.tick(TestGame.config().shifterSelfExplosionIgnoreTicks + 1);
        titan.onPlayerShift();
        assertTrue(titan.method_6032() < 500.0F);
    }

    @Test
    void ridersOwnMeleeOnItsTitanIsRefusedAnotherPlayersIsNot() {
        rider.setAttributeValue(class_5134.field_23721, 5.0);
        // The rider's own melee is refused on both the body and the nape, and HP stays at 500.
        // Another player's 5 from the front lands.
        assertFalse(rider.attack(titan));
        assertFalse(rider.attack(titan.getNapeEntity()));
        assertEquals(500.0F, titan.method_6032());

        assertTrue(attacker("Mikasa", 0.0, 0.0, 4.0, 5.0F).attack(titan));
        assertTrue(titan.method_6032() < 500.0F);
    }
}
