// Stand-in for Minecraft's PlayerEntity: a game profile, a game mode and melee attacks.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    public static final class_1299<class_1657> TYPE = new class_1299<>("minecraft:player", class_1311.field_17715, 0.6F, 1.8F);

    public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    private final GameProfile profile;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(TYPE, world, 20.0F);
        this.profile = profile;
        setAttributeValue(class_5134.field_23721, 1.0);
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean method_7337() {
        return gameMode == GameMode.CREATIVE;
    }

    public boolean method_7325() {
        return gameMode == GameMode.SPECTATOR;
    }

    /** A melee hit for the attack damage attribute. */
    public boolean attack(class_1297 target) {
        // Minecraft's attack also scales with cooldown and adds criticals; this stub deals the raw
        // attribute value.
        return target.method_5643(class_8109.playerAttack(this), (float) method_45325(class_5134.field_23721));
    }
}
