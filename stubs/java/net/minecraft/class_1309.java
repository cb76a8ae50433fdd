// Stand-in for Minecraft's LivingEntity: health in tracked data, vanilla-like damage and death, attributes, status effects, the player who last hit it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private static final class_2940<Float> HEALTH = class_2945.method_12791(class_1309.class, class_2943.field_13320);

    private final Map<class_6880<class_1320>, Double> attributes = new HashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();
    /**
     * Max health is a plain field in this stub, while Minecraft reads it from the max health
     * attribute.
     */
    private float maxHealth;
    protected boolean field_6272;
    protected int deathTime;
    protected class_1657 field_6258;
    protected int field_6238;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world, float maxHealth) {
        super(type, world);
        this.maxHealth = maxHealth;
        method_6033(maxHealth);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(HEALTH, 1.0F);
    }

    public float method_6032() {
        return method_5841().method_12789(HEALTH);
    }

    public void method_6033(float health) {
        method_5841().method_12778(HEALTH, Math.max(0.0F, Math.min(health, maxHealth)));
    }

    public float method_6063() {
        return maxHealth;
    }

    public boolean method_29504() {
        return method_6032() <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !method_29504();
    }

    /** Refused when dead or for no damage; lowers health and dies at 0. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Unlike Minecraft, this stub applies no hurt cooldown, armor or resistance, so every
        // accepted hit lowers health by its full amount.
        if (method_37908().method_8608() || method_29504() || amount <= 0.0F) {
            return false;
        }
        if (source.method_5529() instanceof class_1657 player) {
            field_6258 = player;
            field_6238 = 100;
        }
        method_6033(method_6032() - amount);
        if (method_29504()) {
            method_6078(source);
        }
        return true;
    }

    public void method_6078(class_1282 source) {
        if (method_31481() || field_6272) {
            return;
        }
        // Only the dead flag is set here; Minecraft's death handling also drops loot.
        field_6272 = true;
    }

    /** The player credited with this entity's death, while the hit is recent. */
    public class_1657 method_6124() {
        return field_6238 > 0 ? field_6258 : null;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6238 > 0 && --field_6238 == 0) {
            field_6258 = null;
        }
        if (method_29504() && ++deathTime >= 20) {
            discard();
        }
    }

    public double method_45325(class_6880<class_1320> attribute) {
        return attributes.getOrDefault(attribute, attribute.value().defaultValue());
    }

    public void setAttributeValue(class_6880<class_1320> attribute, double value) {
        attributes.put(attribute, value);
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    public void addStatusEffect(class_1293 effect) {
        effects.put(effect.effect(), effect);
    }
}
