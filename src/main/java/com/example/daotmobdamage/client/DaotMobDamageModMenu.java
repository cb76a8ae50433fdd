/*
 * Builds the client-side settings screen that Mod Menu opens for this mod, using Cloth Config. Mod
 * Menu calls getModConfigScreenFactory, which hands back createConfigScreen as the factory. That
 * method reads the live config object and a separate default config, then builds six categories of
 * typed entries. Each entry shows the current value, offers the default for reset, and assigns the
 * edited value back into the live object through its save consumer. When the user saves, Cloth
 * Config runs those consumers and then the saving runnable, which calls DaotMobDamageConfig.save.
 */
package com.example.daotmobdamage.client;

import com.example.daotmobdamage.DaotMobDamageConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Restricted to the client environment because it builds screens and text components that only the
 * client side of the game provides.
 */
@Environment(EnvType.CLIENT)
public final class DaotMobDamageModMenu implements ModMenuApi {
  /**
   * Mod Menu invokes this to learn how to build the settings screen; it does not build the screen
   * itself.
   */
  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    // The method reference fits the factory's single method, which takes the parent screen and
    // returns a new screen. Each opening therefore builds a fresh screen that shows the config
    // values current at that moment, not values cached from an earlier opening.
    return DaotMobDamageModMenu::createConfigScreen;
  }

  /**
   * Assembles the whole screen in one pass: the builder and its categories are set up first,
   * entries are added in the order they should be listed, and build is called last. Nothing is
   * written to the config until the user saves, because every write happens inside a save
   * consumer.
   */
  private static class_437 createConfigScreen(class_437 parent) {
    // Every save consumer below captures this object and assigns into it. Edits survive only if
    // save persists the same instance that get returns.
    DaotMobDamageConfig config = DaotMobDamageConfig.get();
    // Used only to supply reset values through setDefaultValue. Its fields never prefill an entry
    // and are never written back.
    DaotMobDamageConfig defaults = DaotMobDamageConfig.defaultConfig();
    // The parent screen is the one the game returns to when this screen closes. The saving
    // runnable runs once per save, after the individual save consumers have copied their values
    // into the config.
    ConfigBuilder builder = ConfigBuilder.create()
        .setParentScreen(parent)
        .setTitle(class_2561.method_43470("Shifter Titan Rebalance"))
        .setSavingRunnable(DaotMobDamageConfig::save);
    // One entry builder serves every category, because entries are tied to a category only when
    // addEntry is called.
    ConfigEntryBuilder entries = builder.entryBuilder();

    // Categories are looked up by their title text and appear as tabs in creation order. A second
    // category with the same title would merge into this one instead of forming a new tab.
    ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
    // Boolean toggles take no bounds. Each one saves only its own field, so the toggles in this
    // category stay independent of each other.
    general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Enabled"), config.enabled)
        .setDefaultValue(defaults.enabled)
        .setSaveConsumer(value -> config.enabled = value)
        .build());
    general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Debug log"), config.debugLog)
        .setDefaultValue(defaults.debugLog)
        .setSaveConsumer(value -> config.debugLog = value)
        .build());
    general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Player HP HUD"), config.playerHealthHudEnabled)
        .setDefaultValue(defaults.playerHealthHudEnabled)
        .setSaveConsumer(value -> config.playerHealthHudEnabled = value)
        .build());
    // The two offset fields have no setMin, unlike most numeric entries here, so negative offsets
    // are accepted and saved as typed.
    general.addEntry(entries.startIntField(class_2561.method_43470("Player HP HUD X offset"), config.playerHealthHudXOffset)
        .setDefaultValue(defaults.playerHealthHudXOffset)
        .setSaveConsumer(value -> config.playerHealthHudXOffset = value)
        .build());
    general.addEntry(entries.startIntField(class_2561.method_43470("Player HP HUD Y offset"), config.playerHealthHudYOffset)
        .setDefaultValue(defaults.playerHealthHudYOffset)
        .setSaveConsumer(value -> config.playerHealthHudYOffset = value)
        .build());

    // This category mixes damage scaling, regeneration timing, explosion settings and
    // rider-related switches for the titan body.
    ConfigCategory titanBody = builder.getOrCreateCategory(class_2561.method_43470("Titan Body"));
    // setMin(0.0f) makes the editor flag any negative value as invalid. For example, typing -0.5
    // marks the entry as in error rather than saving -0.5.
    titanBody.addEntry(entries.startFloatField(class_2561.method_43470("Base mob damage multiplier"), config.titanBodyDamageMultiplier)
        .setDefaultValue(defaults.titanBodyDamageMultiplier)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.titanBodyDamageMultiplier = value)
        .build());
    titanBody.addEntry(entries.startFloatField(class_2561.method_43470("Regen per second"), config.titanRegenPerSecond)
        .setDefaultValue(defaults.titanRegenPerSecond)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.titanRegenPerSecond = value)
        .build());
    // The delay accepts 0.0 as well as any positive number of seconds. There is no upper bound, so
    // very large delays are taken as entered.
    titanBody.addEntry(entries.startFloatField(class_2561.method_43470("Regen delay seconds"), config.titanRegenDelaySeconds)
        .setDefaultValue(defaults.titanRegenDelaySeconds)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.titanRegenDelaySeconds = value)
        .build());
    // Counted in ticks as a whole number. The lower bound of 0 allows the value to be turned fully
    // off, but not made negative.
    titanBody.addEntry(entries.startIntField(class_2561.method_43470("Self explosion ignore ticks"), config.shifterSelfExplosionIgnoreTicks)
        .setDefaultValue(defaults.shifterSelfExplosionIgnoreTicks)
        .setMin(0)
        .setSaveConsumer(value -> config.shifterSelfExplosionIgnoreTicks = value)
        .build());
    // The override toggle and the two power fields that follow are edited independently. The
    // screen does not disable the power fields when the override is off, so their values are kept
    // and saved either way.
    titanBody.addEntry(entries.startBooleanToggle(class_2561.method_43470("Override shift explosion power"), config.overrideShiftExplosionPower)
        .setDefaultValue(defaults.overrideShiftExplosionPower)
        .setSaveConsumer(value -> config.overrideShiftExplosionPower = value)
        .build());
    titanBody.addEntry(entries.startFloatField(class_2561.method_43470("Normal shift explosion power"), config.normalShiftExplosionPower)
        .setDefaultValue(defaults.normalShiftExplosionPower)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.normalShiftExplosionPower = value)
        .build());
    titanBody.addEntry(entries.startFloatField(class_2561.method_43470("Colossal shift explosion power"), config.colossalShiftExplosionPower)
        .setDefaultValue(defaults.colossalShiftExplosionPower)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.colossalShiftExplosionPower = value)
        .build());
    // This gate toggle and the threshold below are separate entries. The threshold stays editable
    // and is saved even when the gate is off.
    titanBody.addEntry(entries.startBooleanToggle(class_2561.method_43470("Gate defeated penalty by rider HP"), config.enableTitanHpBreakPenaltyHealthGate)
        .setDefaultValue(defaults.enableTitanHpBreakPenaltyHealthGate)
        .setSaveConsumer(value -> config.enableTitanHpBreakPenaltyHealthGate = value)
        .build());
    titanBody.addEntry(entries.startFloatField(class_2561.method_43470("Severe rider HP threshold"), config.severeRiderDamageHealthThreshold)
        .setDefaultValue(defaults.severeRiderDamageHealthThreshold)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.severeRiderDamageHealthThreshold = value)
        .build());
    titanBody.addEntry(entries.startBooleanToggle(class_2561.method_43470("Skip bite when player damaged"), config.skipBiteAnimationWhenPlayerDamaged)
        .setDefaultValue(defaults.skipBiteAnimationWhenPlayerDamaged)
        .setSaveConsumer(value -> config.skipBiteAnimationWhenPlayerDamaged = value)
        .build());

    // All entries in this category edit fields that control how mobs are redirected toward the
    // shifter titan.
    ConfigCategory aggro = builder.getOrCreateCategory(class_2561.method_43470("Shifter Aggro"));
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Redirect player hostility"), config.redirectPlayerHostilityToShifterTitan)
        .setDefaultValue(defaults.redirectPlayerHostilityToShifterTitan)
        .setSaveConsumer(value -> config.redirectPlayerHostilityToShifterTitan = value)
        .build());
    // Unlike the other tick fields, which allow 0, this one has a minimum of 1, so an interval of
    // 0 or a negative interval cannot be saved from this screen.
    aggro.addEntry(entries.startIntField(class_2561.method_43470("Pulse interval ticks"), config.shifterAggroPulseIntervalTicks)
        .setDefaultValue(defaults.shifterAggroPulseIntervalTicks)
        .setMin(1)
        .setSaveConsumer(value -> config.shifterAggroPulseIntervalTicks = value)
        .build());
    // Edited as a double, with a lower bound of 1.0. A range such as 0.5 is flagged as invalid.
    aggro.addEntry(entries.startDoubleField(class_2561.method_43470("Aggro range"), config.shifterAggroRange)
        .setDefaultValue(defaults.shifterAggroRange)
        .setMin(1.0)
        .setSaveConsumer(value -> config.shifterAggroRange = value)
        .build());
    // The two targeting toggles here and the inclusion toggles that follow each map to their own
    // config field. Nothing on this screen enforces any combination between them.
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Only when mob has no target"), config.aggroOnlyWhenMobHasNoTarget)
        .setDefaultValue(defaults.aggroOnlyWhenMobHasNoTarget)
        .setSaveConsumer(value -> config.aggroOnlyWhenMobHasNoTarget = value)
        .build());
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Replace rider target"), config.replaceTargetIfTargetIsRider)
        .setDefaultValue(defaults.replaceTargetIfTargetIsRider)
        .setSaveConsumer(value -> config.replaceTargetIfTargetIsRider = value)
        .build());
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Include hostile class"), config.includeHostileEntityClass)
        .setDefaultValue(defaults.includeHostileEntityClass)
        .setSaveConsumer(value -> config.includeHostileEntityClass = value)
        .build());
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Include monster spawn group"), config.includeMonsterSpawnGroup)
        .setDefaultValue(defaults.includeMonsterSpawnGroup)
        .setSaveConsumer(value -> config.includeMonsterSpawnGroup = value)
        .build());
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Angerable only when angry at rider"), config.includeAngerableOnlyWhenAngryAtRider)
        .setDefaultValue(defaults.includeAngerableOnlyWhenAngryAtRider)
        .setSaveConsumer(value -> config.includeAngerableOnlyWhenAngryAtRider = value)
        .build());
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Include golems angry at rider"), config.includeGolemsWhenAngryAtRider)
        .setDefaultValue(defaults.includeGolemsWhenAngryAtRider)
        .setSaveConsumer(value -> config.includeGolemsWhenAngryAtRider = value)
        .build());
    aggro.addEntry(entries.startBooleanToggle(class_2561.method_43470("Include tameable angry at rider"), config.includeTameableWhenAngryAtRider)
        .setDefaultValue(defaults.includeTameableWhenAngryAtRider)
        .setSaveConsumer(value -> config.includeTameableWhenAngryAtRider = value)
        .build());

    // The four damage multipliers that open this category all share the same non-negative bound.
    ConfigCategory bodyParts = builder.getOrCreateCategory(class_2561.method_43470("Body Parts"));
    bodyParts.addEntry(entries.startFloatField(class_2561.method_43470("Limb multiplier"), config.limbDamageMultiplier)
        .setDefaultValue(defaults.limbDamageMultiplier)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.limbDamageMultiplier = value)
        .build());
    bodyParts.addEntry(entries.startFloatField(class_2561.method_43470("Body multiplier"), config.bodyDamageMultiplier)
        .setDefaultValue(defaults.bodyDamageMultiplier)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.bodyDamageMultiplier = value)
        .build());
    bodyParts.addEntry(entries.startFloatField(class_2561.method_43470("Head multiplier"), config.headDamageMultiplier)
        .setDefaultValue(defaults.headDamageMultiplier)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.headDamageMultiplier = value)
        .build());
    // Zero is an allowed value for every multiplier in this category, including this one. Nothing
    // here stops the nape multiplier from being set below the body or limb multipliers.
    bodyParts.addEntry(entries.startFloatField(class_2561.method_43470("Nape multiplier"), config.napeDamageMultiplier)
        .setDefaultValue(defaults.napeDamageMultiplier)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.napeDamageMultiplier = value)
        .build());
    bodyParts.addEntry(entries.startBooleanToggle(class_2561.method_43470("Nape fallback hit detection"), config.enableNapeFallbackHitDetection)
        .setDefaultValue(defaults.enableNapeFallbackHitDetection)
        .setSaveConsumer(value -> config.enableNapeFallbackHitDetection = value)
        .build());
    // This is the only entry with both bounds. Values from 0.1 up to 5.0 are accepted, while 0.05
    // or 6.0 would be flagged as invalid.
    bodyParts.addEntry(entries.startDoubleField(class_2561.method_43470("Nape fallback radius"), config.napeFallbackRadius)
        .setDefaultValue(defaults.napeFallbackRadius)
        .setMin(0.1)
        .setMax(5.0)
        .setSaveConsumer(value -> config.napeFallbackRadius = value)
        .build());
    bodyParts.addEntry(entries.startBooleanToggle(class_2561.method_43470("Warhammer cable hit detection"), config.enableWarhammerCableHitDetection)
        .setDefaultValue(defaults.enableWarhammerCableHitDetection)
        .setSaveConsumer(value -> config.enableWarhammerCableHitDetection = value)
        .build());
    // Unlike the nape fallback radius, this radius may be set to exactly 0.0 and has no upper
    // limit.
    bodyParts.addEntry(entries.startDoubleField(class_2561.method_43470("Warhammer cable hit radius"), config.warhammerCableHitRadius)
        .setDefaultValue(defaults.warhammerCableHitRadius)
        .setMin(0.0)
        .setSaveConsumer(value -> config.warhammerCableHitRadius = value)
        .build());
    bodyParts.addEntry(entries.startFloatField(class_2561.method_43470("Warhammer cable break damage"), config.warhammerCableBreakDamageThreshold)
        .setDefaultValue(defaults.warhammerCableBreakDamageThreshold)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.warhammerCableBreakDamageThreshold = value)
        .build());

    // The settings for armored titan armor are grouped here: a master toggle, a damage threshold,
    // armor HP for four regions, regeneration, and breach tackle tuning.
    ConfigCategory armored = builder.getOrCreateCategory(class_2561.method_43470("Armored Titan Armor"));
    armored.addEntry(entries.startBooleanToggle(class_2561.method_43470("Armor break enabled"), config.enableArmoredTitanArmorBreak)
        .setDefaultValue(defaults.enableArmoredTitanArmorBreak)
        .setSaveConsumer(value -> config.enableArmoredTitanArmorBreak = value)
        .build());
    // The threshold has only a lower bound. Its relation to the armor HP values below is not
    // checked on this screen.
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Minimum raw damage to crack armor"), config.armoredArmorMinRawDamage)
        .setDefaultValue(defaults.armoredArmorMinRawDamage)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredArmorMinRawDamage = value)
        .build());
    // The four regional armor HP values are edited separately, each with a minimum of 0.0, and no
    // relation between them is enforced.
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Head armor HP"), config.armoredHeadArmorHp)
        .setDefaultValue(defaults.armoredHeadArmorHp)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredHeadArmorHp = value)
        .build());
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Nape armor HP"), config.armoredNapeArmorHp)
        .setDefaultValue(defaults.armoredNapeArmorHp)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredNapeArmorHp = value)
        .build());
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Body armor HP"), config.armoredBodyArmorHp)
        .setDefaultValue(defaults.armoredBodyArmorHp)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredBodyArmorHp = value)
        .build());
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Legs armor HP"), config.armoredLegsArmorHp)
        .setDefaultValue(defaults.armoredLegsArmorHp)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredLegsArmorHp = value)
        .build());
    // As in the titan body category, the regeneration rate and delay below stay editable whether
    // or not this toggle is on.
    armored.addEntry(entries.startBooleanToggle(class_2561.method_43470("Armor HP regen enabled"), config.enableArmoredArmorRegen)
        .setDefaultValue(defaults.enableArmoredArmorRegen)
        .setSaveConsumer(value -> config.enableArmoredArmorRegen = value)
        .build());
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Armor regen per second"), config.armoredArmorRegenPerSecond)
        .setDefaultValue(defaults.armoredArmorRegenPerSecond)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredArmorRegenPerSecond = value)
        .build());
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Armor regen delay seconds"), config.armoredArmorRegenDelaySeconds)
        .setDefaultValue(defaults.armoredArmorRegenDelaySeconds)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredArmorRegenDelaySeconds = value)
        .build());
    // Both breach tackle values accept zero and have no upper bound.
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Breach tackle max bonus damage"), config.armoredBreachTackleMaxBonusDamage)
        .setDefaultValue(defaults.armoredBreachTackleMaxBonusDamage)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredBreachTackleMaxBonusDamage = value)
        .build());
    armored.addEntry(entries.startFloatField(class_2561.method_43470("Breach tackle knockback strength"), config.armoredBreachTackleKnockbackStrength)
        .setDefaultValue(defaults.armoredBreachTackleKnockbackStrength)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.armoredBreachTackleKnockbackStrength = value)
        .build());

    // This category reuses the label Enabled, which is also used in General. That causes no clash,
    // because entries are separate objects tied to different fields.
    ConfigCategory pierce = builder.getOrCreateCategory(class_2561.method_43470("Nape Player Pierce"));
    pierce.addEntry(entries.startBooleanToggle(class_2561.method_43470("Enabled"), config.enableNapePlayerPierce)
        .setDefaultValue(defaults.enableNapePlayerPierce)
        .setSaveConsumer(value -> config.enableNapePlayerPierce = value)
        .build());
    pierce.addEntry(entries.startBooleanToggle(class_2561.method_43470("Resistance reduces pierce damage"), config.napePierceAffectedByResistance)
        .setDefaultValue(defaults.napePierceAffectedByResistance)
        .setSaveConsumer(value -> config.napePierceAffectedByResistance = value)
        .build());
    // The three ratio entries, labeled by health band, each have only a lower bound of 0.0.
    // Nothing here keeps them within 1.0 or ordered from high to low health.
    pierce.addEntry(entries.startFloatField(class_2561.method_43470("HP 70%+ ratio"), config.napePierceRatioHighHealth)
        .setDefaultValue(defaults.napePierceRatioHighHealth)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.napePierceRatioHighHealth = value)
        .build());
    pierce.addEntry(entries.startFloatField(class_2561.method_43470("HP 30%-70% ratio"), config.napePierceRatioMidHealth)
        .setDefaultValue(defaults.napePierceRatioMidHealth)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.napePierceRatioMidHealth = value)
        .build());
    pierce.addEntry(entries.startFloatField(class_2561.method_43470("HP under 30% ratio"), config.napePierceRatioLowHealth)
        .setDefaultValue(defaults.napePierceRatioLowHealth)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.napePierceRatioLowHealth = value)
        .build());
    // The flat reduction and the per-hit maximum below are not checked against each other. A
    // reduction larger than the maximum is accepted and saved.
    pierce.addEntry(entries.startFloatField(class_2561.method_43470("Flat reduction"), config.napePierceFlatReduction)
        .setDefaultValue(defaults.napePierceFlatReduction)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.napePierceFlatReduction = value)
        .build());
    pierce.addEntry(entries.startFloatField(class_2561.method_43470("Max damage per hit"), config.napePierceMaxDamage)
        .setDefaultValue(defaults.napePierceMaxDamage)
        .setMin(0.0f)
        .setSaveConsumer(value -> config.napePierceMaxDamage = value)
        .build());
    // A cooldown of 0 ticks is allowed, in line with the other tick fields except the aggro pulse
    // interval.
    pierce.addEntry(entries.startIntField(class_2561.method_43470("Cooldown ticks"), config.napePierceCooldownTicks)
        .setDefaultValue(defaults.napePierceCooldownTicks)
        .setMin(0)
        .setSaveConsumer(value -> config.napePierceCooldownTicks = value)
        .build());

    // Produces the finished screen with all categories. Closing it returns the user to the parent
    // screen set on the builder.
    return builder.build();
  }
}
