/*
 * Mod entry point that loads the config and then registers, through the hooks class, tracked data
 * and a handler run at the end of every server tick.
 */
package com.example.daotmobdamage;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DaotMobDamageMod implements ModInitializer {

    public static final String MOD_ID = "shifter_titan_rebalance";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loads first, so code reading get() after initialization sees normalized file values.
        DaotMobDamageConfig.load();
        DaotMobDamageHooks.registerArmoredArmorBreakMaskTrackedData();
        ServerTickEvents.END_SERVER_TICK.register(DaotMobDamageHooks::speedUpDamagedPlayerShiftBites);
        LOGGER.info("Shifter Titan Rebalance loaded");
    }
}
