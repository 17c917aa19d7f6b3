/*
 * Checks the rollback command against the arena's saved state: broken and placed blocks come back,
 * the arena reports ROLLBACK while it runs and IDLING after it, a second rollback or an unknown
 * arena is refused, and a wide arena is restored part by part.
 */
package de.brilavex.prowalls;

import org.junit.jupiter.api.Test;

/**
 * Rollback restores the arena from its schematics.
 */
public class RollbackTest extends HostTest {

    @Test
    public void rollbackRestoresBlocks() {
        buildArena("3 4");
        run("break alice 0 65 0", "break alice 3 63 3", "place alice 2 64 2 DIRT");
        // A1 in upper case still meets the running rollback of a1, so arena names are matched
        // ignoring case.
        String out = run("prowalls rollback a1", "prowalls arenas", "prowalls rollback A1", "prowalls rollback nope");
        assertHas(out, "[console] [ProWalls] Rollback of arena a1 started.", "a1: ROLLBACK",
                "[console] [ProWalls] [Error] A rollback of this arena is already running.",
                "[console] [ProWalls] [Error] Arena not found.");
        assertHas(run("wait 1", "show 0 65 0", "show 3 63 3", "show 2 64 2", "prowalls arenas"),
                "0 65 0 WOOL:2", "3 63 3 STONE", "2 64 2 AIR", "a1: IDLING");
    }

    @Test
    public void onePartPerDelay() {
        run("join alice op", "fill -20 63 -2 20 63 2 STONE", "select alice -20 63 -2 20 64 2",
                "as alice prowalls set big", "break alice -18 63 0", "break alice 18 63 0");
        // three parts of 16 columns, 80 ticks apart
        String out = run("prowalls rollback big", "wait 1", "show -18 63 0", "show 18 63 0", "prowalls arenas");
        // After one wait only the first part is back: x -18 is STONE again while x 18 is still
        // AIR.
        assertHas(out, "-18 63 0 STONE", "18 63 0 AIR", "big: ROLLBACK");
        // Eight more waits cover the later parts, so x 18 is restored and the arena is idle again.
        assertHas(run("wait 8", "show 18 63 0", "prowalls arenas"), "18 63 0 STONE", "big: IDLING");
    }
}
