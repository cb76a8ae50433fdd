// Stand-in for Minecraft's MobEntity: a living entity with a target that it attacks in melee.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private class_1309 target;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world, float maxHealth) {
        super(type, world, maxHealth);
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    /** A melee hit for the attack damage attribute. */
    public boolean tryAttack(class_1297 target) {
        // No knockback or enchantment bonus here, unlike Minecraft.
        return target.method_5643(class_8109.mobAttack(this), (float) method_45325(class_5134.field_23721));
    }
}
