/*
 * Tests that the first enable writes config.yml with its defaults, and that setting the language
 * to de and restarting switches the messages to German.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * Enabling writes the settings file with its defaults and picks the language.
 */
public class EnableTest extends HostTest {

    @Test
    public void writesDefaultSettings() {
        // This file is the one startHost enabled the plugin with, read back before any command
        // runs.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "plugins/ProWalls/config.yml"));
        assertEquals("en", config.getString("language", null));
        assertEquals("localhost", config.getString("mysql.host", null));
        assertEquals(80, config.getInt("rollback-load-delay", 0));
        assertEquals(false, config.getBoolean("use-mysql", true));
        // Alice is in no game, so leave answers with an error.
        assertHas(run("join alice", "as alice prowalls leave"), "[alice] [ProWalls] [Error] ");
    }

    @Test
    public void germanWithLanguageDe() throws Exception {
        File file = new File(folder, "plugins/ProWalls/config.yml");
        // The language is only read when the plugin is enabled, so the edit needs a restart.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("language: en", "language: de"));
        run("restart");
        assertHas(run("join alice", "as alice prowalls leave"), "Du bist in keinem Spiel.");
    }
}
