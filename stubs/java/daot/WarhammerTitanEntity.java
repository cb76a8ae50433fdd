// Stand-in for the titan mod's Warhammer Titan.
package daot;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;

public class WarhammerTitanEntity extends AbstractShifterTitanEntity {
    public static final class_1299<WarhammerTitanEntity> TYPE = new class_1299<>("dannys-aot:warhammer_titan", class_1311.field_6302, 3.0F, 15.0F);

    private class_1309 napeEntity;
    private class_1309 eyeEntity;

    public WarhammerTitanEntity(class_1937 world) {
        super(TYPE, world, 500.0F, WarhammerTitanNapeEntity::new, TitanPartEntity.eye("warhammer"));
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

    @Override
    public class_1309 getNapeEntity() {
        return napeEntity;
    }

    @Override
    public class_1309 getEyeEntity() {
        return eyeEntity;
    }

    /** Spawns the nape and eye hitboxes that are not there. */
    @Override
    public void spawnHitboxes() {
        napeEntity = spawnHitbox(WarhammerTitanNapeEntity::new, napeEntity);
        eyeEntity = spawnHitbox(TitanPartEntity.eye("warhammer"), eyeEntity);
    }

    /** The crystal that holds the shifter, on the ground behind the titan. */
    public class_243 getCrystalShellPosition() {
        double yaw = Math.toRadians(getYaw());
        return method_19538().method_1031(Math.sin(yaw) * 6.0, 0.5, -Math.cos(yaw) * 6.0);
    }
}
