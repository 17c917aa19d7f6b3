/*
 * Tests for the referee and player commands fall, end, leave, add and kick. The tests cover their
 * errors for unknown arenas, players and teams and for the wrong game phase. They also cover how
 * each command moves players and changes the game state. Every test starts from the same arena
 * with a lobby and three joined players.
 */
package de.brilavex.prowalls;

import org.junit.jupiter.api.Test;

/**
 * The game commands fall, end, leave, add and kick.
 */
public class GameCommandTest extends HostTest {

    /** Arena a1 (two red spawns, one blue) with team signs, its lobby at 20 64 20, players bob, carl, dave. */
    private void arena() {
        // A second red spawn is set before buildArena, so set finds it, and red gets two places
        // while blue gets one.
        run("set -4 64 2 WOOL:14");
        buildArena("5 5");
        run("sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||", "tp alice 20 64 20",
                "as alice prowalls lobby a1", "join bob", "join carl", "join dave");
    }

    @Test
    public void fallAndEndByReferee() {
        arena();
        // fall and end first fail because no game is running. After the start, fall drops the
        // wall, and a second fall fails because the build phase is over. end then finishes the
        // battle as a draw.
        String out = run("as alice prowalls fall a1", "prowalls end a1", "click bob 10 64 0", "click carl 10 64 2",
                "wait 31", "prowalls fall zz", "prowalls fall a1", "show 0 64 0", "prowalls fall a1", "show 10 64 0",
                "prowalls end a1", "prowalls end zz");
        assertHas(out, "[alice] [ProWalls] [Error] The game in this arena is not in its build phase.",
                "[console] [ProWalls] [Error] No game is running in this arena.",
                "[console] [ProWalls] [Error] Arena zz not found.", "[bob] [ProWalls] The walls are falling!",
                "[console] [ProWalls] The walls of arena a1 fall.", "0 64 0 AIR:0",
                "[console] [ProWalls] [Error] The game in this arena is not in its build phase.", "|Battle meta",
                "[carl] [ProWalls] The game ended in a draw.", "[console] [ProWalls] The game in arena a1 was ended.",
                "[console] [ProWalls] [Error] Arena not found.");
    }

    @Test
    public void leaveInAndOutOfAGame() {
        arena();
        // Bob's leave fails because he is not in a game. When carl leaves the running game, red
        // wins. The reward command goes to the console and is unknown there.
        String out = run("as bob prowalls leave", "click bob 10 64 0", "click carl 10 64 2", "wait 31",
                "as carl prowalls leave", "look carl");
        assertHas(out, "[bob] [ProWalls] [Error] You are not in a game.", "[carl] [ProWalls] You left the game.",
                "[bob] [ProWalls] Team RED has won!", "[console] Unknown command: eco give bob 20");
    }

    @Test
    public void addPlayerToTeam() {
        arena();
        // The errors come in this order: unknown arena, offline player, unknown color, missing
        // team. Bob is then added once, and the second add is refused. Dave is added to red after
        // the start.
        String out = run("prowalls add zz bob red", "prowalls add a1 zed red", "prowalls add a1 bob purpur",
                "prowalls add a1 bob yellow", "prowalls add a1 bob red", "prowalls add a1 bob red", "click carl 10 64 2",
                "wait 31", "prowalls add a1 dave red", "look dave");
        assertHas(out, "[console] [ProWalls] [Error] Arena zz not found.", "[console] [ProWalls] [Error] Player zed is not online.",
                "[console] [ProWalls] [Error] Unknown team color.", "[console] [ProWalls] [Error] This arena has no team YELLOW.",
                "[console] [ProWalls] bob was added to team RED in arena a1.", "[bob] [ProWalls] bob joined team RED.",
                "[console] [ProWalls] [Error] bob is already in a game.", "[carl] [ProWalls] dave joined team RED.",
                "dave world=world pos=-3.5,65.0,0.5", "mode=SURVIVAL team=RED inv=- meta=arena=a1,color=14");
        // After end the arena is being rolled back, so no one can be added.
        assertHas(run("prowalls end a1", "prowalls add a1 dave red"),
                "[console] [ProWalls] [Error] Wait until the rollback of the arena is done.");
    }

    @Test
    public void kickBlocksFromRejoining() {
        arena();
        // Bob has not joined yet, so kicking him fails. Dave is kicked from the running game, sent
        // to the lobby, and refused when he tries to rejoin.
        String out = run("prowalls kick zed", "prowalls kick bob", "click bob 10 64 0", "click dave 10 64 0",
                "click carl 10 64 2", "prowalls kick dave", "look dave", "click dave 10 64 0");
        assertHas(out, "[console] [ProWalls] [Error] Player zed is not online.",
                "[console] [ProWalls] [Error] bob is not in a game.", "[dave] [ProWalls] You were kicked out of the game by CONSOLE.",
                "[console] [ProWalls] dave was kicked out of arena a1.", "[bob] [ProWalls] dave was kicked out of the game.",
                "dave world=world pos=20.5,65.0,20.5", "[dave] [ProWalls] You may not join this game.");
    }
}
