// The example: the host's part of a single-player game on the stand-ins, with the mod loaded from fabric.mod.json.
package example;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.ModMenu;

import java.util.Arrays;
import java.util.UUID;

import daot.AttackTitanEntity;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class SinglePlayerExample {
    private SinglePlayerExample() {
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        class_310 client = new class_310(427, 240);
        System.out.println("Config file: " + FabricLoader.getInstance().getConfigDir().resolve("shifter_titan_rebalance.json"));
        System.out.println("Mixins applied to class_1309: " + Arrays.toString(class_1309.class.getInterfaces()));

        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.createWorld();
        class_3222 player = world.spawnEntity(new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Eren")));
        server.method_3760().connect(player);
        class_1642 zombie = world.spawnEntity(new class_1642(world));
        zombie.setPosition(1.0, 0.0, 0.0);

        zombie.tryAttack(player);
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        System.out.println("A zombie hit " + player.method_5477().getString() + ": health " + player.method_6032() + "/" + player.method_6063());

        AttackTitanEntity titan = world.spawnEntity(new AttackTitanEntity(world));
        titan.setPosition(0.0, 0.0, 6.0);
        player.startRiding(titan);
        zombie.setRotation(0.0F, 0.0F);
        zombie.tryAttack(titan);
        System.out.println("The zombie hit the Attack Titan " + player.method_5477().getString() + " rides: titan HP " + titan.method_6032() + "/" + titan.method_6063());
        class_3222 mikasa = world.spawnEntity(new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Mikasa")));
        server.method_3760().connect(mikasa);
        mikasa.setAttributeValue(class_5134.field_23721, 20.0);
        mikasa.attack(titan.getNapeEntity());
        System.out.println("Mikasa cut the nape for 20: titan HP " + titan.method_6032() + ", rider HP " + player.method_6032());

        // The client's copy of the scene: the local player riding the titan, at the server's HP.
        class_638 clientWorld = new class_638();
        client.field_1724 = new class_746(clientWorld, player.method_7334());
        client.field_1724.method_6033(player.method_6032());
        client.field_1724.startRiding(clientWorld.spawnEntity(new AttackTitanEntity(clientWorld)));
        client.renderHud().drawn.forEach(text -> System.out.println("HUD draws \"" + text.text() + "\" at " + text.x() + "," + text.y()));

        ClothConfigScreen screen = (ClothConfigScreen) ModMenu.openConfigScreen("shifter_titan_rebalance", null);
        screen.getCategories().get(1).getEntries().stream()
                .filter(entry -> entry.getFieldName().getString().equals("Regen per second"))
                .forEach(entry -> ((AbstractConfigListEntry<Float>) entry).setValue(1.0F));
        System.out.println("Config screen " + screen.getTitle().getString() + ": Regen per second set to 1.0, saved: " + screen.saveAll());
    }
}
