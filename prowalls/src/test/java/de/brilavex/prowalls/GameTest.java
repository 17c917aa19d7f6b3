/*
 * Tests for the life of a game. Players join through team signs, the countdown starts, the build
 * phase runs, the walls fall and the battle ends, in a win or a draw. A rollback follows. The
 * tests also check the rules the game rests on: team limits, minimum team sizes, broadcasts,
 * experience levels, timers and scoreboard values. Every test builds arena a1 with two red spawns
 * and one blue, team signs at 10 64 0 (red) and 10 64 2 (blue), and three joined players with
 * their permissions.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.Test;

/**
 * Joining by a team sign, the start, the build phase, the battle and the end of a game,
 * and the rules they rest on (teams ok, winner, timers).
 */
public class GameTest extends HostTest {

    /** Arena a1 with two red spawns and one blue, a red and a blue team sign, players bob, carl, dave. */
    private void arena(String times) {
        // The extra red spawn gives red two places and blue one.
        run("set -4 64 2 WOOL:14");
        buildArena(times);
        run("sign alice 10 64 0 [prowalls]|a1||", "sign alice 10 64 2 [prowalls]|a1||",
                "join bob prowalls.play,prowalls.teleport", "join carl prowalls.play", "join dave prowalls.play");
    }

    @Test
    public void joinAndLeaveBySignClick() {
        arena("1 1");
        // Bob's second click on the red sign takes him out again. Blue has one place, so dave
        // finds it full. During the rollback, joining is refused.
        String out = run("click bob 10 64 0", "show 10 64 0", "click bob 10 64 0", "show 10 64 0", "click carl 10 64 2",
                "click dave 10 64 2", "prowalls rollback a1", "click dave 10 64 0");
        assertHas(out, "[bob] [ProWalls] You joined team RED.", "lines=ProWalls|a1|1 / 2|Join now",
                "[bob] [ProWalls] You left team RED.", "lines=ProWalls|a1|0 / 2|Join now",
                "[carl] [ProWalls] You joined team BLUE.", "[dave] [ProWalls] This team is full.",
                "[dave] [ProWalls] The arena is being restored; please wait.");
    }

    @Test
    public void startAndBuildPhase() {
        arena("2 1");
        // Bob's diamonds go into his inventory before the game. At the start they are replaced by
        // the team item.
        Bukkit.getPlayer("bob").getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
        // Carl leaves 6 seconds into the countdown, which stops it. His new click starts it again
        // at 30 seconds.
        String out = run("click bob 10 64 0", "click carl 10 64 2", "wait 6", "as carl prowalls leave",
                "click carl 10 64 2", "wait 31", "show 10 64 0", "look bob", "look carl");
        assertHas(out, "[carl] [ProWalls] The game starts in 30 seconds.", "[bob] [ProWalls] The game starts in 25 seconds.",
                "[bob] [ProWalls] The game starts in 5 seconds.",
                "[bob] [ProWalls] Countdown stopped: not enough players.", "[dave] [ProWalls] A game has started in arena a1.",
                "[bob] [ProWalls] The walls fall in 2 minutes.", "lines=ProWalls|a1|1 / 2|Building",
                "bob world=world pos=-3.5,65.0,0.5", "level=10 mode=SURVIVAL team=RED inv=0:PAPER x1 \"My Team\" meta",
                "carl world=world pos=4.5,65.0,0.5", "team=BLUE inv=- meta");
        // The start broadcast reaches only players outside the game, such as dave.
        assertFalse(out.contains("[bob] [ProWalls] A game has started"), out);
        // The red team's prefix is the red color code.
        assertEquals("\u00A7c", Bukkit.getPlayer("bob").getScoreboard().getTeam("RED").getPrefix());
        Objective sidebar = Bukkit.getPlayer("carl").getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        // With "2 1", the fall time is 2 minutes and the end time is 3, which is build plus
        // battle. Blue has 1 player.
        assertEquals(2, sidebar.getScore(Bukkit.getOfflinePlayer("Fall time:")).getScore());
        assertEquals(3, sidebar.getScore(Bukkit.getOfflinePlayer("End time:")).getScore());
        assertEquals(1, sidebar.getScore(Bukkit.getOfflinePlayer("\u00A79BLUE")).getScore());
        // One minute later, both the reminder and the fall score count down to 1.
        assertHas(run("wait 60"), "[carl] [ProWalls] The walls fall in 1 minutes.");
        assertEquals(1, sidebar.getScore(Bukkit.getOfflinePlayer("Fall time:")).getScore());
    }

    @Test
    public void battleAfterBuildTime() {
        arena("1 1");
        // The wall still stands at 31 seconds and is gone after the 1-minute build phase.
        String out = run("click bob 10 64 0", "click carl 10 64 2", "wait 31", "show 0 65 3", "wait 60", "show 0 65 3",
                "show 10 64 2", "click dave 10 64 0");
        assertHas(out, "0 65 3 WOOL:2", "[carl] [ProWalls] The walls are falling!", "0 65 3 AIR:0",
                "lines=ProWalls|a1|1 / 1|Battle", "[bob] [ProWalls] The battle ends in 1 minutes.",
                "[dave] [ProWalls] The walls have fallen; you cannot join now.");
    }

    @Test
    public void lastTeamStandingWins() {
        arena("1 1");
        // Bob's slot 3 and his level 5 are saved on joining and restored after the game.
        Bukkit.getPlayer("bob").getInventory().setItem(3, new ItemStack(Material.DIAMOND, 3));
        Bukkit.getPlayer("bob").setLevel(5);
        // Bob and dave play for red. Dave leaves, and carl is killed by bob, so red wins. After
        // the wait, the rollback has restored the cleared wall block, and the sign reads Join now
        // again.
        String out = run("tp alice 20 64 20", "as alice prowalls lobby a1", "click bob 10 64 0", "click dave 10 64 0",
                "click carl 10 64 2", "wait 31", "set 0 64 0 AIR", "as dave prowalls leave", "die carl bob",
                "show 10 64 0", "look bob", "wait 1", "show 0 64 0", "show 10 64 0");
        // Both bob and dave get a reward command, bob 20 and dave 10, although dave left before
        // the end.
        assertHas(out, "[carl] [ProWalls] Team RED has won!", "[console] Unknown command: eco give bob 20",
                "[console] Unknown command: eco give dave 10", "bob (19 HP)", "dave (0 HP)", "|Rollback meta", "bob world=world pos=20.5,65.0,20.5",
                "level=5 mode=SURVIVAL team=- inv=3:DIAMOND x3\n", "0 64 0 WOOL:2", "|Join now meta");
    }

    @Test
    public void timersRemindNearTheEndAndTimeOverIsADraw() {
        arena("7 7");
        // A wait of 900 seconds covers the 30-second countdown, 7 build minutes and 7 battle
        // minutes.
        String out = run("click bob 10 64 0", "click carl 10 64 2", "wait 900");
        assertHas(out, "walls fall in 7 minutes", "walls fall in 5 minutes", "walls fall in 1 minutes",
                "battle ends in 7 minutes", "battle ends in 5 minutes", "battle ends in 1 minutes",
                "[bob] [ProWalls] The game ended in a draw.");
        // Reminders come at 7, 5 and 1 minutes but not at 6.
        assertFalse(out.contains(" in 6 minutes"), out);
        assertFalse(out.contains("has won"), out);
    }

    @Test
    public void arenaSettingsRuleTheStart() throws Exception {
        // A second blue spawn lets blue hold two players, so a minimum team size of 2 can be
        // reached.
        run("set 4 64 2 WOOL:11");
        arena("1 1");
        java.nio.file.Path file = folder.toPath().resolve("plugins/ProWalls/arenas/a1.yml");
        // The arena file is edited directly, and the reload that follows applies the change.
        java.nio.file.Files.writeString(file, java.nio.file.Files.readString(file).replace("minTeamSize: 1", "minTeamSize: 2")
                .replace("broadcastStart: true", "broadcastStart: false").replace("defaultExpLevel: 10", "defaultExpLevel: 3"));
        String out = run("prowalls reload", "click bob 10 64 0", "click dave 10 64 0", "click carl 10 64 2", "wait 6");
        // Blue has only carl, so no countdown starts.
        assertHas(out, "[carl] [ProWalls] The game starts when at least two teams have 2 players.");
        assertFalse(out.contains("starts in"), out);
        // Erin fills blue, and the countdown runs. Bob starts with level 3, and no broadcast is
        // made.
        out = run("join erin prowalls.play", "click erin 10 64 2", "wait 31", "look bob");
        assertHas(out, "[erin] [ProWalls] The game starts in 30 seconds.", "level=3 mode=SURVIVAL team=RED");
        assertFalse(out.contains("A game has started"), out);
    }
}
