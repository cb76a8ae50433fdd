package com.example.daotmobdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 1: the main entrypoint loads, migrates, clamps and writes back the config. */
class StartTest {
    /**
     * Reads the file on disk, not the live config.
     */
    private static JsonObject writtenConfig() throws IOException {
        return JsonParser.parseString(Files.readString(TestGame.CONFIG)).getAsJsonObject();
    }

    @Test
    void freshGameDirectoryGetsTheDefaultsWritten() throws IOException {
        // Null for both texts means neither file exists, as in a fresh game directory.
        TestGame.start(null, null);

        JsonObject written = writtenConfig();
        assertEquals(10, written.get("balancePresetVersion").getAsInt());
        assertEquals(0.5F, written.get("titanRegenPerSecond").getAsFloat());
        assertEquals(9, written.getAsJsonArray("shifterVehicleClasses").size());
    }

    @Test
    void legacyFileIsMigratedIntoTheNewFileAndKept() throws IOException {
        // A file at preset version 0 gets the current preset's values: regen goes 1.5 to 0.5 and
        // the nape radius 2.5 to 1.5. Custom vehicle classes are kept first, the defaults are
        // added after them, and the legacy file is left untouched.
        String legacy = "{\"balancePresetVersion\": 0, \"titanRegenPerSecond\": 1.5, \"napeFallbackRadius\": 2.5,"
                + " \"shifterVehicleClasses\": [\"custom.TitanEntity\"]}";
        TestGame.start(null, legacy);

        JsonObject written = writtenConfig();
        assertEquals(10, written.get("balancePresetVersion").getAsInt());
        assertEquals(0.5F, written.get("titanRegenPerSecond").getAsFloat());
        assertEquals(1.5, written.get("napeFallbackRadius").getAsDouble());
        List<String> vehicles = written.getAsJsonArray("shifterVehicleClasses").asList().stream().map(element -> element.getAsString()).toList();
        assertEquals("custom.TitanEntity", vehicles.get(0));
        assertTrue(vehicles.contains("daot.AttackTitanEntity"));
        assertEquals(legacy, Files.readString(TestGame.LEGACY_CONFIG));
    }

    @Test
    void emptyFileGivesTheDefaults() {
        // An empty file is not an error and gives the defaults.
        TestGame.start("", null);

        assertEquals(3.0F, TestGame.config().napeDamageMultiplier);
        assertEquals(6, TestGame.config().napeEntityTypeIds.size());
    }

    @Test
    void malformedFileGivesTheDefaults() {
        // A malformed file is dropped whole: even the readable field is not applied.
        TestGame.start("{\"titanRegenPerSecond\": 2.0,,", null);

        assertEquals(0.5F, TestGame.config().titanRegenPerSecond);
    }

    @Test
    void outOfRangeValuesAreClamped() {
        // Each value is clamped into its range: -2 becomes 0, 1.4 becomes 1, -0.2 becomes 0, and a
        // pulse interval of 0 is raised to 1.
        TestGame.start("{\"titanBodyDamageMultiplier\": -2, \"napePierceHighHealthThreshold\": 1.4,"
                + " \"napePierceLowHealthThreshold\": -0.2, \"shifterAggroPulseIntervalTicks\": 0}", null);

        assertEquals(0.0F, TestGame.config().titanBodyDamageMultiplier);
        assertEquals(1.0F, TestGame.config().napePierceHighHealthThreshold);
        assertEquals(0.0F, TestGame.config().napePierceLowHealthThreshold);
        assertEquals(1, TestGame.config().shifterAggroPulseIntervalTicks);
    }
}
