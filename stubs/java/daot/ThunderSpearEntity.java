// Stand-in for the titan mod's thunder spear: a thrown spear that explodes.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

public class ThunderSpearEntity extends class_1676 {
    public static final class_1299<ThunderSpearEntity> TYPE = new class_1299<>("dannys-aot:thunder_spear", class_1311.field_17715, 0.5F, 0.5F);

    public ThunderSpearEntity(class_1937 world) {
        super(TYPE, world);
    }

    public void explode() {
        ((class_3218) method_37908()).method_8537(this, method_23317(), method_23318(), method_23321(), 3.0F, false, class_1937.class_7867.TNT);
        discard();
    }
}
