// Stand-in for the titan mod: what its shifter titans share (nape and eye hitboxes that follow the titan, dismounting).
package daot;

// Each titan declares its own method_5643, method_5773, onPlayerShift and method_6078: a mixin applies only to
// the methods its target class itself declares.

import java.util.function.BiFunction;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public abstract class AbstractShifterTitanEntity extends class_1308 {
    private final BiFunction<class_1937, class_1309, ? extends TitanPartEntity> napeFactory;
    private final BiFunction<class_1937, class_1309, ? extends TitanPartEntity> eyeFactory;
    private class_1309 napeEntity;
    private class_1309 eyeEntity;
    private int dismountTicks = -1;

    protected AbstractShifterTitanEntity(class_1299<? extends AbstractShifterTitanEntity> type, class_1937 world, float maxHealth,
            BiFunction<class_1937, class_1309, ? extends TitanPartEntity> napeFactory,
            BiFunction<class_1937, class_1309, ? extends TitanPartEntity> eyeFactory) {
        super(type, world, maxHealth);
        this.napeFactory = napeFactory;
        this.eyeFactory = eyeFactory;
        if (!world.method_8608()) {
            spawnHitboxes();
        }
    }

    public class_1309 getNapeEntity() {
        return napeEntity;
    }

    public class_1309 getEyeEntity() {
        return eyeEntity;
    }

    public void spawnHitboxes() {
        napeEntity = spawnHitbox(napeFactory, napeEntity);
        eyeEntity = spawnHitbox(eyeFactory, eyeEntity);
    }

    /** Keeps a live hitbox; spawns a new one in place of a missing or removed one. */
    protected class_1309 spawnHitbox(BiFunction<class_1937, class_1309, ? extends TitanPartEntity> factory, class_1309 current) {
        if (factory == null || current != null && !current.method_31481()) {
            return current;
        }
        class_1309 hitbox = method_37908().spawnEntity(factory.apply(method_37908(), this));
        positionHitboxes();
        return hitbox;
    }

    /** The nape sits behind the neck, high; the eye in front, at head height. */
    protected void positionHitboxes() {
        double yaw = Math.toRadians(getYaw());
        class_243 forward = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
        if (getNapeEntity() != null) {
            getNapeEntity().setPosition(method_19538().method_1019(forward.method_1021(-method_17681() * 0.35)).method_1031(0.0, method_17682() * 0.8, 0.0));
        }
        if (getEyeEntity() != null) {
            getEyeEntity().setPosition(method_19538().method_1019(forward.method_1021(method_17681() * 0.45)).method_1031(0.0, method_17682() * 0.88, 0.0));
        }
    }

    @Override
    public void setPosition(double x, double y, double z) {
        super.setPosition(x, y, z);
        positionHitboxes();
    }

    @Override
    public void setRotation(float yaw, float pitch) {
        super.setRotation(yaw, pitch);
        positionHitboxes();
    }

    public boolean isDismounting() {
        return dismountTicks >= 0;
    }

    /** The shifter leaves the titan: 20 ticks on, the rider is set down and the body is gone. */
    public void startDismounting(class_1657 player) {
        if (!isDismounting()) {
            dismountTicks = 0;
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        positionHitboxes();
        if (isDismounting() && ++dismountTicks >= 20) {
            discard();
        }
    }

    @Override
    public void discard() {
        super.discard();
        if (getNapeEntity() != null) {
            getNapeEntity().discard();
        }
        if (getEyeEntity() != null) {
            getEyeEntity().discard();
        }
    }

    protected class_3218 serverWorld() {
        return (class_3218) method_37908();
    }
}
