// Stand-in for the titan mod's abnormal pure titan.
package daot;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1937;

public class AbnormalTitanEntity extends TitanEntity {
    public static final class_1299<AbnormalTitanEntity> TYPE = new class_1299<>("dannys-aot:abnormal_titan", class_1311.field_6302, 2.0F, 10.0F);

    public AbnormalTitanEntity(class_1937 world) {
        super(TYPE, world);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return super.method_5643(source, amount);
    }
}
