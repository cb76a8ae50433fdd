// Stand-in for Minecraft's Entity: position, box, velocity, rotation, age, world, riding and removal.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private final class_2945 dataTracker;
    private final List<class_1297> passengers = new ArrayList<>();
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private class_1297 vehicle;
    private boolean removed;
    public int field_6012;
    public boolean field_6037;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222();
        method_5693(builder);
        this.dataTracker = builder.build();
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    public void method_5773() {
        field_6012++;
    }

    /** Plain entities take no damage. */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_2945 method_5841() {
        return dataTracker;
    }

    public class_2561 method_5477() {
        // Always the type's text, unlike Minecraft, which gives the custom name when one is set.
        return class_2561.method_43470(type.toString());
    }

    public void setPosition(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    public void setPosition(class_243 position) {
        setPosition(position.field_1352, position.field_1351, position.field_1350);
    }

    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public float method_17681() {
        return type.width();
    }

    public float method_17682() {
        return type.height();
    }

    public class_238 method_5829() {
        double half = method_17681() / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + method_17682(), pos.field_1350 + half);
    }

    public class_243 method_33571() {
        return pos.method_1031(0.0, method_17682() * 0.85, 0.0);
    }

    public double method_5858(class_1297 other) {
        return pos.method_1020(other.pos).method_1027();
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    /** Turns the eyes toward a point. */
    public void lookAt(class_243 target) {
        class_243 delta = target.method_1020(method_33571());
        double horizontal = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);
        setRotation((float) Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350)),
                (float) Math.toDegrees(-Math.atan2(delta.field_1351, horizontal)));
    }

    /** The look vector; yaw 0 faces +Z. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored and the current angles are used, where Minecraft interpolates from
        // the previous tick's rotation.
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    /**
     * No check is made, so riding oneself or forming a riding loop is accepted, where Minecraft
     * refuses these and returns false.
     */
    public void startRiding(class_1297 vehicle) {
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public class_1297 method_5854() {
        return vehicle;
    }

    public List<class_1297> method_5685() {
        return List.copyOf(passengers);
    }

    public class_1297 method_31483() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public void discard() {
        removed = true;
        stopRiding();
        new ArrayList<>(passengers).forEach(class_1297::stopRiding);
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_5805() {
        return !removed;
    }
}
