/*
 * Drives the Armored Titan with real hits and reads its armour state as the bit mask from
 * DaotMobDamageHooks.getArmoredArmorBreakMask. Armour soaks or wears under hits, breaks by zone,
 * regrows after a delay and blocks eye hits while the head piece holds. The breaching and sliding
 * states change what front hits and the titan's own hits do. Each test gets a fresh scene with a
 * 600 HP titan at the origin, and hitFromFront spawns a new player per call, so consecutive hits
 * come from different sources.
 */
package com.example.daotmobdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import daot.ArmoredTitanEntity;
import daot.TitanEntity;

import net.minecraft.class_1642;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8109;

import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: the Armored Titan's armour and its breach tackle, through the applied mixins. */
class ArmoredTitanTest {
    /**
     * At 7 the hits land on the body armour and at 12 on the head armour, as the masks asserted
     * below show.
     */
    private static final float BODY_HEIGHT = 7.0F;
    private static final float HEAD_HEIGHT = 12.0F;

    private final TestGame game = TestGame.scene();
    private final ArmoredTitanEntity titan = game.spawn(new ArmoredTitanEntity(game.world), 0.0, 0.0, 0.0);
    /**
     * Counter that gives each hitFromFront player a distinct name.
     */
    private int players;

    /** A new player in front of the titan, facing it, hitting for the given damage. */
    private boolean hitFromFront(double height, float damage) {
        class_3222 player = game.player("Player" + ++players, 0.0, height, 5.0);
        player.setAttributeValue(class_5134.field_23721, damage);
        player.setRotation(180.0F, 0.0F);
        // Returns whether the attack was accepted.
        return player.attack(titan);
    }

    private int mask() {
        return DaotMobDamageHooks.getArmoredArmorBreakMask(titan);
    }

    @Test
    void armourAbsorbsWeakHitsWearsThenBreaksAndOnlyTheOverflowReachesHp() {
        class_1642 zombie = game.spawn(new class_1642(game.world), 0.0, BODY_HEIGHT, 5.0);
        zombie.setRotation(180.0F, 0.0F);
        zombie.tryAttack(titan);
        hitFromFront(BODY_HEIGHT, 25.0F);
        // Both the zombie's hit and the first 25 leave HP untouched. The armour takes the 25
        // without breaking.
        assertEquals(600.0F, titan.method_6032(), "below the minimum, then worn to 15 of 40");
        assertEquals(0, mask());

        // The second 25 takes the remaining 15 of the armour. The leftover 10 is scaled by the
        // 0.55 body factor, costing 5.5 HP and setting the body bit.
        hitFromFront(BODY_HEIGHT, 25.0F);
        assertEquals(600.0F - 10.0F * 0.55F, titan.method_6032(), 1.0E-4);
        assertEquals(DaotMobDamageHooks.ARMORED_ARMOR_BODY_BROKEN, mask());

        hitFromFront(HEAD_HEIGHT, 30.0F);
        // The bits are OR'd together, so breaking the head leaves the body bit set.
        assertEquals(DaotMobDamageHooks.ARMORED_ARMOR_BODY_BROKEN | DaotMobDamageHooks.ARMORED_ARMOR_HEAD_BROKEN, mask());
    }

    @Test
    void eyeHitsAreBlockedWhileTheHeadArmourHolds() {
        class_3222 player = game.player("Mikasa", 0.0, HEAD_HEIGHT, 5.0);
        player.setAttributeValue(class_5134.field_23721, 10.0);
        player.lookAt(titan.getEyeEntity().method_19538());
        // While the head armour holds, the eye hit is refused, so attack returns false and HP
        // stays at 600.
        assertFalse(player.attack(titan.getEyeEntity()));
        assertEquals(600.0F, titan.method_6032());

        // A 20 hit at head height breaks the head piece. After sameSourceDamageCooldownTicks
        // ticks, the same player's full 10 on the eye costs 10 times 0.85, which is 8.5.
        hitFromFront(HEAD_HEIGHT, 20.0F);
        game.tick(TestGame.config().sameSourceDamageCooldownTicks);
        assertTrue(player.attack(titan.getEyeEntity()));
        assertEquals(600.0F - 10.0F * 0.85F, titan.method_6032(), 1.0E-4);
    }

    @Test
    void armourRegeneratesAfterItsDelay() {
        // A 1 second delay is 20 ticks. After 10 ticks the body bit is still set, and after 30 in
        // total it is cleared.
        TestGame.config().armoredArmorRegenDelaySeconds = 1.0F;
        hitFromFront(BODY_HEIGHT, 40.0F);
        game.tick(10);
        assertEquals(DaotMobDamageHooks.ARMORED_ARMOR_BODY_BROKEN, mask());

        game.tick(20);
        assertEquals(0, mask());
    }

    @Test
    void withTheNapeArmourBrokenAZeroDamageMeleeHitTakesTheAttackersAttackDamage() {
        // The player stands behind the titan at nape height. Of the 25, the nape armour absorbs 20
        // as it breaks, and the 5 left over is multiplied by the 3.0 nape multiplier.
        class_3222 player = game.player("Mikasa", 0.0, 12.0, -4.0);
        player.setAttributeValue(class_5134.field_23721, 25.0);
        player.attack(titan.getNapeEntity());
        assertEquals(600.0F - 5.0F * 3.0F, titan.method_6032());
        assertEquals(DaotMobDamageHooks.ARMORED_ARMOR_NAPE_BROKEN, mask());

        class_3222 levi = game.player("Levi", 0.0, 12.0, -4.0);
        levi.setAttributeValue(class_5134.field_23721, 8.0);
        // A zero-amount hit with a player attack source on the broken nape is raised to that
        // player's 8 attack damage. Times 3, it costs a further 24.
        titan.getNapeEntity().method_5643(class_8109.playerAttack(levi), 0.0F);
        assertEquals(600.0F - 5.0F * 3.0F - 8.0F * 3.0F, titan.method_6032());
    }

    @Test
    void breachingTitanTakesHalfFromTheFront() {
        titan.setBreaching(true);
        hitFromFront(BODY_HEIGHT, 60.0F);

        // 60 minus the 40 of armour leaves 20. That is scaled by 0.55 for body height and halved
        // for a breaching titan, costing 5.5.
        assertEquals(600.0F - 20.0F * 0.55F * 0.5F, titan.method_6032(), 1.0E-4);
    }

    @Test
    void breachTackleOnAPureTitanAddsTheBonusToItsHealthAndPushesItFourTimesHarderAndLifted() {
        class_3222 rider = game.player("Reiner", 0.0, 0.0, 0.0);
        rider.startRiding(titan);
        titan.setBreaching(true);
        // The titan is given a velocity of 0.6375 along x before the rider's hit.
        titan.method_18799(new class_243(0.6375, 0.0, 0.0));
        rider.setAttributeValue(class_5134.field_23721, 5.0);
        TitanEntity pure = game.spawn(new TitanEntity(game.world), 3.0, 0.0, 0.0);

        rider.attack(pure);

        // The pure titan loses the 5 hit plus a bonus of half its 100, ending at 45.
        assertEquals(100.0F - 5.0F - 0.5F * 100.0F, pure.method_6032(), 1.0E-4);
        class_243 expected = new class_243(0.5 * 10.0 * 4.0, 0.5 * 10.0 * 3.0, 0.0);
        // Both vectors are compared through toString, so the exact doubles must match: 20 on x, 15
        // on y and none on z.
        assertEquals(expected.toString(), pure.getPendingKnockback().toString());
        assertEquals(expected.toString(), pure.method_18798().toString());
    }

    @Test
    void slidingArmoredTitanHitAddsTheBonusAndPushesTheTarget() {
        titan.setSliding(true);
        // The sliding titan moves at 0.1275 along x.
        titan.method_18799(new class_243(0.1275, 0.0, 0.0));
        class_1642 zombie = game.spawn(new class_1642(game.world), 3.0, 0.0, 0.0);

        titan.tryAttack(zombie);

        // The zombie's 20 HP loses 2 plus a bonus of 0.1 times 100, ending at 8. Its push is 0.1
        // times 10 on x and 0.15 times 0.1 on y.
        assertEquals(20.0F - 2.0F - 0.1F * 100.0F, zombie.method_6032(), 1.0E-4);
        assertEquals(0.1 * 10.0, zombie.method_18798().field_1352, 1.0E-6);
        assertEquals(0.15 * 0.1, zombie.method_18798().field_1351, 1.0E-6);
    }
}
