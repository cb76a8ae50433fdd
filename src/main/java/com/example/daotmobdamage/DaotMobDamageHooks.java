/*
 * Static hooks that reroute and rescale damage around shifter titans. Hits on a rider are sent to
 * the titan it rides. Nape hits become titan health loss plus pierce damage to the rider.
 * Explosion amounts are corrected for large bounding boxes, and the armored titan keeps per-part
 * armor HP. The daot classes are reached only through exact class-name or type-id checks and
 * reflection, with each found Method or Field cached per runtime class in a ConcurrentHashMap.
 * State shared across calls lives in UUID-keyed maps (cooldowns, last-damage ticks, armor HP,
 * cable damage, dedup records) and in thread-locals that enterNapeDamage must set before
 * handleNapeDamage and exitNapeDamage must clear. Nearly every path first reads
 * DaotMobDamageConfig.get() and returns the unchanged amount, false or nothing when the feature is
 * off.
 */
package com.example.daotmobdamage;

import com.example.daotmobdamage.mixin.LivingEntityAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1439;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5354;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8110;
import net.minecraft.server.MinecraftServer;

/**
 * Not instantiable. All state is static and may be touched from several threads, which is why
 * every map is concurrent and the single-value handles are volatile.
 */
public final class DaotMobDamageHooks {
    /**
     * Bit flags that armoredArmorBreakMask packs into one int, which is written to the armored
     * titan's tracked data. A part's bit is set while its armor HP is at or below zero, so a titan
     * with a broken head and broken legs carries 1 | 8 = 9.
     */
    public static final int ARMORED_ARMOR_HEAD_BROKEN = 1 << 0;
    public static final int ARMORED_ARMOR_NAPE_BROKEN = 1 << 1;
    public static final int ARMORED_ARMOR_BODY_BROKEN = 1 << 2;
    public static final int ARMORED_ARMOR_LEGS_BROKEN = 1 << 3;

    /**
     * Reflection caches keyed by runtime class and filled through computeIfAbsent.
     * ConcurrentHashMap stores nothing when the mapping function returns null, so a class that
     * lacks the method is searched again on every call instead of being remembered as absent.
     */
    private static final Map<Class<?>, Method> DISMOUNTING_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> START_DISMOUNTING_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> PARENT_TITAN_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> CRYSTAL_SHELL_POSITION_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> SPAWN_HITBOXES_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> GET_NAPE_ENTITY_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> GET_EYE_ENTITY_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> HARDENED_NAPE_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> BREACHING_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> SLIDING_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> APPLY_KNOCKBACK_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> SET_PENDING_KNOCKBACK_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> APPLY_HIT_SLOW_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> TRIGGER_HIT_REACTION_METHODS = new ConcurrentHashMap<>();
    /**
     * Keyed by a descriptive string rather than by a class, because the daot method it holds is
     * static.
     */
    private static final Map<String, Method> DAOT_STATIC_METHODS = new ConcurrentHashMap<>();
    /**
     * Field caches used by setEntityField. They follow the same null-not-stored rule as the method
     * caches above.
     */
    private static final Map<Class<?>, Field> NAPE_ENTITY_FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Field> EYE_ENTITY_FIELDS = new ConcurrentHashMap<>();
    /**
     * Player UUID mapped to the world tick of that player's last non-lethal nape pierce.
     * applyNapePlayerPierceDamage reads it to enforce napePierceCooldownTicks and removes it after
     * a lethal pierce.
     */
    private static final Map<UUID, Long> TRUE_DAMAGE_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Titan UUID mapped to the titan's age tick (field_6012) at its last body or nape damage.
     * regenerateTitan waits titanRegenDelaySeconds past this tick before it heals.
     */
    private static final Map<UUID, Integer> LAST_TITAN_DAMAGE_TICKS = new ConcurrentHashMap<>();
    /**
     * Titan UUID mapped to the age tick when a player rider was first seen. putIfAbsent keeps the
     * first value, and that value anchors the self-explosion ignore window.
     */
    private static final Map<UUID, Integer> SHIFTER_RIDER_START_TICKS = new ConcurrentHashMap<>();
    /**
     * Titan UUID mapped to the age tick of the last forced method_6078 call.
     * finishTitanDeathAfterNapePierce uses it to act at most once per tick per titan.
     */
    private static final Map<UUID, Integer> TITAN_BREAK_RELEASE_TICKS = new ConcurrentHashMap<>();
    /**
     * Raw cable damage accumulated per warhammer titan across hits. The entry is removed when the
     * break threshold is reached, so counting restarts from zero.
     */
    private static final Map<UUID, Float> WARHAMMER_CABLE_DAMAGE = new ConcurrentHashMap<>();
    /**
     * Current armor HP per part for each armored titan. armoredArmorState creates an entry lazily
     * at the configured maximums, and regenerateTitan removes it once the titan is dead or
     * removed.
     */
    private static final Map<UUID, ArmoredArmorState> ARMORED_ARMOR_STATES = new ConcurrentHashMap<>();
    /**
     * Age tick of the last armor hit with positive raw damage. It delays armor regeneration by
     * armoredArmorRegenDelaySeconds.
     */
    private static final Map<UUID, Integer> ARMORED_ARMOR_LAST_DAMAGE_TICKS = new ConcurrentHashMap<>();
    /**
     * Body damage already applied per explosion, keyed by titan, source and a three-tick bucket.
     * Several hits from one blast therefore apply only their maximum, not their sum.
     */
    private static final Map<String, ExplosionBodyDamageRecord> EXPLOSION_BODY_DAMAGE_RECORDS = new ConcurrentHashMap<>();
    /**
     * Last world tick at which each (titan, source entity, damage type) triple dealt direct
     * damage. The same-source cooldown reads it.
     */
    private static final Map<SameSourceDirectDamageKey, Long> SAME_SOURCE_DIRECT_DAMAGE_RECORDS = new ConcurrentHashMap<>();
    /**
     * Tracked-data handle for the break mask. It stays null until
     * registerArmoredArmorBreakMaskTrackedData succeeds, and every reader copies it into a local
     * before its null check so the check and the use see the same value.
     */
    private static volatile class_2940<Integer> armoredArmorBreakMaskData;
    /**
     * World tick of the last same-source cleanup pass, so the sweep runs at most once per tick. It
     * starts at Long.MIN_VALUE so that the first call always sweeps.
     */
    private static volatile long lastSameSourceDirectDamageCleanup = Long.MIN_VALUE;
    /**
     * Per-thread marker of the nape inside an enterNapeDamage/exitNapeDamage scope. While it is
     * set, isActiveNapeDamage is true and body damage from non-explosions is suppressed on this
     * thread.
     */
    private static final ThreadLocal<class_1309> ACTIVE_NAPE_DAMAGE_TARGET = new ThreadLocal<>();
    /**
     * Parent titan and its health captured at nape entry, so handleNapeDamage can measure how much
     * health was taken between entry and handling.
     */
    private static final ThreadLocal<NapeDamageContext> ACTIVE_NAPE_DAMAGE_CONTEXT = new ThreadLocal<>();
    /**
     * Set while an invalid nape explosion is redirected with an amount that has already been
     * scaled up. It tells adjustExplosionDamageForTitanBounds not to scale the same damage a
     * second time.
     */
    private static final ThreadLocal<Boolean> EXPLOSION_AMOUNT_ALREADY_CORRECTED = ThreadLocal.withInitial(() -> false);
    /**
     * Re-entrancy flag exposed through the enter, exit and is methods below. This class only
     * toggles and reads it.
     */
    private static final ThreadLocal<Boolean> APPLYING_ARMORED_BREACH_TACKLE_BOOST = ThreadLocal.withInitial(() -> false);
    /**
     * Number of ticks (100, five seconds at 20 ticks per second) for which the rider is recorded
     * as the target's attacking player.
     */
    private static final int SHIFTER_RIDER_KILL_CREDIT_TICKS = 100;
    /**
     * Reflection handles into the daot networking class, resolved once by daotPendingBites. The
     * field handle is written last, so any thread that sees it non-null also sees the four method
     * handles.
     */
    private static volatile Field daotPendingBitesField;
    private static volatile Method daotPendingBiteShifterTypeMethod;
    private static volatile Method daotPendingBiteTeaseMethod;
    private static volatile Method daotFirePreshiftAndQueueSpawnMethod;
    private static volatile Method daotFirePreshiftOnlyMethod;
    /**
     * Once true, both bite-skip entry points return at once for the rest of the process. Only
     * disableDamagedPlayerBiteSkip writes it, and only to true.
     */
    private static volatile boolean daotPendingBiteReflectionFailed;

    private DaotMobDamageHooks() {
    }

    /**
     * Reports whether a bite animation should be cancelled for this player. That needs the feature
     * on, no earlier reflection failure, and a player who is alive, has method_7325() false and is
     * below max health. It does not read the pending-bite map: calling daotPendingBites only
     * proves the reflection can be prepared. A failure there turns the feature off for the session
     * and returns false.
     */
    public static boolean shouldSkipBiteAnimationForDamagedPlayer(class_3222 player) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.skipBiteAnimationWhenPlayerDamaged || daotPendingBiteReflectionFailed) {
            return false;
        }
        // Health is compared to max with >=, so a player at exactly full health counts as
        // undamaged and keeps the normal animation.
        if (player == null || !player.method_5805() || player.method_7325() || player.method_6032() >= player.method_6063()) {
            return false;
        }

        try {
            daotPendingBites();
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Cancelled DAOT bite animation for damaged player: player={}, health={}/{}",
                        player.method_5477().getString(),
                        player.method_6032(),
                        player.method_6063()
                );
            }
            return true;
        } catch (ReflectiveOperationException | ClassCastException exception) {
            disableDamagedPlayerBiteSkip(
                    "Failed to prepare DAOT bite skip reflection; bite animation will not be cancelled",
                    exception
            );
            return false;
        }
    }

    /**
     * Walks the daot pending-bite map. For each entry whose player is online, alive, has
     * method_7325() false and is below max health, it calls the daot preshift method directly and
     * drops the entry, which skips the bite phase. Tease bites get firePreshiftOnly and the rest
     * get firePreshiftAndQueueSpawn. Any reflective or cast failure disables the feature for the
     * session, and entries already handled in this pass stay removed.
     */
    public static void speedUpDamagedPlayerShiftBites(MinecraftServer server) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.skipBiteAnimationWhenPlayerDamaged || daotPendingBiteReflectionFailed) {
            return;
        }

        try {
            Map<UUID, Object> pendingBites = daotPendingBites();
            if (pendingBites.isEmpty()) {
                return;
            }

            // Iterates over a copy of the entries because entries are removed from the live map
            // inside the loop. Removals therefore cannot disturb the iteration.
            for (Map.Entry<UUID, Object> entry : new ArrayList<>(pendingBites.entrySet())) {
                // Players the player list cannot find by UUID come back as null, are skipped and
                // stay pending for a later pass.
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player == null || !player.method_5805() || player.method_7325() || player.method_6032() >= player.method_6063()) {
                    continue;
                }

                Object pendingBite = entry.getValue();
                // Both accessors are invoked reflectively on the PendingBite object. A tease
                // result that is not a Boolean raises ClassCastException, which the catch below
                // handles.
                Object shifterType = daotPendingBiteShifterTypeMethod.invoke(pendingBite);
                boolean tease = (Boolean) daotPendingBiteTeaseMethod.invoke(pendingBite);
                if (tease) {
                    // Both fire methods are static, so invoke receives null as its target.
                    daotFirePreshiftOnlyMethod.invoke(null, player, shifterType);
                } else {
                    daotFirePreshiftAndQueueSpawnMethod.invoke(null, player, shifterType);
                }
                // The entry is removed only after the preshift call returned. If that call throws,
                // the entry stays and the whole feature is disabled.
                pendingBites.remove(entry.getKey());
                if (config.debugLog) {
                    DaotMobDamageMod.LOGGER.info(
                            "Skipped DAOT bite phase for damaged player: player={}, health={}/{}, shifterType={}, tease={}",
                            player.method_5477().getString(),
                            player.method_6032(),
                            player.method_6063(),
                            shifterType,
                            tease
                    );
                }
            }
        } catch (ReflectiveOperationException | ClassCastException exception) {
            disableDamagedPlayerBiteSkip(
                    "Failed to skip DAOT bite phase; disabling damaged-player bite skip for this session",
                    exception
            );
        }
    }

    /**
     * Logs only the first failure. Later calls find the flag already set and stay silent.
     */
    private static void disableDamagedPlayerBiteSkip(String message, Exception exception) {
        if (!daotPendingBiteReflectionFailed) {
            daotPendingBiteReflectionFailed = true;
            DaotMobDamageMod.LOGGER.warn(message, exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<UUID, Object> daotPendingBites() throws ReflectiveOperationException {
        if (daotPendingBitesField == null) {
            Class<?> networkingClass = Class.forName("daot.network.ModNetworking");
            Field field = networkingClass.getDeclaredField("pendingBites");
            field.setAccessible(true);
            Class<?> shifterTypeClass = Class.forName("daot.network.ModNetworking$ShifterType");
            Class<?> pendingBiteClass = Class.forName("daot.network.ModNetworking$PendingBite");
            Method shifterTypeMethod = pendingBiteClass.getDeclaredMethod("shifterType");
            Method teaseMethod = pendingBiteClass.getDeclaredMethod("tease");
            shifterTypeMethod.setAccessible(true);
            teaseMethod.setAccessible(true);
            Method firePreshiftAndQueueSpawnMethod = networkingClass.getDeclaredMethod(
                    "firePreshiftAndQueueSpawn",
                    class_3222.class,
                    shifterTypeClass
            );
            Method firePreshiftOnlyMethod = networkingClass.getDeclaredMethod(
                    "firePreshiftOnly",
                    class_3222.class,
                    shifterTypeClass
            );
            firePreshiftAndQueueSpawnMethod.setAccessible(true);
            firePreshiftOnlyMethod.setAccessible(true);

            daotPendingBiteShifterTypeMethod = shifterTypeMethod;
            daotPendingBiteTeaseMethod = teaseMethod;
            daotFirePreshiftAndQueueSpawnMethod = firePreshiftAndQueueSpawnMethod;
            daotFirePreshiftOnlyMethod = firePreshiftOnlyMethod;
            // Published last because readers test this field for null. Writing it after the four
            // method handles keeps a half-built set from being seen.
            daotPendingBitesField = field;
        }
        return (Map<UUID, Object>) daotPendingBitesField.get(null);
    }

    /**
     * True when a positive hit from a mob (isMobDamage) on a player should go to the titan the
     * player rides. The vehicle must be a living configured shifter titan that is not dismounting.
     * Player attacks, and explosions with no mob as attacker or direct source, are never
     * redirected.
     */
    public static boolean shouldRedirectRiderDamage(class_3222 player, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || amount <= 0.0F || !isMobDamage(source)) {
            return false;
        }

        class_1297 vehicle = player.method_5854();
        return vehicle instanceof class_1309 titan
                && isConfiguredShifterTitan(titan)
                && !isDismounting(titan);
    }

    /**
     * Respawns the warhammer titan's nape and eye hitboxes when either one is missing or removed.
     * Both stored references are nulled first, so spawnHitboxes starts from empty fields. When the
     * titan class has no public spawnHitboxes, the fields stay null and nothing is spawned.
     * Reflection failures are logged only in debug mode.
     */
    public static void ensureWarhammerHitboxes(class_1309 titan) {
        // Exact class-name match, so subclasses of the warhammer titan are not covered. Dead or
        // dismounting titans, and worlds whose method_8608() flag is set, are skipped.
        if (!"daot.WarhammerTitanEntity".equals(titan.getClass().getName())
                || titan.method_37908().method_8608()
                || titan.method_29504()
                || isDismounting(titan)) {
            return;
        }

        try {
            class_1297 nape = invokeEntityGetter(titan, GET_NAPE_ENTITY_METHODS, "getNapeEntity");
            class_1297 eye = invokeEntityGetter(titan, GET_EYE_ENTITY_METHODS, "getEyeEntity");
            // method_31481() is logged as titanRemoved elsewhere in this class, so a removed
            // hitbox counts as missing here.
            boolean napeMissing = nape == null || nape.method_31481();
            boolean eyeMissing = eye == null || eye.method_31481();
            if (!napeMissing && !eyeMissing) {
                return;
            }

            setEntityField(titan, NAPE_ENTITY_FIELDS, "napeEntity", null);
            setEntityField(titan, EYE_ENTITY_FIELDS, "eyeEntity", null);
            Method spawnHitboxes = SPAWN_HITBOXES_METHODS.computeIfAbsent(titan.getClass(), DaotMobDamageHooks::findSpawnHitboxesMethod);
            if (spawnHitboxes != null) {
                spawnHitboxes.invoke(titan);
                if (DaotMobDamageConfig.get().debugLog) {
                    DaotMobDamageMod.LOGGER.info(
                            "Warhammer hitboxes respawn guard ran: titan={}, napeMissing={}, eyeMissing={}",
                            className(titan),
                            napeMissing,
                            eyeMissing
                    );
                }
            }
        } catch (ReflectiveOperationException exception) {
            if (DaotMobDamageConfig.get().debugLog) {
                DaotMobDamageMod.LOGGER.warn("Failed to ensure Warhammer hitboxes for {}", className(titan), exception);
            }
        }
    }

    /**
     * Sends a rider's incoming damage to the living vehicle it rides. The hit first goes through
     * the nape fallback detection, and only when that does not consume it does it become body
     * damage. Returns the result of whichever handler ran, or false when the player rides nothing
     * living.
     */
    public static boolean redirectRiderDamageToTitan(class_3222 player, class_1282 source, float amount) {
        class_1297 vehicle = player.method_5854();
        if (vehicle instanceof class_1309 titan) {
            if (tryHandleNapeFallbackDamage(titan, source, amount)) {
                return true;
            }
            return damageTitanBody(titan, source, amount);
        }
        return false;
    }

    /**
     * Uses the accessor to make a shifter titan's rider the target's attacking player for 100
     * ticks, so a kill by the titan is credited to the rider. It is skipped when the target is the
     * titan itself or the rider, and for riders with method_7325() or method_7337() true. The
     * debug line is written only when this hit would bring the target's health to zero or below.
     */
    public static void creditShifterRiderKill(class_1309 target, class_1282 source, float amount) {
        if (target == null
                || source == null
                || amount <= 0.0F
                || target.method_37908().method_8608()
                || target.method_29504()) {
            return;
        }

        // Looks at the attacker first, then at the direct source. Either one may be the titan
        // itself or an entity riding it.
        class_1309 shifterTitan = resolveShifterTitanFromDamageSource(source);
        if (shifterTitan == null || shifterTitan == target) {
            return;
        }

        class_1297 passenger = shifterTitan.method_31483();
        if (!(passenger instanceof class_3222 rider) || rider == target || rider.method_7325() || rider.method_7337()) {
            return;
        }

        ((LivingEntityAccessor) target).daot_mob_damage$setAttackingPlayer(rider);
        ((LivingEntityAccessor) target).daot_mob_damage$setPlayerHitTimer(SHIFTER_RIDER_KILL_CREDIT_TICKS);
        if (DaotMobDamageConfig.get().debugLog && target.method_6032() - amount <= 0.0F) {
            DaotMobDamageMod.LOGGER.info(
                    "Credited shifter titan kill to rider: targetClass={}, targetEntityTypeId={}, titanClass={}, titanEntityTypeId={}, rider={}, sourceDamageType={}, amount={}",
                    className(target),
                    entityTypeId(target),
                    className(shifterTitan),
                    entityTypeId(shifterTitan),
                    rider.method_7334().getName(),
                    damageTypeId(source),
                    amount
            );
        }
    }

    /**
     * Debug-only trace of damage entering the pipeline. It covers explosions, nape hitboxes, and
     * mob or player hits on shifter titans, so unrelated entities do not flood the log.
     */
    public static void logDamageEntry(class_1309 target, class_1282 source) {
        if (!shouldDebugLog(target) || !isDebugWorthDamageEntry(target, source)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Damage entry: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, attackerClass={}, sourceEntityClass={}",
                className(target),
                entityTypeId(target),
                damageTypeId(source),
                className(source.method_5529()),
                className(source.method_5526())
        );
    }

    /**
     * Thread-local guard for code that applies the tackle boost, letting it detect that it is
     * already inside that work. Enter and exit must be paired on the same thread, or the flag
     * stays true for later calls.
     */
    public static boolean isApplyingArmoredBreachTackleBoost() {
        return APPLYING_ARMORED_BREACH_TACKLE_BOOST.get();
    }

    public static void enterArmoredBreachTackleBoost() {
        APPLYING_ARMORED_BREACH_TACKLE_BOOST.set(true);
    }

    public static void exitArmoredBreachTackleBoost() {
        APPLYING_ARMORED_BREACH_TACKLE_BOOST.set(false);
    }

    /**
     * Adds a bonus to damage dealt by an armored titan that is breaching or sliding. The bonus
     * scales with the larger of two ratios, each clamped to [0, 1]: horizontal speed divided by
     * 1.275, and amount/10 - 1. Example: speed 0.85 gives 0.667 and amount 15 gives 0.5, so with a
     * maximum bonus of 12 the hit becomes 15 + 8 = 23. A titan at rest dealing 10 or less gets
     * nothing.
     */
    public static float applyArmoredBreachTackleDamageBonus(class_1309 target, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || config.armoredBreachTackleMaxBonusDamage <= 0.0F || amount <= 0.0F || target == null || target.method_37908().method_8608()) {
            return amount;
        }
        // The resolver already returns null unless a breaching or sliding armored titan is found,
        // so the two state checks below only fetch those flags again for the log.
        class_1309 armoredTitan = resolveArmoredBreachTackleAttacker(target, source);
        if (armoredTitan == null) {
            return amount;
        }
        boolean breaching = isArmoredTitanBreaching(armoredTitan);
        boolean sliding = isArmoredTitanSliding(armoredTitan);
        if (!breaching && !sliding) {
            return amount;
        }
        class_243 velocity = armoredTitan.method_18798();
        // Only the X and Z components count, so falling or jumping speed does not raise the bonus.
        double horizontalSpeed = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        double velocitySpeedRatio = Math.max(0.0, Math.min(1.0, horizontalSpeed / 1.275));
        // A non-finite amount would make this ratio NaN or infinite, so it contributes 0 instead.
        double damageAmountSpeedRatio = Float.isFinite(amount)
                ? Math.max(0.0, Math.min(1.0, (amount / 10.0) - 1.0))
                : 0.0;
        double speedRatio = Math.max(velocitySpeedRatio, damageAmountSpeedRatio);
        if (speedRatio <= 0.0) {
            return amount;
        }
        float bonus = (float) (speedRatio * config.armoredBreachTackleMaxBonusDamage);
        float boostedAmount = amount + bonus;
        if (shouldDebugLog(target)) {
            DaotMobDamageMod.LOGGER.info(
                    "Applied Armored Titan breach tackle damage bonus: targetClass={}, targetEntityTypeId={}, attackerClass={}, sourceDamageType={}, originalAmount={}, breaching={}, sliding={}, horizontalSpeed={}, velocitySpeedRatio={}, damageAmountSpeedRatio={}, selectedSpeedRatio={}, maxBonus={}, bonus={}, boostedAmount={}",
                    className(target),
                    entityTypeId(target),
                    className(armoredTitan),
                    damageTypeId(source),
                    amount,
                    breaching,
                    sliding,
                    horizontalSpeed,
                    velocitySpeedRatio,
                    damageAmountSpeedRatio,
                    speedRatio,
                    config.armoredBreachTackleMaxBonusDamage,
                    bonus,
                    boostedAmount
            );
        }
        return boostedAmount;
    }

    /**
     * Pushes the target away from a breaching or sliding armored titan, scaled by the same speed
     * ratio as the damage bonus. A hit on a nape hitbox passes the push to its parent titan. The
     * impulse is first offered to daot's own knockback methods and is then always added to the
     * velocity directly as well, with field_6037 set to true.
     */
    public static void applyArmoredBreachTackleKnockback(class_1309 target, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || config.armoredBreachTackleKnockbackStrength <= 0.0F || amount <= 0.0F || target == null || target.method_37908().method_8608()) {
            return;
        }
        class_1309 armoredTitan = resolveArmoredBreachTackleAttacker(target, source);
        if (armoredTitan == null) {
            return;
        }
        boolean breaching = isArmoredTitanBreaching(armoredTitan);
        boolean sliding = isArmoredTitanSliding(armoredTitan);
        if (!breaching && !sliding) {
            return;
        }
        // Knockback goes to the whole titan when a nape is hit. A missing, removed or dead parent,
        // or one that is the attacker itself, ends the push.
        class_1309 knockbackTarget = isNapeEntity(target) ? getParentTitan(target) : target;
        if (knockbackTarget == null || knockbackTarget == armoredTitan || knockbackTarget.method_31481() || knockbackTarget.method_29504()) {
            return;
        }
        class_243 velocity = armoredTitan.method_18798();
        double horizontalSpeed = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        double velocitySpeedRatio = Math.max(0.0, Math.min(1.0, horizontalSpeed / 1.275));
        double damageAmountSpeedRatio = Float.isFinite(amount)
                ? Math.max(0.0, Math.min(1.0, (amount / 10.0) - 1.0))
                : 0.0;
        double speedRatio = Math.max(velocitySpeedRatio, damageAmountSpeedRatio);
        if (speedRatio <= 0.0) {
            return;
        }
        // The direction follows the attacker's horizontal motion. When the attacker is nearly
        // still (squared length at most 1e-4), the line from attacker to target is used instead.
        // If the two share a horizontal position there is no push at all.
        class_243 direction = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
        if (direction.method_1027() <= 1.0E-4) {
            direction = new class_243(knockbackTarget.method_23317() - armoredTitan.method_23317(), 0.0, knockbackTarget.method_23321() - armoredTitan.method_23321());
        }
        if (direction.method_1027() <= 1.0E-4) {
            return;
        }
        double strength = config.armoredBreachTackleKnockbackStrength * speedRatio;
        class_243 normalized = direction.method_1029();
        class_243 impulse;
        // Daot pure titans get four times the horizontal strength and a lift of three times it;
        // other targets get a small lift of 0.15 times the ratio. Example: a configured strength
        // of 2 at ratio 0.5 gives strength 1, so a pure titan gets 4 horizontal and 3 upward, and
        // any other target gets 1 horizontal and 0.075 upward.
        if (isDaotPureTitan(knockbackTarget)) {
            impulse = new class_243(normalized.field_1352 * strength * 4.0, strength * 3.0, normalized.field_1350 * strength * 4.0);
        } else {
            impulse = new class_243(normalized.field_1352 * strength, 0.15 * speedRatio, normalized.field_1350 * strength);
        }
        String daotKnockbackMethod = applyDaotKnockback(knockbackTarget, armoredTitan, impulse);
        // Added whichever daot method ran, and knockbackMethod below names both in that case.
        // Velocity is read fresh here, after the daot call.
        knockbackTarget.method_18799(knockbackTarget.method_18798().method_1019(impulse));
        knockbackTarget.field_6037 = true;
        String knockbackMethod = "direct_velocity".equals(daotKnockbackMethod)
                ? "direct_velocity"
                : daotKnockbackMethod + "+direct_velocity";
        if (shouldDebugLog(knockbackTarget)) {
            DaotMobDamageMod.LOGGER.info(
                    "Applied Armored Titan breach tackle knockback: targetClass={}, targetEntityTypeId={}, attackerClass={}, sourceDamageType={}, originalAmount={}, breaching={}, sliding={}, pureTitanKnockback={}, horizontalSpeed={}, velocitySpeedRatio={}, damageAmountSpeedRatio={}, selectedSpeedRatio={}, configuredStrength={}, appliedStrength={}, directionX={}, directionZ={}, impulse={}, method={}",
                    className(knockbackTarget),
                    entityTypeId(knockbackTarget),
                    className(armoredTitan),
                    damageTypeId(source),
                    amount,
                    breaching,
                    sliding,
                    isDaotPureTitan(knockbackTarget),
                    horizontalSpeed,
                    velocitySpeedRatio,
                    damageAmountSpeedRatio,
                    speedRatio,
                    config.armoredBreachTackleKnockbackStrength,
                    strength,
                    normalized.field_1352,
                    normalized.field_1350,
                    impulse,
                    knockbackMethod
            );
        }
    }

    /**
     * Subtracts the gap between the boosted and raw amounts straight from health, clamped at zero,
     * without any other damage processing. Returns true only when health actually fell, so a
     * target already at 0 gives false. Example: raw 15, boosted 23 and health 40 leave 32 health.
     */
    public static boolean applyArmoredBreachTackleDirectBonusDamage(class_1309 target, float rawAmount, float boostedAmount) {
        if (target == null || target.method_37908().method_8608() || !Float.isFinite(rawAmount) || !Float.isFinite(boostedAmount) || boostedAmount <= rawAmount) {
            return false;
        }
        float bonus = boostedAmount - rawAmount;
        if (bonus <= 0.0F) {
            return false;
        }
        float healthBefore = target.method_6032();
        float healthAfter = Math.max(0.0F, healthBefore - bonus);
        target.method_6033(healthAfter);
        if (shouldDebugLog(target)) {
            DaotMobDamageMod.LOGGER.info(
                    "Applied Armored Titan breach tackle direct bonus damage: targetClass={}, targetEntityTypeId={}, rawAmount={}, boostedAmount={}, bonus={}, healthBefore={}, healthAfter={}",
                    className(target),
                    entityTypeId(target),
                    rawAmount,
                    boostedAmount,
                    bonus,
                    healthBefore,
                    healthAfter
            );
        }
        return healthAfter < healthBefore;
    }

    /**
     * Finds the armored titan behind a tackle. The first choice is the attacker or the direct
     * source, or what either one rides; it must differ from the target and be breaching or
     * sliding. Failing that, and only for daot pure titans, it scans living entities in the
     * target's box grown by 0.5 for armored titans in tackle contact and returns the closest by
     * method_5858.
     */
    private static class_1309 resolveArmoredBreachTackleAttacker(class_1309 target, class_1282 source) {
        class_1309 direct = resolveArmoredTitanFromEntity(source.method_5529());
        if (direct == null) {
            direct = resolveArmoredTitanFromEntity(source.method_5526());
        }
        if (direct != null && direct != target && (isArmoredTitanBreaching(direct) || isArmoredTitanSliding(direct))) {
            return direct;
        }
        // The area scan is limited to pure titans. Any other target is credited only through the
        // damage source.
        if (target == null || target.method_37908().method_8608() || !isDaotPureTitan(target)) {
            return null;
        }
        class_1309 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_1309 candidate : target.method_37908().method_8390(
                class_1309.class,
                target.method_5829().method_1014(0.5),
                entity -> entity != target
                        && isArmoredTitan(entity)
                        && (isArmoredTitanBreaching(entity) || isArmoredTitanSliding(entity))
                        && isArmoredBreachTackleContact(entity, target)
        )) {
            double distance = candidate.method_5858(target);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Exact class-name list of the daot titans treated as pure titans, both for the contact search
     * and for the stronger knockback. Subclasses are not matched.
     */
    private static boolean isDaotPureTitan(class_1297 entity) {
        if (entity == null) {
            return false;
        }
        String className = entity.getClass().getName();
        return "daot.AbnormalTitanEntity".equals(className)
                || "daot.CrawlerTitanEntity".equals(className)
                || "daot.CrawlingAbnormalTitanEntity".equals(className)
                || "daot.FritzTitanEntity".equals(className)
                || "daot.OgreTitanEntity".equals(className)
                || "daot.SadTitanEntity".equals(className)
                || "daot.SmallTitanEntity".equals(className)
                || "daot.SmallTitan2Entity".equals(className)
                || "daot.TitanBeardEntity".equals(className)
                || "daot.TitanDummyEntity".equals(className)
                || "daot.TitanEntity".equals(className)
                || "daot.TitanTropicalEntity".equals(className)
                || "daot.TripleTTitanEntity".equals(className)
                || "daot.YellowTitanEntity".equals(className)
                || "daot.ConnieFatherEntity".equals(className);
    }

    /**
     * Contact needs the armored box, grown by 0.1, to intersect the target's box and the target to
     * lie within 60 degrees of the horizontal motion (normalized dot above 0.5). An almost still
     * titan, or a target at the same horizontal spot, counts as contact. Example: moving along +X
     * with the target at offset (1, 0, 1) gives a dot of 0.707, which is contact.
     */
    private static boolean isArmoredBreachTackleContact(class_1309 armoredTitan, class_1309 target) {
        class_238 armoredBox = armoredTitan.method_5829().method_1009(0.1, 0.1, 0.1);
        if (!armoredBox.method_994(target.method_5829())) {
            return false;
        }
        class_243 velocity = armoredTitan.method_18798();
        class_243 horizontalVelocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
        if (horizontalVelocity.method_1027() <= 1.0E-4) {
            return true;
        }
        class_243 toTarget = new class_243(
                target.method_23317() - armoredTitan.method_23317(),
                0.0,
                target.method_23321() - armoredTitan.method_23321()
        );
        if (toTarget.method_1027() <= 1.0E-4) {
            return true;
        }
        return horizontalVelocity.method_1029().method_1026(toTarget.method_1029()) > 0.5;
    }

    /**
     * Accepts the armored titan itself, or any entity (player or not) whose vehicle is an armored
     * titan. Null entities fall through every branch to null.
     */
    private static class_1309 resolveArmoredTitanFromEntity(class_1297 entity) {
        if (entity instanceof class_1309 livingEntity && isArmoredTitan(livingEntity)) {
            return livingEntity;
        }
        if (entity instanceof class_1657 player && player.method_5854() instanceof class_1309 vehicle && isArmoredTitan(vehicle)) {
            return vehicle;
        }
        if (entity != null && entity.method_5854() instanceof class_1309 vehicle && isArmoredTitan(vehicle)) {
            return vehicle;
        }
        return null;
    }

    /**
     * Tries the attacker first, then the direct source. It mirrors the armored resolver but tests
     * the configured shifter list.
     */
    private static class_1309 resolveShifterTitanFromDamageSource(class_1282 source) {
        class_1309 direct = resolveShifterTitanFromEntity(source.method_5529());
        if (direct != null) {
            return direct;
        }
        return resolveShifterTitanFromEntity(source.method_5526());
    }

    /**
     * A shifter titan, or any entity whose vehicle is a living configured shifter titan. Null
     * gives null.
     */
    private static class_1309 resolveShifterTitanFromEntity(class_1297 entity) {
        if (entity instanceof class_1309 livingEntity && isConfiguredShifterTitan(livingEntity)) {
            return livingEntity;
        }
        if (entity instanceof class_1657 player && player.method_5854() instanceof class_1309 vehicle && isConfiguredShifterTitan(vehicle)) {
            return vehicle;
        }
        if (entity != null && entity.method_5854() instanceof class_1309 vehicle && isConfiguredShifterTitan(vehicle)) {
            return vehicle;
        }
        return null;
    }

    /**
     * Opens a nape-damage scope on this thread. If the target is a nape hitbox, it records the
     * nape and its parent's current health (-1 when there is no parent) so handleNapeDamage can
     * later measure the health taken between the two calls. It must be paired with exitNapeDamage
     * on the same thread, or body damage from non-explosions stays suppressed afterwards.
     */
    public static void enterNapeDamage(class_1309 target, class_1282 source, float amount) {
        NapeDecision decision = napeDecision(target);
        class_1309 parentTitan = decision.napeEntity() ? getParentTitan(target) : null;
        debugNapeDecision("damage_entry", target, source, amount, decision, parentTitan, false);
        if (decision.napeEntity()) {
            ACTIVE_NAPE_DAMAGE_TARGET.set(target);
            ACTIVE_NAPE_DAMAGE_CONTEXT.set(new NapeDamageContext(
                    target,
                    parentTitan,
                    parentTitan == null ? -1.0F : parentTitan.method_6032()
            ));
        }
    }

    /**
     * Ignores explosion damage that a shifter titan or its rider deals to that titan or its nape
     * within shifterSelfExplosionIgnoreTicks of the rider first being seen. Example: rider seen at
     * age 200 with 40 ignore ticks. A self blast at age 230 (30 elapsed) is ignored, but one at
     * age 245 is not.
     */
    public static boolean shouldIgnoreInitialSelfExplosionDamage(class_1309 target, class_1282 source) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || config.shifterSelfExplosionIgnoreTicks <= 0 || !source.method_48789(class_8103.field_42249)) {
            return false;
        }

        class_1309 titan = isNapeEntity(target) ? getParentTitan(target) : target;
        if (titan == null || !isConfiguredShifterTitan(titan) || titan.method_29504()) {
            return false;
        }

        // Called before the start tick is read, so a rider mounted this very tick still gets an
        // entry: 0 elapsed, which is inside the window.
        rememberShifterRiderStart(titan);
        class_1297 rider = titan.method_31483();
        boolean selfSource = source.method_5529() == titan
                || source.method_5526() == titan
                || rider != null && (source.method_5529() == rider || source.method_5526() == rider);
        if (!selfSource) {
            return false;
        }

        Integer startTick = SHIFTER_RIDER_START_TICKS.get(titan.method_5667());
        if (startTick == null) {
            return false;
        }

        int elapsedTicks = titan.field_6012 - startTick;
        // A negative elapsed time, from an age below the stored tick, is not ignored.
        boolean ignore = elapsedTicks >= 0 && elapsedTicks <= config.shifterSelfExplosionIgnoreTicks;
        if (ignore && config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Ignored initial shifter self explosion: targetClass={}, targetEntityTypeId={}, titanClass={}, titanEntityTypeId={}, sourceDamageType={}, sourceEntityClass={}, attackerClass={}, titanAge={}, riderStartTick={}, elapsedTicks={}, ignoreTicks={}",
                    className(target),
                    entityTypeId(target),
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    className(source.method_5526()),
                    className(source.method_5529()),
                    titan.field_6012,
                    startTick,
                    elapsedTicks,
                    config.shifterSelfExplosionIgnoreTicks
            );
        }
        return ignore;
    }

    /**
     * Rescales daot's shift explosion power in proportion, so the base power maps to the
     * configured maximum. The base is 50 for colossal shifts and 24 otherwise. Example: a
     * configured normal power of 12 turns 24 into 12 and 8 into 4. Negative powers, a disabled
     * override and a null titan pass through unchanged.
     */
    public static float configureShiftExplosionPower(class_1309 titan, float originalPower, boolean colossal) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.overrideShiftExplosionPower || titan == null || originalPower < 0.0F) {
            return originalPower;
        }

        float basePower = colossal ? 50.0F : 24.0F;
        float configuredMaxPower = colossal
                ? config.colossalShiftExplosionPower
                : config.normalShiftExplosionPower;
        float adjustedPower = originalPower * configuredMaxPower / basePower;
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Configured shift explosion power: titanClass={}, titanEntityTypeId={}, colossal={}, originalPower={}, basePower={}, configuredMaxPower={}, adjustedPower={}",
                    className(titan),
                    entityTypeId(titan),
                    colossal,
                    originalPower,
                    basePower,
                    configuredMaxPower,
                    adjustedPower
            );
        }
        return adjustedPower;
    }

    /**
     * Gate for explosion damage that lands on a nape hitbox; true means the caller should drop the
     * nape entity's own damage. The blast counts as a nape hit only when its centre is within the
     * fallback radius of the nape and on the titan's back side. Otherwise, or when no centre is
     * found, it is sent to the titan body, with the amount scaled up by distance when a centre is
     * known. Napes whose parent is missing or not a configured shifter are always dropped.
     */
    public static boolean handleInvalidExplosionNapeEntityDamage(class_1309 target, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled
                || target.method_37908().method_8608()
                || amount <= 0.0F
                || !source.method_48789(class_8103.field_42249)) {
            return false;
        }

        NapeDecision decision = napeDecision(target);
        if (!decision.napeEntity()) {
            return false;
        }

        class_1309 titan = getParentTitan(target);
        if (titan == null || !isConfiguredShifterTitan(titan)) {
            debugExplosionNapeEntityGate(
                    target,
                    source,
                    amount,
                    titan,
                    null,
                    -1.0,
                    effectiveNapeFallbackRadius(target),
                    false,
                    "parent_titan_missing_or_not_shifter",
                    true
            );
            return true;
        }

        // The radius is computed from the titan, not the nape, because it can scale with the
        // titan's height.
        double radius = effectiveNapeFallbackRadius(titan);
        class_243 hitPos = estimateHitPosition(titan, source);
        if (hitPos == null) {
            // With no position the amount cannot be corrected, so it goes to the body unchanged.
            boolean redirected = tryRedirectInvalidNapeExplosionToBody(target, titan, source, amount, false);
            debugExplosionNapeEntityGate(
                    target,
                    source,
                    amount,
                    titan,
                    null,
                    -1.0,
                    radius,
                    false,
                    redirected ? "hit_position_not_found_redirected_to_body" : "hit_position_not_found",
                    true
            );
            return true;
        }

        double distance = target.method_19538().method_1022(hitPos);
        BacksideResult backside = checkFallbackBackside(titan, hitPos);
        boolean validNapeExplosion = distance <= radius && backside.allowed();
        String reason = validNapeExplosion
                ? "explosion_center_near_nape"
                : distance > radius ? "explosion_center_too_far_from_nape" : "backside_check_failed";
        boolean skip = !validNapeExplosion;
        // The body amount is rescaled only for invalid hits. A valid nape blast keeps its raw
        // amount and returns false.
        float bodyAmount = skip
                ? adjustInvalidNapeExplosionBodyAmount(target, source, amount, hitPos, distance)
                : amount;
        // alreadyCorrected is true only when the rescale raised the amount, so the bounds
        // correction in damageTitanBody is skipped exactly when this one took effect.
        if (skip && tryRedirectInvalidNapeExplosionToBody(target, titan, source, bodyAmount, bodyAmount > amount)) {
            debugInvalidNapeExplosionRedirectAmount(target, titan, source, amount, bodyAmount, distance);
            reason = reason + "_redirected_to_body";
        }
        debugExplosionNapeEntityGate(
                target,
                source,
                amount,
                titan,
                hitPos,
                distance,
                radius,
                backside.allowed(),
                reason,
                skip
        );
        return skip;
    }

    /**
     * Returns whether daot's HP-break penalty may apply. The answer is true unless the health gate
     * is on and the titan is a configured shifter. In that case the rider's health must be at or
     * below severeRiderDamageHealthThreshold.
     */
    public static boolean shouldApplyTitanHpBreakPenalty(class_1309 titan, class_3222 rider) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.enableTitanHpBreakPenaltyHealthGate || titan == null || rider == null || !isConfiguredShifterTitan(titan)) {
            return true;
        }

        boolean allowPenalty = rider.method_6032() <= config.severeRiderDamageHealthThreshold;
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Titan HP break penalty gate: titanClass={}, titanEntityTypeId={}, rider={}, riderHealth={}, threshold={}, allowPenalty={}",
                    className(titan),
                    entityTypeId(titan),
                    rider.method_7334().getName(),
                    rider.method_6032(),
                    config.severeRiderDamageHealthThreshold,
                    allowPenalty
            );
        }
        return allowPenalty;
    }

    /**
     * The same gate for the defeated state, keyed by rider UUID. A rider that cannot be resolved
     * keeps the default true.
     */
    public static boolean shouldRegisterTitanHpBreakDefeatedState(class_1309 titan, UUID riderUuid) {
        class_3222 rider = findServerPlayer(titan, riderUuid);
        if (rider == null) {
            return true;
        }

        boolean allowPenalty = shouldApplyTitanHpBreakPenalty(titan, rider);
        if (DaotMobDamageConfig.get().debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Titan HP break defeated-state gate: titanClass={}, titanEntityTypeId={}, rider={}, riderUuid={}, allowPenalty={}",
                    className(titan),
                    entityTypeId(titan),
                    rider.method_7334().getName(),
                    riderUuid,
                    allowPenalty
            );
        }
        return allowPenalty;
    }

    /**
     * Searches the titan's passengers first, then its controlling passenger, then the server
     * player list by UUID. The last step applies only when the world is a class_3218 with a
     * server.
     */
    private static class_3222 findServerPlayer(class_1309 titan, UUID riderUuid) {
        if (titan == null || riderUuid == null) {
            return null;
        }
        for (class_1297 passenger : titan.method_5685()) {
            if (passenger instanceof class_3222 player && riderUuid.equals(player.method_5667())) {
                return player;
            }
        }

        class_1297 controlling = titan.method_31483();
        if (controlling instanceof class_3222 player && riderUuid.equals(player.method_5667())) {
            return player;
        }

        if (titan.method_37908() instanceof class_3218 serverLevel && serverLevel.method_8503() != null) {
            return serverLevel.method_8503().method_3760().method_14602(riderUuid);
        }
        return null;
    }

    /**
     * Calls daot's static DefeatedCarryTracker.markDefeated through reflection. A resolution
     * failure leaves computeIfAbsent as IllegalStateException; nothing is cached then, so the next
     * call tries again. Errors raised by the invocation are wrapped in IllegalStateException, and
     * runtime exceptions pass through unchanged.
     */
    public static void markDaotDefeatedCarryTracker(UUID riderUuid) {
        try {
            Method method = DAOT_STATIC_METHODS.computeIfAbsent("DefeatedCarryTracker.markDefeated", key -> {
                try {
                    Class<?> trackerClass = Class.forName("daot.DefeatedCarryTracker");
                    // getMethod only finds public methods, so markDefeated must be public on the
                    // tracker class.
                    Method markDefeated = trackerClass.getMethod("markDefeated", UUID.class);
                    markDefeated.setAccessible(true);
                    return markDefeated;
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Unable to resolve daot.DefeatedCarryTracker.markDefeated", exception);
                }
            });
            method.invoke(null, riderUuid);
        } catch (RuntimeException exception) {
            throw exception;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to invoke daot.DefeatedCarryTracker.markDefeated", exception);
        }
    }

    /**
     * Second phase of nape handling, after daot has processed the hit on the nape. It acts only
     * inside the scope enterNapeDamage opened for this same nape. It skips self damage, hardened
     * female napes, a disabled config, non-positive effective amounts, non-shifter parents and the
     * same-source cooldown. Then it applies the nape rules to the parent and forces death if the
     * parent's health reached zero.
     */
    public static void handleNapeDamage(class_1309 target, class_1282 source, float amount, boolean napeDamageAccepted) {
        NapeDecision decision = napeDecision(target);
        class_1309 parentTitan = decision.napeEntity() ? getParentTitan(target) : null;
        debugNapeDecision("handle_nape_damage", target, source, amount, decision, parentTitan, napeDamageAccepted);
        if (!decision.napeEntity()) {
            return;
        }
        if (shouldSkipShifterSelfDamageHandling(target, source)) {
            debugShifterSelfDamageSkip("nape_direct", target, source);
            return;
        }
        if (ACTIVE_NAPE_DAMAGE_TARGET.get() != target) {
            if (DaotMobDamageConfig.get().debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape damage skipped: reason=no_active_nape_context_or_already_handled, " +
                                "targetClass={}, targetEntityTypeId={}, amount={}",
                        className(target),
                        decision.entityTypeId(),
                        amount
                );
            }
            return;
        }
        if (isFemaleTitanHardenedNape(parentTitan)) {
            debugFemaleHardenedNapeSkip("direct_nape", target, parentTitan, source, amount);
            return;
        }

        NapeDamageContext context = ACTIVE_NAPE_DAMAGE_CONTEXT.get();
        // Uses the health captured at entry when the context belongs to the same parent. Otherwise
        // it falls back to current health, which makes the measured daot damage zero.
        float parentHealthBefore = context != null && context.parentTitan() == parentTitan
                ? context.parentHealthBefore()
                : parentTitan == null ? -1.0F : parentTitan.method_6032();
        // When the armored nape's armor is broken, a hit daot rejected (amount 0, not accepted) is
        // replaced by an estimated attack damage, so such hits still count.
        float effectiveAmount = effectiveNapeDamageAfterArmoredFilterBreak(
                target,
                parentTitan,
                source,
                amount,
                napeDamageAccepted
        );
        if (!DaotMobDamageConfig.get().enabled || effectiveAmount <= 0.0F || parentTitan == null || !isConfiguredShifterTitan(parentTitan)) {
            if (DaotMobDamageConfig.get().debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape damage skipped: reason={}, enabled={}, accepted={}, amount={}, effectiveAmount={}, parentTitan={}, parentConfigured={}",
                        napeDamageSkipReason(effectiveAmount, napeDamageAccepted, parentTitan),
                        DaotMobDamageConfig.get().enabled,
                        napeDamageAccepted,
                        amount,
                        effectiveAmount,
                        className(parentTitan),
                        parentTitan != null && isConfiguredShifterTitan(parentTitan)
                );
            }
            return;
        }
        if (shouldSkipRepeatedSameSourceDamage(target, source)) {
            return;
        }

        // Counts as accepted when the amount was substituted, since the estimate stands in for the
        // hit daot rejected.
        applyNapeDamageRules(
                target,
                source,
                effectiveAmount,
                napeDamageAccepted || effectiveAmount != amount,
                parentTitan,
                parentHealthBefore
        );
        finishTitanDeathAfterNapePierce(parentTitan, source);
    }

    /**
     * Closes the scope only if it was opened for this same target, so an unrelated exit call
     * leaves another nape's scope in place. remove() clears the thread's values rather than
     * storing null.
     */
    public static void exitNapeDamage(class_1309 target) {
        if (ACTIVE_NAPE_DAMAGE_TARGET.get() == target) {
            ACTIVE_NAPE_DAMAGE_TARGET.remove();
            ACTIVE_NAPE_DAMAGE_CONTEXT.remove();
        }
    }

    /**
     * Decides whether body damage on a shifter titan should run through this class. It declines
     * for worlds whose method_8608() flag is set, nape hitboxes, non-explosion damage during an
     * active nape scope, a disabled config, non-positive amounts, non-shifters, self damage, and
     * sources other than mob, explosion or player.
     */
    public static boolean shouldHandleTitanBodyDamage(class_1309 target, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (target.method_37908().method_8608()) {
            return false;
        }
        NapeDecision napeDecision = napeDecision(target);
        if (napeDecision.napeEntity()) {
            debugBodySkip("skipped_body_damage_because_target_is_nape", target, source, napeDecision);
            return false;
        }
        // While nape damage is being transferred, only explosions may also hit the body.
        if (isActiveNapeDamage() && !source.method_48789(class_8103.field_42249)) {
            debugBodySkip("skipped_body_damage_because_target_is_nape_transfer", target, source, napeDecision);
            return false;
        }
        if (!config.enabled || amount <= 0.0F || !isConfiguredShifterTitan(target)) {
            return false;
        }
        if (shouldSkipShifterSelfDamageHandling(target, source)) {
            debugShifterSelfDamageSkip("body_should_handle", target, source);
            return false;
        }
        return isRelevantTitanDamage(source);
    }

    /**
     * Tries to treat a hit on the titan body as a nape hit. True means this class consumed the
     * damage, including ignored self blasts and hits on cooldown; false tells the caller to
     * continue with body handling. The order is: self-explosion ignore, warhammer cable check,
     * then the generic fallback, which can be limited to projectiles or to explosions.
     */
    public static boolean tryHandleNapeFallbackDamage(class_1309 target, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || target.method_37908().method_8608() || amount <= 0.0F || target.method_29504()) {
            return false;
        }
        // Returns true so the ignored self blast is consumed rather than falling through to body
        // damage.
        if (shouldIgnoreInitialSelfExplosionDamage(target, source)) {
            return true;
        }
        if (isNapeEntity(target) || isActiveNapeDamage() || !isConfiguredShifterTitan(target)) {
            return false;
        }
        if (shouldSkipShifterSelfDamageHandling(target, source)) {
            debugShifterSelfDamageSkip("nape_fallback", target, source);
            return false;
        }
        if (!isRelevantTitanDamage(source)) {
            return false;
        }
        // A cable hit routes the damage through the warhammer nape with accepted set to true and
        // current health as the baseline. It does not use the fallback radius or the back-side
        // check.
        if (config.enableWarhammerCableHitDetection) {
            WarhammerCableHitResult cableResult = evaluateWarhammerCableHit(target, source);
            if (cableResult.hit()) {
                if (shouldSkipRepeatedSameSourceDamage(target, source)) {
                    return true;
                }
                float healthBefore = target.method_6032();
                NapeDamageResult damageResult = applyNapeDamageRules(
                        cableResult.nape(),
                        source,
                        amount,
                        true,
                        target,
                        healthBefore
                );
                finishTitanDeathAfterNapePierce(target, source);
                debugWarhammerCableHit(target, source, amount, damageResult, cableResult, true);
                return true;
            }
            debugWarhammerCableHit(target, source, amount, new NapeDamageResult(0.0F, 0.0F), cableResult, false);
        }
        if (!config.enableNapeFallbackHitDetection) {
            return false;
        }
        if (config.napeFallbackProjectileOnly && !source.method_48789(class_8103.field_42247)) {
            debugNapeFallback(target, source, amount, new NapeFallbackResult(false, "projectile_only_filter", null, null, -1.0, effectiveNapeFallbackRadius(target), false, "not_checked"), false);
            return false;
        }
        if (config.napeFallbackExplosionOnly && !source.method_48789(class_8103.field_42249)) {
            debugNapeFallback(target, source, amount, new NapeFallbackResult(false, "explosion_only_filter", null, null, -1.0, effectiveNapeFallbackRadius(target), false, "not_checked"), false);
            return false;
        }

        // The generic path needs a nape of this titan near the estimated hit and on its back side.
        NapeFallbackResult result = evaluateNapeFallback(target, source);
        if (!result.hit()) {
            debugNapeFallbackMiss(target, source, amount, result);
            return false;
        }
        // A hardened female nape gets no nape handling here; the false result sends the hit back
        // to normal body damage.
        if (isFemaleTitanHardenedNape(target)) {
            debugFemaleHardenedNapeSkip("fallback_nape", result.nearestNape(), target, source, amount);
            return false;
        }
        if (shouldSkipRepeatedSameSourceDamage(target, source)) {
            return true;
        }

        float healthBefore = target.method_6032();
        applyNapeDamageRules(result.nearestNape(), source, amount, true, target, healthBefore);
        finishTitanDeathAfterNapePierce(target, source);
        debugNapeFallback(target, source, amount, result, true);
        return true;
    }

    /**
     * Blocks damage to an armored titan's eye hitbox while the parent's head armor still has HP;
     * true means cancel. These blocked hits do not reduce the head armor.
     */
    public static boolean tryBlockArmoredEyeDamageWithHeadArmor(class_1309 target, class_1282 source, float amount) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled
                || target.method_37908().method_8608()
                || target.method_29504()
                || !isArmoredTitanEye(target)) {
            return false;
        }

        class_1309 titan = getParentTitan(target);
        if (titan == null || titan.method_29504() || !isArmoredTitan(titan)) {
            return false;
        }
        if (shouldSkipShifterSelfDamageHandling(target, source)) {
            debugShifterSelfDamageSkip("armored_eye", target, source);
            return false;
        }
        if (!config.enableArmoredTitanArmorBreak) {
            return false;
        }

        ArmoredArmorState state = armoredArmorState(titan, config);
        if (state.headHp() <= 0.0F) {
            return false;
        }

        if (shouldDebugLog(titan)) {
            DaotMobDamageMod.LOGGER.info(
                    "Blocked Armored Titan eye hit because head armor is intact: eye={}, eyeTypeId={}, titan={}, titanTypeId={}, source={}, rawAmount={}, headArmorHp={}",
                    className(target),
                    entityTypeId(target),
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    amount,
                    state.headHp()
            );
        }
        return true;
    }

    /**
     * Applies body damage to a shifter titan straight to its health. The steps are: skip guards,
     * same-source cooldown, explosion bounds correction, body-part classification, armored armor
     * absorption, then multiplying what remains by the global, part, shield-piercing and
     * breach-front multipliers. Explosions apply only the part that exceeds what the same blast
     * already did. True means the hit was consumed here; false lets the caller carry on.
     */
    public static boolean damageTitanBody(class_1309 titan, class_1282 source, float amount) {
        if (titan.method_37908().method_8608() || amount <= 0.0F || titan.method_29504()) {
            return false;
        }
        // Returns false here, unlike the fallback path, which returns true. An ignored self blast
        // is therefore not consumed by this method.
        if (shouldIgnoreInitialSelfExplosionDamage(titan, source)) {
            return false;
        }
        if (shouldSkipShifterSelfDamageHandling(titan, source)) {
            debugShifterSelfDamageSkip("body_apply", titan, source);
            return false;
        }
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        NapeDecision napeDecision = napeDecision(titan);
        if (napeDecision.napeEntity()) {
            debugBodySkip("skipped_body_damage_because_target_is_nape", titan, source, napeDecision);
            return false;
        }
        if (isActiveNapeDamage() && !source.method_48789(class_8103.field_42249)) {
            debugBodySkip("skipped_body_damage_because_target_is_nape_transfer", titan, source, napeDecision);
            return false;
        }
        // A hit on cooldown returns true, meaning it is consumed with no damage.
        if (shouldSkipRepeatedSameSourceDamage(titan, source)) {
            return true;
        }
        float rawAmount = adjustExplosionDamageForTitanBounds(titan, source, amount);
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Titan body damage entering bodyPart classification: targetClass={}, targetEntityTypeId={}, targetIsNape=false, activeNapeDamage=false",
                    className(titan),
                    entityTypeId(titan)
            );
        }
        BodyPartDamage bodyPartDamage = estimateBodyPartDamage(titan, source);
        ArmoredArmorResult armorResult = applyArmoredArmorDamage(titan, bodyPartDamage.bodyPart(), rawAmount, source);
        // Armor took the whole hit. For an explosion that lowered armor HP, the record is set to
        // Float.MAX_VALUE, so later pieces of the same blast inside the window deal no body
        // damage.
        if (armorResult.absorbed() && armorResult.overflowRawDamage() <= 0.0F) {
            if (source.method_48789(class_8103.field_42249) && armorResult.hpAfter() < armorResult.hpBefore()) {
                markExplosionBodyDamageApplied(titan, source, Float.MAX_VALUE);
            }
            debugArmoredArmorDamage(titan, source, rawAmount, armorResult);
            return true;
        }
        if (armorResult.absorbed()) {
            debugArmoredArmorDamage(titan, source, rawAmount, armorResult);
        }
        float shieldPiercingMultiplier = isShieldPiercingDamage(source) ? config.shieldPiercingMultiplier : 1.0F;
        // Overflow past broken armor replaces the raw amount. With no armor in play, the full raw
        // amount is used. Example: raw 45 against 30 armor HP leaves 15 to multiply.
        float titanHpRawAmount = armorResult.overflowRawDamage() > 0.0F ? armorResult.overflowRawDamage() : rawAmount;
        float armoredBreachMultiplier = armoredBreachFrontDamageMultiplier(titan, source);
        // Example: 15 raw × 1.0 global × 1.5 head × 1.0 shield piercing × 0.5 breach front gives
        // 11.25.
        float finalDamage = titanHpRawAmount
                * config.titanBodyDamageMultiplier
                * bodyPartDamage.multiplier()
                * shieldPiercingMultiplier
                * armoredBreachMultiplier;
        if (finalDamage <= 0.0F) {
            return false;
        }
        float appliedFinalDamage = finalDamage;
        if (source.method_48789(class_8103.field_42249)) {
            appliedFinalDamage = getExplosionBodyDamageDelta(titan, source, finalDamage);
            if (appliedFinalDamage <= 0.0F) {
                debugExplosionBodyDedup(titan, source, amount, finalDamage, "already_applied_equal_or_higher_damage");
                return true;
            }
        }

        float healthBefore = titan.method_6032();
        // Health is set directly and clamped at zero, so no other damage step of the entity runs
        // for this amount.
        titan.method_6033(Math.max(healthBefore - appliedFinalDamage, 0.0F));
        LAST_TITAN_DAMAGE_TICKS.put(titan.method_5667(), titan.field_6012);
        if (source.method_48789(class_8103.field_42249)) {
            markExplosionBodyDamageApplied(titan, source, finalDamage);
        }
        // method_6078 runs only on the step from positive health to zero, not again for a titan
        // already at zero.
        if (healthBefore > 0.0F && titan.method_6032() <= 0.0F) {
            titan.method_6078(source);
        }

        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Applied titan body damage: titan={}, source={}, rawAmount={}, " +
                            "titanHpRawAmount={}, armorOverflowRawDamage={}, titanBodyDamageMultiplier={}, " +
                            "bodyPart={}, bodyPartMultiplier={}, shieldPiercingMultiplier={}, " +
                            "armoredBreachMultiplier={}, candidateFinalDamage={}, appliedFinalDamage={}, " +
                            "healthBefore={}, healthAfter={}",
                    titan.getClass().getName(),
                    damageTypeId(source),
                    rawAmount,
                    titanHpRawAmount,
                    armorResult.overflowRawDamage(),
                    config.titanBodyDamageMultiplier,
                    bodyPartDamage.bodyPart(),
                    bodyPartDamage.multiplier(),
                    shieldPiercingMultiplier,
                    armoredBreachMultiplier,
                    finalDamage,
                    appliedFinalDamage,
                    healthBefore,
                    titan.method_6032()
            );
        }
        return true;
    }

    /**
     * Per-call upkeep for a living entity. It clears the armor state of a dead or removed armored
     * titan, regenerates armor, records the rider start, heals configured shifter titans, and
     * always ends with an aggro pulse. Healing adds titanRegenPerSecond/20 per call, which matches
     * the configured rate at one call per tick. For example, 4 per second heals 0.2 per call once
     * titanRegenDelaySeconds × 20 ticks have passed since the last damage.
     */
    public static void regenerateTitan(class_1309 entity) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (isArmoredTitan(entity) && (entity.method_29504() || entity.method_31481())) {
            ARMORED_ARMOR_STATES.remove(entity.method_5667());
            ARMORED_ARMOR_LAST_DAMAGE_TICKS.remove(entity.method_5667());
            // Reset to 0 so no broken-part bits remain in the entity's synced data.
            setArmoredArmorBreakMask(entity, 0);
        }
        regenerateArmoredArmor(entity, config);
        if (config.enabled && isConfiguredShifterTitan(entity) && !entity.method_29504()) {
            rememberShifterRiderStart(entity);
        }
        if (!config.enabled || config.titanRegenPerSecond <= 0.0F || !isConfiguredShifterTitan(entity) || entity.method_29504()) {
            pulseShifterAggro(entity);
            return;
        }

        Integer lastDamageTick = LAST_TITAN_DAMAGE_TICKS.get(entity.method_5667());
        // Seconds are turned into ticks at 20 per second and rounded; for example, 3.5 seconds
        // gives 70 ticks.
        int delayTicks = Math.round(config.titanRegenDelaySeconds * 20.0F);
        if (lastDamageTick != null && entity.field_6012 - lastDamageTick < delayTicks) {
            pulseShifterAggro(entity);
            return;
        }

        float health = entity.method_6032();
        float maxHealth = entity.method_6063();
        // Health of exactly 0 is never healed, so regeneration cannot bring a titan back.
        if (health > 0.0F && health < maxHealth) {
            entity.method_6033(Math.min(maxHealth, health + config.titanRegenPerSecond / 20.0F));
        }
        pulseShifterAggro(entity);
    }

    /**
     * Raises each armored part by armoredArmorRegenPerSecond/20 toward its configured maximum once
     * armoredArmorRegenDelaySeconds have passed since the last armor hit. It then syncs the break
     * mask, which clears a part's bit as soon as that part's HP rises above zero.
     */
    private static void regenerateArmoredArmor(class_1309 entity, DaotMobDamageConfig config) {
        if (!config.enabled
                || !config.enableArmoredTitanArmorBreak
                || !config.enableArmoredArmorRegen
                || config.armoredArmorRegenPerSecond <= 0.0F
                || !isArmoredTitan(entity)
                || entity.method_37908().method_8608()
                || entity.method_29504()
                || entity.method_31481()) {
            return;
        }

        ArmoredArmorState state = armoredArmorState(entity, config);
        if (isArmoredArmorFull(state, config)) {
            return;
        }

        Integer lastDamageTick = ARMORED_ARMOR_LAST_DAMAGE_TICKS.get(entity.method_5667());
        int delayTicks = Math.round(config.armoredArmorRegenDelaySeconds * 20.0F);
        if (lastDamageTick != null && entity.field_6012 - lastDamageTick < delayTicks) {
            return;
        }

        float regen = config.armoredArmorRegenPerSecond / 20.0F;
        ArmoredArmorState newState = new ArmoredArmorState(
                Math.min(config.armoredHeadArmorHp, state.headHp() + regen),
                Math.min(config.armoredNapeArmorHp, state.napeHp() + regen),
                Math.min(config.armoredBodyArmorHp, state.bodyHp() + regen),
                Math.min(config.armoredLegsArmorHp, state.legsHp() + regen)
        );
        ARMORED_ARMOR_STATES.put(entity.method_5667(), newState);
        syncArmoredArmorState(entity, newState);

        // Logged only on every 20th age tick, keeping debug output to about once per second.
        if (config.debugLog && entity.field_6012 % 20 == 0) {
            DaotMobDamageMod.LOGGER.info(
                    "Regenerated Armored Titan armor HP: titan={}, titanTypeId={}, head={}->{}, nape={}->{}, body={}->{}, legs={}->{}, regenPerSecond={}, delaySeconds={}",
                    className(entity),
                    entityTypeId(entity),
                    state.headHp(),
                    newState.headHp(),
                    state.napeHp(),
                    newState.napeHp(),
                    state.bodyHp(),
                    newState.bodyHp(),
                    state.legsHp(),
                    newState.legsHp(),
                    config.armoredArmorRegenPerSecond,
                    config.armoredArmorRegenDelaySeconds
            );
        }
    }

    /**
     * Every shifterAggroPulseIntervalTicks, turns mobs near a player-ridden shifter titan toward
     * the titan instead of its rider. Auxiliary hitboxes, other shifter titans and mobs already
     * targeting the titan are left out. With aggroOnlyWhenMobHasNoTarget set, mobs with another
     * live real target keep it. Each remaining mob is retargeted to the titan when
     * wouldNormallyTargetPlayer says it would attack the rider.
     */
    public static void pulseShifterAggro(class_1309 titan) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled
                || !config.redirectPlayerHostilityToShifterTitan
                || titan.method_37908().method_8608()
                || !isConfiguredShifterTitan(titan)
                || titan.method_29504()) {
            return;
        }
        // Uses the titan's own age, so each titan pulses on its own schedule.
        if (titan.field_6012 % config.shifterAggroPulseIntervalTicks != 0) {
            return;
        }

        class_1297 passenger = titan.method_31483();
        if (!(passenger instanceof class_1657 rider)) {
            debugAggro("no_rider", titan, null, null, false);
            return;
        }

        // Searches the titan's box grown by shifterAggroRange on every side, limited to class_1308
        // entities and excluding the titan itself.
        for (class_1297 entity : titan.method_37908().method_8333(
                titan,
                titan.method_5829().method_1014(config.shifterAggroRange),
                candidate -> candidate instanceof class_1308
        )) {
            class_1308 mob = (class_1308) entity;
            if (isDaotAuxiliaryHitboxEntity(mob)) {
                debugAggro("excluded_auxiliary_hitbox:" + entityTypeId(mob), titan, mob, rider, false);
                continue;
            }
            if (isConfiguredShifterTitan(mob)) {
                debugAggro("excluded_shifter_titan:" + entityTypeId(mob), titan, mob, rider, false);
                continue;
            }
            class_1309 currentTarget = mob.method_5968();
            if (currentTarget == titan) {
                continue;
            }
            boolean currentTargetIsAuxiliaryHitbox = currentTarget != null && isDaotAuxiliaryHitboxEntity(currentTarget);
            if (currentTarget == rider && !config.replaceTargetIfTargetIsRider) {
                debugAggro("target_is_rider_replace_disabled", titan, mob, rider, false);
                continue;
            }
            // A dead current target, or one that is an auxiliary hitbox, does not count as a real
            // target to keep.
            if (currentTarget != null
                    && currentTarget != rider
                    && currentTarget.method_5805()
                    && !currentTargetIsAuxiliaryHitbox
                    && config.aggroOnlyWhenMobHasNoTarget) {
                debugAggro("kept_existing_target:" + currentTarget.method_5864().toString(), titan, mob, rider, false);
                continue;
            }

            AggroDecision decision = wouldNormallyTargetPlayer(mob, rider);
            if (!decision.target()) {
                debugAggro(decision.reason(), titan, mob, rider, false);
                continue;
            }

            mob.method_5980(titan);
            debugAggro(decision.reason() + ":set_target", titan, mob, rider, true);
        }
    }

    /**
     * Ordered checks on whether the mob would attack this player, where the first matching rule
     * wins. Exclusions come before inclusions, so a mob in both lists is excluded. Tamed or owned
     * mobs and golems qualify only with their config flag and anger at the rider. Angerable mobs
     * need anger only when that mode is on; otherwise they fall through to the hostile-class and
     * monster-spawn-group rules.
     */
    private static AggroDecision wouldNormallyTargetPlayer(class_1308 mob, class_1657 player) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (player == null) {
            return new AggroDecision(false, "no_player");
        }
        if (player.method_7337() || player.method_7325()) {
            return new AggroDecision(false, "player_creative_or_spectator");
        }
        if (!player.method_5805()) {
            return new AggroDecision(false, "player_not_alive");
        }
        if (mob == null || !mob.method_5805()) {
            return new AggroDecision(false, "mob_not_alive");
        }

        class_1309 currentTarget = mob.method_5968();
        // A mob already targeting the rider always qualifies, ahead of every list.
        if (currentTarget == player) {
            return new AggroDecision(true, "existing_target_rider");
        }

        String entityTypeId = class_1299.method_5890(mob.method_5864()).toString();
        if (matchesAnyEntityType(entityTypeId, config.excludedAggroMobEntityTypeIds)
                || matchesAnyEntityTypeTag(mob.method_5864(), config.excludedAggroMobEntityTypeTags)) {
            return new AggroDecision(false, "excluded_entity_type:" + entityTypeId);
        }
        if (matchesAnyEntityType(entityTypeId, config.includedAggroMobEntityTypeIds)
                || matchesAnyEntityTypeTag(mob.method_5864(), config.includedAggroMobEntityTypeTags)) {
            return new AggroDecision(true, "included_entity_type:" + entityTypeId);
        }

        boolean angryAtRider = isAngryAtRider(mob, player);
        if (mob instanceof class_1321 tame && (tame.method_6181() || tame.method_6139() != null)) {
            if (config.includeTameableWhenAngryAtRider && angryAtRider) {
                return new AggroDecision(true, "tameable_angry_at_rider");
            }
            return new AggroDecision(false, "tameable_or_owner");
        }

        if (mob instanceof class_1439) {
            if (config.includeGolemsWhenAngryAtRider && angryAtRider) {
                return new AggroDecision(true, "golem_angry_at_rider");
            }
            return new AggroDecision(false, "golem_not_enabled");
        }

        if (mob instanceof class_5354) {
            if (config.includeAngerableOnlyWhenAngryAtRider) {
                return angryAtRider
                        ? new AggroDecision(true, "angerable_angry_at_rider")
                        : new AggroDecision(false, "angerable_not_angry_at_rider");
            }
        }

        if (config.includeHostileEntityClass && mob instanceof class_1588) {
            return new AggroDecision(true, "hostile_entity_class");
        }

        if (config.includeMonsterSpawnGroup && mob.method_5864().method_5891() == class_1311.field_6302) {
            return new AggroDecision(true, "monster_spawn_group");
        }

        return new AggroDecision(false, "not_normally_hostile_to_player");
    }

    /**
     * Core nape rule. It measures what daot already took from the titan (parentHealthBefore minus
     * current health) and lets armored nape armor absorb the raw damage. The final loss is then
     * cable accumulation for warhammer napes, the whole baseline for the Float.MAX_VALUE marker,
     * or raw × napeDamageMultiplier × breach multiplier. Health is set from the captured baseline,
     * so daot's own deduction is replaced, not added to. It also triggers rider pierce damage and
     * returns the raw and final amounts.
     */
    private static NapeDamageResult applyNapeDamageRules(
            class_1309 nape,
            class_1282 source,
            float incomingNapeDamage,
            boolean napeDamageAccepted,
            class_1309 titan,
            float parentHealthBefore
    ) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || incomingNapeDamage <= 0.0F || !isNapeEntity(nape) || titan == null || !isConfiguredShifterTitan(titan)) {
            return new NapeDamageResult(0.0F, 0.0F);
        }

        float healthAfterDaot = titan.method_6032();
        // A negative parentHealthBefore marks an unknown baseline, and then no daot damage is
        // assumed.
        float daotAppliedDamage = parentHealthBefore < 0.0F
                ? 0.0F
                : Math.max(parentHealthBefore - healthAfterDaot, 0.0F);
        float rawNapeDamage = resolveRawNapeDamage(nape, source, incomingNapeDamage, daotAppliedDamage);
        ArmoredArmorResult armorResult = applyArmoredArmorDamage(titan, "nape", rawNapeDamage, source);
        if (armorResult.absorbed()) {
            // When armor absorbs, the health daot took is put back, capped at max health.
            if (parentHealthBefore > 0.0F) {
                titan.method_6033(Math.min(titan.method_6063(), parentHealthBefore));
            }
            debugArmoredArmorDamage(titan, source, rawNapeDamage, armorResult);
            if (armorResult.overflowRawDamage() <= 0.0F) {
                return new NapeDamageResult(0.0F, 0.0F);
            }
            rawNapeDamage = armorResult.overflowRawDamage();
        }

        // For ordinary direct hits, the raw amount becomes what daot actually removed, so daot's
        // own scaling sets the base. Explosions, thunder spear hits, armored and warhammer napes,
        // and the lethal marker keep the incoming amount. Example: baseline 100, health 90 after
        // daot, incoming 10. Raw becomes 10, and with a multiplier of 3 the titan ends at 70.
        if (rawNapeDamage != Float.MAX_VALUE
                && daotAppliedDamage > 0.0F
                && !source.method_48789(class_8103.field_42249)
                && !isThunderSpearDamage(source)
                && !isArmoredTitanNape(nape)
                && !isWarhammerTitanNape(nape)) {
            rawNapeDamage = daotAppliedDamage;
        }
        float healthBefore = parentHealthBefore < 0.0F
                ? titan.method_6032()
                : parentHealthBefore;
        float warhammerCableDamageBefore = -1.0F;
        float warhammerCableDamageAfter = -1.0F;
        boolean warhammerCableBroken = false;
        float finalNapeDamage;
        if (isWarhammerTitanNape(nape)) {
            warhammerCableDamageBefore = WARHAMMER_CABLE_DAMAGE.getOrDefault(titan.method_5667(), 0.0F);
            warhammerCableDamageAfter = warhammerCableDamageBefore + rawNapeDamage;
            WARHAMMER_CABLE_DAMAGE.put(titan.method_5667(), warhammerCableDamageAfter);
            // A threshold of zero or less breaks the cable on the first hit. On a break, the final
            // damage equals the whole baseline health, so the titan drops to zero, and the counter
            // starts over.
            warhammerCableBroken = config.warhammerCableBreakDamageThreshold <= 0.0F
                    || warhammerCableDamageAfter >= config.warhammerCableBreakDamageThreshold;
            finalNapeDamage = warhammerCableBroken ? healthBefore : 0.0F;
            if (warhammerCableBroken) {
                WARHAMMER_CABLE_DAMAGE.remove(titan.method_5667());
            }
        } else if (rawNapeDamage == Float.MAX_VALUE) {
            // A nape multiplier of zero turns even the lethal marker into no damage.
            finalNapeDamage = config.napeDamageMultiplier > 0.0F ? healthBefore : 0.0F;
        } else {
            finalNapeDamage = rawNapeDamage * config.napeDamageMultiplier * armoredBreachFrontDamageMultiplier(titan, source);
        }

        // With the marker set, the pierce uses the baseline health as its amount, so
        // Float.MAX_VALUE never reaches the rider calculation.
        float pierceRawNapeDamage = rawNapeDamage == Float.MAX_VALUE ? healthBefore : rawNapeDamage;
        // The pierce ratio uses the baseline health from before this hit's loss.
        applyNapePlayerPierceDamage(nape, source, incomingNapeDamage, pierceRawNapeDamage, healthBefore);
        if (finalNapeDamage > 0.0F && healthBefore > 0.0F) {
            titan.method_6033(Math.max(healthBefore - finalNapeDamage, 0.0F));
            LAST_TITAN_DAMAGE_TICKS.put(titan.method_5667(), titan.field_6012);
        } else if (finalNapeDamage == 0.0F && healthBefore > 0.0F && !titan.method_29504()) {
            titan.method_6033(Math.min(titan.method_6063(), healthBefore));
        }
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Applied titan nape damage rules: nape={}, napeTypeId={}, titan={}, " +
                            "source={}, sourceEntityClass={}, accepted={}, isExplosion={}, isThunderSpear={}, " +
                            "isWarhammerCable={}, rawIncomingAmount={}, daotAppliedDamage={}, rawNapeDamage={}, " +
                            "napeDamageMultiplier={}, warhammerCableBreakDamageThreshold={}, warhammerCableDamageBefore={}, " +
                            "warhammerCableDamageAfter={}, warhammerCableBroken={}, finalNapeDamage={}, healthBefore={}, " +
                            "healthAfterDaot={}, healthAfterRules={}",
                    nape.getClass().getName(),
                    entityTypeId(nape),
                    titan.getClass().getName(),
                    damageTypeId(source),
                    className(source.method_5526()),
                    napeDamageAccepted,
                    source.method_48789(class_8103.field_42249),
                    isThunderSpearDamage(source),
                    isWarhammerTitanNape(nape),
                    incomingNapeDamage,
                    daotAppliedDamage,
                    rawNapeDamage,
                    config.napeDamageMultiplier,
                    config.warhammerCableBreakDamageThreshold,
                    warhammerCableDamageBefore,
                    warhammerCableDamageAfter,
                    warhammerCableBroken,
                    finalNapeDamage,
                    healthBefore,
                    healthAfterDaot,
                    titan.method_6032()
            );
        }
        return new NapeDamageResult(rawNapeDamage == Float.MAX_VALUE ? healthBefore : rawNapeDamage, finalNapeDamage);
    }

    /**
     * For callers without an entry context. Current titan health is the baseline, so the measured
     * daot damage is zero and the raw amount is the incoming one.
     */
    public static void applyNapeMultiplierToTitan(class_1309 nape, class_1282 source, float incomingNapeDamage, boolean napeDamageAccepted) {
        class_1309 titan = getParentTitan(nape);
        if (titan == null) {
            return;
        }

        applyNapeDamageRules(nape, source, incomingNapeDamage, napeDamageAccepted, titan, titan.method_6032());
        finishTitanDeathAfterNapePierce(titan, source);
    }

    /**
     * Applies only the rider pierce, using the incoming amount as raw damage and the parent's
     * current health for the ratio.
     */
    public static void applyTrueDamageFromNapeHit(class_1309 nape, class_1282 source, float incomingNapeDamage, boolean napeDamageAccepted) {
        applyNapePlayerPierceDamage(nape, source, incomingNapeDamage, resolveRawNapeDamage(nape, source, incomingNapeDamage, 0.0F));
    }

    /**
     * Looks up the parent only to read its current health as the ratio baseline, or -1 when there
     * is no parent.
     */
    private static void applyNapePlayerPierceDamage(class_1309 nape, class_1282 source, float incomingNapeDamage, float rawNapeDamage) {
        class_1309 titan = getParentTitan(nape);
        float titanHealthForRatio = titan == null ? -1.0F : titan.method_6032();
        applyNapePlayerPierceDamage(nape, source, incomingNapeDamage, rawNapeDamage, titanHealthForRatio);
    }

    /**
     * Deals damage to the player riding the nape's parent titan, as a share of the nape damage
     * chosen by the titan's health ratio: high, mid or low band. The share is reduced by a flat
     * amount, capped, and optionally cut by the resistance effect. A per-player cooldown in world
     * ticks limits how often a pierce lands. A lethal pierce starts the titan's dismount before
     * method_6078 is called on the player.
     */
    private static void applyNapePlayerPierceDamage(
            class_1309 nape,
            class_1282 source,
            float incomingNapeDamage,
            float rawNapeDamage,
            float titanHealthForRatio
    ) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.enableNapePlayerPierce || incomingNapeDamage <= 0.0F || rawNapeDamage <= 0.0F || !isNapeEntity(nape)) {
            return;
        }
        if (isWarhammerTitanNape(nape)) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape player piercing skipped: reason=warhammer_cable_excluded, nape={}, napeTypeId={}, rawIncomingAmount={}, rawNapeDamage={}",
                        nape.getClass().getName(),
                        entityTypeId(nape),
                        incomingNapeDamage,
                        rawNapeDamage
                );
            }
            return;
        }

        class_1309 titan = getParentTitan(nape);
        if (titan == null || !isConfiguredShifterTitan(titan)) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape player piercing skipped: reason=parent_missing_or_not_shifter, nape={}, napeTypeId={}, parent={}",
                        nape.getClass().getName(),
                        entityTypeId(nape),
                        className(titan)
                );
            }
            return;
        }
        if (isFemaleTitanHardenedNape(titan)) {
            debugFemaleHardenedNapeSkip("player_pierce", nape, titan, source, incomingNapeDamage);
            return;
        }

        class_1297 rider = titan.method_31483();
        // The rider must still have this titan as its vehicle, so a controlling passenger that
        // rides something else is rejected.
        if (!(rider instanceof class_3222 player) || player.method_5854() != titan) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape player piercing skipped: reason=rider_missing_or_vehicle_mismatch, nape={}, napeTypeId={}, titan={}, titanTypeId={}, rider={}, riderVehicle={}, titanDead={}, titanRemoved={}",
                        className(nape),
                        entityTypeId(nape),
                        className(titan),
                        entityTypeId(titan),
                        className(rider),
                        rider instanceof class_3222 serverPlayer ? className(serverPlayer.method_5854()) : "not_player",
                        titan.method_29504(),
                        titan.method_31481()
                );
            }
            return;
        }

        long currentCooldownTick = player.method_37908().method_8510();
        Long lastTick = TRUE_DAMAGE_COOLDOWNS.get(player.method_5667());
        long elapsedCooldownTicks = lastTick == null ? Long.MAX_VALUE : currentCooldownTick - lastTick;
        // A negative elapsed time does not block. Example: with a cooldown of 20 and the last
        // pierce at tick 1000, ticks 1000 to 1019 are blocked and tick 1020 is allowed.
        if (config.napePierceCooldownTicks > 0
                && lastTick != null
                && elapsedCooldownTicks >= 0L
                && elapsedCooldownTicks < config.napePierceCooldownTicks) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape player piercing skipped: reason=cooldown, player={}, playerAge={}, worldTick={}, lastWorldTick={}, elapsedTicks={}, cooldownTicks={}",
                        player.method_7334().getName(),
                        player.field_6012,
                        currentCooldownTick,
                        lastTick,
                        elapsedCooldownTicks,
                        config.napePierceCooldownTicks
                );
            }
            return;
        }

        // Example with thresholds 0.7 and 0.3: a titan at 60 of 100 gives ratio 0.6, so the mid
        // ratio applies. With raw 20, mid ratio 0.5, flat reduction 2 and cap 10, the player takes
        // 8 before resistance. A max health of 0 or less counts as ratio 1.
        float ratioHealth = titanHealthForRatio >= 0.0F ? titanHealthForRatio : titan.method_6032();
        float ratio = titan.method_6063() <= 0.0F ? 1.0F : ratioHealth / titan.method_6063();
        float selectedRatio;
        if (ratio >= config.napePierceHighHealthThreshold) {
            selectedRatio = config.napePierceRatioHighHealth;
        } else if (ratio >= config.napePierceLowHealthThreshold) {
            selectedRatio = config.napePierceRatioMidHealth;
        } else {
            selectedRatio = config.napePierceRatioLowHealth;
        }

        float playerDamage = rawNapeDamage * selectedRatio;
        playerDamage = Math.max(0.0F, playerDamage - config.napePierceFlatReduction);
        playerDamage = Math.min(playerDamage, config.napePierceMaxDamage);
        if (config.napePierceAffectedByResistance) {
            playerDamage = applyResistanceReduction(player, playerDamage);
        }
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Nape player pierce calculation: sourceDamageType={}, sourceEntityClass={}, isExplosion={}, isThunderSpear={}, rawIncomingAmount={}, rawNapeDamage={}, pierceBaseDamage={}, selectedRatio={}, finalPlayerPierceDamage={}",
                    damageTypeId(source),
                    className(source.method_5526()),
                    source.method_48789(class_8103.field_42249),
                    isThunderSpearDamage(source),
                    incomingNapeDamage,
                    rawNapeDamage,
                    rawNapeDamage,
                    selectedRatio,
                    playerDamage
            );
        }
        if (playerDamage <= 0.0F || player.method_29504()) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Nape player piercing skipped: reason=zero_damage_or_player_dead, player={}, playerDead={}, finalPlayerPierceDamage={}",
                        player.method_7334().getName(),
                        player.method_29504(),
                        playerDamage
                );
            }
            return;
        }

        float healthBefore = player.method_6032();
        boolean lethalPierceDamage = healthBefore > 0.0F && healthBefore - playerDamage <= 0.0F;
        player.method_6033(Math.max(healthBefore - playerDamage, 0.0F));
        // A lethal pierce clears the player's cooldown instead of recording it.
        if (lethalPierceDamage) {
            TRUE_DAMAGE_COOLDOWNS.remove(player.method_5667());
        } else {
            TRUE_DAMAGE_COOLDOWNS.put(player.method_5667(), currentCooldownTick);
        }
        if (lethalPierceDamage && player.method_6032() <= 0.0F) {
            triggerStaminaStyleReleaseForPierceDeath(titan, player, source, healthBefore, playerDamage);
            player.method_6078(source);
        }
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Applied nape player pierce damage: player={}, source={}, rawNapeDamage={}, playerDamage={}, titanHealthRatio={}",
                    player.method_7334().getName(),
                    damageTypeId(source),
                    rawNapeDamage,
                    playerDamage,
                    ratio
            );
        }
    }

    /**
     * Calls method_6078 on the titan when its health is at or below zero, at most once per titan
     * per age tick. Several nape paths reaching it in one tick therefore do not repeat the call.
     */
    private static void finishTitanDeathAfterNapePierce(class_1309 titan, class_1282 source) {
        if (titan == null) {
            return;
        }
        Integer releaseTick = TITAN_BREAK_RELEASE_TICKS.get(titan.method_5667());
        if (releaseTick != null && releaseTick == titan.field_6012) {
            if (DaotMobDamageConfig.get().debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Titan break release skipped: reason=already_released_this_tick, titan={}, titanTypeId={}, source={}, tick={}",
                        className(titan),
                        entityTypeId(titan),
                        damageTypeId(source),
                        titan.field_6012
                );
            }
            return;
        }
        if (titan.method_6032() <= 0.0F) {
            TITAN_BREAK_RELEASE_TICKS.put(titan.method_5667(), titan.field_6012);
            titan.method_6078(source);
        }
    }

    /**
     * On a lethal pierce, starts the titan's dismount for the player through daot's
     * startDismounting. Null, dead, removed or non-shifter titans are skipped, and the health
     * values here are read only for the log.
     */
    private static void triggerStaminaStyleReleaseForPierceDeath(
            class_1309 titan,
            class_3222 player,
            class_1282 source,
            float playerHealthBefore,
            float playerDamage
    ) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (titan == null
                || titan.method_37908().method_8608()
                || titan.method_29504()
                || titan.method_31481()
                || !isConfiguredShifterTitan(titan)) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Pierce death stamina-style release skipped: reason=invalid_titan, player={}, titan={}, titanTypeId={}, titanDead={}, titanRemoved={}, source={}, playerHealthBefore={}, playerDamage={}",
                        player.method_7334().getName(),
                        className(titan),
                        entityTypeId(titan),
                        titan != null && titan.method_29504(),
                        titan != null && titan.method_31481(),
                        damageTypeId(source),
                        playerHealthBefore,
                        playerDamage
                );
            }
            return;
        }

        float titanHealthBefore = titan.method_6032();
        boolean started = startDismounting(titan, player);
        if (config.debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Pierce death triggered stamina-style release: player={}, titan={}, titanTypeId={}, source={}, playerHealthBefore={}, playerDamage={}, titanHealthBefore={}, titanHealthAfter={}, dismountStarted={}, titanDismounting={}, tick={}",
                    player.method_7334().getName(),
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    playerHealthBefore,
                    playerDamage,
                    titanHealthBefore,
                    titan.method_6032(),
                    started,
                    isDismounting(titan),
                    titan.field_6012
            );
        }
    }

    /**
     * Charges raw damage to one part of the armored titan's armor. It returns absorbed=false when
     * armor break is off, the entity is not armored, or the part is already at 0. Below
     * armoredArmorMinRawDamage the hit is absorbed with no HP loss. Otherwise HP drops by the raw
     * amount and any excess is overflow. Example: 30 HP and raw 45 give HP 0 and overflow 15; raw
     * 20 gives HP 10, fully absorbed.
     */
    private static ArmoredArmorResult applyArmoredArmorDamage(
            class_1309 titan,
            String rawPart,
            float rawAmount,
            class_1282 source
    ) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        String part = armoredArmorPart(rawPart);
        if (!config.enabled || !config.enableArmoredTitanArmorBreak || !isArmoredTitan(titan)) {
            return new ArmoredArmorResult(false, false, part, 0.0F, 0.0F, 0.0F, "disabled_or_not_armored");
        }

        ArmoredArmorState state = armoredArmorState(titan, config);
        // Syncs first, so the mask matches the state even on hits that change nothing.
        syncArmoredArmorState(titan, state);
        // Any positive hit, even one below the minimum, restarts the regeneration delay.
        if (rawAmount > 0.0F) {
            ARMORED_ARMOR_LAST_DAMAGE_TICKS.put(titan.method_5667(), titan.field_6012);
        }
        float hpBefore = armoredArmorHp(state, part);
        if (hpBefore <= 0.0F) {
            return new ArmoredArmorResult(false, false, part, hpBefore, hpBefore, 0.0F, "armor_already_broken");
        }
        if (rawAmount < config.armoredArmorMinRawDamage) {
            return new ArmoredArmorResult(true, false, part, hpBefore, hpBefore, 0.0F, "raw_damage_below_minimum");
        }

        float hpAfter = Math.max(0.0F, hpBefore - rawAmount);
        float overflowRawDamage = Math.max(0.0F, rawAmount - hpBefore);
        ArmoredArmorState newState = setArmoredArmorHp(state, part, hpAfter);
        ARMORED_ARMOR_STATES.put(titan.method_5667(), newState);
        syncArmoredArmorState(titan, newState);
        String reason = hpAfter <= 0.0F
                ? overflowRawDamage > 0.0F ? "armor_broken_with_overflow" : "armor_broken_no_overflow"
                : "armor_absorbed";
        return new ArmoredArmorResult(true, hpAfter <= 0.0F, part, hpBefore, hpAfter, overflowRawDamage, reason);
    }

    /**
     * When the armored nape's armor is broken, a player or mob hit that daot rejected (amount 0,
     * not accepted) is replaced by the attacker's attribute value from method_45325 of
     * class_5134.field_23721, at least 1. Every other case returns the original amount.
     */
    private static float effectiveNapeDamageAfterArmoredFilterBreak(
            class_1309 nape,
            class_1309 titan,
            class_1282 source,
            float originalAmount,
            boolean napeDamageAccepted
    ) {
        if (originalAmount > 0.0F
                || napeDamageAccepted
                || titan == null
                || !isArmoredTitanNape(nape)
                || !isArmoredNapeArmorBroken(titan)) {
            return originalAmount;
        }
        if (!isPlayerAttackDamage(source) && !isMobDamage(source)) {
            return originalAmount;
        }

        float estimatedDamage = estimateRejectedAttackDamage(source);
        if (estimatedDamage <= 0.0F) {
            return originalAmount;
        }
        if (DaotMobDamageConfig.get().debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Armored nape filter bypass after armor break: nape={}, napeTypeId={}, titan={}, titanTypeId={}, sourceDamageType={}, attackerClass={}, sourceEntityClass={}, originalAmount={}, estimatedAmount={}",
                    className(nape),
                    entityTypeId(nape),
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    className(source.method_5529()),
                    className(source.method_5526()),
                    originalAmount,
                    estimatedDamage
            );
        }
        return estimatedDamage;
    }

    private static boolean isArmoredNapeArmorBroken(class_1309 titan) {
        if (!DaotMobDamageConfig.get().enableArmoredTitanArmorBreak || !isArmoredTitan(titan)) {
            return false;
        }
        ArmoredArmorState state = armoredArmorState(titan, DaotMobDamageConfig.get());
        return state.napeHp() <= 0.0F;
    }

    /**
     * Reads that attribute from the attacker, else from the direct source if it is living. It
     * gives 0 when neither is living, which leaves the amount unchanged.
     */
    private static float estimateRejectedAttackDamage(class_1282 source) {
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1309 livingAttacker) {
            return (float) Math.max(1.0, livingAttacker.method_45325(class_5134.field_23721));
        }
        class_1297 directSource = source.method_5526();
        if (directSource instanceof class_1309 livingSource) {
            return (float) Math.max(1.0, livingSource.method_45325(class_5134.field_23721));
        }
        return 0.0F;
    }

    /**
     * Creates the full-HP state on first access for a titan. Later config changes do not touch
     * entries that already exist.
     */
    private static ArmoredArmorState armoredArmorState(class_1309 titan, DaotMobDamageConfig config) {
        return ARMORED_ARMOR_STATES.computeIfAbsent(titan.method_5667(), uuid -> new ArmoredArmorState(
                config.armoredHeadArmorHp,
                config.armoredNapeArmorHp,
                config.armoredBodyArmorHp,
                config.armoredLegsArmorHp));
    }

    /**
     * Full only when every part is at or above its configured maximum; regeneration stops there.
     */
    private static boolean isArmoredArmorFull(ArmoredArmorState state, DaotMobDamageConfig config) {
        return state.headHp() >= config.armoredHeadArmorHp
                && state.napeHp() >= config.armoredNapeArmorHp
                && state.bodyHp() >= config.armoredBodyArmorHp
                && state.legsHp() >= config.armoredLegsArmorHp;
    }

    /**
     * Halves damage to a breaching armored titan when the damage comes from in front.
     */
    private static float armoredBreachFrontDamageMultiplier(class_1309 titan, class_1282 source) {
        if (isArmoredTitan(titan) && isArmoredTitanBreaching(titan) && isDamageFromFront(titan, source)) {
            return 0.5F;
        }
        return 1.0F;
    }

    /**
     * Reflective isBreaching call. A missing method or an invocation error reads as false.
     */
    private static boolean isArmoredTitanBreaching(class_1309 titan) {
        try {
            Method method = BREACHING_METHODS.computeIfAbsent(titan.getClass(), type -> findNoArgMethod(type, "isBreaching"));
            return method != null && Boolean.TRUE.equals(method.invoke(titan));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static boolean isArmoredTitanSliding(class_1309 titan) {
        try {
            Method method = SLIDING_METHODS.computeIfAbsent(titan.getClass(), type -> findNoArgMethod(type, "isSliding"));
            return method != null && Boolean.TRUE.equals(method.invoke(titan));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    /**
     * Front means the horizontal direction from the box centre to the hit has a positive dot
     * product with the titan's forward direction, which comes from the eye hitbox when possible.
     * No position, or a near-zero vector, counts as not front.
     */
    private static boolean isDamageFromFront(class_1309 titan, class_1282 source) {
        class_243 hitPos = estimateHitPosition(titan, source);
        if (hitPos == null) {
            class_1297 sourceEntity = dedupeSourceEntity(source);
            if (sourceEntity != null) {
                hitPos = sourceEntity.method_19538();
            }
        }
        if (hitPos == null) {
            return false;
        }
        class_243 origin = titan.method_5829().method_1005();
        class_243 fromTitan = hitPos.method_1020(origin);
        class_243 forward = estimateTitanForwardFromEye(titan, origin);
        class_243 horizontalHit = new class_243(fromTitan.field_1352, 0.0, fromTitan.field_1350);
        class_243 horizontalForward = new class_243(forward.field_1352, 0.0, forward.field_1350);
        if (horizontalHit.method_1027() <= 1.0E-4 || horizontalForward.method_1027() <= 1.0E-4) {
            return false;
        }
        double dot = horizontalHit.method_1029().method_1026(horizontalForward.method_1029());
        return dot > 0.0;
    }

    /**
     * Tries daot knockback hooks on the target in order: setPendingKnockback (with hit slow and
     * reaction), then applyKnockback. Returns the name of whichever ran, or direct_velocity when
     * neither exists or a call fails.
     */
    private static String applyDaotKnockback(class_1309 target, class_1309 attacker, class_243 impulse) {
        if (applyPendingKnockback(target, attacker, impulse)) {
            return "daot_pending_knockback";
        }
        try {
            Method method = APPLY_KNOCKBACK_METHODS.computeIfAbsent(
                    target.getClass(),
                    type -> findMethod(type, "applyKnockback", class_243.class));
            if (method == null) {
                return "direct_velocity";
            }
            method.invoke(target, impulse);
            return "daot_apply_knockback";
        } catch (ReflectiveOperationException exception) {
            return "direct_velocity";
        }
    }

    /**
     * True once setPendingKnockback has been invoked. applyHitSlow(20) and
     * triggerHitReaction(attacker, false, false) run only when the target class has them.
     */
    private static boolean applyPendingKnockback(class_1309 target, class_1309 attacker, class_243 impulse) {
        try {
            Method pending = SET_PENDING_KNOCKBACK_METHODS.computeIfAbsent(
                    target.getClass(),
                    type -> findMethod(type, "setPendingKnockback", class_243.class));
            if (pending == null) {
                return false;
            }
            pending.invoke(target, impulse);
            Method slow = APPLY_HIT_SLOW_METHODS.computeIfAbsent(
                    target.getClass(),
                    type -> findMethod(type, "applyHitSlow", int.class));
            if (slow != null) {
                slow.invoke(target, 20);
            }
            Method reaction = TRIGGER_HIT_REACTION_METHODS.computeIfAbsent(
                    target.getClass(),
                    type -> findMethod(type, "triggerHitReaction", class_1297.class, boolean.class, boolean.class));
            if (reaction != null) {
                reaction.invoke(target, attacker, false, false);
            }
            return true;
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    /**
     * Maps the body-part names from estimateBodyPartDamage onto the four armor parts. limb joins
     * legs, and anything unknown, such as body:unknown_position, falls to body.
     */
    private static String armoredArmorPart(String rawPart) {
        return switch (rawPart) {
            case "head" -> "head";
            case "nape" -> "nape";
            case "limb", "legs" -> "legs";
            default -> "body";
        };
    }

    private static float armoredArmorHp(ArmoredArmorState state, String part) {
        return switch (part) {
            case "head" -> state.headHp();
            case "nape" -> state.napeHp();
            case "legs" -> state.legsHp();
            default -> state.bodyHp();
        };
    }

    /**
     * Returns a new state because the record is immutable, so callers must store the result.
     */
    private static ArmoredArmorState setArmoredArmorHp(ArmoredArmorState state, String part, float hp) {
        return switch (part) {
            case "head" -> new ArmoredArmorState(hp, state.napeHp(), state.bodyHp(), state.legsHp());
            case "nape" -> new ArmoredArmorState(state.headHp(), hp, state.bodyHp(), state.legsHp());
            case "legs" -> new ArmoredArmorState(state.headHp(), state.napeHp(), state.bodyHp(), hp);
            default -> new ArmoredArmorState(state.headHp(), state.napeHp(), hp, state.legsHp());
        };
    }

    /**
     * Registers the Integer tracked-data slot for the break mask on the daot armored titan class,
     * once per process, using double-checked locking on the volatile field. It must run before any
     * armored titan is built, because initArmoredArmorBreakMask adds the slot only when the handle
     * exists. A missing daot class leaves the handle null, and mask sync stays off.
     */
    public static void registerArmoredArmorBreakMaskTrackedData() {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.enableArmoredTitanArmorBreak) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.info(
                        "Armored Titan armor break mask tracked data registration skipped: enabled={}, enableArmoredTitanArmorBreak={}",
                        config.enabled,
                        config.enableArmoredTitanArmorBreak
                );
            }
            return;
        }
        if (armoredArmorBreakMaskData != null) {
            return;
        }

        // The second null check inside the lock keeps two threads from registering twice.
        synchronized (DaotMobDamageHooks.class) {
            if (armoredArmorBreakMaskData != null) {
                return;
            }
            try {
                Class<? extends class_1297> armoredTitanClass = Class.forName("daot.ArmoredTitanEntity")
                        .asSubclass(class_1297.class);
                // The handle kept here is the one that init, get and set use later.
                armoredArmorBreakMaskData = class_2945.method_12791(armoredTitanClass, class_2943.field_13327);
                if (config.debugLog) {
                    DaotMobDamageMod.LOGGER.info("Armored Titan armor break mask tracked data registered");
                }
            } catch (ClassNotFoundException exception) {
                DaotMobDamageMod.LOGGER.warn(
                        "Danny's AOT ArmoredTitanEntity was not found; Armored Titan armor break overlay sync is disabled",
                        exception
                );
            }
        }
    }

    /**
     * Adds the mask slot, with default 0, to an armored titan's data builder while the entity is
     * built.
     */
    public static void initArmoredArmorBreakMask(class_1297 entity, class_2945.class_9222 builder) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled || !config.enableArmoredTitanArmorBreak || !isArmoredTitan(entity)) {
            return;
        }

        class_2940<Integer> trackedData = armoredArmorBreakMaskData;
        if (trackedData == null) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.warn(
                        "Armored Titan armor break mask initialization skipped because tracked data was not registered before entity construction"
                );
            }
            return;
        }
        builder.method_56912(trackedData, 0);
    }

    /**
     * Reads the synced mask. It gives 0 when the feature is off, the slot is unregistered or the
     * read throws, so callers then see every part as intact.
     */
    public static int getArmoredArmorBreakMask(class_1297 entity) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        class_2940<Integer> trackedData = armoredArmorBreakMaskData;
        if (!config.enabled || !config.enableArmoredTitanArmorBreak || !isArmoredTitan(entity) || trackedData == null) {
            return 0;
        }
        try {
            return entity.method_5841().method_12789(trackedData);
        } catch (RuntimeException exception) {
            return 0;
        }
    }

    /**
     * Pushes the state into the synced mask. Worlds whose method_8608() flag is set are skipped.
     */
    private static void syncArmoredArmorState(class_1309 titan, ArmoredArmorState state) {
        if (titan == null || titan.method_37908().method_8608()) {
            return;
        }
        setArmoredArmorBreakMask(titan, armoredArmorBreakMask(state));
    }

    /**
     * Writes the mask only for armored titans in worlds whose method_8608() flag is false.
     * Failures are logged only in debug mode.
     */
    private static void setArmoredArmorBreakMask(class_1297 entity, int mask) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        class_2940<Integer> trackedData = armoredArmorBreakMaskData;
        if (!config.enabled
                || !config.enableArmoredTitanArmorBreak
                || !isArmoredTitan(entity)
                || entity.method_37908().method_8608()
                || trackedData == null) {
            return;
        }
        try {
            entity.method_5841().method_12778(trackedData, mask);
        } catch (RuntimeException exception) {
            if (config.debugLog) {
                DaotMobDamageMod.LOGGER.warn(
                        "Failed to sync Armored Titan armor break mask: entity={}, mask={}",
                        className(entity),
                        mask,
                        exception
                );
            }
        }
    }

    /**
     * Builds the bit mask from the state, setting the bit of each part at or below zero.
     */
    private static int armoredArmorBreakMask(ArmoredArmorState state) {
        int mask = 0;
        if (state.headHp() <= 0.0F) {
            mask |= ARMORED_ARMOR_HEAD_BROKEN;
        }
        if (state.napeHp() <= 0.0F) {
            mask |= ARMORED_ARMOR_NAPE_BROKEN;
        }
        if (state.bodyHp() <= 0.0F) {
            mask |= ARMORED_ARMOR_BODY_BROKEN;
        }
        if (state.legsHp() <= 0.0F) {
            mask |= ARMORED_ARMOR_LEGS_BROKEN;
        }
        return mask;
    }

    /**
     * Debug log of one armor result, filtered like every other entry through shouldDebugLog.
     */
    private static void debugArmoredArmorDamage(
            class_1309 titan,
            class_1282 source,
            float rawAmount,
            ArmoredArmorResult result
    ) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!shouldDebugLog(titan)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Armored Titan armor damage: titan={}, titanTypeId={}, source={}, sourceEntityClass={}, attackerClass={}, part={}, rawAmount={}, minRawDamage={}, hpBefore={}, hpAfter={}, overflowRawDamage={}, absorbed={}, brokenThisHit={}, reason={}",
                className(titan),
                entityTypeId(titan),
                damageTypeId(source),
                className(source.method_5526()),
                className(source.method_5529()),
                result.part(),
                rawAmount,
                config.armoredArmorMinRawDamage,
                result.hpBefore(),
                result.hpAfter(),
                result.overflowRawDamage(),
                result.absorbed(),
                result.brokenThisHit(),
                result.reason()
        );
    }

    /**
     * A class_1308 attacker or direct source. This is the mob test used throughout this class.
     */
    private static boolean isMobDamage(class_1282 source) {
        return source.method_5529() instanceof class_1308 || source.method_5526() instanceof class_1308;
    }

    private static boolean isPlayerAttackDamage(class_1282 source) {
        return source.method_5529() instanceof class_1657 || source.method_5526() instanceof class_1657;
    }

    /**
     * Cancels a player_attack, matched by its damage-type id string, that the titan's own player
     * rider lands on the titan or one of its napes, before any damage handling runs.
     */
    public static boolean shouldCancelOwnShifterPlayerAttack(class_1309 target, class_1282 source) {
        if (target == null
                || source == null
                || !"minecraft:player_attack".equals(damageTypeId(source))) {
            return false;
        }

        class_1309 titan = isConfiguredShifterTitan(target)
                ? target
                : getParentTitan(target);
        if (titan == null || !isConfiguredShifterTitan(titan)) {
            return false;
        }

        class_1297 rider = titan.method_31483();
        class_1297 directSource = source.method_5526();
        class_1297 attacker = source.method_5529();
        boolean cancel = rider instanceof class_1657
                && (directSource == rider || attacker == rider);
        if (cancel && shouldDebugLog(titan)) {
            DaotMobDamageMod.LOGGER.info(
                    "Cancelled own shifter player_attack before damage handling: targetClass={}, targetEntityTypeId={}, titanClass={}, titanEntityTypeId={}, rider={}, attackerClass={}, sourceEntityClass={}",
                    className(target),
                    entityTypeId(target),
                    className(titan),
                    entityTypeId(titan),
                    rider.method_5477().getString(),
                    className(attacker),
                    className(directSource)
            );
        }
        return cancel;
    }

    /**
     * The damage this class handles for titans: from a mob, from an explosion, or from a player.
     */
    private static boolean isRelevantTitanDamage(class_1282 source) {
        return isMobDamage(source)
                || source.method_48789(class_8103.field_42249)
                || isPlayerAttackDamage(source);
    }

    /**
     * Runs damageTitanBody for an invalid nape explosion. The thread-local flag is ORed with
     * alreadyCorrected and restored in finally, so nested calls keep an outer true and an
     * exception cannot leave the flag set.
     */
    private static boolean tryRedirectInvalidNapeExplosionToBody(
            class_1309 nape,
            class_1309 titan,
            class_1282 source,
            float amount,
            boolean alreadyCorrected
    ) {
        boolean previous = EXPLOSION_AMOUNT_ALREADY_CORRECTED.get();
        EXPLOSION_AMOUNT_ALREADY_CORRECTED.set(previous || alreadyCorrected);
        boolean handled;
        try {
            handled = damageTitanBody(titan, source, amount);
        } finally {
            EXPLOSION_AMOUNT_ALREADY_CORRECTED.set(previous);
        }
        // A failed redirect is only logged; the caller still reports the nape damage as skipped.
        if (!handled && DaotMobDamageConfig.get().debugLog) {
            DaotMobDamageMod.LOGGER.info(
                    "Invalid nape explosion body redirect failed: nape={}, napeTypeId={}, " +
                            "titan={}, titanTypeId={}, sourceDamageType={}, amount={}",
                    className(nape),
                    entityTypeId(nape),
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    amount
            );
        }
        return handled;
    }

    /**
     * Recomputes explosion damage as if measured at the titan's bounding box instead of its
     * origin, never lowering it. It inverts the model damage = 1 + (i² + i)/2 × 7r to recover the
     * impact i, derives exposure from the origin distance, then reapplies it at the box distance.
     * Example: amount 8, radius 8, origin 6 away and box 2 away give i = 0.207, exposure 0.828 and
     * corrected impact 0.621, about 29.2 damage.
     */
    private static float adjustExplosionDamageForTitanBounds(class_1309 titan, class_1282 source, float amount) {
        // Amounts of 1 or less carry no impact to invert. Redirects that were already corrected
        // are not scaled twice.
        if (amount <= 1.0F || !source.method_48789(class_8103.field_42249) || EXPLOSION_AMOUNT_ALREADY_CORRECTED.get()) {
            return amount;
        }

        class_243 explosionPosition = estimateExplosionPosition(source);
        if (explosionPosition == null) {
            return amount;
        }

        double originDistance = titan.method_19538().method_1022(explosionPosition);
        double boundsDistance = distanceToBox(explosionPosition, titan.method_5829());
        if (boundsDistance >= originDistance) {
            return amount;
        }

        double radius = estimateExplosionDamageRadius(source, originDistance);
        double originDistanceFactor = 1.0 - originDistance / radius;
        double boundsDistanceFactor = 1.0 - boundsDistance / radius;
        // Gives up when the origin is at or beyond the estimated radius (factor near zero) or when
        // the box is not closer in factor terms.
        if (originDistanceFactor <= 1.0e-4 || boundsDistanceFactor <= originDistanceFactor) {
            return amount;
        }

        double normalizedDamage = Math.max(0.0, (amount - 1.0) / (7.0 * radius));
        // Solves (i² + i)/2 = n for i, the impact that the incoming amount implies.
        double incomingImpact = (Math.sqrt(1.0 + (8.0 * normalizedDamage)) - 1.0) * 0.5;
        double exposure = Math.max(0.0, Math.min(1.0, incomingImpact / originDistanceFactor));
        double correctedImpact = Math.max(0.0, Math.min(1.0, exposure * boundsDistanceFactor));
        double correctedDamage = 1.0 + ((correctedImpact * correctedImpact + correctedImpact) * 0.5 * 7.0 * radius);
        // Clamped to the full-impact maximum of 1 + 7r and never below the incoming amount.
        float result = (float) Math.max(amount, Math.min(correctedDamage, estimateExplosionMaxDamage(radius)));
        if (result > amount && shouldDebugLog(titan)) {
            DaotMobDamageMod.LOGGER.info(
                    "Corrected titan explosion damage for bounding box: titan={}, titanTypeId={}, " +
                            "sourceDamageType={}, sourceEntityClass={}, incomingAmount={}, correctedAmount={}, " +
                            "explosionPosition={}, entityOriginDistance={}, boundingBoxDistance={}, " +
                            "estimatedExplosionRadius={}, inferredExposure={}",
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    className(source.method_5526()),
                    amount,
                    result,
                    vecToString(explosionPosition),
                    originDistance,
                    boundsDistance,
                    radius,
                    exposure
            );
        }
        return result;
    }

    /**
     * Clamps each axis of the point into the box to find the nearest point, so a point inside
     * gives 0. Example: box x from 0 to 4 and point x 6 give nearest x 4.
     */
    private static double distanceToBox(class_243 point, class_238 box) {
        double nearestX = Math.max(box.field_1323, Math.min(point.field_1352, box.field_1320));
        double nearestY = Math.max(box.field_1322, Math.min(point.field_1351, box.field_1325));
        double nearestZ = Math.max(box.field_1321, Math.min(point.field_1350, box.field_1324));
        return point.method_1022(new class_243(nearestX, nearestY, nearestZ));
    }

    /**
     * Scales an explosion amount up by the inverse of the distance factor to the nape, as if the
     * blast had struck at the nape. The factor floors at 0.1, so the increase is at most tenfold,
     * and the result is capped at 1 + 7r. Example: amount 10 at distance 4 with radius 8 gives
     * factor 0.5 and 20 damage.
     */
    private static float adjustInvalidNapeExplosionBodyAmount(
            class_1309 nape,
            class_1282 source,
            float amount,
            class_243 hitPos,
            double distanceToNape
    ) {
        if (amount <= 0.0F || hitPos == null || distanceToNape <= 0.0) {
            return amount;
        }

        double radius = estimateExplosionDamageRadius(source, distanceToNape);
        if (radius <= 0.0 || distanceToNape >= radius) {
            return amount;
        }

        double distanceFactor = Math.max(0.1, 1.0 - distanceToNape / radius);
        double adjusted = amount / distanceFactor;
        double maxDamage = estimateExplosionMaxDamage(radius);
        return (float) Math.max(amount, Math.min(adjusted, maxDamage));
    }

    /**
     * Thunder spear blasts use a fixed 8. Others use at least 8, extended just past the observed
     * distance so the falloff factor stays positive.
     */
    private static double estimateExplosionDamageRadius(class_1282 source, double observedDistance) {
        if (isThunderSpearDamage(source)) {
            return 8.0;
        }
        return Math.max(8.0, observedDistance + 0.5);
    }

    /**
     * Damage at full impact for radius r, for example 57 at radius 8.
     */
    private static double estimateExplosionMaxDamage(double radius) {
        return 1.0 + (7.0 * radius);
    }

    /**
     * Returns how much of a candidate explosion damage is still owed: all of it when there is no
     * record or the record is over 2 ticks old, else only the excess over the recorded maximum.
     * Example: a blast first applied 10; a later piece with candidate 14 applies 4, and one with 8
     * applies 0.
     */
    private static float getExplosionBodyDamageDelta(class_1309 titan, class_1282 source, float candidateFinalDamage) {
        String key = explosionBodyDamageKey(titan, source);
        long now = titan.method_37908().method_8510();
        cleanupExplosionBodyDamageRecords(now);

        ExplosionBodyDamageRecord record = EXPLOSION_BODY_DAMAGE_RECORDS.get(key);
        if (record == null || now - record.tick() > 2L) {
            return candidateFinalDamage;
        }
        return Math.max(0.0F, candidateFinalDamage - record.appliedFinalDamage());
    }

    /**
     * Stores the largest candidate seen within 2 ticks, so the record tracks a maximum rather than
     * a sum.
     */
    private static void markExplosionBodyDamageApplied(class_1309 titan, class_1282 source, float candidateFinalDamage) {
        String key = explosionBodyDamageKey(titan, source);
        long now = titan.method_37908().method_8510();
        ExplosionBodyDamageRecord previous = EXPLOSION_BODY_DAMAGE_RECORDS.get(key);
        float appliedFinalDamage = previous != null && now - previous.tick() <= 2L
                ? Math.max(previous.appliedFinalDamage(), candidateFinalDamage)
                : candidateFinalDamage;
        EXPLOSION_BODY_DAMAGE_RECORDS.put(key, new ExplosionBodyDamageRecord(now, appliedFinalDamage));
    }

    /**
     * The key joins the titan's id string, the direct source entity's id (or the damage type plus
     * a rounded position when there is none), and the world tick divided by 3. Ticks 30, 31 and 32
     * share a bucket, and 33 starts the next.
     */
    private static String explosionBodyDamageKey(class_1309 titan, class_1282 source) {
        class_243 position = estimateExplosionPosition(source);
        class_1297 sourceEntity = source.method_5526();
        String sourceKey = sourceEntity == null
                ? damageTypeId(source) + "|" + roundedPositionKey(position)
                : sourceEntity.method_5845();
        return titan.method_5845() + "|" + sourceKey + "|" + titan.method_37908().method_8510() / 3L;
    }

    /**
     * Rounded to whole blocks so close positions from one blast share a key; a missing position
     * becomes unknown.
     */
    private static String roundedPositionKey(class_243 position) {
        if (position == null) {
            return "unknown";
        }
        return Math.round(position.field_1352) + "," + Math.round(position.field_1351) + "," + Math.round(position.field_1350);
    }

    /**
     * Drops records older than 40 ticks. It runs on every delta lookup.
     */
    private static void cleanupExplosionBodyDamageRecords(long now) {
        EXPLOSION_BODY_DAMAGE_RECORDS.entrySet().removeIf(entry -> now - entry.getValue().tick() > 40L);
    }

    /**
     * Maps a hit entity to the titan that owns it, for cooldown keys: eyes map to nothing, napes
     * to their parent, and shifter titans to themselves.
     */
    private static class_1309 canonicalTitanForHitboxDamage(class_1309 target) {
        if (isDaotEyeEntity(target)) {
            return null;
        }
        if (isNapeEntity(target)) {
            return getParentTitan(target);
        }
        if (isConfiguredShifterTitan(target)) {
            return target;
        }
        return null;
    }

    /**
     * The projectile or other direct entity when there is one, otherwise the attacker.
     */
    private static class_1297 dedupeSourceEntity(class_1282 source) {
        class_1297 sourceEntity = source.method_5526();
        return sourceEntity == null ? source.method_5529() : sourceEntity;
    }

    /**
     * Per-source cooldown across a titan and all its napes. A mob or player hitting again with the
     * same damage type within sameSourceDamageCooldownTicks is skipped (true). A hit that is not
     * skipped records its tick. Example: with cooldown 10 and a hit at tick 500, a hit at 505 is
     * skipped and one at 510 is recorded.
     */
    private static boolean shouldSkipRepeatedSameSourceDamage(class_1309 target, class_1282 source) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (!config.enabled
                || !config.enableVanillaStyleSameSourceDamageCooldown
                || config.sameSourceDamageCooldownTicks <= 0
                || target == null
                || target.method_37908().method_8608()) {
            return false;
        }
        // Explosions and projectiles are not subject to the same-source cooldown.
        if (source.method_48789(class_8103.field_42249)) {
            return false;
        }
        if (source.method_48789(class_8103.field_42247)) {
            return false;
        }

        class_1309 titan = canonicalTitanForHitboxDamage(target);
        if (titan == null || !isConfiguredShifterTitan(titan)) {
            return false;
        }

        class_1297 sourceEntity = dedupeSourceEntity(source);
        // Only mob or player source entities are tracked; other sources are never throttled here.
        if (!(sourceEntity instanceof class_1308) && !(sourceEntity instanceof class_1657)) {
            return false;
        }

        long now = target.method_37908().method_8510();
        cleanupSameSourceDamageRecords(now);
        SameSourceDirectDamageKey key = new SameSourceDirectDamageKey(
                titan.method_5667(),
                sourceEntity.method_5667(),
                damageTypeId(source)
        );
        Long previousTick = SAME_SOURCE_DIRECT_DAMAGE_RECORDS.get(key);
        if (previousTick != null && now - previousTick < config.sameSourceDamageCooldownTicks) {
            debugSameSourceDamageCooldown(target, titan, source, sourceEntity, now, previousTick, config.sameSourceDamageCooldownTicks);
            return true;
        }

        SAME_SOURCE_DIRECT_DAMAGE_RECORDS.put(key, now);
        return false;
    }

    /**
     * Sweeps entries older than 100 ticks, at most once per world tick.
     */
    private static void cleanupSameSourceDamageRecords(long now) {
        if (now == lastSameSourceDirectDamageCleanup) {
            return;
        }
        lastSameSourceDirectDamageCleanup = now;
        SAME_SOURCE_DIRECT_DAMAGE_RECORDS.entrySet().removeIf(entry -> now - entry.getValue() > 100L);
    }

    private static void debugSameSourceDamageCooldown(
            class_1309 target,
            class_1309 titan,
            class_1282 source,
            class_1297 sourceEntity,
            long now,
            long previousTick,
            int cooldownTicks
    ) {
        if (!shouldDebugLog(target)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Skipped repeated same-source titan damage: targetClass={}, targetEntityTypeId={}, " +
                        "canonicalTitan={}, canonicalTitanTypeId={}, sourceDamageType={}, " +
                        "sourceEntityClass={}, sourceEntityUuid={}, attackerClass={}, nowTick={}, " +
                        "previousTick={}, cooldownTicks={}",
                className(target),
                entityTypeId(target),
                className(titan),
                entityTypeId(titan),
                damageTypeId(source),
                className(sourceEntity),
                sourceEntity.method_5845(),
                className(source.method_5529()),
                now,
                previousTick,
                cooldownTicks
        );
    }

    private static void debugExplosionBodyDedup(
            class_1309 titan,
            class_1282 source,
            float rawAmount,
            float candidateFinalDamage,
            String reason
    ) {
        if (!shouldDebugLog(titan)) {
            return;
        }
        ExplosionBodyDamageRecord record = EXPLOSION_BODY_DAMAGE_RECORDS.get(explosionBodyDamageKey(titan, source));
        DaotMobDamageMod.LOGGER.info(
                "Explosion body damage skipped by max-damage rule: titan={}, titanTypeId={}, " +
                        "sourceDamageType={}, sourceEntityClass={}, amount={}, candidateFinalDamage={}, " +
                        "appliedFinalDamage={}, reason={}",
                className(titan),
                entityTypeId(titan),
                damageTypeId(source),
                className(source.method_5526()),
                rawAmount,
                candidateFinalDamage,
                record == null ? 0.0F : record.appliedFinalDamage(),
                reason
        );
    }

    private static void debugInvalidNapeExplosionRedirectAmount(
            class_1309 nape,
            class_1309 titan,
            class_1282 source,
            float rawIncomingAmount,
            float adjustedBodyAmount,
            double distanceToNape
    ) {
        if (!shouldDebugLog(titan)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Invalid nape explosion redirected to body: napeClass={}, napeTypeId={}, titan={}, " +
                        "titanTypeId={}, sourceDamageType={}, sourceEntityClass={}, rawIncomingAmount={}, " +
                        "adjustedBodyAmount={}, distanceToNape={}, estimatedExplosionRadius={}",
                className(nape),
                entityTypeId(nape),
                className(titan),
                entityTypeId(titan),
                damageTypeId(source),
                className(source.method_5526()),
                rawIncomingAmount,
                adjustedBodyAmount,
                distanceToNape,
                estimateExplosionDamageRadius(source, distanceToNape)
        );
    }

    /**
     * Debug logging is limited to entities in worlds whose method_8608() flag is false; a null
     * entity is allowed.
     */
    private static boolean shouldDebugLog(class_1297 entity) {
        return DaotMobDamageConfig.get().debugLog && (entity == null || !entity.method_37908().method_8608());
    }

    /**
     * Logs explosions, nape hitboxes, and mob or player hits on configured shifter titans only.
     */
    private static boolean isDebugWorthDamageEntry(class_1309 target, class_1282 source) {
        if (source.method_48789(class_8103.field_42249) || isNapeEntity(target)) {
            return true;
        }
        return isConfiguredShifterTitan(target) && (isMobDamage(source) || isPlayerAttackDamage(source));
    }

    private static boolean isActiveNapeDamage() {
        return ACTIVE_NAPE_DAMAGE_TARGET.get() != null;
    }

    /**
     * Self damage means the titan, or its rider, is the attacker or the direct source. It applies
     * to the titan and to its napes.
     */
    private static boolean shouldSkipShifterSelfDamageHandling(class_1309 target, class_1282 source) {
        class_1309 titan = isNapeEntity(target) ? getParentTitan(target) : target;
        if (titan == null || !isConfiguredShifterTitan(titan)) {
            return false;
        }
        class_1297 rider = titan.method_31483();
        class_1297 directSource = source.method_5526();
        class_1297 attacker = source.method_5529();
        return directSource == titan
                || attacker == titan
                || rider != null && (directSource == rider || attacker == rider);
    }

    private static void debugShifterSelfDamageSkip(String phase, class_1309 target, class_1282 source) {
        if (!shouldDebugLog(target)) {
            return;
        }
        class_1309 titan = isNapeEntity(target) ? getParentTitan(target) : target;
        class_1297 rider = titan == null ? null : titan.method_31483();
        DaotMobDamageMod.LOGGER.info(
                "Skipped shifter self damage handling: phase={}, targetClass={}, targetEntityTypeId={}, titanClass={}, titanEntityTypeId={}, riderClass={}, sourceDamageType={}, attackerClass={}, sourceEntityClass={}",
                phase,
                className(target),
                entityTypeId(target),
                className(titan),
                entityTypeId(titan),
                className(rider),
                damageTypeId(source),
                className(source.method_5529()),
                className(source.method_5526())
        );
    }

    /**
     * Finds a hit height on the titan and classifies it by the ratio of height above the titan's
     * base (method_23318) to its height (at least 1): below 0.50 is limb, above 0.82 is head,
     * anything else is body. Position fallbacks, in order: estimated hit, attacker eye, direct
     * source position, attacker position. Example: a titan at y 64 and 20 tall hit at y 82 gives
     * ratio 0.9, so head.
     */
    private static BodyPartDamage estimateBodyPartDamage(class_1309 titan, class_1282 source) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        class_243 damagePosition = estimateHitPosition(titan, source);
        String positionReason = damagePosition == null ? "missing_estimated_hit_position" : "estimated_hit_position";
        if (damagePosition == null) {
            class_1297 attacker = source.method_5529();
            if (attacker instanceof class_1309 livingAttacker) {
                damagePosition = livingAttacker.method_33571();
                positionReason = "attacker_eye_fallback";
            }
        }
        if (damagePosition == null) {
            class_1297 directSource = source.method_5526();
            if (directSource != null) {
                damagePosition = directSource.method_19538();
                positionReason = "direct_source_position_fallback";
            }
        }
        if (damagePosition == null) {
            class_1297 attacker = source.method_5529();
            if (attacker != null) {
                damagePosition = attacker.method_19538();
                positionReason = "attacker_position_last_resort";
            }
        }
        if (damagePosition == null) {
            if (shouldDebugLog(titan)) {
                DaotMobDamageMod.LOGGER.info(
                        "Body part damage position unavailable: titan={}, titanTypeId={}, sourceDamageType={}, attackerClass={}, sourceEntityClass={}",
                        className(titan),
                        entityTypeId(titan),
                        damageTypeId(source),
                        className(source.method_5529()),
                        className(source.method_5526())
                );
            }
            return new BodyPartDamage("body:unknown_position", config.bodyDamageMultiplier);
        }

        double relativeY = damagePosition.field_1351 - titan.method_23318();
        double height = Math.max(titan.method_17682(), 1.0F);
        double heightRatio = relativeY / height;
        if (shouldDebugLog(titan)) {
            DaotMobDamageMod.LOGGER.info(
                    "Body part damage position: titan={}, titanTypeId={}, sourceDamageType={}, " +
                            "attackerClass={}, sourceEntityClass={}, positionReason={}, damagePosition={}, " +
                            "titanY={}, titanHeight={}, relativeY={}, heightRatio={}",
                    className(titan),
                    entityTypeId(titan),
                    damageTypeId(source),
                    className(source.method_5529()),
                    className(source.method_5526()),
                    positionReason,
                    damagePosition,
                    titan.method_23318(),
                    height,
                    relativeY,
                    heightRatio
            );
        }
        if (heightRatio < 0.50) {
            return new BodyPartDamage("limb", config.limbDamageMultiplier);
        }
        if (heightRatio > 0.82) {
            return new BodyPartDamage("head", config.headDamageMultiplier);
        }
        return new BodyPartDamage("body", config.bodyDamageMultiplier);
    }

    /**
     * Generic fallback: the hit counts as a nape hit when the nearest nape of this titan is within
     * the effective radius of the hit and the hit is on the titan's back side.
     */
    private static NapeFallbackResult evaluateNapeFallback(class_1309 titan, class_1282 source) {
        double radius = effectiveNapeFallbackRadius(titan);
        class_243 hitPos = estimateHitPosition(titan, source);
        if (hitPos == null) {
            return new NapeFallbackResult(false, "hit_position_not_found", null, null, -1.0, radius, false, "not_checked");
        }

        class_1309 nearestNape = findNearestNapeEntity(titan, hitPos, radius);
        if (nearestNape == null) {
            return new NapeFallbackResult(false, "nearest_nape_not_found", hitPos, null, -1.0, radius, false, "not_checked");
        }

        double distance = nearestNape.method_19538().method_1022(hitPos);
        BacksideResult backside = checkFallbackBackside(titan, hitPos);
        boolean hit = distance <= radius && backside.allowed();
        String reason = hit
                ? "fallback_nape_hit"
                : distance > radius ? "distance_too_far" : "backside_check_failed";
        return new NapeFallbackResult(hit, reason, hitPos, nearestNape, distance, radius, backside.allowed(), backside.reason());
    }

    /**
     * Models the warhammer cable as two segments, crystal bottom to nape and nape to the estimated
     * right heel. A hit within warhammerCableHitRadius of either one counts. Each missing piece
     * returns a miss with its own reason.
     */
    private static WarhammerCableHitResult evaluateWarhammerCableHit(class_1309 titan, class_1282 source) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        double radius = config.warhammerCableHitRadius;
        if (!"daot.WarhammerTitanEntity".equals(titan.getClass().getName())) {
            return new WarhammerCableHitResult(false, "not_warhammer_titan", null, null, null, null, -1.0, radius);
        }

        class_243 hitPos = estimateHitPosition(titan, source);
        if (hitPos == null) {
            return new WarhammerCableHitResult(false, "hit_position_not_found", null, null, null, null, -1.0, radius);
        }

        class_1309 nape = findNearestWarhammerNapeEntity(titan);
        if (nape == null) {
            return new WarhammerCableHitResult(false, "warhammer_nape_not_found", hitPos, null, null, null, -1.0, radius);
        }

        class_243 crystalBottom = getWarhammerCrystalBottom(titan);
        if (crystalBottom == null) {
            return new WarhammerCableHitResult(false, "crystal_position_not_found", hitPos, nape, null, null, -1.0, radius);
        }

        class_243 titanHeel = estimateWarhammerRightHeel(titan);
        class_243 napePos = nape.method_19538();
        double crystalDistance = distancePointToSegment(hitPos, crystalBottom, napePos);
        double heelDistance = distancePointToSegment(hitPos, napePos, titanHeel);
        double distance = Math.min(crystalDistance, heelDistance);
        boolean hit = distance <= radius;
        String reason = hit ? "warhammer_cable_hit" : "distance_too_far";
        return new WarhammerCableHitResult(hit, reason, hitPos, nape, crystalBottom, titanHeel, distance, radius);
    }

    private record BacksideResult(boolean allowed, String reason) {
    }

    /**
     * Back side means the horizontal vector from the box centre to the hit points against the
     * forward direction (negative dot product). A hit straight above the centre, or a forward with
     * no horizontal part, fails as vector_too_small. With the check turned off, every hit passes.
     */
    private static BacksideResult checkFallbackBackside(class_1309 titan, class_243 hitPos) {
        if (!DaotMobDamageConfig.get().requireBackSideForFallbackNapeHit) {
            return new BacksideResult(true, "not_required");
        }
        class_243 origin = titan.method_5829().method_1005();
        class_243 fromTitan = hitPos.method_1020(origin);
        class_243 forward = estimateTitanForwardFromEye(titan, origin);
        class_243 horizontalHit = new class_243(fromTitan.field_1352, 0.0, fromTitan.field_1350);
        class_243 horizontalForward = new class_243(forward.field_1352, 0.0, forward.field_1350);
        if (horizontalHit.method_1027() <= 1.0E-4 || horizontalForward.method_1027() <= 1.0E-4) {
            return new BacksideResult(false, "vector_too_small");
        }
        double dot = horizontalHit.method_1029().method_1026(horizontalForward.method_1029());
        return new BacksideResult(dot < 0.0, "eye_forward_dot=" + dot);
    }

    /**
     * Forward is the horizontal line from the centre to the eye hitbox when that is available and
     * not degenerate. Otherwise it is the titan's method_5828(1.0F) look vector.
     */
    private static class_243 estimateTitanForwardFromEye(class_1309 titan, class_243 origin) {
        try {
            class_1297 eye = invokeEntityGetter(titan, GET_EYE_ENTITY_METHODS, "getEyeEntity");
            if (eye != null && !eye.method_31481()) {
                class_243 fromTitanToEye = eye.method_19538().method_1020(origin);
                class_243 horizontalEye = new class_243(fromTitanToEye.field_1352, 0.0, fromTitanToEye.field_1350);
                if (horizontalEye.method_1027() > 1.0E-4) {
                    return horizontalEye;
                }
            }
        } catch (ReflectiveOperationException exception) {
            if (DaotMobDamageConfig.get().debugLog) {
                DaotMobDamageMod.LOGGER.warn(
                        "Failed to read titan eye entity for fallback backside check: titan={}, titanTypeId={}",
                        className(titan),
                        entityTypeId(titan),
                        exception
                );
            }
        }
        return titan.method_5828(1.0F);
    }

    /**
     * The search box radius is the largest of radius + 4, height + 2 and 8. Napes whose parent is
     * another titan are skipped; napes with no resolvable parent are still accepted.
     */
    private static class_1309 findNearestNapeEntity(class_1309 titan, class_243 hitPos, double radius) {
        double searchRadius = Math.max(Math.max(radius + 4.0, titan.method_17682() + 2.0), 8.0);
        class_1309 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_1297 entity : titan.method_37908().method_8333(
                titan,
                titan.method_5829().method_1014(searchRadius),
                DaotMobDamageHooks::isNapeEntity
        )) {
            if (!(entity instanceof class_1309 nape)) {
                continue;
            }
            class_1309 parent = getParentTitan(nape);
            if (parent != null && parent != titan) {
                continue;
            }
            double distance = nape.method_19538().method_1022(hitPos);
            if (distance < nearestDistance) {
                nearest = nape;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * A wider search (height + 16, at least 32) that picks the nape nearest the titan itself, not
     * the nape nearest the hit.
     */
    private static class_1309 findNearestWarhammerNapeEntity(class_1309 titan) {
        double searchRadius = Math.max(titan.method_17682() + 16.0, 32.0);
        class_1309 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_1297 entity : titan.method_37908().method_8333(
                titan,
                titan.method_5829().method_1014(searchRadius),
                DaotMobDamageHooks::isWarhammerTitanNape
        )) {
            if (!(entity instanceof class_1309 nape)) {
                continue;
            }
            class_1309 parent = getParentTitan(nape);
            if (parent != null && parent != titan) {
                continue;
            }

            double distance = nape.method_5858(titan);
            if (distance < nearestDistance) {
                nearest = nape;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Estimates where damage landed, in priority order: the explosion position for explosions, the
     * source's stored position, the direct entity when it differs from the attacker, then a ray
     * from the living attacker's eye along its look vector, max(64, height + 8) long, clipped by
     * the target's box. Null when none of these apply.
     */
    private static class_243 estimateHitPosition(class_1309 target, class_1282 source) {
        if (source.method_48789(class_8103.field_42249)) {
            class_243 explosionPosition = estimateExplosionPosition(source);
            if (explosionPosition != null) {
                return explosionPosition;
            }
        }

        class_243 storedPosition = source.method_48791();
        if (storedPosition != null) {
            return storedPosition;
        }

        class_1297 directSource = source.method_5526();
        class_1297 attacker = source.method_5529();
        if (directSource != null && directSource != attacker) {
            return directSource.method_19538();
        }
        if (attacker instanceof class_1309 livingAttacker) {
            class_243 start = livingAttacker.method_33571();
            class_243 end = start.method_1019(livingAttacker.method_5828(1.0F).method_1021(Math.max(64.0, target.method_17682() + 8.0)));
            Optional<class_243> raycast = target.method_5829().method_992(start, end);
            if (raycast.isPresent()) {
                return raycast.get();
            }
        }
        return null;
    }

    /**
     * Uses the direct source's position first, then the source's stored position.
     */
    private static class_243 estimateExplosionPosition(class_1282 source) {
        class_1297 directSource = source.method_5526();
        if (directSource != null) {
            return directSource.method_19538();
        }
        return source.method_48791();
    }

    /**
     * Example: radius 3 with scaling on, height 15 and scale factor 0.25 gives max(3, 3.75) =
     * 3.75.
     */
    private static double effectiveNapeFallbackRadius(class_1309 titan) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        if (config.napeFallbackUseTitanScale) {
            return Math.max(config.napeFallbackRadius, titan.method_17682() * config.napeFallbackRadiusScale);
        }
        return config.napeFallbackRadius;
    }

    /**
     * Raises the crystal shell position by 0.2 to get the cable's upper end; null when the titan
     * does not expose one.
     */
    private static class_243 getWarhammerCrystalBottom(class_1309 titan) {
        class_243 position = invokeCrystalShellPosition(titan);
        if (position == null) {
            return null;
        }
        return position.method_1031(0.0, 0.2, 0.0);
    }

    private static class_243 invokeCrystalShellPosition(class_1297 titan) {
        try {
            Method method = CRYSTAL_SHELL_POSITION_METHODS.computeIfAbsent(titan.getClass(), DaotMobDamageHooks::findCrystalShellPositionMethod);
            Object position = method == null ? null : method.invoke(titan);
            return position instanceof class_243 vec ? vec : null;
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }

    private static Method findCrystalShellPositionMethod(Class<?> titanClass) {
        try {
            Method method = titanClass.getMethod("getCrystalShellPosition");
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    /**
     * Calls a public no-argument getter by name through the per-class cache. Results that are not
     * entities become null.
     */
    private static class_1297 invokeEntityGetter(
            class_1297 entity,
            Map<Class<?>, Method> cache,
            String methodName
    ) throws ReflectiveOperationException {
        Method method = cache.computeIfAbsent(entity.getClass(), type -> findNoArgMethod(type, methodName));
        Object value = method == null ? null : method.invoke(entity);
        return value instanceof class_1297 result ? result : null;
    }

    /**
     * getMethod finds only public methods, inherited ones included.
     */
    private static Method findNoArgMethod(Class<?> type, String methodName) {
        try {
            Method method = type.getMethod(methodName);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    private static Method findMethod(Class<?> type, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = type.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    private static Method findSpawnHitboxesMethod(Class<?> type) {
        return findNoArgMethod(type, "spawnHitboxes");
    }

    private static void setEntityField(
            class_1297 entity,
            Map<Class<?>, Field> cache,
            String fieldName,
            class_1297 value
    ) throws ReflectiveOperationException {
        Field field = cache.computeIfAbsent(entity.getClass(), type -> findField(type, fieldName));
        if (field != null) {
            field.set(entity, value);
        }
    }

    /**
     * getDeclaredField searches only the exact class, not its superclasses, so a field declared on
     * a parent class is not found and setEntityField then does nothing.
     */
    private static Field findField(Class<?> type, String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException exception) {
            return null;
        }
    }

    /**
     * Estimates a point at the titan's rear right foot. From its position it moves 0.35 widths
     * along the perpendicular (-z, 0, x) of the horizontal look, 0.35 widths backward, and 0.25
     * up. Example: width 4 looking along +Z gives an offset of (-1.4, 0.25, -1.4).
     */
    private static class_243 estimateWarhammerRightHeel(class_1309 titan) {
        class_243 forward = titan.method_5828(1.0F);
        class_243 horizontalForward = new class_243(forward.field_1352, 0.0, forward.field_1350);
        if (horizontalForward.method_1027() <= 1.0E-4) {
            horizontalForward = new class_243(0.0, 0.0, 1.0);
        } else {
            horizontalForward = horizontalForward.method_1029();
        }

        class_243 right = new class_243(-horizontalForward.field_1350, 0.0, horizontalForward.field_1352);
        double width = Math.max(titan.method_17681(), 1.0F);
        return titan.method_19538()
                .method_1019(right.method_1021(width * 0.35))
                .method_1020(horizontalForward.method_1021(width * 0.35))
                .method_1031(0.0, 0.25, 0.0);
    }

    /**
     * Projects the point onto the segment, clamps t to [0, 1] and measures the distance to that
     * point. Example: for segment (0,0,0) to (10,0,0), point (4,3,0) gives t 0.4 and distance 3,
     * while point (12,1,0) clamps t to 1 and gives √5. A near-zero segment falls back to the
     * distance from its start.
     */
    private static double distancePointToSegment(class_243 point, class_243 start, class_243 end) {
        class_243 segment = end.method_1020(start);
        double lengthSquared = segment.method_1027();
        if (lengthSquared <= 1.0E-6) {
            return point.method_1022(start);
        }

        double t = point.method_1020(start).method_1026(segment) / lengthSquared;
        t = Math.max(0.0, Math.min(1.0, t));
        class_243 closest = start.method_1019(segment.method_1021(t));
        return point.method_1022(closest);
    }

    /**
     * Matched by the exact damage-type id string; the match selects shieldPiercingMultiplier.
     */
    private static boolean isShieldPiercingDamage(class_1282 source) {
        String id = damageTypeId(source);
        return "bosses_of_mass_destruction:shield_piercing".equals(id);
    }

    private static float resolveRawNapeDamage(
            class_1309 nape,
            class_1282 source,
            float incomingNapeDamage,
            float daotAppliedDamage
    ) {
        // The transfer amount is used as the raw nape damage.
        return incomingNapeDamage;
    }

    /**
     * Exact class-name match on the direct source entity.
     */
    private static boolean isThunderSpearDamage(class_1282 source) {
        class_1297 directSource = source.method_5526();
        return directSource != null && "daot.ThunderSpearEntity".equals(directSource.getClass().getName());
    }

    private static boolean matchesAnyDamageType(String id, Iterable<String> ids) {
        for (String candidate : ids) {
            if (id.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesAnyEntityType(String id, Iterable<String> ids) {
        for (String candidate : ids) {
            if (id.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tag strings that fail to parse (method_12829 returned null) are skipped rather than raising
     * an error.
     */
    private static boolean matchesAnyEntityTypeTag(class_1299<?> entityType, Iterable<String> tagIds) {
        for (String tagId : tagIds) {
            class_2960 id = class_2960.method_12829(tagId);
            if (id != null && entityType.method_20210(class_6862.method_40092(class_7924.field_41266, id))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesAnyTag(class_1282 source, Iterable<String> tagIds) {
        for (String tagId : tagIds) {
            class_6862<class_8110> tag = knownDamageTag(tagId);
            if (tag != null && source.method_48789(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only these nine tag ids are recognised. Any other string maps to null and matches nothing.
     */
    private static class_6862<class_8110> knownDamageTag(String id) {
        return switch (id) {
            case "minecraft:bypasses_armor" -> class_8103.field_42241;
            case "minecraft:bypasses_enchantments" -> class_8103.field_42245;
            case "minecraft:bypasses_effects" -> class_8103.field_42243;
            case "minecraft:bypasses_resistance" -> class_8103.field_42244;
            case "minecraft:bypasses_invulnerability" -> class_8103.field_42242;
            case "minecraft:is_fire" -> class_8103.field_42246;
            case "minecraft:is_fall" -> class_8103.field_42250;
            case "minecraft:is_explosion" -> class_8103.field_42249;
            case "minecraft:is_projectile" -> class_8103.field_42247;
            default -> null;
        };
    }

    /**
     * The registry key's id when the holder has one, else the source's method_5525() string.
     */
    private static String damageTypeId(class_1282 source) {
        class_6880<class_8110> entry = source.method_48793();
        Optional<class_5321<class_8110>> key = entry.method_40230();
        return key.map(class_5321::method_29177)
                .map(class_2960::toString)
                .orElse(source.method_5525());
    }

    /**
     * Angry when the angerable's target UUID is the rider's, or when method_29515 reports the
     * rider.
     */
    private static boolean isAngryAtRider(class_1308 mob, class_1657 rider) {
        if (mob instanceof class_5354 angerable) {
            UUID angryAt = angerable.method_29508();
            return rider.method_5667().equals(angryAt) || angerable.method_29515(rider);
        }
        return false;
    }

    /**
     * Records only when a player is the controlling passenger; later calls keep the first tick.
     */
    private static void rememberShifterRiderStart(class_1309 titan) {
        if (!(titan.method_31483() instanceof class_1657)) {
            return;
        }
        SHIFTER_RIDER_START_TICKS.putIfAbsent(titan.method_5667(), titan.field_6012);
    }

    /**
     * Only replacements are logged; rejections are dropped even with debug on.
     */
    private static void debugAggro(String reason, class_1309 titan, class_1308 mob, class_1657 rider, boolean replaced) {
        if (!DaotMobDamageConfig.get().debugLog) {
            return;
        }
        if (!replaced) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Shifter aggro pulse: rider={}, titan={}, mob={}, reason={}, replaced={}",
                rider == null ? "null" : rider.method_5477().getString(),
                titan == null ? "null" : titan.getClass().getName(),
                mob == null ? "null" : class_1299.method_5890(mob.method_5864()).toString(),
                reason,
                replaced
        );
    }

    /**
     * Debug trace of the nape decision for one phase, filtered first by side and then by
     * relevance.
     */
    private static void debugNapeDecision(
            String phase,
            class_1309 target,
            class_1282 source,
            float amount,
            NapeDecision decision,
            class_1309 parentTitan,
            boolean accepted
    ) {
        if (!shouldDebugLog(target)) {
            return;
        }
        if (!shouldLogNapeDecision(target, source, decision, parentTitan, accepted)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Nape decision: phase={}, targetClass={}, targetEntityTypeId={}, " +
                        "sourceDamageType={}, amount={}, isNapeEntity={}, reason={}, " +
                        "classMatch={}, entityTypeIdMatch={}, parentTitanFound={}, parentTitanClass={}, " +
                        "parentTitanEntityTypeId={}, accepted={}",
                phase,
                className(target),
                decision.entityTypeId(),
                damageTypeId(source),
                amount,
                decision.napeEntity(),
                decision.reason(),
                decision.classMatch(),
                decision.entityTypeIdMatch(),
                parentTitan != null,
                className(parentTitan),
                entityTypeId(parentTitan),
                accepted
        );
    }

    private static void debugBodySkip(String reason, class_1309 target, class_1282 source, NapeDecision decision) {
        if (!shouldDebugLog(target)) {
            return;
        }
        class_1309 activeNape = ACTIVE_NAPE_DAMAGE_TARGET.get();
        DaotMobDamageMod.LOGGER.info(
                "{}: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, targetIsNape={}, napeReason={}, activeNapeClass={}, activeNapeEntityTypeId={}",
                reason,
                className(target),
                entityTypeId(target),
                damageTypeId(source),
                decision.napeEntity(),
                decision.reason(),
                className(activeNape),
                entityTypeId(activeNape)
        );
    }

    /**
     * Full dump of a fallback evaluation, used for hits and for the filter rejections above.
     */
    private static void debugNapeFallback(class_1309 target, class_1282 source, float rawNapeDamage, NapeFallbackResult result, boolean bodyDamageSkipped) {
        if (!shouldDebugLog(target)) {
            return;
        }
        class_1297 sourceEntity = source.method_5526();
        class_1297 attacker = source.method_5529();
        class_1309 nearestNape = result.nearestNape();
        DaotMobDamageMod.LOGGER.info(
                "Nape fallback: targetClass={}, targetEntityTypeId={}, sourceDamageType={}, " +
                        "sourceEntityClass={}, attackerClass={}, hitPos={}, nearestNapeEntityClass={}, " +
                        "nearestNapeEntityTypeId={}, distanceToNape={}, napeFallbackRadius={}, " +
                        "backsideCheck={}, backsideReason={}, napeFallbackHit={}, reason={}, " +
                        "bodyDamageSkipped={}, rawNapeDamage={}",
                className(target),
                entityTypeId(target),
                damageTypeId(source),
                className(sourceEntity),
                className(attacker),
                vecToString(result.hitPos()),
                className(nearestNape),
                entityTypeId(nearestNape),
                result.distanceToNape(),
                result.radius(),
                result.backsideCheck(),
                result.backsideReason(),
                result.hit(),
                result.reason(),
                bodyDamageSkipped,
                rawNapeDamage
        );
    }

    /**
     * Logs only explosion misses with a known distance within 1.5 radii, so near misses stay
     * visible without flooding the log.
     */
    private static void debugNapeFallbackMiss(class_1309 target, class_1282 source, float rawNapeDamage, NapeFallbackResult result) {
        if (!shouldDebugLog(target)) {
            return;
        }
        if (!source.method_48789(class_8103.field_42249)) {
            return;
        }
        if (!(result.distanceToNape() < 0.0) && !(result.distanceToNape() > result.radius() * 1.5)) {
            debugNapeFallback(target, source, rawNapeDamage, result, false);
        }
    }

    /**
     * Relevant when a nape or parent was involved, the hit was accepted, the target is a shifter,
     * or the source is an explosion.
     */
    private static boolean shouldLogNapeDecision(
            class_1309 target,
            class_1282 source,
            NapeDecision decision,
            class_1309 parentTitan,
            boolean accepted
    ) {
        if (decision.napeEntity() || parentTitan != null || accepted) {
            return true;
        }
        return isConfiguredShifterTitan(target) || source.method_48789(class_8103.field_42249);
    }

    private static void debugWarhammerCableHit(
            class_1309 target,
            class_1282 source,
            float rawDamage,
            NapeDamageResult damageResult,
            WarhammerCableHitResult result,
            boolean bodyDamageSkipped
    ) {
        if (!shouldDebugLog(target)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Warhammer cable hit detection: targetClass={}, targetEntityTypeId={}, " +
                        "sourceDamageType={}, sourceEntityClass={}, attackerClass={}, hitPos={}, " +
                        "napeClass={}, napeTypeId={}, crystalBottom={}, titanHeel={}, distanceToCable={}, " +
                        "radius={}, cableHit={}, reason={}, bodyDamageSkipped={}, rawIncomingDamage={}, " +
                        "rawCableDamage={}, finalTitanDamage={}",
                className(target),
                entityTypeId(target),
                damageTypeId(source),
                className(source.method_5526()),
                className(source.method_5529()),
                vecToString(result.hitPos()),
                className(result.nape()),
                entityTypeId(result.nape()),
                vecToString(result.crystalBottom()),
                vecToString(result.titanHeel()),
                result.distanceToCable(),
                result.radius(),
                result.hit(),
                result.reason(),
                bodyDamageSkipped,
                rawDamage,
                damageResult.rawNapeDamage(),
                damageResult.finalNapeDamage()
        );
    }

    /**
     * Skipped blasts beyond twice the radius are not logged. A distance of -1 always passes this
     * filter.
     */
    private static void debugExplosionNapeEntityGate(
            class_1309 nape,
            class_1282 source,
            float amount,
            class_1309 titan,
            class_243 hitPos,
            double distance,
            double radius,
            boolean backsideAllowed,
            String reason,
            boolean skipped
    ) {
        if (!shouldDebugLog(nape)) {
            return;
        }
        if (skipped && distance > radius * 2.0) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Explosion nape entity gate: napeClass={}, napeTypeId={}, titanClass={}, titanTypeId={}, " +
                        "sourceDamageType={}, sourceEntityClass={}, attackerClass={}, rawIncomingAmount={}, " +
                        "hitPos={}, distanceToNape={}, napeFallbackRadius={}, backsideAllowed={}, " +
                        "reason={}, skippedNapeEntityDamage={}",
                className(nape),
                entityTypeId(nape),
                className(titan),
                entityTypeId(titan),
                damageTypeId(source),
                className(source.method_5526()),
                className(source.method_5529()),
                amount,
                vecToString(hitPos),
                distance,
                radius,
                backsideAllowed,
                reason,
                skipped
        );
    }

    /**
     * Three decimals per axis, or null for a missing vector.
     */
    private static String vecToString(class_243 vec) {
        if (vec == null) {
            return "null";
        }
        return String.format("%.3f,%.3f,%.3f", vec.field_1352, vec.field_1351, vec.field_1350);
    }

    /**
     * Reports the first failing condition, checked in the same order handleNapeDamage uses.
     */
    private static String napeDamageSkipReason(float amount, boolean accepted, class_1309 parentTitan) {
        if (!DaotMobDamageConfig.get().enabled) {
            return "config_disabled";
        }
        if (!accepted) {
            return "nape_damage_not_accepted_by_daot";
        }
        if (amount <= 0.0F) {
            return "non_positive_amount";
        }
        if (parentTitan == null) {
            return "parent_titan_not_found";
        }
        if (!isConfiguredShifterTitan(parentTitan)) {
            return "parent_titan_not_configured_shifter";
        }
        return "unknown";
    }

    /**
     * Resistance cuts 20% per level, capped at 80%, with level = method_5578() + 1. Example:
     * method_5578() of 1 gives level 2, so 40% off and 8 becomes 4.8.
     */
    private static float applyResistanceReduction(class_3222 player, float damage) {
        class_1293 resistance = player.method_6112(class_1294.field_5907);
        if (resistance == null) {
            return damage;
        }

        int level = resistance.method_5578() + 1;
        float reduction = Math.min(level * 0.20F, 0.80F);
        return damage * (1.0F - reduction);
    }

    /**
     * Exact runtime class name checked against the config list.
     */
    private static boolean isConfiguredShifterTitan(class_1297 entity) {
        return DaotMobDamageConfig.get().shifterVehicleClasses.contains(entity.getClass().getName());
    }

    /**
     * Public wrapper that adds a null guard.
     */
    public static boolean isConfiguredShifterVehicle(class_1297 entity) {
        return entity != null && isConfiguredShifterTitan(entity);
    }

    /**
     * A configured shifter that reports isDismounting; null gives false.
     */
    public static boolean isDismountingShifterVehicle(class_1297 entity) {
        return entity != null && isConfiguredShifterTitan(entity) && isDismounting(entity);
    }

    private static boolean isNapeEntity(class_1297 entity) {
        return napeDecision(entity).napeEntity();
    }

    /**
     * Exact class name only.
     */
    private static boolean isArmoredTitan(class_1297 entity) {
        return "daot.ArmoredTitanEntity".equals(entity.getClass().getName());
    }

    /**
     * Matches either the class name or the type id.
     */
    private static boolean isArmoredTitanNape(class_1297 entity) {
        return "daot.ArmoredTitanNapeEntity".equals(entity.getClass().getName())
                || "dannys-aot:armored_titan_nape".equals(entityTypeId(entity));
    }

    private static boolean isArmoredTitanEye(class_1297 entity) {
        return "daot.ArmoredTitanEyeEntity".equals(entity.getClass().getName())
                || "dannys-aot:armored_titan_eye".equals(entityTypeId(entity));
    }

    /**
     * Either a dannys-aot type id ending in _eye or a daot class ending in EyeEntity counts.
     */
    private static boolean isDaotEyeEntity(class_1297 entity) {
        String id = entityTypeId(entity);
        String className = className(entity);
        if (id.startsWith("dannys-aot:") && id.substring("dannys-aot:".length()).endsWith("_eye")) {
            return true;
        }
        return className.startsWith("daot.") && className.endsWith("EyeEntity");
    }

    /**
     * Matches either the class name or the type id, the same as the armored checks.
     */
    private static boolean isWarhammerTitanNape(class_1297 entity) {
        return "daot.WarhammerTitanNapeEntity".equals(entity.getClass().getName())
                || "dannys-aot:warhammer_titan_nape".equals(entityTypeId(entity));
    }

    /**
     * Only the daot female titan class counts, and it is hardened when its isHardenedNape returns
     * TRUE.
     */
    private static boolean isFemaleTitanHardenedNape(class_1297 titan) {
        if (titan == null || !"daot.FemaleTitanEntity".equals(titan.getClass().getName())) {
            return false;
        }
        try {
            Method method = HARDENED_NAPE_METHODS.computeIfAbsent(
                    titan.getClass(),
                    type -> findNoArgMethod(type, "isHardenedNape")
            );
            return method != null && Boolean.TRUE.equals(method.invoke(titan));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    private static void debugFemaleHardenedNapeSkip(
            String phase,
            class_1309 nape,
            class_1309 titan,
            class_1282 source,
            float amount
    ) {
        if (!shouldDebugLog(titan == null ? nape : titan)) {
            return;
        }
        DaotMobDamageMod.LOGGER.info(
                "Female Titan hardened nape skipped addon nape handling: phase={}, nape={}, napeTypeId={}, " +
                        "titan={}, titanTypeId={}, sourceDamageType={}, sourceEntityClass={}, attackerClass={}, amount={}",
                phase,
                className(nape),
                entityTypeId(nape),
                className(titan),
                entityTypeId(titan),
                damageTypeId(source),
                className(source.method_5526()),
                className(source.method_5529()),
                amount
        );
    }

    /**
     * A nape is any entity whose exact class is in napeEntityClasses or whose type id is in
     * napeEntityTypeIds. Either match is enough, and the record keeps which one matched for the
     * logs.
     */
    private static NapeDecision napeDecision(class_1297 entity) {
        if (entity == null) {
            return new NapeDecision(false, false, false, "entity_null", "null");
        }
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        String className = entity.getClass().getName();
        String entityTypeId = entityTypeId(entity);
        boolean classMatch = config.napeEntityClasses.contains(className);
        boolean entityTypeIdMatch = matchesAnyEntityType(entityTypeId, config.napeEntityTypeIds);
        if (classMatch && entityTypeIdMatch) {
            return new NapeDecision(true, true, true, "class_and_entity_type_id_match", entityTypeId);
        }
        if (classMatch) {
            return new NapeDecision(true, true, false, "class_match", entityTypeId);
        }
        if (entityTypeIdMatch) {
            return new NapeDecision(true, false, true, "entity_type_id_match", entityTypeId);
        }
        return new NapeDecision(false, false, false, "no_nape_match", entityTypeId);
    }

    /**
     * Daot hitbox parts (nape, eye, grab, hand), matched by type-id suffix or by class-name
     * suffix.
     */
    private static boolean isDaotAuxiliaryHitboxEntity(class_1297 entity) {
        String id = entityTypeId(entity);
        String className = className(entity);
        if (id.startsWith("dannys-aot:")) {
            String path = id.substring("dannys-aot:".length());
            if (path.endsWith("_nape")
                    || path.endsWith("_eye")
                    || path.endsWith("_grab")
                    || path.endsWith("_hand")) {
                return true;
            }
        }
        return className.startsWith("daot.")
                && (className.endsWith("NapeEntity")
                || className.endsWith("EyeEntity")
                || className.endsWith("GrabEntity")
                || className.endsWith("HandEntity"));
    }

    private static String entityTypeId(class_1297 entity) {
        return entity == null ? "null" : class_1299.method_5890(entity.method_5864()).toString();
    }

    private static String className(class_1297 entity) {
        return entity == null ? "null" : entity.getClass().getName();
    }

    /**
     * Finds the parent through a public getParentTitan method. Results that are not living, and
     * reflection errors, give null.
     */
    private static class_1309 getParentTitan(class_1297 nape) {
        try {
            Method method = PARENT_TITAN_METHODS.computeIfAbsent(nape.getClass(), DaotMobDamageHooks::findParentTitanMethod);
            Object parent = method == null ? null : method.invoke(nape);
            return parent instanceof class_1309 living ? living : null;
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }

    private static Method findParentTitanMethod(Class<?> napeClass) {
        try {
            Method method = napeClass.getMethod("getParentTitan");
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    /**
     * Reflective isDismounting on the vehicle; false when the method is absent or the call fails.
     */
    private static boolean isDismounting(class_1297 vehicle) {
        try {
            Method method = DISMOUNTING_METHODS.computeIfAbsent(vehicle.getClass(), DaotMobDamageHooks::findDismountingMethod);
            return method != null && Boolean.TRUE.equals(method.invoke(vehicle));
        } catch (ReflectiveOperationException exception) {
            return false;
        }
    }

    /**
     * True only when startDismounting(player) exists and ran without throwing.
     */
    private static boolean startDismounting(class_1297 vehicle, class_1657 player) {
        try {
            Method method = START_DISMOUNTING_METHODS.computeIfAbsent(vehicle.getClass(), DaotMobDamageHooks::findStartDismountingMethod);
            if (method == null) {
                return false;
            }
            method.invoke(vehicle, player);
            return true;
        } catch (ReflectiveOperationException exception) {
            if (DaotMobDamageConfig.get().debugLog) {
                DaotMobDamageMod.LOGGER.warn(
                        "Failed to start DAOT dismounting: titan={}, titanTypeId={}, player={}",
                        className(vehicle),
                        entityTypeId(vehicle),
                        player.method_7334().getName(),
                        exception
                );
            }
            return false;
        }
    }

    private static Method findDismountingMethod(Class<?> vehicleClass) {
        try {
            Method method = vehicleClass.getMethod("isDismounting");
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    private static Method findStartDismountingMethod(Class<?> vehicleClass) {
        try {
            Method method = vehicleClass.getMethod("startDismounting", class_1657.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    /**
     * Body-part label and the damage multiplier chosen for it.
     */
    private record BodyPartDamage(String bodyPart, float multiplier) {
    }

    /**
     * World tick of the record and the highest final damage applied within its window.
     */
    private record ExplosionBodyDamageRecord(long tick, float appliedFinalDamage) {
    }

    /**
     * Cooldown key. Record equality makes identical triples share one entry.
     */
    private record SameSourceDirectDamageKey(
            UUID titanUuid,
            UUID sourceEntityUuid,
            String damageTypeId
    ) {
    }

    /**
     * Outcome of napeDecision, with the match details kept for the logs.
     */
    private record NapeDecision(
            boolean napeEntity,
            boolean classMatch,
            boolean entityTypeIdMatch,
            String reason,
            String entityTypeId
    ) {
    }

    /**
     * Per-thread snapshot taken by enterNapeDamage.
     */
    private record NapeDamageContext(class_1309 nape, class_1309 parentTitan, float parentHealthBefore) {
    }

    /**
     * The raw amount used and the health actually taken.
     */
    private record NapeDamageResult(float rawNapeDamage, float finalNapeDamage) {
    }

    /**
     * Armor HP per part. Updates replace the map value, never change it in place.
     */
    private record ArmoredArmorState(float headHp, float napeHp, float bodyHp, float legsHp) {
    }

    /**
     * absorbed means the armor took part in the hit, below-minimum hits included; brokenThisHit
     * means HP reached 0 on this hit.
     */
    private record ArmoredArmorResult(
            boolean absorbed,
            boolean brokenThisHit,
            String part,
            float hpBefore,
            float hpAfter,
            float overflowRawDamage,
            String reason
    ) {
    }

    /**
     * Whether to retarget, with a reason string for the logs.
     */
    private record AggroDecision(boolean target, String reason) {
    }

    /**
     * Evaluation details kept so misses and hits log the same fields.
     */
    private record NapeFallbackResult(
            boolean hit,
            String reason,
            class_243 hitPos,
            class_1309 nearestNape,
            double distanceToNape,
            double radius,
            boolean backsideCheck,
            String backsideReason
    ) {
    }

    /**
     * Cable geometry and distance, kept for the debug log.
     */
    private record WarhammerCableHitResult(
            boolean hit,
            String reason,
            class_243 hitPos,
            class_1309 nape,
            class_243 crystalBottom,
            class_243 titanHeel,
            double distanceToCable,
            double radius
    ) {
    }
}
