/*
 * Runs server ticks around a ridden Attack Titan. It checks regeneration timing, the periodic
 * aggro pulse and its target filters, shift explosion power, kill credit and the Warhammer's
 * hitbox respawn. Each instance has a fresh scene with the titan at the origin and the rider
 * mounted in the constructor. zombie() spawns a mob 10 blocks away along z, inside the default 32
 * aggro range. Config fields are changed on the live DaotMobDamageConfig before the ticks that
 * read them.
 */
package com.example.daotmobdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import daot.ArmoredTitanEntity;
import daot.AttackTitanEntity;
import daot.ColossalTitanEntity;
import daot.TitanPartEntity;
import daot.WarhammerTitanEntity;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1493;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1927;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** Jobs 9, 10, 11, 14 and 16: what happens on server ticks and around a ridden shifter titan. */
class ShifterTickTest {
    private final TestGame game = TestGame.scene();
    private final AttackTitanEntity titan = game.spawn(new AttackTitanEntity(game.world), 0.0, 0.0, 0.0);
    private final class_3222 rider = game.player("Eren", 0.0, 0.0, 0.0);

    ShifterTickTest() {
        rider.startRiding(titan);
    }

    private class_1642 zombie() {
        return game.spawn(new class_1642(game.world), 0.0, 0.0, 10.0);
    }

    @Test
    void damagedTitanRegeneratesEachTickAfterTheDelayUpToMaxHp() {
        // At 2 HP per second with a 1 second delay, nothing changes for 19 ticks, and the 20th
        // tick adds 2/20, which is 0.1.
        TestGame.config().titanRegenPerSecond = 2.0F;
        TestGame.config().titanRegenDelaySeconds = 1.0F;
        class_1642 zombie = zombie();
        zombie.setPosition(0.0, 6.0, 4.0);
        zombie.setRotation(180.0F, 0.0F);
        zombie.tryAttack(titan);
        float health = titan.method_6032();

        game.tick(19);
        assertEquals(health, titan.method_6032());
        game.tick(1);
        assertEquals(health + 0.1F, titan.method_6032(), 1.0E-4);

        // Starting from 499.95, the 0.1 steps stop at the 500 maximum instead of going past it.
        titan.method_6033(499.95F);
        game.tick(5);
        assertEquals(500.0F, titan.method_6032());
    }

    @Test
    void onThePulseTickAHostileMobNearTheRiddenTitanTargetsTheTitan() {
        class_1642 zombie = zombie();
        // The pulse fires on tick number shifterAggroPulseIntervalTicks, so one tick earlier the
        // zombie still has no target.
        game.tick(TestGame.config().shifterAggroPulseIntervalTicks - 1);
        assertNull(zombie.method_5968());

        game.tick(1);
        assertSame(titan, zombie.method_5968());
    }

    @Test
    void aggroStillPulsesWhileAHitTitanWaitsOutItsRegenDelay() {
        // A 3 second regen delay outlasts the 10 tick pulse. The pulse still retargets while HP
        // stays where the hit left it.
        TestGame.config().titanRegenDelaySeconds = 3.0F;
        TestGame.config().shifterAggroPulseIntervalTicks = 10;
        class_1642 attacker = zombie();
        attacker.setPosition(0.0, 6.0, 4.0);
        attacker.setRotation(180.0F, 0.0F);
        attacker.tryAttack(titan);
        float health = titan.method_6032();
        class_1642 zombie = zombie();
        game.tick(10);

        assertSame(titan, zombie.method_5968());
        assertEquals(health, titan.method_6032(), "no regen yet");
    }

    @Test
    void aggroRules() {
        // With a pulse every tick, a single tick applies all the rules below.
        TestGame.config().shifterAggroPulseIntervalTicks = 1;
        // The second player stands 20 away and owns both tamed wolves.
        class_3222 other = game.player("Armin", 0.0, 0.0, 20.0);
        class_1642 busy = zombie();
        // This zombie already targets the second player and keeps that live target.
        busy.method_5980(other);
        class_1642 onRider = zombie();
        onRider.method_5980(rider);
        class_1493 pet = game.spawn(new class_1493(game.world), 0.0, 0.0, 5.0);
        pet.setOwner(other);
        class_1493 angryPet = game.spawn(new class_1493(game.world), 0.0, 0.0, 5.0);
        angryPet.setOwner(other);
        // Anger is set by the rider's UUID. With the defaults, neither the tamed wolf nor the
        // golem may be retargeted even when angry.
        angryPet.setAngryAt(rider.method_5667());
        class_1439 angryGolem = game.spawn(new class_1439(game.world), 0.0, 0.0, 5.0);
        angryGolem.setAngryAt(rider.method_5667());
        class_1493 calmWolf = game.spawn(new class_1493(game.world), 0.0, 0.0, 5.0);
        class_1493 angryWolf = game.spawn(new class_1493(game.world), 0.0, 0.0, 5.0);
        angryWolf.setAngryAt(rider.method_5667());
        game.tick(1);

        assertSame(other, busy.method_5968(), "a mob with another live target keeps it");
        assertSame(titan, onRider.method_5968(), "a mob on the rider switches");
        assertNull(pet.method_5968());
        assertNull(angryPet.method_5968(), "tamed mobs only when allowed");
        assertNull(angryGolem.method_5968(), "golems only when allowed");
        assertNull(calmWolf.method_5968(), "angerable mobs only when angry at the rider");
        assertSame(titan, angryWolf.method_5968());

        // Once tamed mobs and golems are allowed, the angry ones switch on the next pulse. The
        // calm tamed wolf stays untargeted.
        TestGame.config().includeTameableWhenAngryAtRider = true;
        TestGame.config().includeGolemsWhenAngryAtRider = true;
        // With replaceTargetIfTargetIsRider off, a new zombie aiming at the rider keeps the rider
        // as its target.
        TestGame.config().replaceTargetIfTargetIsRider = false;
        class_1642 onRiderKept = zombie();
        onRiderKept.method_5980(rider);
        game.tick(1);
        assertSame(titan, angryPet.method_5968());
        assertSame(titan, angryGolem.method_5968());
        assertNull(pet.method_5968());
        assertSame(rider, onRiderKept.method_5968(), "the rider stays the target when replacing it is off");
    }

    @Test
    void exclusionsWinAndHitboxesAndOtherShiftersAreNeverRetargeted() {
        TestGame.config().shifterAggroPulseIntervalTicks = 1;
        // The zombie matches both the excluded id and the included undead tag, and the exclusion
        // wins.
        TestGame.config().excludedAggroMobEntityTypeIds = List.of("minecraft:zombie");
        TestGame.config().includedAggroMobEntityTypeTags = List.of("minecraft:undead");
        // The other shifter and the nape id are in the include list, yet neither gets a target.
        // Only the iron golem id is retargeted.
        TestGame.config().includedAggroMobEntityTypeIds = List.of("dannys-aot:armored_titan", "dannys-aot:attack_titan_nape", "minecraft:iron_golem");
        class_1642 zombie = zombie();
        ArmoredTitanEntity otherShifter = game.spawn(new ArmoredTitanEntity(game.world), 10.0, 0.0, 0.0);
        class_1439 golem = game.spawn(new class_1439(game.world), 0.0, 0.0, 5.0);
        game.tick(1);

        assertNull(zombie.method_5968());
        assertNull(otherShifter.method_5968());
        assertNull(((class_1308) titan.getNapeEntity()).method_5968());
        assertSame(titan, golem.method_5968(), "an included id");
    }

    @Test
    void shiftExplosionPowerIsScaledToTheConfiguredPowersWhenOverridden() {
        ColossalTitanEntity colossal = game.spawn(new ColossalTitanEntity(game.world), 100.0, 0.0, 0.0);
        // Override off: the Attack shift and the Colossal phase give 24 and 50. Override on: the
        // two shifts give 5 each and the phase gives 100, in call order.
        titan.onPlayerShift();
        colossal.processExplosionPhase();
        TestGame.config().overrideShiftExplosionPower = true;
        titan.onPlayerShift();
        colossal.onPlayerShift();
        colossal.processExplosionPhase();

        List<Float> powers = game.world.explosions.stream().map(class_1927::getPower).toList();
        assertEquals(List.of(24.0F, 50.0F, 5.0F, 5.0F, 100.0F), powers);
    }

    @Test
    void aKillByTheTitanIsCreditedToItsSurvivalRiderOnly() {
        // 50 attack damage kills the zombie, and method_6124 then reports the survival rider.
        titan.setAttributeValue(class_5134.field_23721, 50.0);
        class_1642 zombie = zombie();
        titan.tryAttack(zombie);
        assertSame(rider, zombie.method_6124());

        // In creative mode, the same kill credits no one.
        rider.setGameMode(class_1657.GameMode.CREATIVE);
        class_1642 second = zombie();
        titan.tryAttack(second);
        assertNull(second.method_6124());
    }

    @Test
    void lostWarhammerHitboxesAreRespawned() {
        WarhammerTitanEntity warhammer = game.spawn(new WarhammerTitanEntity(game.world), 20.0, 0.0, 0.0);
        class_1309 nape = warhammer.getNapeEntity();
        class_1309 eye = warhammer.getEyeEntity();
        // Discarding only the nape is enough. On the next tick, both nape and eye are replaced by
        // new live entities that point back to the same Warhammer.
        nape.discard();
        game.tick(1);

        assertNotSame(nape, warhammer.getNapeEntity());
        assertNotSame(eye, warhammer.getEyeEntity());
        assertFalse(warhammer.getNapeEntity().method_31481());
        assertSame(warhammer, ((TitanPartEntity) warhammer.getNapeEntity()).getParentTitan());
    }
}
