/*
 * Tests how player events act on a running game in a1 with a lobby. The events are quitting, with
 * a 20-second grace period or an immediate leave before the start, and rejoining. They also
 * include death and respawn, teleporting away, changing worlds, and hits between team mates. Each
 * test checks messages, positions and restored player data, and some read game state through
 * ArenaManager.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.brilavex.prowalls.arena.ArenaManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * What the PlayerListener does on quit, join, death, respawn, teleport, world change and hits.
 */
public class PlayerEventTest extends HostTest {

    /** Starts a game in a1 (lobby 20 64 20): alice and carol red, bob blue. */
    private void startGame() {
        // The extra red spawn gives red places for both alice and carol.
        run("set -4 64 2 WOOL:14");
        buildArena("1 2");
        run("tp alice 20 64 20", "as alice prowalls lobby a1", "join bob op", "join carol op",
                "sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||",
                "click alice 10 64 0", "click bob 10 64 2", "click carol 10 64 0", "wait 31");
    }

    @Test
    public void quitGivesGraceInGameAndJoinRestoresToLobby() {
        startGame();
        // Bob comes back after 5 seconds, within his grace. The later 16 seconds bring carol past
        // her 20 seconds.
        String out = run("quit carol", "quit bob", "wait 5", "join bob", "wait 16");
        assertHas(out, "[alice] [ProWalls] carol left the game and has 20 seconds to come back.",
                "[bob] [ProWalls] carol did not come back and is out of the game.");
        assertFalse(out.contains("bob did not come back") || out.contains("[bob] [ProWalls] You were in"), out);
        // After the game has let her go, carol's saved data is restored when she rejoins, and she
        // is placed exactly at the lobby position.
        assertHas(run("join carol", "look carol"), "[log] INFO Data for player carol restored",
                "[carol] [ProWalls] You were in an arena and were moved to its lobby.", "pos=20.0,64.0,20.0", "level=0 ",
                "inv=-");
    }

    @Test
    public void quitBeforeTheStartLeavesAtOnce() {
        buildArena("1 2");
        // Before the start, bob's quit empties blue at once and stops the countdown.
        assertHas(run("join bob op", "sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||",
                "click alice 10 64 0", "click bob 10 64 2", "quit bob", "show 10 64 2"),
                "[alice] [ProWalls] Countdown stopped: not enough players.", "|a1|0 / 1|");
    }

    @Test
    public void deathAnnouncesBlocksInBattleAndRespawnsInLobby() throws Exception {
        startGame();
        // After the walls fall, a death is announced with lightning at the death spot, and the
        // dead player's data is restored.
        assertHas(run("as alice prowalls fall a1", "die carol"), "[bob] [ProWalls] carol died.",
                "[host] lightning effect at -4 65", "Data for player carol restored");
        // After respawning, carol is in the lobby with her game level and inventory gone.
        assertHas(run("wait 1", "look carol"), "pos=20.5,65.0,20.5", "level=0 ", "inv=-");
        // In the battle, the dead player is blocked from joining again.
        assertEquals(true, ArenaManager.getArena("a1").getGame().isBlocked("carol"));
        // Bob was blue's only player, so his death gives red the win.
        assertHas(run("die bob alice"), "[alice] [ProWalls] bob was killed by alice.", "Team RED has won!");
    }

    @Test
    public void noExtraDeathMessageAndNoBlockInBuild() throws Exception {
        File file = new File(folder, "plugins/ProWalls/config.yml");
        Files.writeString(file.toPath(), Files.readString(file.toPath())
                .replace("show-extra-death-message: true", "show-extra-death-message: false"));
        // The changed setting is only read by reload.
        run("prowalls reload");
        startGame();
        // The death falls in the build phase, so there is lightning but no killer message, and
        // carol is not blocked.
        String out = run("die carol alice");
        assertHas(out, "[host] lightning effect");
        assertFalse(out.contains("killed by"), out);
        assertEquals(false, ArenaManager.getArena("a1").getGame().isBlocked("carol"));
    }

    @Test
    public void teleportOutLeavesAndWorldChangeRestores() {
        startGame();
        // Teleporting out of the arena leaves the game and resets the team and inventory.
        assertHas(run("tp carol 50 64 50", "look carol"),
                "[carol] [ProWalls] You teleported out of the arena and left the game.",
                "[bob] [ProWalls] carol teleported out of the arena and left the game.", "carol world=world pos=50.0,64.0,50.0",
                "team=- inv=-");
        // After the restart, alice still has the game level of 10. Moving to the nether does not
        // restore her data.
        assertHas(run("restart", "world nether", "goworld alice nether", "look alice"), "level=10 ");
        // Returning to the arena world restores her saved data.
        assertHas(run("goworld alice world", "look alice"), "Data for player alice restored", "level=0 ", "inv=-");
    }

    @Test
    public void teleportWhileQueuedLeavesTheTeam() {
        buildArena("1 2");
        // Alice is only queued on a team with no game started, yet teleporting away takes her off
        // it.
        assertHas(run("sign alice 10 64 0 [prowalls]|a1||", "click alice 10 64 0", "tp alice 50 64 50"),
                "[alice] [ProWalls] You teleported away and left the team.");
    }

    @Test
    public void noFriendlyFire() {
        startGame();
        // Alice and carol share red, so her hit does no damage. Bob is on blue and is hurt.
        assertHas(run("hit alice carol", "hit alice bob"), "[alice] [ProWalls] You cannot hurt your team mates.",
                "[host] alice hit carol: no damage", "[host] alice hit bob: damage 1.0");
    }
}
