/*
 * Tests for the arena admin commands. set creates or updates arena a1, including its config,
 * WorldGuard regions, schematics and spawns. Running set again removes players, invalidates team
 * signs and ends a running game. The tests also cover lobby, del, and the arenas list before and
 * after a restart. Results are checked through console output and through the files that the
 * plugin writes in the temporary server folder.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The commands set, del, lobby and arenas, and the arenas after a restart.
 */
public class ArenaSetupTest extends HostTest {

    /**
     * Returns an empty string for a missing file. A contains check then fails, or an assertFalse
     * passes, instead of the read throwing.
     */
    private String file(String path) throws Exception {
        File file = new File(folder, path);
        return file.exists() ? Files.readString(file.toPath()) : "";
    }

    /**
     * Places the red and blue team signs, then bob takes the red sign. Carol only joins the
     * server.
     */
    private String signsAndJoin() {
        return run("sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||",
                "join bob", "join carol", "click bob 10 64 0");
    }

    @Test
    public void setWritesArenaRegionsAndSchematics() throws Exception {
        // The arguments "3 4" become 3 build and 3 battle minutes, and the red and blue wool
        // blocks give the two spawns.
        assertHas(buildArena("3 4"), "[alice] [ProWalls] Creating arena a1", "Arena config created.",
                "Arena region defined.", "Schematics saved.", "2 spawns found.", "Build time set to 3 minutes.",
                "Battle time set to 4 minutes.", "Arena saved.");
        // Each spawn is stored under its wool color: 14 at x -4 and 11 at x 4.
        assertHas(file("plugins/ProWalls/arenas/a1.yml"), "world: world", "region: a1", "color: 14\n  x: -4\n  y: 64",
                "color: 11\n  x: 4\n  y: 64", "buildMinutes: 3", "battleMinutes: 4");
        // The WOOL:2 wall is not taken as a spawn.
        assertFalse(file("plugins/ProWalls/arenas/a1.yml").contains("color: 2"));
        // Two regions are written, a1 and a1_top, and entry is denied.
        assertHas(file("plugins/WorldGuard/world/regions.yml"), "a1:", "a1_top:", "entry: deny");
        assertTrue(new File(folder, "plugins/ProWalls/schematics/a1/0.schematic").exists());
    }

    @Test
    public void setErrors() {
        // Alice has made no selection, so set is refused.
        assertHas(run("join alice op", "as alice prowalls set a1"), "[alice] [ProWalls] [Error] Select the arena");
        assertHas(run("prowalls set a1"), "[console] [ProWalls] [Error] This command can only be used by players.");
        // Without an arena id the usage is shown.
        assertHas(run("as alice prowalls set"), "[alice] [ProWalls] [Error] Wrong arguments. Usage: <ArenaId>");
    }

    @Test
    public void setAgainUpdatesArena() throws Exception {
        buildArena("3 4");
        signsAndJoin();
        // The red spawn moves from z 0 to z 3. Setting a1 again removes bob and drops both team
        // signs.
        String out = run("set -4 64 0 STONE", "set -4 64 3 WOOL:14", "as alice prowalls set a1");
        assertHas(out, "[alice] [ProWalls] bob was removed from the arena.", "[bob] [ProWalls] The arena is being changed",
                "Arena a1 exists and is updated.", "2 spawns found.", "2 team signs are no longer valid");
        // The invalidated sign is rewritten to say that it is no longer valid.
        assertHas(run("show 10 64 0"), "lines=ProWalls|Team sign|no longer|valid");
        assertHas(file("plugins/ProWalls/arenas/a1.yml"), "teamSigns: []", "x: -4\n  y: 64\n  z: 3");
        // n keeps the spawns, o the region; times are clamped
        out = run("set -4 64 3 STONE", "select alice -2 63 -2 2 70 2", "as alice prowalls set a1 no -2 0");
        // The build time of -2 is raised to 0 and the battle time of 0 is raised to 1.
        assertHas(out, "Build time set to 0 minutes.", "Battle time set to 1 minutes.");
        // With these options neither the region nor the spawns are detected again.
        assertFalse(out.contains("Arena region defined.") || out.contains("spawns found"), out);
        // The spawn stays at z 3 even though its wool is now stone.
        assertHas(file("plugins/ProWalls/arenas/a1.yml"), "x: -4\n  y: 64\n  z: 3");
        // The region still has its old -6 bound, not the new selection of -2 to 2.
        assertHas(file("plugins/WorldGuard/world/regions.yml"), "x: -6");
    }

    @Test
    public void setEndsRunningGameAndSavesSchematics() {
        buildArena("3 4");
        signsAndJoin();
        // Carol joins blue, the game starts, and bob breaks a floor block inside the arena.
        run("click carol 10 64 2", "wait 31", "break bob 2 63 2");
        // set ends the game and saves new schematics of the current blocks. The rollback therefore
        // keeps 2 63 2 as AIR.
        String out = run("as alice prowalls set a1", "wait 5", "prowalls arenas", "show 2 63 2");
        assertHas(out, "[alice] [ProWalls] The running game was ended.", "[bob] [ProWalls] The arena is being changed",
                "Schematics saved.", "a1: IDLING, 0 players", "2 63 2 AIR");
    }

    @Test
    public void lobby() throws Exception {
        buildArena("3 4");
        // Alice is standing inside the arena here, so the lobby is refused.
        assertHas(run("as alice prowalls lobby a1"), "[alice] [ProWalls] [Error] The lobby must not be inside the arena.");
        assertHas(run("tp alice 20 64 20", "as alice prowalls lobby a1"), "[alice] [ProWalls] Lobby of arena a1 set.");
        // The lobby is stored as a double position, unlike the block-based spawns.
        assertHas(file("plugins/ProWalls/arenas/a1.yml"), "x: 20.0\n  y: 64.0\n  z: 20.0");
        assertHas(run("as alice prowalls lobby nope"), "[alice] [ProWalls] [Error] Could not set the lobby: Arena nope");
    }

    @Test
    public void delRemovesEverything() throws Exception {
        buildArena("3 4");
        // A second arena, b2, is made from its own selection so that del can be shown to leave it
        // alone.
        run("select alice 10 63 10 12 64 12", "as alice prowalls set b2");
        assertHas(run("prowalls del a1", "prowalls arenas"), "[console] [ProWalls] Arena a1 deleted.", "Arenas (1):", "b2: IDLING");
        // Deleting a1 removes its arena file, its schematics folder and its WorldGuard regions.
        assertFalse(new File(folder, "plugins/ProWalls/arenas/a1.yml").exists());
        assertFalse(new File(folder, "plugins/ProWalls/schematics/a1").exists());
        assertFalse(file("plugins/WorldGuard/world/regions.yml").contains("a1"));
        // A second delete finds nothing.
        assertHas(run("prowalls del a1"), "[console] [ProWalls] [Error] Arena a1 not found.");
    }

    @Test
    public void arenasListedAgainAfterRestart() {
        assertHas(run("prowalls arenas"), "[console] [ProWalls] No arenas set up.");
        buildArena("3 4");
        signsAndJoin();
        assertHas(run("prowalls arenas"), "Arenas (1):", "a1: IDLING, 1 players: bob");
        // After the restart, a1 is loaded again from its file with no players, and its schematics
        // can still be rolled back.
        assertHas(run("restart", "prowalls arenas", "as alice prowalls rollback a1"), "1 arenas loaded.",
                "a1: IDLING, 0 players: -", "Rollback of arena a1 started.");
    }
}
