// Stand-in for the titan mod: a titan's nape or eye hitbox, which passes each hit on to its parent titan.
package daot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1937;

public class TitanPartEntity extends class_1308 {
    private static final Map<String, class_1299<TitanPartEntity>> EYE_TYPES = new ConcurrentHashMap<>();

    private final class_1309 parentTitan;

    public TitanPartEntity(class_1299<? extends TitanPartEntity> type, class_1937 world, class_1309 parentTitan) {
        super(type, world, 100.0F);
        this.parentTitan = parentTitan;
    }

    /** The eye of a titan without an eye class of its own: type dannys-aot:NAME_titan_eye. */
    public static BiFunction<class_1937, class_1309, TitanPartEntity> eye(String name) {
        class_1299<TitanPartEntity> type = EYE_TYPES.computeIfAbsent(name,
                key -> new class_1299<>("dannys-aot:" + key + "_titan_eye", class_1311.field_17715, 1.0F, 1.0F));
        return (world, parent) -> new TitanPartEntity(type, world, parent);
    }

    public class_1309 getParentTitan() {
        return parentTitan;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return parentTitan != null && parentTitan.method_5643(source, amount);
    }
}
