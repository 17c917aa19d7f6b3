/*
 * Runs one arena's match: players join colored teams, and a start countdown begins once at least
 * two teams each reach the configured minimum size. The match then moves through a build phase and
 * a battle phase after the walls fall, and ends by announcing the winner, returning players to the
 * lobby and rolling the arena back. Players stay in the teamplayers set after leaving, marked not
 * in game, until startBuild, deletePlayer or the offline sweep in end() removes them. Each phase
 * runs on a GameTimer whose done callback starts the next phase. Every state change refreshes the
 * arena's team signs, and a lazily built scoreboard shows health below names and holds one team
 * per color.
 */
package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.exception.AlreadyQueuedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.exception.OfflineException;
import de.brilavex.prowalls.game.timer.GameTimer;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class Game {
    
    /**
     * Phases of a match; isRunning counts only BUILD and BATTLE as running.
     */
    public enum State {
        IDLING,
        BUILD,
        BATTLE,
        ROLLBACK
    }
    /**
     * Starts at IDLING; change it through setState so the team signs follow.
     */
    private State state = State.IDLING;
    /**
     * Created on the first getScoreboard call, so read it through that method rather than
     * directly.
     */
    private Scoreboard scoreboard = null;
    private final Arena arena;
    /**
     * Every player known to this game, including players who left and are kept with inGame set to
     * false.
     */
    private final Set<Teamplayer> teamplayers = new HashSet<Teamplayer>();
    /**
     * Names blocked in this game; end() clears them.
     */
    private final Set<String> blockedPlayers = new HashSet<String>();
    /**
     * Countdown before startBuild; join replaces it with a new timer whenever none is running.
     */
    private GameTimer startTimer = null;
    private GameTimer buildTimer = null;
    private GameTimer battleTimer = null;
    /**
     * Built in the constructor through getScoreboard, which also creates the scoreboard on this
     * first call.
     */
    private final InfoWindow infoWindow;
    /**
     * A finished voting may stay here but is treated as absent by both setVoting and getVoting.
     */
    private Voting voting = null;
    
    public Game(Arena arena) {
        this.arena = arena;
        this.infoWindow = new InfoWindow(getScoreboard());
    }
    
    /**
     * Stores the state, then pushes it to every team sign in the arena config; a sign that throws
     * NotFoundException is logged and skipped so the rest still update.
     */
    public void setState(State state) {
        this.state = state;
        for (TeamSign sign : arena.getConfig().teamSigns) {
            try {
                sign.update(this.getState());
            } catch (NotFoundException ex) {
                Output.logError("Could not update Teamsign");
            }
        }
    }
    
    public State getState() {
        return state;
    }
    
    /**
     * Accepts a new voting only when there is none or the previous one has stopped running;
     * otherwise it throws, so a running vote is never replaced.
     */
    public void setVoting(Voting voting) throws AlreadyQueuedException  {
        if (this.voting == null || !this.voting.isRunning()) {
            this.voting = voting;
        } else {
            throw new AlreadyQueuedException("There's already a voting");
        }
    }
    
    /**
     * Returns only a running vote; a finished one throws NotFoundException just like a missing
     * one.
     */
    public Voting getVoting() throws NotFoundException {
        if (voting != null && voting.isRunning()) {
            return voting;
        } else {
            throw new NotFoundException("No vote active");
        }
    }
    
    /**
     * Creates a fresh scoreboard with a health objective shown below player names. If registering
     * the objective fails, the error is logged and the scoreboard is still cached and returned
     * without it.
     */
    public Scoreboard getScoreboard() {
        if (scoreboard == null) {
            scoreboard = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
            try {
                Objective objective = scoreboard.registerNewObjective("showhealth", "health");
                objective.setDisplayName(ProWalls.getString("game.healthbar"));
                objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
            } catch (Exception ex) {
                Output.logError("Could not set scoreboard objective: " + ex.getMessage());
            }
        }
        return scoreboard;
    }
    
    /**
     * Adds the name only once, and any exception is swallowed.
     */
    public void blockPlayer(String playername) {
        try {
            if (!blockedPlayers.contains(playername)) {
                blockedPlayers.add(playername);
            }
        } catch (Exception ex) {
        }
    }
    
    public void unblockPlayer(String playername) {
        try {
            blockedPlayers.remove(playername);
        } catch (Exception ex) {
        }
    }
    
    /**
     * A null name counts as not blocked instead of being passed to the set.
     */
    public boolean isBlocked(String playername) {
        return playername != null && blockedPlayers.contains(playername);
    }
    
    /**
     * Returns a new set, so callers can change players' state, or call leave, while iterating the
     * result.
     */
    public Set<Teamplayer> getPlayersInGame() {
        Set<Teamplayer> result = new HashSet<Teamplayer>();
        for (Teamplayer teamplayer : teamplayers) {
            if (teamplayer.isInGame()) {
                result.add(teamplayer);
            }
        }
        return result;
    }
    
    /**
     * Example: a red player who left is excluded here but is still returned by getPlayers(red).
     */
    public Set<Teamplayer> getPlayersInGame(TeamColor color) {
        Set<Teamplayer> result = new HashSet<Teamplayer>();
        for (Teamplayer teamplayer : getPlayersInGame()) {
            if (teamplayer.getColor().equals(color)) {
                result.add(teamplayer);
            }
        }
        return result;
    }
    
    /**
     * Also includes players who left but still have an entry; end() relies on this so winners who
     * left still receive the win commands.
     */
    public Set<Teamplayer> getPlayers(TeamColor color) {
        Set<Teamplayer> result = new HashSet<Teamplayer>();
        for (Teamplayer teamplayer : teamplayers) {
            if (teamplayer.getColor().equals(color)) {
                result.add(teamplayer);
            }
        }
        return result;
    }
    
    /**
     * Linear search by exact, case-sensitive name; throws a localized NotFoundException when no
     * entry matches.
     */
    public Teamplayer getPlayer(String playername) throws NotFoundException {
        for (Teamplayer teamplayer : teamplayers) {
            if (teamplayer.getName().equals(playername)) {
                return teamplayer;
            }
        }
        throw new NotFoundException(ProWalls.getString("game.playerNotFound"));
    }
    
    /**
     * Moves the player into this game on the given team. A player registered in another arena is
     * deleted there, while one already in this arena first leaves it here. Next, arena and color
     * metadata are set, the existing entry is reused or a new Teamplayer is added, and the team
     * sign is refreshed. In a running match the player is prepared at once; otherwise the start
     * countdown begins if teamsOk passes for the configured minimum team size.
     */
    public void join(Player player, TeamColor color) {
        // Captured so the anonymous timer's done() can call startBuild on this game.
        final Game game = this;
        
        try {
            // Throws NotFoundException when the player belongs to no arena, which is the normal
            // case for a new joiner.
            Teamplayer existingTeamplayer = ArenaManager.getPlayer(player);
                if (!existingTeamplayer.getArena().equals(arena)) {
                    existingTeamplayer.getArena().getGame().deletePlayer(existingTeamplayer);
                } else {
                    // Same arena: leave without delete keeps the entry, so the code below reuses
                    // it with the new color.
                    existingTeamplayer.getArena().getGame().leave(player.getName());
                }
        } catch (NotFoundException ex) {
            /* Player wasn't in game: it's ok */
        }
        
        // These keys tie the Player to this arena id and team color; purgePlayer removes them
        // again.
        player.setMetadata(Teamplayer.META_ARENA_KEY, new FixedMetadataValue(ProWalls.getInstance(), arena.getId()));
        player.setMetadata(Teamplayer.META_COLOR_KEY, new FixedMetadataValue(ProWalls.getInstance(), color.getData()));

        Teamplayer teamplayer;
        try {
            /* Already in lobby? */
            teamplayer = getPlayer(player.getName());
            teamplayer.setColor(color);
            teamplayer.setInGame(true);
        } catch (NotFoundException ex) {
            teamplayer = new Teamplayer(player.getName(), arena, color);
            teamplayers.add(teamplayer);
        }
        
        updateTeamSign(color);
        
        // A late joiner during BUILD or BATTLE is prepared at once; if that fails, leave takes
        // them out so they are not left half set up.
        if (isRunning()) {
            try {
                teamplayer.initGameSettings();
                infoWindow.updateRemainingPlayers(arena);
            } catch (Exception ex) {
                Output.logError(String.format("There was a problem while preparing player %s for the game: %s", teamplayer.getName(), ex.getMessage()));
                this.leave(teamplayer.getName());
            }
        }
        
        // Only one countdown at a time: a running startTimer is left untouched.
        if (startTimer == null || !startTimer.isRunning()) {
            // Example with minTeamSize 2: one red and two blue players fail teamsOk and get the
            // start info, while two red and two blue start the countdown. During a running match
            // the joiner only gets the info.
            if (!teamsOk(arena.getConfig().minTeamSize) || isRunning()) {
                Output.say(player, String.format(ProWalls.getString("game.startInfo"), arena.getConfig().minTeamSize));
            } else {
                // Each tick announces the remaining seconds to in-game players, and finishing
                // calls startBuild.
                startTimer = new GameTimer(ProWalls.getInstance().getSettings().start_timer_seconds, 5) {
                    
                    @Override
                    public void execute(int secondsRemaining) {
                        Output.say(getPlayersInGame(), String.format(ProWalls.getString("game.countdown"), secondsRemaining));
                    }

                    @Override
                    public void done() {
                        game.startBuild();
                    }
                    
                };
                startTimer.start();
            }
        }
    }
    
    public void leave(String playername) {
        this.leave(playername, false);
    }
    
    /**
     * Marks the named player out of the game, or removes the entry when delete is true, and
     * refreshes the team sign and remaining-player display. It then checks that at least two
     * colors still have an in-game player; if not, a running countdown is cancelled with a notice,
     * or a running match ends.
     */
    public void leave(String playername, boolean delete) {
        for (Teamplayer teamplayer : teamplayers) {
            if (teamplayer.getName().equals(playername)) {
                
                this.purgePlayer(teamplayer);
                
                updateTeamSign(teamplayer.getColor());
                
                if (delete) {
                    this.deletePlayer(teamplayer);
                }
                // Stops iterating teamplayers right away, which matters after deletePlayer has
                // removed an entry from it.
                break;
            }
        }
        infoWindow.updateRemainingPlayers(arena);
        // teamsOk(1) fails only when fewer than two colors have an in-game player, for example
        // after the last blue player leaves and only red remain.
        if (!teamsOk(1)) {
            if (startTimer != null && startTimer.isRunning()) {
                startTimer.cancel();
                Output.say(getPlayersInGame(), ProWalls.getString("game.countdownStopped"));
            } else if (isRunning()) {
                this.end();
            }
        }
    }
    
    /**
     * Detaches a player from the match but keeps the entry: it clears the in-game and
     * lobby-teleport flags and, for an online player, restores the server's main scoreboard and
     * removes the arena metadata. It then takes the player off their scoreboard team; for an
     * offline player the Player-side steps are skipped silently.
     */
    private void purgePlayer(Teamplayer teamplayer) {
        teamplayer.setInGame(false);
        teamplayer.setWasTeleportedToLobby(false);
        try {
            Player p = teamplayer.getPlayer();
            p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            p.getPlayer().removeMetadata(Teamplayer.META_ARENA_KEY, ProWalls.getInstance());
            p.getPlayer().removeMetadata(Teamplayer.META_COLOR_KEY, ProWalls.getInstance());
        } catch (OfflineException ex) {
        } catch (IllegalArgumentException ex) {
            Output.logError("Could not remove the players metadata: " + ex.getMessage());
        }
        
        try {
            // Looked up by name, so an offline player can still be taken off the scoreboard team.
            final OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(teamplayer.getName());
            Team scoreboardTeam = this.getScoreboard().getPlayerTeam(offlinePlayer);
            if (scoreboardTeam != null) {
                scoreboardTeam.removePlayer(offlinePlayer);
            }
        } catch (Exception ex) {
            Output.logError("Could not remove player from the scoreboard: " + ex.getMessage());
        }
    }
    
    /**
     * Purges first so the scoreboard and metadata are cleaned up before the entry is dropped.
     */
    private void deletePlayer(Teamplayer teamplayer) {
        purgePlayer(teamplayer);
        teamplayers.remove(teamplayer);
    }
    
    /**
     * Counts in-game players per color and requires at least two colors, each with at least
     * minimum players. Example with minimum 2: red 2 and blue 1 fails, red 2 and blue 3 passes,
     * and red 5 alone fails because only one color is present.
     */
    private boolean teamsOk(int minimum) {
        HashMap<TeamColor, Integer> members = new HashMap<TeamColor, Integer>();
        for (Teamplayer teamplayer : this.getPlayersInGame()) {
            final TeamColor color = teamplayer.getColor();
            if (members.get(color) == null) {
                members.put(color, 1);
            } else {
                members.put(color, members.get(color) + 1);
            }
        }
        if (members.size() <= 1) {
            return false;
        }
        for (Integer memberCount : members.values()) {
            if (memberCount < minimum) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Puts the player in the scoreboard team named after their color and switches them to this
     * scoreboard. On first use the team is created with the color as prefix, a reset suffix,
     * visible friendly invisibles and friendly fire taken from the arena config.
     */
    @SuppressWarnings("deprecation")
    public void addPlayerToScoreboard(Teamplayer teamplayer) {
        // Any failure, including an offline player, is logged rather than thrown, so one bad
        // player does not stop the loop in startBuild.
        try {
            Team team = getScoreboard().getTeam(teamplayer.getColor().toString());
            if (team == null) {
                team = getScoreboard().registerNewTeam(teamplayer.getColor().toString());
                team.setPrefix(teamplayer.getColor().getSignColor().toString());
                team.setSuffix(ChatColor.RESET.toString());
                team.setCanSeeFriendlyInvisibles(true);
                team.setAllowFriendlyFire(arena.getConfig().friendlyFire);
            }
            team.addPlayer(Bukkit.getOfflinePlayer(teamplayer.getName()));
            
            final Player player = teamplayer.getPlayer();
            player.setScoreboard(getScoreboard());
            player.setHealth(player.getHealth() - 0.1);
        } catch (Exception ex) {
            Output.logError(String.format("Could not set Scoreboard for player %s: %s", teamplayer.getName(), ex.getMessage()));
        }
    }
    
    /**
     * Runs when the start countdown finishes. It sets BUILD, optionally broadcasts the start,
     * drops players who left during the countdown and teleports the rest to their team spawns. It
     * saves player data when inventories are to be restored and prepares each player, aborting if
     * a failure leaves the teams too small. Finally it fills the scoreboard and starts the build
     * timer, or the battle at once when buildMinutes is 0 or less.
     */
    private void startBuild() {
        
        /* Set Game state */
        this.setState(State.BUILD);
        
        /* Broadcast start in this arena */
        if (arena.getConfig().broadcastStart) {
            // Players already in this arena are skipped; a player in no arena throws
            // NotFoundException and still gets the broadcast.
            for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
                try {
                    if (ArenaManager.getPlayer(onlinePlayer).getArena().equals(this.arena)) {
                        continue;
                    }
                } catch (NotFoundException ex) {
                }
                
                Output.say(onlinePlayer, String.format(ProWalls.getString("game.broadcastStart"), arena.getId()));
            }
        }
        
        /* Delete players that left the game before the countdown stop */
        for (Iterator<Teamplayer> it = teamplayers.iterator(); it.hasNext();) {
            final Teamplayer teamplayer = it.next();
            if (!teamplayer.isInGame()) {
                purgePlayer(teamplayer);
                it.remove();
            }
        }
        
        /* Teleport players to spawn points */
        teleportPlayersToSpawn();
        
        /* Saving player datas (health, food, inventory, ...) */
        for (Teamplayer teamplayer : getPlayersInGame()) {
            // Data is saved before initGameSettings changes the player, and end() brings it back
            // with restoreData.
            if (arena.getConfig().restoreInventories) {
                try {
                    Teamplayer.saveData(teamplayer.getPlayer());
                } catch (Exception ex) {
                    Output.logError("Could not save data of player " + teamplayer.getName());
                }
            }
        }
        
        /* Inits game settings for players */
        for (Teamplayer teamplayer : getPlayersInGame()) {
            try {
                teamplayer.initGameSettings();
            } catch (Exception ex) {
                Output.logError(String.format("There was a problem while preparing player %s for the game: %s", teamplayer.getName(), ex.getMessage()));
                // getPlayersInGame returned a copy, so leave can change this player while the loop
                // goes on.
                this.leave(teamplayer.getName());
                // Aborts when the removal leaves fewer than two teams or a team below minTeamSize.
                // The state is already BUILD, so isRunning is true and end() returns players to
                // the lobby and rolls the arena back.
                if (!teamsOk(arena.getConfig().minTeamSize)) {
                    Output.say(getPlayersInGame(), String.format(ProWalls.getString("game.startAborted"), teamplayer.getName()));
                    if (isRunning()) {
                        this.end();
                    }
                    return;
                }
            }
        }
        
        // Players join the scoreboard only after all of them have passed preparation.
        infoWindow.updateRemainingPlayers(arena);
        for (Teamplayer teamplayer : getPlayersInGame()) {
            this.addPlayerToScoreboard(teamplayer);
        }
        
        if (arena.getConfig().buildMinutes <= 0) {
            this.startBattle();
        } else {
            /* Start build timer */
            buildTimer = new GameTimer(arena.getConfig().buildMinutes * 60, 60) {
                
                @Override
                public void execute(int secondsRemaining) {
                    // secondsRemaining / 60 is integer division, so 299 seconds shows as 4
                    // minutes.
                    final int minsRemaining = Math.round(secondsRemaining / 60);
                    infoWindow.updateFallTime(minsRemaining);
                    // During the build phase, the end time shown is the whole battle length plus
                    // the build minutes left; for example, battleMinutes 20 with 3 build minutes
                    // left shows 23.
                    infoWindow.updateEndTime(arena.getConfig().battleMinutes + minsRemaining);
                    // Reminds on the first tick, when the full buildMinutes remain, and on every
                    // tick with 5 or fewer minutes left.
                    if (minsRemaining <= 5 || minsRemaining == arena.getConfig().buildMinutes) {
                        Output.say(getPlayersInGame(), String.format(ProWalls.getString("game.buildReminder"), minsRemaining));
                    }
                }

                @Override
                public void done() {
                    startBattle();
                }
            };
            buildTimer.start();
        }
    }
    
    /**
     * Public, so it can also run before the build timer finishes; the timer is cancelled so its
     * done(), which calls startBattle again, is not left pending. It then sets BATTLE, removes the
     * wall blocks through ArenaManager and announces the fall only if at least one block was
     * removed. Finally it starts the battle timer, whose finish calls end().
     */
    public void startBattle() {
        if (buildTimer != null) {
            buildTimer.cancel();
        }
        this.setState(State.BATTLE);
        
        /* Remove wallfall blocks */
        try {
            if (ArenaManager.removeWallfallBlocks(arena) > 0) {
                Output.say(getPlayersInGame(), ProWalls.getString("game.wallFall"));
            }
        } catch (Exception ex) {
            Output.logError(String.format("Could not bring the wall to fall in arena %s: %s", arena.getId(), ex.getMessage()));
        }
        
        /* Update scoreboard */
        infoWindow.updateFallTime(0);
        
        /* Start battle timer */
        battleTimer = new GameTimer(arena.getConfig().battleMinutes * 60, 60) {
            
            @Override
            public void execute(int secondsRemaining) {
                // Rounded down the same way as in the build timer; reminders go out on the first
                // tick and in the last five minutes.
                final int minsRemaining = Math.round(secondsRemaining / 60);
                infoWindow.updateEndTime(minsRemaining);
                if (minsRemaining <= 5 || minsRemaining == arena.getConfig().battleMinutes) {
                    Output.say(getPlayersInGame(), String.format(ProWalls.getString("game.battleReminder"), minsRemaining));
                }
            }

            @Override
            public void done() {
                end();
            }
        };
        battleTimer.start();
    }
    
    /**
     * Stops both phase timers and announces the winning team or a draw. It then sends in-game
     * players to the lobby with their saved data restored, drops entries for offline players,
     * clears blocked names and rolls the arena back.
     */
    public void end() {
        if (buildTimer != null) {
            buildTimer.cancel();
        }
        if (battleTimer != null) {
            battleTimer.cancel();
        }
        
        /* Winners */
        try {
            //noinspection ConstantConditions
            final TeamColor winnerColor = getWinnerTeam();
            // getPlayers includes winners who already left, so they are listed too and receive the
            // win commands.
            final Set<Teamplayer> winnerPlayers = getPlayers(winnerColor);
            final StringBuilder sb = new StringBuilder();

            Output.say(teamplayers, MessageFormat.format(ProWalls.getString("game.teamWon"), winnerColor.getSignColor(), winnerColor, ChatColor.RESET));

            sb.append(ProWalls.getString("game.winnerTitle")).append(" ").append(ChatColor.ITALIC);
            for (Teamplayer teamplayer : winnerPlayers) {
                // Every configured command runs once per winning player.
                for (String cmd : arena.getConfig().executeOnWin) {
                    teamplayer.execute(cmd);
                }
                String health;
                // A winner who left is listed with health 0, and an in-game winner whose Player
                // cannot be read shows a question mark.
                if (teamplayer.isInGame()) {
                    try {
                        final Player player = teamplayer.getPlayer();
                        //noinspection deprecation
                        health = (int)player.getHealth() + "";
                    } catch (Exception ex) {
                        health = "?";
                    }
                } else {
                    health = "0";
                }
                sb.append(MessageFormat.format(ProWalls.getString("game.winners"), ChatColor.GRAY, teamplayer.getName(), health, ChatColor.RED, ChatColor.GRAY)).append(" ");
            }
            Output.say(teamplayers, sb.toString());

        } catch (NotFoundException ex) {
            Output.say(getPlayersInGame(), ProWalls.getString("game.draw"));
        }
        
        /* Move players to lobby */
        for (Teamplayer teamplayer : getPlayersInGame()) {
            this.purgePlayer(teamplayer);
            try {
                teamplayer.clearData();
                // A failed restore is ignored here so the player is still teleported to the lobby.
                try {
                    Teamplayer.restoreData(teamplayer.getPlayer());
                    Output.log("Data for player " + teamplayer.getName() + " restored");
                } catch (Exception ex) {
                }
                teamplayer.teleport(arena.getConfig().lobby);
            } catch (Exception ex) {
                Output.logError(String.format("Error porting/restoring player %ss data: %s", teamplayer.getName(), ex.getMessage()));
            }
            // Set even when teleporting or restoring failed.
            teamplayer.setWasTeleportedToLobby(true);
        }
        
        /* Remove players that are offline */
        for (Iterator<Teamplayer> it = teamplayers.iterator(); it.hasNext();) {
            final Teamplayer teamplayer = it.next();
            try {
                if (!teamplayer.getPlayer().isOnline()) {
                    it.remove();
                }
            } catch (OfflineException ex) {
            }
        }
        
        /* Clear blocked players */
        blockedPlayers.clear();
        
        /* Restore blocks */
        try {
            // Rollback runs last, after the players have been moved to the lobby.
            ArenaManager.rollback(arena.getId());
        } catch (Exception ex) {
            Output.logError(String.format("Could not rollback arena %s: %s", arena.getId(), ex.getMessage()));
        }
    }
    
    /**
     * Returns the color shared by all in-game players; for example, three red players give red,
     * while red plus blue, or nobody at all, throws NotFoundException.
     */
    private TeamColor getWinnerTeam() throws NotFoundException {
        TeamColor result = null;
        for (Teamplayer teamplayer : this.getPlayersInGame()) {
            if (result == null) {
                result = teamplayer.getColor();
            } else {
                if (!teamplayer.getColor().equals(result)) {
                    throw new NotFoundException("More than one team remaining");
                }
            }
        }
        if (result == null) {
            throw new NotFoundException("No teams remaining");
        }
        return result;
    }
    
    /**
     * Gives each in-game player the first unused spawn of their color, working on a copy so the
     * config list is untouched. Each spawn is used once, so with two red spawns and three red
     * players the third red player is not teleported. If the configured world is not loaded,
     * nobody is teleported.
     */
    private void teleportPlayersToSpawn() {
        final World world = Bukkit.getServer().getWorld(arena.getConfig().worldName);
        if (world != null) {
            final List<Spawn> spawns = new ArrayList<Spawn>(arena.getConfig().spawns);
            playerLoop:
            for (Teamplayer teamplayer : getPlayersInGame()) {
                for (Iterator<Spawn> it = spawns.iterator(); it.hasNext();) {
                    final Spawn spawn = it.next();
                    if (spawn.getColor().equals(teamplayer.getColor())) {
                        try {
                            teamplayer.teleport(spawn.getLocation(world));
                        } catch (OfflineException ex) {
                            Output.logError(String.format("Could not teleport player %s to a team spawn: %s", teamplayer.getName(), ex.getMessage()));
                        }
                        // Removed even when the teleport failed, so every attempt uses up a spawn.
                        it.remove();
                        continue playerLoop;
                    }
                }
            }
        } else {
            Output.logError("Could not teleport players to their spawn positions: world is null");
        }
    }
    
    /**
     * Refreshes one color's sign with the arena's current data; a missing sign is only logged.
     */
    public void updateTeamSign(TeamColor color) {
        try {
            TeamSign sign = arena.getTeamSign(color);
            sign.update(arena, color);
        } catch (NotFoundException ex) {
            Output.logError("Could not update TeamSign: " + ex.getMessage());
        }
    }
    
    /**
     * IDLING and ROLLBACK count as not running.
     */
    public boolean isRunning() {
        return (getState() == State.BUILD || getState() == State.BATTLE);
    }
    
}
