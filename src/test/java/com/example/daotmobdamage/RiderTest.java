/*
 * Checks what the mod changes around a player riding a shifter titan. It covers shift requests
 * from a hurt player through ModNetworking, bite sounds on the client, mob damage redirected from
 * rider to titan, and when the titan's death marks the rider in DefeatedCarryTracker. Each test
 * builds a fresh scene with an Attack Titan at the origin and a rider already mounted, then reads
 * the effects from ModNetworking.sent and pendingBites.
 */
package com.example.daotmobdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import daot.AttackTitanEntity;
import daot.DefeatedCarryTracker;
import daot.network.ModNetworking;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1144;
import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8109;

import org.junit.jupiter.api.Test;

/** Jobs 15, 17 and 18: the shifter behind the titan, through the applied mixins. */
class RiderTest {
    private final TestGame game = TestGame.scene();
    private final AttackTitanEntity titan = game.spawn(new AttackTitanEntity(game.world), 0.0, 0.0, 0.0);
    /**
     * The random UUID in the name makes every string built from name() unique to this instance.
     */
    private final class_3222 rider = game.player("Rider" + UUID.randomUUID(), 0.0, 0.0, 0.0);

    RiderTest() {
        rider.startRiding(titan);
    }

    private String name() {
        return rider.method_7334().getName();
    }

    @Test
    void hurtPlayersShiftSkipsTheBiteAnimationAndFiresAtTheEndOfTheTick() {
        // At 15 HP, below full, the request sends no bite animation and only queues a pending bite
        // keyed by the rider's UUID.
        rider.method_6033(15.0F);
        ModNetworking.handleShiftRequest(rider, ModNetworking.ShifterType.ATTACK, false);
        assertFalse(ModNetworking.sent.contains("bite_animation:" + name()));
        assertTrue(ModNetworking.pendingBites.containsKey(rider.method_5667()));

        // One tick later, the preshift and spawn messages have been sent and the pending entry is
        // gone.
        game.tick(1);
        assertTrue(ModNetworking.sent.containsAll(List.of("preshift:" + name() + ":ATTACK", "spawn_queued:" + name() + ":ATTACK")));
        assertFalse(ModNetworking.pendingBites.containsKey(rider.method_5667()));
    }

    @Test
    void hurtPlayersTeaseFiresThePreshiftOnly() {
        rider.method_6033(15.0F);
        // With the last argument true, the tick sends the preshift message and no spawn message.
        ModNetworking.handleShiftRequest(rider, ModNetworking.ShifterType.FEMALE, true);
        game.tick(1);

        assertTrue(ModNetworking.sent.contains("preshift:" + name() + ":FEMALE"));
        assertFalse(ModNetworking.sent.contains("spawn_queued:" + name() + ":FEMALE"));
    }

    @Test
    void playerAtFullHpKeepsTheBiteAnimationAndThePendingBite() {
        // At full HP, the bite animation is sent and the pending bite is still queued after a
        // tick.
        ModNetworking.handleShiftRequest(rider, ModNetworking.ShifterType.ATTACK, false);
        game.tick(1);

        assertTrue(ModNetworking.sent.contains("bite_animation:" + name()));
        assertTrue(ModNetworking.pendingBites.containsKey(rider.method_5667()));
    }

    @Test
    void biteSoundsAreMutedForAHurtLocalPlayer() {
        class_310 client = class_310.method_1551();
        client.field_1724 = new class_746(new class_638(), new GameProfile(UUID.randomUUID(), "Local"));
        class_1144 sounds = client.method_1483();
        List<class_2960> ids = List.of(class_2960.of("dannys-aot:bite"), class_2960.of("dannys-aot:handbite"), class_2960.of("dannys-aot:roar"));

        client.field_1724.method_6033(10.0F);
        // The list is cleared before each round, so only these three play calls are counted.
        sounds.played.clear();
        ids.forEach(id -> sounds.method_4873(() -> id));
        // At 10 HP only the roar gets through, and both bite ids are dropped.
        assertEquals(List.of(class_2960.of("dannys-aot:roar")), sounds.played);

        client.field_1724.method_6033(20.0F);
        sounds.played.clear();
        ids.forEach(id -> sounds.method_4873(() -> id));
        // At 20 HP all three ids play, in call order.
        assertEquals(ids, sounds.played);
    }

    @Test
    void mobDamageToTheRiderGoesToTheTitan() {
        class_1642 zombie = game.spawn(new class_1642(game.world), 0.0, 6.0, 4.0);
        zombie.setRotation(180.0F, 0.0F);
        // The zombie stands 6 up and 4 out, facing the rider.
        zombie.tryAttack(rider);
        assertEquals(20.0F, rider.method_6032());
        // The rider keeps 20 HP while the titan pays 3 times the 0.55 factor.
        assertEquals(500.0F - 3.0F * 0.55F, titan.method_6032(), 1.0E-4);

        // An explosion source is not redirected, so the rider takes the full 4.
        rider.method_5643(class_8109.explosionAt(titan.method_19538()), 4.0F);
        assertEquals(16.0F, rider.method_6032(), "not mob damage");

        titan.startDismounting(rider);
        // Once the titan is dismounting, the redirect stops. After the same-source cooldown, the
        // zombie's hit costs the rider 3, taking it from 16 to 13.
        game.tick(TestGame.config().sameSourceDamageCooldownTicks);
        zombie.tryAttack(rider);
        assertEquals(13.0F, rider.method_6032(), "the titan is dismounting");
    }

    @Test
    void riderIsMarkedDefeatedOnlyAtOrBelowTheSevereHpThreshold() {
        // At 5 HP the rider is not marked defeated when the titan dies. At 4, on a second titan,
        // it is.
        rider.method_6033(5.0F);
        titan.method_6078(class_8109.generic());
        assertFalse(DefeatedCarryTracker.isDefeated(rider.method_5667()));

        // A second titan is needed because the first one has already died.
        AttackTitanEntity second = game.spawn(new AttackTitanEntity(game.world), 10.0, 0.0, 0.0);
        rider.startRiding(second);
        rider.method_6033(4.0F);
        second.method_6078(class_8109.generic());
        assertTrue(DefeatedCarryTracker.isDefeated(rider.method_5667()));
    }

    @Test
    void withTheGateOffTheRiderIsAlwaysMarkedDefeated() {
        // With the gate off, a rider at full HP is still marked defeated when the titan dies.
        TestGame.config().enableTitanHpBreakPenaltyHealthGate = false;
        titan.method_6078(class_8109.generic());

        assertTrue(DefeatedCarryTracker.isDefeated(rider.method_5667()));
    }
}
