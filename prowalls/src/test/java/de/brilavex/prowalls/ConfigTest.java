/*
 * Tests for reloading edited files and for editing settings through books. The plugin and arena
 * YAML files are changed on disk, reload picks up the changes, and they take effect in the next
 * game. The settings books write back what a player edits into them, and a long command survives
 * being read into a book and written back.
 */
package de.brilavex.prowalls;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;

/**
 * The reload command and the config books.
 */
public class ConfigTest extends HostTest {

    /**
     * Reads a whole file, with the path taken relative to the server folder.
     */
    private String read(String path) throws Exception {
        return Files.readString(folder.toPath().resolve(path));
    }

    /**
     * Replaces every match in the file. If the text is not found, the file stays unchanged, and
     * only later assertions show it.
     */
    private void edit(String path, String from, String to) throws Exception {
        Files.writeString(folder.toPath().resolve(path), read(path).replace(from, to));
    }

    @Test
    public void reloadReadsEditedFiles() throws Exception {
        buildArena("1 2");
        run("sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||");
        // The countdown drops from 30 to 10 seconds and the build time rises from 1 to 6 minutes.
        edit("plugins/ProWalls/config.yml", "start-timer-seconds: 30", "start-timer-seconds: 10");
        edit("plugins/ProWalls/arenas/a1.yml", "buildMinutes: 1", "buildMinutes: 6");
        // A file that holds only a world is enough to count as a second arena.
        Files.writeString(folder.toPath().resolve("plugins/ProWalls/arenas/b1.yml"), "world: world\n");
        assertHas(run("prowalls reload", "prowalls arenas"), "reloaded, 2 arenas loaded.", "b1: IDLING");
        Files.delete(folder.toPath().resolve("plugins/ProWalls/arenas/b1.yml"));
        assertHas(run("prowalls reload"), "[console] [ProWalls] Configuration reloaded, 1 arenas loaded.");
        // A wait of 11 covers the 10-second countdown read from the edited config.
        String out = run("join bob", "join carol", "click bob 10 64 0", "click carol 10 64 2", "wait 11");
        assertHas(out, "[bob] [ProWalls] The game starts in 10 seconds.", "[bob] [ProWalls] The walls fall in 6 minutes.");
    }

    @Test
    public void settingsBook() throws Exception {
        // A second request is refused while alice still holds the first book.
        assertHas(run("join alice op", "as alice prowalls config", "as alice prowalls config"),
                "[alice] [ProWalls] Here is the book with the settings.",
                "[alice] [ProWalls] [Error] You have this book already.");
        // Each part between the | signs is one line written into the book held in slot 0.
        run("hold alice 0", "book alice rollback-load-delay: 7|show-extra-death-message: false|start-timer-seconds: 12");
        assertHas(read("plugins/ProWalls/config.yml"), "rollback-load-delay: 7",
                "show-extra-death-message: false", "start-timer-seconds: 12");
    }

    @Test
    public void arenaBook() throws Exception {
        buildArena("1 2");
        assertHas(run("as alice prowalls config nope"), "[alice] [ProWalls] [Error] Arena nope not found.");
        // The invalid value "x" is reported, and the remaining keys are still applied.
        assertHas(run("as alice prowalls config a1", "hold alice 0", "book alice buildMinutes: x|battleMinutes: 7|"
                + "defaultExpLevel: 3|friendlyFire: true|restoreInventories: false|broadcastStart: false|"
                + "executeOnWin: say {u};say hi|minTeamSize: 2"),
                "[alice] [ProWalls] Here is the book with the settings of arena a1.",
                "[alice] [ProWalls] [Error] Invalid value for buildMinutes.");
        // buildMinutes keeps its old value of 1, and executeOnWin is split at ";" into a list.
        assertHas(read("plugins/ProWalls/arenas/a1.yml"), "buildMinutes: 1", "battleMinutes: 7", "defaultExpLevel: 3", "friendlyFire: true",
                "restoreInventories: false", "broadcastStart: false", "executeOnWin:\n- say {u}\n- say hi", "minTeamSize: 2");
        assertHas(run("book alice buildMinutes: 4"), "[Error] Could not read the book");
        // This command is 264 characters long and checks that an entry longer than usual survives
        // being put into the book.
        String longCommand = "say " + "x".repeat(260);
        edit("plugins/ProWalls/arenas/a1.yml", "- say hi", "- " + longCommand);
        run("prowalls reload", "as alice prowalls config a1", "hold alice 1");
        BookMeta book = (BookMeta) Bukkit.getPlayer("alice").getInventory().getItem(1).getItemMeta();
        // The book's own pages are written back unchanged.
        assertHas(run("book alice " + String.join("|", book.getPages())), "wrote 8 pages");
        // The long command comes back whole in the arena file.
        assertHas(read("plugins/ProWalls/arenas/a1.yml"), "- " + longCommand + "\n");
    }
}
