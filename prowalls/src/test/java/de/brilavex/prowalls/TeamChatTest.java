/*
 * Plays a small game in arena a1 and checks what players can do in it: a message starting with #
 * goes to the own team only, #tp moves a player to a team mate, #vote no refuses a player who
 * wants to join while the game runs, and the team sheet item teleports to a clicked mate. Each
 * test first calls startGame, which places wool blocks, builds the arena and joins alice, bob and
 * carol through two signs before waiting 31 ticks.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * Team chat with #tp and #vote, voting on a join in the build phase, the team sheet.
 */
public class TeamChatTest extends HostTest {

    /** Starts a game in a1 with two red and three blue spawns: alice and carol (no teleport right) red, bob blue. */
    private void startGame() {
        run("set -4 64 2 WOOL:14", "set 4 64 2 WOOL:11", "set 4 64 -2 WOOL:11");
        buildArena("1 2");
        run("join bob op", "join carol prowalls.play", "sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||",
                "click alice 10 64 0", "click bob 10 64 2", "click carol 10 64 0", "wait 31");
    }

    /** @return the position the look action prints of a player */
    private String pos(String player) {
        // Cuts the look output down to the value after pos=, so a line holding pos=1.5,64.0,2.5
        // gives 1.5,64.0,2.5; if the pattern does not match, replaceAll leaves the output
        // unchanged.
        return run("look " + player).replaceAll(".* pos=(\\S+) .*", "$1");
    }

    @Test
    public void teamChatGoesToTheOwnTeamOnly() {
        startGame();
        String out = run("chat alice #hello team", "chat bob hello all");
        assertHas(out, "[alice] [ProWalls] [Team] alice: hello team", "[carol] [ProWalls] [Team] alice: hello team",
                "[alice] bob: hello all");
        // bob joined through the other sign and is on another team, so alice's team message must
        // not reach him.
        assertFalse(out.contains("[bob] [ProWalls] [Team] alice"), out);
        // dave is in no game, so his message goes to public chat with its # kept.
        assertHas(run("join dave", "chat dave #not in a game"), "[alice] dave: #not in a game");
    }

    @Test
    public void teleportToTeamMate() {
        startGame();
        run("chat alice #tp carol", "wait 1");
        assertEquals(pos("carol"), pos("alice"));
        // carol joined with only prowalls.play, and her #tp comes out as a team message instead of
        // a teleport.
        assertHas(run("chat carol #tp alice"), "[alice] [ProWalls] [Team] carol: tp alice");
        // The three errors come in order: bob is on the other team, nobody is unknown, and carol,
        // moved to 50 64 50, counts as out of the game.
        assertHas(run("chat alice #tp bob", "chat alice #tp nobody", "tp carol 50 64 50", "chat alice #tp carol"),
                "[alice] [ProWalls] [Error] You can only teleport to your team mates.",
                "[alice] [ProWalls] [Error] Player not found.", "[alice] [ProWalls] [Error] That player is not in the game.");
    }

    @Test
    public void votingRefusesWithHalfTheVotesElseJoins() {
        startGame();
        assertHas(run("chat alice #vote no"), "[alice] [ProWalls] [Error] There is no vote running.");
        run("join dave op", "join eve op");
        // Two no votes out of the three players in the game, cast within the 21 ticks, refuse
        // dave.
        String out = run("click dave 10 64 2", "chat alice #vote no", "chat bob #vote no", "wait 21");
        assertHas(out, "[dave] [ProWalls] The players now vote on your joining.", "[alice] [ProWalls] Your vote was counted.",
                "[bob] [ProWalls] dave wants to join team BLUE. Type #vote no to refuse.",
                "[dave] [ProWalls] The players voted against your joining.", "[carol] [ProWalls] dave may not join (2 votes against).");
        // Once refused, dave cannot click in again.
        assertHas(run("click dave 10 64 2"), "[dave] [ProWalls] You may not join this game.");
        // One vote against is too few, so eve joins BLUE and stands centred above the wool at x 4.
        assertHas(run("click eve 10 64 2", "chat alice #vote no", "wait 21", "look eve"),
                "[bob] [ProWalls] eve joined team BLUE.", "pos=4.5,65.0,", "team=BLUE");
    }

    @Test
    public void teamSheetTeleportsToTheClickedMate() {
        startGame();
        assertHas(run("use alice", "look alice"), "open=\"My Team\"");
        // Slot 0 holds carol's head, the other player of alice's team; the click is cancelled, so
        // the item stays in the sheet.
        assertHas(run("invclick alice 0"), "SKULL_ITEM:3 x1 \"carol\" (cancelled)");
        assertEquals(pos("carol"), pos("alice"));
    }
}
