/*
 * Opens the mod's config screen through Mod Menu and edits it as a user would. entry finds a field
 * by its displayed category and field name, and saveAll either writes to both the live
 * DaotMobDamageConfig and the JSON file, or writes nothing if any field is out of range. The last
 * test spawns a titan in a client world and checks what the HUD callback draws while riding, with
 * the HUD switched off, and during a dismount.
 */
package com.example.daotmobdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.ModMenu;

import daot.AttackTitanEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** Jobs 2 and 19: the config screen opened through Mod Menu, and the player HP HUD. */
class ClientTest {
    private final ClothConfigScreen screen;

    ClientTest() {
        // TestGame.scene first deletes the config files and runs the main entrypoints, so every
        // screen opens on default values.
        TestGame.scene();
        screen = (ClothConfigScreen) ModMenu.openConfigScreen(DaotMobDamageMod.MOD_ID, null);
    }

    @SuppressWarnings("unchecked")
    private <T extends Comparable<T>> AbstractConfigListEntry<T> entry(String category, String name) {
        // orElseThrow makes a missing category or field fail at lookup instead of as a later null.
        ConfigCategory found = screen.getCategories().stream().filter(c -> c.getCategoryKey().getString().equals(category)).findFirst().orElseThrow();
        // The cast is unchecked, so the caller's type argument must match the entry's real value
        // type: Float for "Regen per second", Double for "Aggro range".
        return (AbstractConfigListEntry<T>) found.getEntries().stream().filter(e -> e.getFieldName().getString().equals(name)).findFirst().orElseThrow();
    }

    private static float savedRegenPerSecond() throws IOException {
        // Reads the value from the file on disk, not from the live config, so the test can tell a
        // written save apart from an in-memory change.
        return JsonParser.parseString(Files.readString(TestGame.CONFIG)).getAsJsonObject().get("titanRegenPerSecond").getAsFloat();
    }

    @Test
    void screenHasSixCategoriesAndASaveReachesTheLiveConfigAndTheFile() throws IOException {
        assertEquals(List.of("General", "Titan Body", "Shifter Aggro", "Body Parts", "Armored Titan Armor", "Nape Player Pierce"),
                screen.getCategories().stream().map(category -> category.getCategoryKey().getString()).toList());
        // 2.0 differs from the 0.5 default, so the asserts below pass only if the save really
        // wrote it.
        this.<Float>entry("Titan Body", "Regen per second").setValue(2.0F);

        assertTrue(screen.saveAll());
        assertEquals(2.0F, TestGame.config().titanRegenPerSecond);
        assertEquals(2.0F, savedRegenPerSecond());
    }

    @Test
    void aValueBelowItsMinBlocksTheSave() throws IOException {
        this.<Float>entry("Titan Body", "Regen per second").setValue(2.0F);
        // 0.5 is below the Aggro range minimum, so saveAll returns false. The valid regen edit on
        // the same screen is dropped too, leaving 32.0 and 0.5 both live and on disk.
        this.<Double>entry("Shifter Aggro", "Aggro range").setValue(0.5);

        assertFalse(screen.saveAll());
        assertEquals(32.0, TestGame.config().shifterAggroRange);
        assertEquals(0.5F, TestGame.config().titanRegenPerSecond);
        assertEquals(0.5F, savedRegenPerSecond());
    }

    @Test
    void hudDrawsTheRidersHpAtTheConfiguredOffset() {
        class_310 client = class_310.method_1551();
        class_638 world = new class_638();
        AttackTitanEntity titan = world.spawnEntity(new AttackTitanEntity(world));
        client.field_1724 = new class_746(world, new GameProfile(UUID.randomUUID(), "Eren"));
        client.field_1724.method_6033(12.0F);
        // With no vehicle, the callback returns before drawing anything.
        assertTrue(client.renderHud().drawn.isEmpty(), "not riding");

        client.field_1724.startRiding(titan);
        // On the 427 by 240 client, 427/2 is 213, minus 91 gives 122, and 240 minus 56 gives 184.
        // The text shows the 12.0 HP set above against a 20.0 maximum.
        assertEquals(List.of(new class_332.DrawnText("HP 12.0 / 20.0", 427 / 2 - 91, 240 - 56, 0xFFFFFFFF)), client.renderHud().drawn);

        // The flag is restored before the dismount case, so each check empties the list on its own
        // condition alone.
        TestGame.config().playerHealthHudEnabled = false;
        assertTrue(client.renderHud().drawn.isEmpty(), "HUD switched off");
        TestGame.config().playerHealthHudEnabled = true;
        titan.startDismounting(client.field_1724);
        assertTrue(client.renderHud().drawn.isEmpty(), "titan dismounting");
    }
}
