/*
 * Holds the mod's tunable settings as one shared static instance, which Gson reads from and writes
 * to a JSON file in the loader's config directory. load() reads the current file if it exists, or
 * else the legacy file. It then runs normalize(), which migrates older preset values, restores
 * required list entries and clamps numbers, and finally logs the result and writes it back to the
 * current path. get() returns the shared instance, which holds unnormalized defaults until load()
 * runs, while defaultConfig() hands out a fresh defaults object on each call.
 */
package com.example.daotmobdamage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class DaotMobDamageConfig {

    /**
     * Pretty printing puts one field per line in the saved file, and the same Gson instance serves
     * both reading and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Every save goes to this path, and it is read first whenever it exists.
     */
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("shifter_titan_rebalance.json");
    /**
     * Read only when CONFIG_PATH is absent; nothing shown writes or deletes this file, so after
     * one load its values are copied into CONFIG_PATH.
     */
    private static final Path LEGACY_CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("daot-mob-damage.json");

    /**
     * Starts as plain defaults without normalize(), so get() before load() sees these values;
     * load() swaps in a new object rather than mutating this one, so a caller holding an old
     * reference keeps the old values.
     */
    private static DaotMobDamageConfig INSTANCE = defaults();

    public boolean enabled = true;
    public boolean debugLog = false;
    /**
     * Preset marker checked by migrateBalanceDefaults; because Gson builds the object through the
     * no-argument constructor, a file without this key keeps 10 and skips every migration block.
     */
    public int balancePresetVersion = 10;

    public float titanBodyDamageMultiplier = 1.0F;
    public float titanRegenPerSecond = 0.5F;
    public float titanRegenDelaySeconds = 0.0F;

    public float limbDamageMultiplier = 0.30F;
    public float bodyDamageMultiplier = 0.55F;
    public float headDamageMultiplier = 0.85F;
    public float napeDamageMultiplier = 3.00F;
    public float warhammerCableBreakDamageThreshold = 50.0F;
    public float shieldPiercingMultiplier = 1.25F;

    public boolean enableArmoredTitanArmorBreak = true;
    public float armoredArmorMinRawDamage = 20.0F;
    public float armoredHeadArmorHp = 20.0F;
    public float armoredNapeArmorHp = 20.0F;
    public float armoredBodyArmorHp = 40.0F;
    public float armoredLegsArmorHp = 40.0F;
    public boolean enableArmoredArmorRegen = true;
    public float armoredArmorRegenPerSecond = 2.0F;
    public float armoredArmorRegenDelaySeconds = 45.0F;
    public float armoredBreachTackleMaxBonusDamage = 100.0F;
    public float armoredBreachTackleKnockbackStrength = 10.0F;

    public int shifterSelfExplosionIgnoreTicks = 40;
    public boolean overrideShiftExplosionPower = false;
    public float normalShiftExplosionPower = 5.0F;
    public float colossalShiftExplosionPower = 100.0F;

    public boolean enableVanillaStyleSameSourceDamageCooldown = true;
    public int sameSourceDamageCooldownTicks = 10;
    public boolean enableTitanHpBreakPenaltyHealthGate = true;
    public float severeRiderDamageHealthThreshold = 4.0F;
    public boolean skipBiteAnimationWhenPlayerDamaged = true;

    public boolean enableNapeFallbackHitDetection = true;
    public double napeFallbackRadius = 1.5D;
    public boolean napeFallbackUseTitanScale = false;
    public double napeFallbackRadiusScale = 0.08D;
    public boolean requireBackSideForFallbackNapeHit = true;
    public boolean napeFallbackProjectileOnly = false;
    public boolean napeFallbackExplosionOnly = false;
    public boolean enableWarhammerCableHitDetection = true;
    public double warhammerCableHitRadius = 1.0D;

    public boolean enableNapePlayerPierce = true;
    public boolean napePierceAffectedByResistance = false;
    public float napePierceRatioHighHealth = 0.25F;
    public float napePierceRatioMidHealth = 0.50F;
    public float napePierceRatioLowHealth = 1.00F;
    public float napePierceHighHealthThreshold = 0.70F;
    public float napePierceLowHealthThreshold = 0.30F;
    public float napePierceFlatReduction = 2.0F;
    public float napePierceMaxDamage = 18.0F;
    public int napePierceCooldownTicks = 0;

    public boolean playerHealthHudEnabled = true;
    public int playerHealthHudXOffset = -91;
    public int playerHealthHudYOffset = -56;

    public boolean redirectPlayerHostilityToShifterTitan = true;
    public int shifterAggroPulseIntervalTicks = 60;
    public double shifterAggroRange = 32.0D;
    public boolean aggroOnlyWhenMobHasNoTarget = true;
    public boolean replaceTargetIfTargetIsRider = true;
    public boolean includeHostileEntityClass = true;
    public boolean includeMonsterSpawnGroup = true;
    public boolean includeAngerableOnlyWhenAngryAtRider = true;
    public boolean includeGolemsWhenAngryAtRider = false;
    public boolean includeTameableWhenAngryAtRider = false;

    /**
     * normalize() refills the first three lists with defaults when they are null or empty and
     * appends any missing default entry, while the four aggro lists are replaced only when null.
     */
    public List<String> shifterVehicleClasses = new ArrayList<>();
    public List<String> napeEntityClasses = new ArrayList<>();
    public List<String> napeEntityTypeIds = new ArrayList<>();
    public List<String> includedAggroMobEntityTypeIds = new ArrayList<>();
    public List<String> excludedAggroMobEntityTypeIds = new ArrayList<>();
    public List<String> includedAggroMobEntityTypeTags = new ArrayList<>();
    public List<String> excludedAggroMobEntityTypeTags = new ArrayList<>();

    /**
     * Returns whatever reference load() last assigned, so a caller that caches the result will not
     * see a later reload.
     */
    public static DaotMobDamageConfig get() {
        return INSTANCE;
    }

    /**
     * Each call builds a new object with its own lists, so changing the result does not touch
     * INSTANCE.
     */
    public static DaotMobDamageConfig defaultConfig() {
        return defaults();
    }

    /**
     * Picks the file, falls back to defaults on a missing, empty or malformed file or a read error,
     * then normalizes, logs and writes the result back to CONFIG_PATH.
     */
    public static void load() {
        // CONFIG_PATH wins whenever it exists, even if the legacy file is also present.
        Path readPath = Files.exists(CONFIG_PATH) ? CONFIG_PATH : LEGACY_CONFIG_PATH;
        if (Files.exists(readPath)) {
            try (Reader reader = Files.newBufferedReader(readPath)) {
                // Keys absent from the JSON keep their field initializers, since Gson creates the
                // object through the no-argument constructor.
                DaotMobDamageConfig loaded = GSON.fromJson(reader, DaotMobDamageConfig.class);
                INSTANCE = loaded == null ? defaults() : loaded;
            } catch (IOException | JsonParseException exception) {
                DaotMobDamageMod.LOGGER.warn("Failed to read {}", readPath, exception);
                INSTANCE = defaults();
            }
        } else {
            INSTANCE = defaults();
        }

        // Runs on every branch, including plain defaults, before logging, so the log and the saved
        // file both show migrated and clamped values.
        INSTANCE.normalize();
        logLoadedConfig();
        // Writing back adds any new keys to the file and moves values read from the legacy file to
        // CONFIG_PATH.
        save();
    }

    public static void save() {
        try {
            // Creates the config directory if absent; an IOException here or while writing is
            // logged and swallowed, and INSTANCE is left as it was.
            Files.createDirectories(CONFIG_PATH.getParent());
            // Opens with truncation, so a previous, longer file is fully replaced.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException exception) {
            DaotMobDamageMod.LOGGER.warn("Failed to write {}", CONFIG_PATH, exception);
        }
    }

    /**
     * Fills the list fields with their baseline entries, while scalar fields come from their
     * initializers; balancePresetVersion already starts at 10, so a fresh object needs no
     * migration.
     */
    private static DaotMobDamageConfig defaults() {
        DaotMobDamageConfig config = new DaotMobDamageConfig();
        config.shifterVehicleClasses.add("daot.AttackTitanEntity");
        config.shifterVehicleClasses.add("daot.ArmoredTitanEntity");
        config.shifterVehicleClasses.add("daot.ColossalTitanEntity");
        config.shifterVehicleClasses.add("daot.FemaleTitanEntity");
        config.shifterVehicleClasses.add("daot.BeastTitanEntity");
        config.shifterVehicleClasses.add("daot.WarhammerTitanEntity");
        config.shifterVehicleClasses.add("daot.SkeletonTitanEntity");
        config.shifterVehicleClasses.add("daot.OgreShifterTitanEntity");
        config.shifterVehicleClasses.add("daot.CartShifterTitanEntity");

        config.napeEntityClasses.add("daot.AttackTitanNapeEntity");
        config.napeEntityClasses.add("daot.ArmoredTitanNapeEntity");
        config.napeEntityClasses.add("daot.ColossalTitanNapeEntity");
        config.napeEntityClasses.add("daot.FemaleTitanNapeEntity");
        config.napeEntityClasses.add("daot.BeastTitanNapeEntity");
        config.napeEntityClasses.add("daot.WarhammerTitanNapeEntity");

        config.napeEntityTypeIds.add("dannys-aot:attack_titan_nape");
        config.napeEntityTypeIds.add("dannys-aot:armored_titan_nape");
        config.napeEntityTypeIds.add("dannys-aot:female_titan_nape");
        config.napeEntityTypeIds.add("dannys-aot:warhammer_titan_nape");
        config.napeEntityTypeIds.add("dannys-aot:colossal_titan_nape");
        config.napeEntityTypeIds.add("dannys-aot:beast_titan_nape");
        return config;
    }

    private static void logLoadedConfig() {
        // Logs only a subset of the fields and always reports CONFIG_PATH, even when the values
        // were read from the legacy file.
        DaotMobDamageMod.LOGGER.info(
                "Shifter Titan Rebalance config loaded: path={}, enabled={}, debugLog={}, "
                        + "balancePresetVersion={}, titanBodyDamageMultiplier={}, limbDamageMultiplier={}, bodyDamageMultiplier={}, headDamageMultiplier={}, "
                        + "enableArmoredTitanArmorBreak={}, armoredArmorMinRawDamage={}, armoredHeadArmorHp={}, armoredNapeArmorHp={}, armoredBodyArmorHp={}, armoredLegsArmorHp={}, "
                        + "enableArmoredArmorRegen={}, armoredArmorRegenPerSecond={}, armoredArmorRegenDelaySeconds={}, armoredBreachTackleMaxBonusDamage={}, armoredBreachTackleKnockbackStrength={}, "
                        + "overrideShiftExplosionPower={}, normalShiftExplosionPower={}, colossalShiftExplosionPower={}, enableVanillaStyleSameSourceDamageCooldown={}, sameSourceDamageCooldownTicks={}, "
                        + "enableNapeFallbackHitDetection={}, napeFallbackRadius={}, requireBackSideForFallbackNapeHit={}, enableWarhammerCableHitDetection={}, "
                        + "warhammerCableHitRadius={}, warhammerCableBreakDamageThreshold={}, titanRegenPerSecond={}, titanRegenDelaySeconds={}, enableTitanHpBreakPenaltyHealthGate={}, "
                        + "severeRiderDamageHealthThreshold={}, skipBiteAnimationWhenPlayerDamaged={}",
                CONFIG_PATH,
                INSTANCE.enabled,
                INSTANCE.debugLog,
                INSTANCE.balancePresetVersion,
                INSTANCE.titanBodyDamageMultiplier,
                INSTANCE.limbDamageMultiplier,
                INSTANCE.bodyDamageMultiplier,
                INSTANCE.headDamageMultiplier,
                INSTANCE.enableArmoredTitanArmorBreak,
                INSTANCE.armoredArmorMinRawDamage,
                INSTANCE.armoredHeadArmorHp,
                INSTANCE.armoredNapeArmorHp,
                INSTANCE.armoredBodyArmorHp,
                INSTANCE.armoredLegsArmorHp,
                INSTANCE.enableArmoredArmorRegen,
                INSTANCE.armoredArmorRegenPerSecond,
                INSTANCE.armoredArmorRegenDelaySeconds,
                INSTANCE.armoredBreachTackleMaxBonusDamage,
                INSTANCE.armoredBreachTackleKnockbackStrength,
                INSTANCE.overrideShiftExplosionPower,
                INSTANCE.normalShiftExplosionPower,
                INSTANCE.colossalShiftExplosionPower,
                INSTANCE.enableVanillaStyleSameSourceDamageCooldown,
                INSTANCE.sameSourceDamageCooldownTicks,
                INSTANCE.enableNapeFallbackHitDetection,
                INSTANCE.napeFallbackRadius,
                INSTANCE.requireBackSideForFallbackNapeHit,
                INSTANCE.enableWarhammerCableHitDetection,
                INSTANCE.warhammerCableHitRadius,
                INSTANCE.warhammerCableBreakDamageThreshold,
                INSTANCE.titanRegenPerSecond,
                INSTANCE.titanRegenDelaySeconds,
                INSTANCE.enableTitanHpBreakPenaltyHealthGate,
                INSTANCE.severeRiderDamageHealthThreshold,
                INSTANCE.skipBiteAnimationWhenPlayerDamaged
        );
        // Printed after normalize(), so it already includes any default ids that were appended.
        DaotMobDamageMod.LOGGER.info("Shifter Titan Rebalance nape entity type ids: {}", INSTANCE.napeEntityTypeIds);
    }

    private void normalize() {
        // A fresh defaults object supplies the replacement lists; assigning its lists directly is
        // fine because nothing else holds this object.
        DaotMobDamageConfig defaults = defaults();

        // Migration runs first so its exact comparisons see the loaded values, and the clamps
        // below then apply to whatever it produced.
        migrateBalanceDefaults();

        // A null or empty list falls back to the full default list; otherwise defaults are
        // appended, so a default entry deleted from the file reappears on the next load.
        if (shifterVehicleClasses == null || shifterVehicleClasses.isEmpty()) {
            shifterVehicleClasses = defaults.shifterVehicleClasses;
        } else {
            addMissingDefaults(shifterVehicleClasses, defaults.shifterVehicleClasses);
        }

        if (napeEntityClasses == null || napeEntityClasses.isEmpty()) {
            napeEntityClasses = defaults.napeEntityClasses;
        } else {
            addMissingDefaults(napeEntityClasses, defaults.napeEntityClasses);
        }

        if (napeEntityTypeIds == null || napeEntityTypeIds.isEmpty()) {
            napeEntityTypeIds = defaults.napeEntityTypeIds;
        } else {
            addMissingDefaults(napeEntityTypeIds, defaults.napeEntityTypeIds);
        }

        // Unlike the lists above, an empty aggro list is kept as written, and only null is
        // replaced with a new empty list.
        if (includedAggroMobEntityTypeIds == null) {
            includedAggroMobEntityTypeIds = defaults.includedAggroMobEntityTypeIds;
        }

        if (excludedAggroMobEntityTypeIds == null) {
            excludedAggroMobEntityTypeIds = defaults.excludedAggroMobEntityTypeIds;
        }

        if (includedAggroMobEntityTypeTags == null) {
            includedAggroMobEntityTypeTags = defaults.includedAggroMobEntityTypeTags;
        }

        if (excludedAggroMobEntityTypeTags == null) {
            excludedAggroMobEntityTypeTags = defaults.excludedAggroMobEntityTypeTags;
        }

        // Negative values become 0 and others pass through, e.g. a multiplier of -0.5 becomes 0.0
        // while 0.3 stays 0.3.
        titanBodyDamageMultiplier = minZero(titanBodyDamageMultiplier);
        titanRegenPerSecond = minZero(titanRegenPerSecond);
        titanRegenDelaySeconds = minZero(titanRegenDelaySeconds);
        limbDamageMultiplier = minZero(limbDamageMultiplier);
        bodyDamageMultiplier = minZero(bodyDamageMultiplier);
        headDamageMultiplier = minZero(headDamageMultiplier);
        napeDamageMultiplier = minZero(napeDamageMultiplier);
        warhammerCableBreakDamageThreshold = minZero(warhammerCableBreakDamageThreshold);
        shieldPiercingMultiplier = minZero(shieldPiercingMultiplier);
        armoredArmorMinRawDamage = minZero(armoredArmorMinRawDamage);
        armoredHeadArmorHp = minZero(armoredHeadArmorHp);
        armoredNapeArmorHp = minZero(armoredNapeArmorHp);
        armoredBodyArmorHp = minZero(armoredBodyArmorHp);
        armoredLegsArmorHp = minZero(armoredLegsArmorHp);
        armoredArmorRegenPerSecond = minZero(armoredArmorRegenPerSecond);
        armoredArmorRegenDelaySeconds = minZero(armoredArmorRegenDelaySeconds);
        armoredBreachTackleMaxBonusDamage = minZero(armoredBreachTackleMaxBonusDamage);
        armoredBreachTackleKnockbackStrength = minZero(armoredBreachTackleKnockbackStrength);
        // Integer tick counts use Math.max directly, with the same floor of 0.
        shifterSelfExplosionIgnoreTicks = Math.max(shifterSelfExplosionIgnoreTicks, 0);
        normalShiftExplosionPower = minZero(normalShiftExplosionPower);
        colossalShiftExplosionPower = minZero(colossalShiftExplosionPower);
        sameSourceDamageCooldownTicks = Math.max(sameSourceDamageCooldownTicks, 0);
        severeRiderDamageHealthThreshold = minZero(severeRiderDamageHealthThreshold);
        // Only an exact 2.0 is swapped for the default 1.5 before the floor; any other value goes
        // through the 0.1 minimum alone, e.g. 0.05 becomes 0.1.
        if (napeFallbackRadius == 2.0D) {
            napeFallbackRadius = defaults.napeFallbackRadius;
        }
        napeFallbackRadius = Math.max(napeFallbackRadius, 0.1D);
        napeFallbackRadiusScale = Math.max(napeFallbackRadiusScale, 0.0D);
        warhammerCableHitRadius = Math.max(warhammerCableHitRadius, 0.0D);

        napePierceRatioHighHealth = minZero(napePierceRatioHighHealth);
        napePierceRatioMidHealth = minZero(napePierceRatioMidHealth);
        napePierceRatioLowHealth = minZero(napePierceRatioLowHealth);
        napePierceFlatReduction = minZero(napePierceFlatReduction);
        napePierceMaxDamage = minZero(napePierceMaxDamage);
        napePierceCooldownTicks = Math.max(napePierceCooldownTicks, 0);
        // Both fractions are kept inside 0 to 1, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
        napePierceHighHealthThreshold = clamp01(napePierceHighHealthThreshold);
        napePierceLowHealthThreshold = clamp01(napePierceLowHealthThreshold);

        // The interval floor is 1 tick and the range floor is 1.0, unlike the zero floors above.
        shifterAggroPulseIntervalTicks = Math.max(shifterAggroPulseIntervalTicks, 1);
        shifterAggroRange = Math.max(shifterAggroRange, 1.0D);

        // Only this exact pair is reset to the default offsets; a file that changes just one of
        // the two keeps both values as written.
        if (playerHealthHudXOffset == -220 && playerHealthHudYOffset == -140) {
            playerHealthHudXOffset = defaults.playerHealthHudXOffset;
            playerHealthHudYOffset = defaults.playerHealthHudYOffset;
        }
    }

    // Moves values still at an older preset's defaults to the current preset, step by step.
    private void migrateBalanceDefaults() {
        // Each block runs when the stored version is below its number, so an old file passes
        // through every later block in order; a block changes a value only when it still equals
        // the exact listed number, and any other custom value is left alone.
        if (balancePresetVersion < 1) {
            // Blocks chain, so from version 0 a regen of 1.5 becomes 1.0 here and then 0.5 in the
            // next block.
            if (titanRegenPerSecond == 1.5F) {
                titanRegenPerSecond = 1.0F;
            }
            if (titanRegenDelaySeconds == 5.0F) {
                titanRegenDelaySeconds = 8.0F;
            }
            if (limbDamageMultiplier == 0.35F) {
                limbDamageMultiplier = 0.30F;
            }
            if (bodyDamageMultiplier == 0.50F) {
                bodyDamageMultiplier = 0.55F;
            }
            if (headDamageMultiplier == 0.75F) {
                headDamageMultiplier = 0.85F;
            }
            // At version 0 a nape multiplier of 3.0 becomes 4.0 here, and the version 4 block
            // turns it back into 3.0.
            if (napeDamageMultiplier == 3.0F) {
                napeDamageMultiplier = 4.0F;
            }
            if (napePierceRatioHighHealth == 0.20F) {
                napePierceRatioHighHealth = 0.25F;
            }
            if (napePierceRatioMidHealth == 0.35F) {
                napePierceRatioMidHealth = 0.40F;
            }
            if (napePierceRatioLowHealth == 0.50F) {
                napePierceRatioLowHealth = 0.60F;
            }
            if (napePierceFlatReduction == 0.0F) {
                napePierceFlatReduction = 2.0F;
            }
            if (napePierceMaxDamage == 4.0F) {
                napePierceMaxDamage = 18.0F;
            }
            if (napePierceCooldownTicks == 20) {
                napePierceCooldownTicks = 0;
            }
        }

        if (balancePresetVersion < 2) {
            if (titanRegenPerSecond == 1.0F) {
                titanRegenPerSecond = 0.5F;
            }
            if (titanRegenDelaySeconds == 8.0F) {
                titanRegenDelaySeconds = 0.0F;
            }
        }

        if (balancePresetVersion < 3) {
            // Set without checking the current value, so a false stored below version 3 is
            // overwritten.
            requireBackSideForFallbackNapeHit = true;
        }

        if (balancePresetVersion < 4) {
            if (napeDamageMultiplier == 4.0F) {
                napeDamageMultiplier = 3.0F;
            }
            // Radius steps chain as well: 3.5 at version 3 goes to 2.5, then to 0.1 in block 7,
            // 0.3 in block 8 and 1.5 in block 9.
            if (napeFallbackRadius == 3.5D) {
                napeFallbackRadius = 2.5D;
            }
            if (playerHealthHudXOffset == -62 && playerHealthHudYOffset == -52) {
                playerHealthHudXOffset = -91;
                playerHealthHudYOffset = -56;
            }
        }

        if (balancePresetVersion < 5) {
            if (napePierceRatioMidHealth == 0.40F) {
                napePierceRatioMidHealth = 0.50F;
            }
            if (napePierceRatioLowHealth == 0.60F) {
                napePierceRatioLowHealth = 1.00F;
            }
        }

        if (balancePresetVersion < 6) {
            if (armoredHeadArmorHp == 50.0F) {
                armoredHeadArmorHp = 20.0F;
            }
            if (armoredNapeArmorHp == 30.0F) {
                armoredNapeArmorHp = 20.0F;
            }
            if (armoredBodyArmorHp == 80.0F) {
                armoredBodyArmorHp = 40.0F;
            }
            if (armoredLegsArmorHp == 80.0F) {
                armoredLegsArmorHp = 40.0F;
            }
        }

        if (balancePresetVersion < 7) {
            if (napeFallbackRadius == 2.5D) {
                napeFallbackRadius = 0.1D;
            }
        }

        if (balancePresetVersion < 8) {
            if (napeFallbackRadius == 0.1D) {
                napeFallbackRadius = 0.3D;
            }
        }

        if (balancePresetVersion < 9) {
            if (napeFallbackRadius == 0.3D) {
                napeFallbackRadius = 1.5D;
            }
        }

        if (balancePresetVersion < 10) {
            if (normalShiftExplosionPower == 24.0F) {
                normalShiftExplosionPower = 5.0F;
            }
            if (colossalShiftExplosionPower == 50.0F) {
                colossalShiftExplosionPower = 100.0F;
            }
        }

        // Stamped after all blocks so the saved file skips migration on the next load; a stored
        // version above 10 is also lowered to 10.
        balancePresetVersion = 10;
    }

    private static float minZero(float value) {
        return Math.max(value, 0.0F);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(value, 1.0F));
    }

    /**
     * Appends each default not already present, comparing with equals, so matching is
     * case-sensitive; existing order and any duplicates in values are kept, and values must be
     * mutable, which holds for the ArrayList Gson builds.
     */
    private static void addMissingDefaults(List<String> values, List<String> defaults) {
        for (String defaultValue : defaults) {
            if (!values.contains(defaultValue)) {
                values.add(defaultValue);
            }
        }
    }
}
