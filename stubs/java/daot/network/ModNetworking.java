// Stand-in for the titan mod's networking: shift requests queue a pending bite and broadcast the bite animation; what it sends is recorded.
package daot.network;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;

public final class ModNetworking {
    public static final Map<UUID, PendingBite> pendingBites = new ConcurrentHashMap<>();
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    private ModNetworking() {
    }

    public enum ShifterType {
        ATTACK,
        ARMORED,
        COLOSSAL,
        FEMALE,
        BEAST,
        WARHAMMER
    }

    public record PendingBite(ShifterType shifterType, boolean tease) {
    }

    /** A player asks to shift: the bite comes first, the shift when the bite is done. */
    public static void handleShiftRequest(class_3222 player, ShifterType shifterType, boolean tease) {
        pendingBites.put(player.method_5667(), new PendingBite(shifterType, tease));
        broadcastBiteAnimation(player);
    }

    public static void broadcastBiteAnimation(class_3222 player) {
        sent.add("bite_animation:" + player.method_7334().getName());
    }

    public static void firePreshiftAndQueueSpawn(class_3222 player, ShifterType shifterType) {
        firePreshiftOnly(player, shifterType);
        sent.add("spawn_queued:" + player.method_7334().getName() + ":" + shifterType);
    }

    public static void firePreshiftOnly(class_3222 player, ShifterType shifterType) {
        sent.add("preshift:" + player.method_7334().getName() + ":" + shifterType);
    }
}
