/*
 * Checks team signs: a [prowalls] sign written by alice, naming an arena, becomes a join sign with
 * the next free team colour and is stored in the arena's YAML file, and breaking it removes it
 * from that file. Bob's sign stays plain text, and a stored sign comes back onto its block after a
 * restart or a world load. The helper counts the stored signs by reading the file directly.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A [prowalls] sign becomes a team sign of a free colour, kept in the arena file,
 * removed by breaking it, and working again after a restart or a world load.
 */
public class TeamSignTest extends HostTest {

    /** @return how many team signs the file of arena a1 keeps */
    private int signsInFile() throws Exception {
        String text = Files.readString(folder.toPath().resolve("plugins/ProWalls/arenas/a1.yml"));
        // The pieces of a split number one more than the matches, and the -1 limit keeps trailing
        // empty pieces so a match at the very end still counts; two occurrences give three pieces,
        // so 2. The dot is a regex wildcard, so any single character there matches too.
        return text.split("prowalls.TeamSign", -1).length - 1;
    }

    @Test
    public void signBecomesTeamSignAndBreakingRemovesIt() throws Exception {
        buildArena("1 1");
        // [PROWALLS] in capitals is accepted; the third sign finds every team signed already, the
        // zz sign names an unknown arena, and bob's sign stays plain text.
        String out = run("join bob", "sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [PROWALLS]|a1||",
                "sign alice 10 64 4 [prowalls]|a1||", "sign alice 10 64 6 [prowalls]|zz||", "sign bob 10 64 8 [prowalls]|a1||",
                "show 10 64 8", "show 10 64 0", "show 10 64 2");
        assertHas(out, "[alice] [ProWalls] Team sign created.",
                "10 64 0 SIGN_POST:0 lines=ProWalls|a1|0 / 1|Join now meta=arena=a1,color=14",
                "10 64 2 SIGN_POST:0 lines=ProWalls|a1|0 / 1|Join now meta=arena=a1,color=11",
                "[alice] [ProWalls] Every team of this arena has a sign already.",
                "[alice] [ProWalls] Could not create the team sign: unknown arena or no spawns.",
                "10 64 8 SIGN_POST:0 lines=[prowalls]|a1||\n");
        // Only the two accepted signs are written to the file.
        assertEquals(2, signsInFile());

        // bob may click a sign but not break one; alice's break removes the red sign, while the
        // blue sign at 10 64 2 stays.
        out = run("click bob 10 64 0", "break bob 10 64 2", "break alice 10 64 0", "look bob");
        assertHas(out, "[bob] [ProWalls] You joined team RED.", "[bob] [ProWalls] [Error] You may not break team signs.",
                "[alice] [ProWalls] Team sign removed.");
        assertFalse(out.contains("meta=arena"), out);
        assertEquals(1, signsInFile());
        assertHas(run("show 10 64 2"), "10 64 2 SIGN_POST:0 lines=ProWalls|a1|0 / 1|Join now meta=arena=a1,color=11");
    }

    @Test
    public void noSpawnsNoSignAndSignsWorkAfterRestartAndWorldLoad() throws Exception {
        // Arena a2 is set without spawns, so its sign is refused.
        assertHas(run("join alice op", "select alice 20 63 20 24 66 24", "as alice prowalls set a2 1 1",
                "sign alice 10 64 0 [prowalls]|a2||"), "[alice] [ProWalls] Could not create the team sign");
        buildArena("1 1");
        run("sign alice 10 64 0 [prowalls]|a1||", "set 10 64 0 AIR", "set 10 64 0 SIGN_POST");
        // The sign was replaced by a blank one, yet after a restart it gets its last two lines and
        // meta back from the file; the first two lines stay empty.
        assertHas(run("restart", "show 10 64 0"), "10 64 0 SIGN_POST:0 lines=||0 / 1|Join now meta=arena=a1,color=14");
        run("set 10 64 0 AIR", "set 10 64 0 SIGN_POST");
        // Loading another world puts the stored sign back in the same way, and clicking it still
        // joins bob to RED.
        assertHas(run("world other", "show 10 64 0", "join bob", "click bob 10 64 0"), "lines=||0 / 1|Join now",
                "[bob] [ProWalls] You joined team RED.");
    }
}
