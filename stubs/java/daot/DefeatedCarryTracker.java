// Stand-in for the titan mod's record of shifters whose titan was defeated.
package daot;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DefeatedCarryTracker {
    private static final Set<UUID> DEFEATED = ConcurrentHashMap.newKeySet();

    private DefeatedCarryTracker() {
    }

    public static void markDefeated(UUID player) {
        DEFEATED.add(player);
    }

    public static boolean isDefeated(UUID player) {
        return DEFEATED.contains(player);
    }
}
