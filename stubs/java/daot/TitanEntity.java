// Stand-in for the titan mod's pure titan: knockback it takes on its next tick, hit slow and hit reaction.
package daot;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public class TitanEntity extends class_1308 {
    public static final class_1299<TitanEntity> TYPE = new class_1299<>("dannys-aot:titan", class_1311.field_6302, 2.0F, 8.0F);

    private class_243 pendingKnockback;
    private int hitSlowTicks;
    private class_1297 hitReactionAttacker;

    public TitanEntity(class_1937 world) {
        this(TYPE, world);
    }

    protected TitanEntity(class_1299<? extends TitanEntity> type, class_1937 world) {
        super(type, world, 100.0F);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return super.method_5643(source, amount);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (pendingKnockback != null) {
            method_18799(method_18798().method_1019(pendingKnockback));
            pendingKnockback = null;
        }
        if (hitSlowTicks > 0) {
            hitSlowTicks--;
        }
    }

    public void setPendingKnockback(class_243 knockback) {
        pendingKnockback = knockback;
    }

    public class_243 getPendingKnockback() {
        return pendingKnockback;
    }

    public void applyHitSlow(int ticks) {
        hitSlowTicks = Math.max(hitSlowTicks, ticks);
    }

    public void triggerHitReaction(class_1297 attacker, boolean heavy, boolean grab) {
        hitReactionAttacker = attacker;
    }
}
