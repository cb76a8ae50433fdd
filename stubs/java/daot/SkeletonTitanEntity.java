// Stand-in for the titan mod's Skeleton Titan.
package daot;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class SkeletonTitanEntity extends AbstractShifterTitanEntity {
    public static final class_1299<SkeletonTitanEntity> TYPE = new class_1299<>("dannys-aot:skeleton_titan", class_1311.field_6302, 3.0F, 15.0F);

    public SkeletonTitanEntity(class_1937 world) {
        super(TYPE, world, 400.0F, null, null);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return super.method_5643(source, amount);
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    /** The explosion of the shift into this titan. */
    public void onPlayerShift() {
        serverWorld().method_8537(this, method_23317(), method_23318(), method_23321(), 24.0F, false, class_1937.class_7867.MOB);
    }

    /** The shifter riding a titan that dies is defeated. */
    @Override
    public void method_6078(class_1282 source) {
        if (method_31483() instanceof class_3222 rider) {
            DefeatedCarryTracker.markDefeated(rider.method_5667());
        }
        super.method_6078(source);
    }
}
