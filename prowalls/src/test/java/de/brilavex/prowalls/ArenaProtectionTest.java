/*
 * Tests for the arena protections. Before a game, wall blocks can be broken. Once a game runs, the
 * wall and the blocks in its column are guarded against players, explosions and pistons. During a
 * rollback, explosions destroy nothing, and flowing and fire inside the arena are cancelled. A
 * player in the game who clicks an LWC-protected chest inside the arena removes its protection,
 * and a teleport shows hidden players again. Each test builds a1 with buildArena, drives the host
 * through run and checks the printed output.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The wall protection of the ArenaListener, LWC protections in a running arena, the TeleportFix.
 */
public class ArenaProtectionTest extends HostTest {

    /** Starts a game in a1: alice red, bob blue. */
    private void startGame() {
        // Alice takes the red sign and bob the blue one. The wait of 31 outlasts the 30-second
        // countdown, so the game is in its build phase afterwards.
        buildArena("1 2");
        run("join bob op", "sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||",
                "click alice 10 64 0", "click bob 10 64 2", "wait 31");
    }

    @Test
    public void wallIsProtectedInARunningGame() {
        buildArena("1 2");
        // No game is running yet, so breaking a wall block is allowed here.
        assertHas(run("break alice 0 66 6"), "alice broke WOOL:2");
        startGame();
        // In the game, placing WOOL:2 counts as placing a wall block and is refused, while WOOL:1
        // goes through. Even stone set into the wall column at 0 67 3 cannot be broken. The floor
        // block at -3 63 3 lies outside the wall and breaks normally.
        assertHas(run("place alice -3 64 3 WOOL:2", "place alice -3 64 3 WOOL:1", "break alice 0 64 3",
                "set 0 67 3 STONE", "break alice 0 67 3", "break alice -3 63 3"),
                "[alice] [ProWalls] You cannot place wall blocks.", "could not place WOOL:2 at -3 64 3 (cancelled)",
                "alice placed WOOL:1", "[alice] [ProWalls] You cannot break the wall.",
                "could not break WOOL:2 at 0 64 3 (cancelled)", "could not break STONE:0 at 0 67 3 (cancelled)",
                "alice broke STONE:0 at -3 63 3");
        // The explosion at 0 65 -3 removes the stone beside the wall but leaves the wall block at
        // its centre. Pistons moving wall blocks are cancelled. Pushing the stone at -2 64 4 away
        // from the wall still works.
        assertHas(run("set -1 65 -3 STONE", "set 1 65 -3 STONE", "explode 0 65 -3 1", "show 0 65 -3", "show -1 65 -3", "push 0 64 -5 SOUTH", "pull 0 64 -1 NORTH",
                "set -2 64 4 STONE", "push -2 64 5 NORTH"),
                "explosion at 0 65 -3 destroyed 2 of 7 blocks", "0 65 -3 WOOL:2", "-1 65 -3 AIR:0", "did not push (cancelled)",
                "did not pull (cancelled)", "pushed 1 blocks NORTH");
    }

    @Test
    public void rollbackBreaksNothingAndStopsSpreading() {
        buildArena("1 2");
        // While a1 is rolled back, the explosion destroys nothing, and flow and fire inside the
        // arena are cancelled. Flow at 20 66 20 lies outside the region and is not touched.
        assertHas(run("set -2 64 -2 STONE", "as alice prowalls rollback a1", "explode -2 64 -2 1", "flow -2 66 -2",
                "ignite -2 65 -2", "flow 20 66 20"),
                "destroyed 0 of 2 blocks", "did not flow from -2 66 -2 (cancelled)", "fire at -2 65 -2 (cancelled)",
                "flowed from 20 66 20");
        // After the wait the rollback is over, so flowing and fire inside the arena work again.
        assertHas(run("wait 5", "flow -2 66 -2", "ignite -2 65 -2"), "flowed from -2 66 -2", "fire at -2 65 -2");
    }

    @Test
    public void lwcProtectionRemovedForPlayersInTheGame() {
        startGame();
        // Two chests lie inside the arena at x -2 and 2, and one lies outside it at x 20.
        run("set -2 64 4 CHEST", "protect bob -2 64 4", "set 2 64 4 CHEST", "protect bob 2 64 4", "set 20 64 4 CHEST",
                "protect bob 20 64 4");
        // The chest outside the arena keeps its protection.
        assertFalse(run("click alice 20 64 4").contains("removed"));
        assertHas(run("click alice -2 64 4"), "[alice] [ProWalls] The protection of this block was removed.");
        // A second click finds nothing left to remove. After the game ends, the other chest in the
        // arena keeps its protection.
        assertFalse(run("click alice -2 64 4", "as alice prowalls end a1", "click alice 2 64 4").contains("removed"));
    }

    @Test
    public void teleportShowsThePlayerAgainNearTheTarget() {
        // Carol is sent far away before bob is teleported next to alice.
        String out = run("join alice", "join bob", "join carol", "tp carol 200 64 0", "tp bob 10 64 0", "wait 1");
        assertHas(out, "[host] alice hides bob\n[host] alice shows bob");
        // Only players near the target hide and show bob again, so carol at x 200 is left out.
        assertFalse(out.contains("carol hides bob"), out);
    }
}
