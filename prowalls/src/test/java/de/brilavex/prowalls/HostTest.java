package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests: starts the host stand-in with ProWalls in a new server folder,
 * the way the console does, and drives it with console actions.
 */
public abstract class HostTest {
    protected File folder;
    protected Host host;

    @BeforeEach
    public void startHost() throws Exception {
        // Each test gets a new temporary folder, so config and arena files never carry over
        // between tests.
        folder = Files.createTempDirectory("prowalls").toFile();
        start();
    }

    @AfterEach
    public void stopHost() {
        host.disablePlugins();
    }

    /**
     * Starts a host in the server folder and enables ProWalls in it.
     */
    protected void start() {
        // The line sink ignores output; run returns what actions print.
        host = new Host(folder, line -> { });
        // ProWalls is loaded from the test class loader, so the classes under test are the ones
        // used.
        host.loadPlugin(getClass().getClassLoader());
        host.enablePlugins();
    }

    /**
     * Runs console actions.
     *
     * @param lines the actions
     * @return what they printed
     */
    protected String run(String... lines) {
        return host.run(lines);
    }

    /**
     * Asserts that the text contains each part.
     *
     * @param text the text
     * @param parts the parts
     */
    protected static void assertHas(String text, String... parts) {
        for (String part : parts) {
            // A plain substring check: the parts may appear in any order and anywhere, even inside
            // longer lines.
            assertTrue(text.contains(part), "expected \"" + part + "\" in:\n" + text);
        }
    }

    /**
     * Builds an arena "a1" as an op player alice: a stone floor, a red and a blue spawn,
     * a wall of wool:2 between them, selected and set with the given build and battle minutes.
     *
     * @param times build and battle minutes
     * @return what the set command printed
     */
    protected String buildArena(String times) {
        // The floor is at y 63, so the selection up to y 70 holds the whole wall (x 0, y 64 to
        // 66). WOOL:14 marks the red spawn and WOOL:11 the blue one.
        return run("join alice op",
                "fill -6 63 -6 6 63 6 STONE",
                "set -4 64 0 WOOL:14",
                "set 4 64 0 WOOL:11",
                "fill 0 64 -6 0 66 6 WOOL:2",
                "select alice -6 63 -6 6 70 6",
                "as alice prowalls set a1 " + times);
    }
}
