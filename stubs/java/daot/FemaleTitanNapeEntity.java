// Stand-in for the titan mod's Female Titan nape hitbox.
package daot;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1937;

public class FemaleTitanNapeEntity extends TitanPartEntity {
    public static final class_1299<FemaleTitanNapeEntity> TYPE = new class_1299<>("dannys-aot:female_titan_nape", class_1311.field_17715, 1.5F, 1.5F);

    public FemaleTitanNapeEntity(class_1937 world, class_1309 parentTitan) {
        super(TYPE, world, parentTitan);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return super.method_5643(source, amount);
    }
}
