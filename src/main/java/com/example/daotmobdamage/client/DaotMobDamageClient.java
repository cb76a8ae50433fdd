/*
 * Registers one HUD render callback when the client starts. On each HUD pass it draws a single
 * white line with the local player's two HP values, formatted to one decimal. It draws only when
 * both config switches are on, a player exists, and the player's vehicle is a configured shifter
 * titan that is not dismounting.
 */
package com.example.daotmobdamage.client;

import com.example.daotmobdamage.DaotMobDamageConfig;
import com.example.daotmobdamage.DaotMobDamageHooks;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * Draws the player's HP while riding a shifter titan, at the configured offset from the bottom
 * centre of the screen.
 */
@Environment(EnvType.CLIENT)
public final class DaotMobDamageClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        HudRenderCallback.EVENT.register(DaotMobDamageClient::renderPlayerHealthHud);
    }

    private static void renderPlayerHealthHud(class_332 drawContext, class_9779 tickCounter) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // The null check comes before any vehicle lookup, because the next step calls a method on
        // the player.
        if (!config.enabled || !config.playerHealthHudEnabled || player == null) {
            return;
        }
        class_1297 vehicle = player.method_5854();
        // A titan in its dismount state hides the line even though the player is still seated on
        // it.
        if (!DaotMobDamageHooks.isConfiguredShifterVehicle(vehicle) || DaotMobDamageHooks.isDismountingShifterVehicle(vehicle)) {
            return;
        }
        // Locale.ROOT keeps a dot as the decimal mark on any system locale. For example, 12 and 20
        // give "HP 12.0 / 20.0".
        String text = String.format(Locale.ROOT, "HP %.1f / %.1f", player.method_6032(), player.method_6063());
        // X is half the screen width, in integer division, plus the X offset. Y is the full screen
        // height plus the Y offset, so a negative Y offset lifts the text off the bottom edge.
        drawContext.method_25303(
                client.field_1772,
                text,
                drawContext.method_51421() / 2 + config.playerHealthHudXOffset,
                drawContext.method_51443() + config.playerHealthHudYOffset,
                0xFFFFFFFF
        );
    }
}
