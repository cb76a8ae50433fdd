/*
 * Cancels, at its start, a client-side method_4873 call on class_1144 when all of these hold: the
 * sound's identifier has the namespace "dannys-aot" and the path "bite" or "handbite", the
 * config's enabled and skipBiteAnimationWhenPlayerDamaged flags are both set, and the client's
 * field_1724 exists, passes method_5805 and has method_6032 below method_6063. In every other case
 * the sound plays normally.
 */
package com.example.daotmobdamage.mixin;

import com.example.daotmobdamage.DaotMobDamageConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1144.class)
public abstract class DaotBiteSoundMixin {
    @Inject(method = "method_4873", at = @At("HEAD"), cancellable = true, remap = false)
    private void daot_mob_damage$suppressDamagedPlayerBiteSound(class_1113 sound, CallbackInfo ci) {
        DaotMobDamageConfig config = DaotMobDamageConfig.get();
        // The config is checked first, and a null sound leaves here, so no later call can run on
        // null.
        if (!config.enabled || !config.skipBiteAnimationWhenPlayerDamaged || sound == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || !client.field_1724.method_5805()) {
            return;
        }
        // Equal values, such as 20 of 20, let the sound play; 19 of 20 goes on to the id check.
        if (client.field_1724.method_6032() >= client.field_1724.method_6063()) {
            return;
        }
        class_2960 id = sound.method_4775();
        // A null id or any other namespace passes through; "dannys-aot".equals also accepts a null
        // namespace without throwing.
        if (id == null || !"dannys-aot".equals(id.method_12836())) {
            return;
        }
        // Other paths under the same namespace still play.
        if ("bite".equals(id.method_12832()) || "handbite".equals(id.method_12832())) {
            ci.cancel();
        }
    }
}
