/*
 * Tests that help lists only the commands the sender may use, and that errors point to help except
 * for wrong arguments.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The command /prowalls help and what leads to it.
 */
public class HelpTest extends HostTest {

    @Test
    public void helpListsTheCommandsTheSenderMayUse() {
        String out = run("join bob", "as bob prowalls help");
        // Bob has no extra permissions, so the admin set command is not listed for him.
        assertHas(out, "[bob] [ProWalls] [v.1.0 by walldev] Commands", "/prowalls leave", "/prowalls arenas");
        assertFalse(out.contains("/prowalls set"), out);
        // A bare /prowalls shows help, and the console sees the admin commands.
        assertHas(run("prowalls"), "[console] [ProWalls] /prowalls set <ArenaId>", "/prowalls fall <ArenaId>");
    }

    @Test
    public void unknownCommandConsoleOnlyAndWrongArgumentsAreReported() {
        assertHas(run("prowalls nosuch"), "[Error] Unknown command.", "/prowalls help");
        assertHas(run("prowalls lobby a1"), "[Error] This command can only be used by players.", "/prowalls help");
        // For wrong arguments the usage is shown without the hint to help.
        String out = run("prowalls end");
        assertHas(out, "[Error] Wrong arguments. Usage: <ArenaId>");
        assertFalse(out.contains("/prowalls help"), out);
    }
}
