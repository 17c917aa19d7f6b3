/*
 * Runs one arena match from sign-driven countdown to rollback: it keeps the current teams and a
 * snapshot taken at start, moves through the State phases, and answers Bukkit player events. Play
 * flows playersReady → TaskPlayersReady → start → repeated TaskPreWallFall reminders → wallFall →
 * TaskPastWallFall → end → TaskRollbackDone, which returns to IDLING once the arena reloads.
 * Deaths, quits and out-of-arena checks remove players through leaveTeam, and whenever fewer than
 * two non-empty teams remain the game ends early. Statistics go to the MySQL tables in
 * asynchronous tasks, while every state change rewrites the starter signs.
 */
package de.brilavex.prowalls.game;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.PlayerAlreadyInATeam;
import de.brilavex.prowalls.exception.PlayerNotFoundException;
import de.brilavex.prowalls.exception.TeamFullException;
import de.brilavex.prowalls.exception.TeamNotFoundException;
import de.brilavex.prowalls.mysql.MySqlHandler;
import de.brilavex.prowalls.mysql.TableGamePlayer;
import de.brilavex.prowalls.region.ArenaManager;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Registered as a Bukkit listener, so the handlers below run on the main server thread and share
 * all of this object's fields with the scheduled inner tasks.
 */
public class Game implements Listener {

    /**
     * Delays are given in seconds or minutes and turned into server ticks at 20 ticks per second
     * where they are scheduled, e.g. 10 s becomes 200 ticks.
     */
    public static final int SECONDS_PLAYERS_READY_WAIT_DELAY = 10;
    public static final int DEFAULT_MINUTES_TILL_WALL_FALL = 25;
    public static final int MINUTES_REMINDER = 5;
    public static final int SECONDS_PLAYER_QUIT_WAIT_BEFORE_KICK = 20;
    public static final int MINUTES_FIRST_ROLLBACK_DONE_CHECK = 5;

    /**
     * Metadata key set on a player who died in a match, then read and removed in onPlayerRespawn
     * to send that player to the lobby.
     */
    public static final String RESPAWN_AT_LOBBY_KEY = "respawn_at_lobby";

    /**
     * Phases run IDLING → PLAYERS_READY → PLAYING → ROLLBACK → IDLING; cancelStart is the only way
     * back from PLAYERS_READY to IDLING apart from a failed team check.
     */
    public enum State {

        IDLING, PLAYERS_READY, PLAYING, ROLLBACK;

    }

    /**
     * Only changed through changeState, so the starter signs always show the current phase.
     */
    private State state = State.IDLING;

    // Timers
    private TaskPlayersReady taskPlayersReady;
    /**
     * Holds the id of the most recently scheduled reminder task; its id starts at -1 until the
     * first reminder run stores a real one, which is what wallFall checks before cancelling.
     */
    private TaskPreWallFall taskPreWallFall;
    private TaskPastWallFall taskPastWallFall;
    /**
     * Minutes left until the wall falls, counted down by TaskPreWallFall; both countdown fields
     * are static, so they are shared by every Game instance.
     */
    private static int verbleibendeZeit;
    /**
     * Minutes between wall-fall reminders; shrinks to the remaining time for the last reminder so
     * the final wait ends exactly at zero.
     */
    private static int reminderInterval;
    private int minutesTillWallFall;

    // Teams as they were when the game started
    private Set<Team> starterTeams;

    /**
     * Live teams: players are removed on death, quit or leaving the arena, and a team is dropped
     * from this set as soon as it is empty.
     */
    private final Set<Team> teams = new HashSet<>();

    /**
     * Epoch milliseconds when the wall fell; 0 means the wall has not fallen, which makes the
     * recorded battle time 0.
     */
    private long timeBattleStart;

    private final ProWalls plugin;
    private WorldGuardPlugin worldGuardPlugin;

    /**
     * WorldGuard is optional: when its classes are missing the field stays null and is passed on
     * as null to ArenaManager.isInArena.
     */
    public Game(final ProWalls plugin) {
        this.starterTeams = new HashSet<>();
        this.plugin = plugin;
        try {
            this.worldGuardPlugin = this.plugin.getWorldGuard();
        } catch (final ClassNotFoundException ex) {
            this.worldGuardPlugin = null; // Just to be clear
        }
        this.taskPlayersReady = new TaskPlayersReady();
        this.taskPreWallFall = new TaskPreWallFall();
        this.taskPastWallFall = new TaskPastWallFall();
    }

    /**
     * Called by TaskPlayersReady once the countdown ends with at least two filled teams.
     */
    public void start() {
        for (final Team team : this.teams) {
            team.preparePlayers();
        }

        // Copies each team so starterTeams still lists every starting player after later leaveTeam
        // calls empty or remove the live teams; this copy is what statistics and end messages use.
        this.starterTeams.clear();
        // Reset so a battle time from a previous match is not reused if this match ends before the
        // wall falls.
        this.timeBattleStart = 0;
        try {
            for (final Team team : this.teams) {
                this.starterTeams.add(new Team(team));
            }
        } catch (final Exception ex) {
            this.plugin.logError(ex.getMessage());
        }

        this.teleportPlayersToSpawn();
        this.messagePlayers(ProWalls.STRINGS.getString("game.started"));
        this.changeState(State.PLAYING);

        // Picks the smaller of the fixed reminder step and the whole countdown, so a 3-minute
        // countdown reminds once after 3 minutes instead of waiting 5.
        if (Game.MINUTES_REMINDER > this.minutesTillWallFall) {
            Game.reminderInterval = this.minutesTillWallFall;
        } else {
            Game.reminderInterval = Game.MINUTES_REMINDER;
        }
        // One extra interval is added because the first TaskPreWallFall run, on the next tick,
        // subtracts an interval before announcing. Example with 12 minutes: 17 → 12 (announce,
        // wait 5) → 7 (wait 5) → 2 (interval becomes 2, wait 2) → 0, wall falls after 12 minutes.
        Game.verbleibendeZeit = this.minutesTillWallFall + Game.reminderInterval;
        this.plugin.getServer().getScheduler().runTask(this.plugin, new TaskPreWallFall());
    }

    /**
     * Only acts while PLAYING, so a second call from a death, a quit or a timer after the first
     * end does nothing. A null winner counts as a draw.
     */
    public void end(final Team winner) {
        if (this.getState() == State.PLAYING) {
            this.changeState(State.ROLLBACK);

            if (winner != null) {
                // Messages go to the starter snapshot so eliminated players also learn the result.
                this.messageStarterPlayers(String.format(ProWalls.STRINGS.getString("game.end.winner"), winner));
            } else {
                this.messageStarterPlayers(ProWalls.STRINGS.getString("game.end.noWinner"));
            }

            // Runs before resetTeams; the asynchronous save reads starterTeams, which resetTeams
            // does not clear.
            this.saveGameStatistics(winner);

            // Teleport Players to Lobby
            final Location alternativeLobby = this.plugin.getServer().getWorlds().get(0).getSpawnLocation();
            final Location lobbyLocation = this.plugin.getMySqlHandler().getTableSettings().getLobby(1, alternativeLobby);
            for (final Team team : this.teams) {
                team.teleportToLocation(lobbyLocation);
            }

            this.resetTeams();

            // Cancel pending wall fall tasks
            final BukkitScheduler scheduler = this.plugin.getServer().getScheduler();
            // Both wall-fall tasks are cancelled so a pending reminder or battle timer cannot fire
            // during rollback or the next match.
            if (scheduler.isQueued(this.taskPreWallFall.getId())) {
                scheduler.cancelTask(this.taskPreWallFall.getId());
            }
            if (scheduler.isQueued(this.taskPastWallFall.getId())) {
                scheduler.cancelTask(this.taskPastWallFall.getId());
            }

            // Load Arena
            final ArenaManager arenaManager = ArenaManager.getInstance();
            try {
                if (!arenaManager.loadArena(this.plugin, null)) {
                    this.plugin.logError(ProWalls.STRINGS.getString("game.end.errorLoadArena"));
                }
            } catch (final Exception ex) {
                this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.end.exceptionLoadArena"), ex.getMessage()));
            }

            // Register a rollback-done-check task
            this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new TaskRollbackDone(), 5);
        }
    }

    /**
     * Triggered by the last TaskPreWallFall run when the countdown reaches zero; it opens the
     * arena and starts the battle timer.
     */
    public void wallFall() {
        this.messagePlayers(ProWalls.STRINGS.getString("game.wallfall"));
        ArenaManager.getInstance().removeWallFallBlocks(this.plugin);
        // An id of -1 means no reminder has stored an id yet, so there is nothing to cancel.
        if (this.taskPreWallFall.getId() != -1) {
            this.plugin.getServer().getScheduler().cancelTask(this.taskPreWallFall.getId());
        }

        // The battle lasts battle_minutes from the settings, e.g. 10 minutes becomes 10 * 60 * 20
        // = 12000 ticks, after which TaskPastWallFall ends the game.
        this.taskPastWallFall.setId(this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, this.taskPastWallFall,
                this.plugin.getSettings().battle_minutes * 60 * 20));

        this.messagePlayers(String.format(ProWalls.STRINGS.getString("game.battleTimeInfo"), ChatColor.GRAY, this.plugin.getSettings().battle_minutes));

        this.timeBattleStart = new Date().getTime();
    }

    /**
     * Stops the pending TaskPlayersReady countdown started by playersReady and returns the signs
     * to the start text.
     */
    public void cancelStart() {
        this.plugin.getServer().getScheduler().cancelTask(this.taskPlayersReady.getId());
        this.messagePlayers(ProWalls.STRINGS.getString("game.cancelStart"));
        this.changeState(State.IDLING);
    }

    /**
     * True when at least two teams still have players; e.g. sizes 3, 0 and 1 give two non-empty
     * teams and pass, while a single filled team fails.
     */
    public boolean teamsOk() {
        int teamsNotEmpty = 0;
        for (final Team team : this.teams) {
            if (team.getSize() > 0) {
                teamsNotEmpty++;
            }
        }
        return teamsNotEmpty >= 2;
    }

    /**
     * Starts the 10-second countdown only when teamsOk passes; the wall-fall minutes are kept for
     * start and for the game statistics.
     */
    public void playersReady(final int minutesTillWallFall) {
        if (this.teamsOk()) {
            this.minutesTillWallFall = minutesTillWallFall;
            this.taskPlayersReady.setId(this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, this.taskPlayersReady,
                    Game.SECONDS_PLAYERS_READY_WAIT_DELAY * 20));
            this.messagePlayers(ProWalls.STRINGS.getString("game.playersReady"));
            this.changeState(State.PLAYERS_READY);
        } else {
            this.messagePlayers(ProWalls.STRINGS.getString("game.errorPlayersReady"));
        }
    }

    /**
     * Writes one game row and per-player win, loss or draw counts off the main thread; each of the
     * two parts catches its own exceptions, so a failed game insert still lets player stats be
     * written.
     */
    private void saveGameStatistics(final Team winner) {
        new BukkitRunnable() {

            @Override
            public void run() {
                final MySqlHandler sqlHandler = Game.this.plugin.getMySqlHandler();
                try {
                    final long timeNow = new Date().getTime();
                    // Whole minutes since the wall fell, rounded down by integer division; e.g.
                    // 150000 ms gives 150 / 60 = 2 minutes.
                    final int actualBattleTime = Game.this.timeBattleStart > 0 ? (int) ((timeNow - Game.this.timeBattleStart) / 1000 / 60) : 0;

                    sqlHandler.getTableGame().insert(Game.this.minutesTillWallFall, Game.this.plugin.getSettings().battle_minutes, actualBattleTime);
                } catch (final Exception ex) {
                    Game.this.plugin.logError(ex.getMessage());
                }
                try {
                    final TableGamePlayer gamePlayer = sqlHandler.getTableGamePlayer();
                    for (final Team starterTeam : Game.this.starterTeams) {
                        for (final String name : starterTeam.getPlayerNames()) {
                            PlayerStats playerStats;

                            // A player without a stored row starts from a fresh PlayerStats
                            // record, which is inserted below when the update finds no row.
                            try {
                                playerStats = gamePlayer.get(name);
                            } catch (final PlayerNotFoundException ex) {
                                playerStats = new PlayerStats(name);
                            }

                            if (winner != null) {
                                // Teams are matched by colour because the starter teams are copies
                                // and not the same objects as the winner.
                                if (starterTeam.getColor() == winner.getColor()) {
                                    playerStats.addWin();
                                } else {
                                    playerStats.addLoss();
                                }
                            } else {
                                playerStats.addDraw();
                            }

                            // Only the three result columns are written, so kills and deaths kept
                            // by updatePlayerStatistics are left untouched.
                            final HashMap<String, Object> map = new HashMap<>();
                            map.put("wins", playerStats.getWins());
                            map.put("losses", playerStats.getLosses());
                            map.put("draws", playerStats.getDraws());

                            // update returns false when no row has this name, and the full record
                            // is inserted instead.
                            if (!gamePlayer.update("name", name, map)) {
                                gamePlayer.insert(playerStats);
                            }
                        }
                    }
                } catch (final Exception ex) {
                    Game.this.plugin.logError(ex.getMessage());
                }
            }
        }.runTaskAsynchronously(this.plugin);
    }

    /**
     * Every phase change goes through here so the starter signs are rewritten at once.
     */
    private void changeState(final State state) {
        this.state = state;
        this.updateSigns();
    }

    public State getState() {
        return this.state;
    }

    /**
     * Rewrites the third line (index 2) of each stored starter sign with the text for the current
     * phase; locations whose block is no longer a sign are skipped.
     */
    private void updateSigns() {
        final Set<Location> locations = this.plugin.getMySqlHandler().getTableStarterSign().getSignLocations();
        for (final Location location : locations) {
            final Block block = this.plugin.getServer().getWorld(location.getWorld().getName()).getBlockAt(location);
            if (block != null) {
                final BlockState blockState = block.getState();
                if (blockState instanceof Sign) {
                    final Sign sign = (Sign) blockState;

                    switch (this.state) {
                        case IDLING:
                            sign.setLine(2, String.format(ProWalls.STRINGS.getString("sign.start"), ChatColor.BOLD));
                            break;
                        case PLAYERS_READY:
                            sign.setLine(2, String.format(ProWalls.STRINGS.getString("sign.stopStart"), ChatColor.BOLD));
                            break;
                        case PLAYING:
                            sign.setLine(2, String.format(ProWalls.STRINGS.getString("sign.gameRunning"), ChatColor.BOLD));
                            break;
                        case ROLLBACK:
                            sign.setLine(2, String.format(ProWalls.STRINGS.getString("sign.rollbackRunning"), ChatColor.BOLD));
                            break;
                    }

                    // Without update the changed lines stay in the BlockState copy and are not
                    // shown in the world.
                    sign.update();
                }
            }
        }
    }

    /**
     * Adds one kill to the killer, if there is one, and one death to the victim, each writing only
     * its own column; runs asynchronously so the database work stays off the main thread.
     */
    private void updatePlayerStatistics(final Player killer, final Player dead) {
        new BukkitRunnable() {

            @Override
            public void run() {
                final TableGamePlayer gamePlayer = Game.this.plugin.getMySqlHandler().getTableGamePlayer();
                if (killer != null) {
                    PlayerStats dbKiller;
                    try {
                        dbKiller = gamePlayer.get(killer.getName());
                    } catch (final PlayerNotFoundException ex) {
                        dbKiller = new PlayerStats(killer.getName());
                    }

                    dbKiller.addKill();

                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("kills", dbKiller.getKills());
                    if (!gamePlayer.update("name", dbKiller.getName(), map)) {
                        gamePlayer.insert(dbKiller);
                    }
                }

                PlayerStats dbVictim;
                try {
                    dbVictim = gamePlayer.get(dead.getName());
                } catch (final PlayerNotFoundException ex) {
                    dbVictim = new PlayerStats(dead.getName());
                }

                dbVictim.addDeath();

                final HashMap<String, Object> map = new HashMap<>();
                map.put("deaths", dbVictim.getDeaths());
                if (!gamePlayer.update("name", dbVictim.getName(), map)) {
                    gamePlayer.insert(dbVictim);
                }
            }
        }.runTaskAsynchronously(this.plugin);
    }

    /**
     * Players who are in no team are ignored; in ROLLBACK no case matches, so a quitting player is
     * left as is.
     */
    @EventHandler
    public void onPlayerQuitEvent(final PlayerQuitEvent event) {
        if (this.isInGame(event.getPlayer())) {
            final Player player = event.getPlayer();
            Team team;

            try {
                team = this.getTeam(player);
            } catch (final TeamNotFoundException ex) {
                return;
            }

            switch (this.getState()) {
                // Before the match starts a quit removes the player at once.
                case PLAYERS_READY:
                case IDLING:
                    try {
                        if (this.leaveTeam(player)) {
                            this.messagePlayers(String.format(ProWalls.STRINGS.getString("game.quit"), team, player.getName()));
                        }
                    } catch (final Exception ex) {
                        this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorLeaveTeam"), ex.getMessage()));
                    }
                    break;
                case PLAYING:
                    // During play the player gets 20 seconds (400 ticks) to reconnect; only if
                    // still offline then is the player removed and the game possibly ended.
                    this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new BukkitRunnable() {

                        @Override
                        public void run() {
                            if (!player.isOnline()) {
                                try {
                                    if (Game.this.leaveTeam(player)) {
                                        Game.this.messagePlayers(String.format(ProWalls.STRINGS.getString("game.quit"), team, player.getName()));
                                    }

                                    // The first team that still has players wins; if none has any,
                                    // the game ends as a draw.
                                    if (!Game.this.teamsOk()) {
                                        for (final Team remainingTeam : Game.this.teams) {
                                            if (remainingTeam.getSize() > 0) {
                                                Game.this.end(remainingTeam);
                                                return;
                                            }
                                        }
                                        Game.this.end(null);
                                    }
                                } catch (final Exception ex) {
                                    Game.this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorLeaveTeam"), ex.getMessage()));
                                }
                            }
                        }
                    }, Game.SECONDS_PLAYER_QUIT_WAIT_BEFORE_KICK * 20);
                    break;
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(final PlayerDeathEvent event) {
        final Player killed = event.getEntity();
        final Player killer = killed.getKiller();

        if (this.isInGame(killed)) {
            if (this.plugin.getSettings().extra_death_msg) {
                try {
                    final Team teamKilledPlayer = this.getTeam(killed);

                    // A killer who is not in a team gets the plain death message, as does a death
                    // without a killer.
                    if ((killer != null) && this.isInGame(killer)) {
                        this.messagePlayers(String.format(ProWalls.STRINGS.getString("game.killed"), this.getTeam(killer), killer.getName(), teamKilledPlayer, killed.getName()));
                    } else {
                        this.messagePlayers(String.format(ProWalls.STRINGS.getString("game.died"), teamKilledPlayer, killed.getName()));
                    }
                } catch (final Exception ex) {
                    this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorNotifyVictim"), ex.getMessage()));
                }
            }

            // Statistics are updated before leaveTeam so the stats task is queued even when the
            // player's removal ends the game.
            this.updatePlayerStatistics(killer, killed);

            try {
                // Marks the player so onPlayerRespawn moves them to the lobby instead of the
                // normal respawn point.
                killed.setMetadata(Game.RESPAWN_AT_LOBBY_KEY, new FixedMetadataValue(this.plugin, true));

                this.leaveTeam(killed);
                // With fewer than two filled teams left the game ends with the first remaining
                // team as winner, or as a draw when every team is empty.
                if (!this.teamsOk()) {
                    try {
                        for (final Team team : this.teams) {
                            if (team.getSize() > 0) {
                                this.end(team);
                                return;
                            }
                        }
                    } catch (final NoSuchElementException ex) {
                        this.plugin.logError(ProWalls.STRINGS.getString("game.errorWinnerTeamNotFound"));
                    }
                    this.end(null);
                }
            } catch (final PlayerNotFoundException ex) {
                this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorLeaveTeam"), ex.getMessage()));
            }
        }
    }

    @EventHandler
    public void onEntityDamageByEntity(final EntityDamageByEntityEvent event) {
        final Player victim = (event.getEntity() instanceof Player) ? (Player) event.getEntity() : null;
        if ((victim != null) && this.isInGame(victim)) {

            final Player damager = (event.getDamager() instanceof Player) ? (Player) event.getDamager() : null;
            if ((damager != null) && !this.plugin.getSettings().friendly_fire && this.isInGame(damager)) {
                Team damagerTeam;
                try {
                    damagerTeam = this.getTeam(damager);
                    // Teams are compared by reference; both lookups return objects from the same
                    // live set.
                    if (damagerTeam == this.getTeam(victim)) {
                        event.setDamage(0);
                        this.plugin.say(damager, ProWalls.STRINGS.getString("game.friendlyFireNotification"));
                    }
                } catch (final TeamNotFoundException ex) {
                    this.plugin.logError(ex.getMessage());
                }
            }
        }
    }

    @EventHandler
    public void onPlayerTeleport(final PlayerTeleportEvent event) {
        if ((event.getCause() == PlayerTeleportEvent.TeleportCause.COMMAND) && ArenaManager.isInArena(this.worldGuardPlugin, event.getTo())
                && !((this.getState() == State.PLAYING) && this.isInGame(event.getPlayer()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerChangedWorld(final PlayerChangedWorldEvent event) {
        final Player player = event.getPlayer();

        try {
            if (!this.isInGame(player)) {
                final ArenaPlayer arenaPlayer = new ArenaPlayer(this.plugin, event.getPlayer().getName());
                arenaPlayer.loadData();
            }
        } catch (final Exception ex) {
            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorCheckItemsPending"), ex.getMessage()));
        }
    }

    /**
     * HIGHEST priority runs after lower-priority handlers, so the lobby location set here
     * overrides their respawn location.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(final PlayerRespawnEvent event) {
        final Player player = event.getPlayer();

        if (player.hasMetadata(Game.RESPAWN_AT_LOBBY_KEY)) {
            player.removeMetadata(Game.RESPAWN_AT_LOBBY_KEY, this.plugin);

            try {
                // Falls back to the spawn of the player's current world when no lobby is stored.
                final Location spawnLocation = this.plugin.getMySqlHandler().getTableSettings().getLobby(1, player.getWorld().getSpawnLocation());
                event.setRespawnLocation(spawnLocation);
            } catch (final NullPointerException ex) {
                this.plugin.logError(ProWalls.STRINGS.getString("game.errorRespawnAtLobby"));
            }
        }

        // The data load is delayed by 3 seconds (60 ticks), after the respawn has finished.
        new BukkitRunnable() {

            @Override
            public void run() {
                try {
                    if (!Game.this.isInGame(player)) {
                        final ArenaPlayer arenaPlayer = new ArenaPlayer(Game.this.plugin, event.getPlayer().getName());
                        arenaPlayer.loadData();
                    }
                } catch (final Exception ex) {
                    Game.this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorCheckItemsPending"), ex.getMessage()));
                }
            }
        }.runTaskLater(this.plugin, 3 * 20);
    }

    /**
     * On join, players not in a match get their stored data loaded, are removed from their
     * main-scoreboard team and are moved out of the arena if they spawned inside it.
     */
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        final boolean isInGame = this.isInGame(player);

        try {
            if (!isInGame) {
                final ArenaPlayer arenaPlayer = new ArenaPlayer(this.plugin, event.getPlayer().getName());
                arenaPlayer.loadData();
            }
        } catch (final Exception ex) {
            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorCheckItemsPending"), ex.getMessage()));
        }

        if (!isInGame) {
            final Scoreboard scoreboard = this.plugin.getServer().getScoreboardManager().getMainScoreboard();
            try {
                // Exceptions are ignored here, which also covers a player who has no scoreboard
                // team.
                scoreboard.getPlayerTeam(player).removePlayer(player);
            } catch (final Exception ex) {
                // Ignore exceptions
            }
        }

        this.teleportAway(player);
    }

    /**
     * Moves a player standing in the arena to the lobby, except a team member during PLAYING; the
     * teleport is refused if the lobby itself lies in the arena.
     */
    public void teleportAway(final Player player) {
        if (ArenaManager.isInArena(this.worldGuardPlugin, player)) {
            if ((this.getState() == State.PLAYING) && this.isInGame(player)) {
                return;
            }

            final Location spawnLocation = this.plugin.getMySqlHandler().getTableSettings().getLobby(1, player.getWorld().getSpawnLocation());
            if (!ArenaManager.isInArena(this.worldGuardPlugin, spawnLocation)) {
                player.teleport(spawnLocation);
            } else {
                this.plugin.logError(ProWalls.STRINGS.getString("game.errorTeleportIllegalTarget"));
            }
        }
    }

    public Set<Team> getTeams() {
        return this.teams;
    }

    /**
     * Teams are unique by colour: a second team with a colour already present is rejected with
     * false.
     */
    public boolean addTeam(final Team team) {
        for (final Team existingTeam : this.teams) {
            if (existingTeam.getColor().equals(team.getColor())) {
                return false;
            }
        }

        return this.teams.add(team);
    }

    /**
     * Returns the team of the given colour or throws TeamNotFoundException, also for a null
     * colour.
     */
    public Team getTeam(final Team.Color teamColor) throws TeamNotFoundException {
        if (teamColor != null) {
            for (final Team team : this.teams) {
                if ((team != null) && team.getColor().equals(teamColor)) {
                    return team;
                }
            }
        }

        throw new TeamNotFoundException();
    }

    /**
     * Finds the team holding the player's name; throws TeamNotFoundException for a null player or
     * a player in no team.
     */
    public Team getTeam(final Player player) throws TeamNotFoundException {
        if (player != null) {
            for (final Team team : this.teams) {
                if ((team != null) && team.hasPlayer(player.getName())) {
                    return team;
                }
            }
        }

        throw new TeamNotFoundException();
    }

    /**
     * A player may be in only one team; a request for a colour with no team returns false, and
     * team.addPlayer decides what a full team does.
     */
    public boolean joinTeam(final Team.Color teamColor, final Player player) throws TeamFullException, PlayerAlreadyInATeam {
        for (final Team team : this.teams) {
            if (team.hasPlayer(player.getName())) {
                throw new PlayerAlreadyInATeam(team);
            }
        }

        for (final Team team : this.teams) {
            if (team.getColor().equals(teamColor)) {
                return team.addPlayer(player.getName());
            }
        }

        return false;
    }

    /**
     * Removes the player from their team and drops the team when it becomes empty; throws
     * PlayerNotFoundException for a null player or one in no team.
     */
    public boolean leaveTeam(final Player player) throws PlayerNotFoundException {
        if (player != null) {
            final String playerName = player.getName();
            for (final Team team : this.teams) {
                if (team.hasPlayer(playerName) && team.removePlayer(playerName)) {
                    if (team.getSize() == 0) {
                        try {
                            // removeTeam changes the set this loop walks over, which is safe only
                            // because the method returns right after without taking another
                            // element.
                            this.removeTeam(team.getColor());
                        } catch (final TeamNotFoundException ex) {
                            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorTeamQuitGame"), ex.getMessage()));
                        }
                    }

                    return true;
                }
            }
        }

        throw new PlayerNotFoundException();
    }

    /**
     * Removes the team of the given colour through the iterator; returns true on success, false if
     * removal fails, and throws when no team has that colour.
     */
    public boolean removeTeam(final Team.Color teamColor) throws TeamNotFoundException {
        final Iterator<Team> it = this.teams.iterator();
        try {
            while (it.hasNext()) {
                final Team itTeam = it.next();
                if (itTeam.getColor().equals(teamColor)) {
                    it.remove();
                    return true;
                }
            }
        } catch (final Exception ex) {
            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorTeamQuitGame"), ex.getMessage()));
            return false;
        }

        throw new TeamNotFoundException();
    }

    /**
     * Each team is reset before the live set is emptied; the starter snapshot is kept until the
     * next start.
     */
    public void resetTeams() {
        for (final Team team : this.teams) {
            team.reset();
        }
        try {
            this.teams.clear();
        } catch (final UnsupportedOperationException ex) {
            // Ignore Exception
        }
    }

    public void messagePlayers(final String message) {
        for (final Team team : this.teams) {
            team.messagePlayers(message);
        }
    }

    /**
     * Reaches every player who started the match, including those already eliminated.
     */
    public void messageStarterPlayers(final String message) {
        for (final Team starterTeam : this.starterTeams) {
            starterTeam.messagePlayers(message);
        }
    }

    /**
     * Membership is decided by player name, so a reconnecting player counts as the same member.
     */
    public boolean isInGame(final Player player) {
        for (final Team team : this.teams) {
            if (team.hasPlayer(player.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Players are collected first and removed afterwards because leaveTeam can remove a team from
     * the set being iterated. Players not online (getPlayer returns null) stay in their teams.
     */
    private void kickPlayersWhoAreOutOfArena() {
        final Set<Player> players = new HashSet<>();
        for (final Team team : this.teams) {
            final Set<String> playerNames = team.getPlayerNames();

            for (final String playerName : playerNames) {
                final Player player = this.plugin.getServer().getPlayer(playerName);
                if (player != null) {
                    try {
                        if (!ArenaManager.isInArena(this.plugin.getWorldGuard(), player)) {
                            players.add(player);
                        }
                    } catch (final Exception ex) {
                        this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorLeaveTeam"), ex.getMessage()));
                    }
                }
            }
        }

        for (final Player player : players) {
            try {
                this.leaveTeam(player);
            } catch (final PlayerNotFoundException ex) {
                this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorLeaveTeam"), ex.getMessage()));
            }
        }
    }

    /**
     * Uses the first world name from the settings table; returns false only when no world is
     * stored or it is not loaded, and true otherwise, even if teleporting hits an exception.
     */
    private boolean teleportPlayersToSpawn() {
        // Only the first world stored in the database is used
        String worldName;
        World world;

        try {
            worldName = this.plugin.getMySqlHandler().getTableSettings().getWorldNames().iterator().next();
            world = this.plugin.getServer().getWorld(worldName);
        } catch (final NoSuchElementException ex) {
            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorTeleportToSpawn"), "Keine Welt in der Datenbank gefunden"));
            return false;
        }

        if (world == null) {
            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorTeleportToSpawn"), "Die Welt ist null"));
            return false;
        }

        final Set<Spawn> spawns = this.plugin.getMySqlHandler().getTableSettings().getSpawns();
        final Set<Player> spawned = new HashSet<>();

        try {
            for (final Team team : this.teams) {
                final Set<String> playerNames = team.getPlayerNames();

                for (final String playerName : playerNames) {
                    // For each player the spawns are scanned for one of the team's colour; a used
                    // spawn is removed from the set so the next player of that team gets a
                    // different one, and a player left without a matching spawn is not moved.
                    final Iterator<Spawn> iterator = spawns.iterator();

                    while (iterator.hasNext()) {
                        final Spawn spawn = iterator.next();
                        final Vector spawnVector = spawn.getPosition();
                        final Player player = this.plugin.getServer().getPlayer(playerName);

                        if ((player != null) && player.isOnline()) {
                            if (spawn.getTeamColor().equals(team.getColor()) && !spawned.contains(player)) {
                                // Starts one block above the stored spawn position and lets
                                // getOptimalSpawnLocation climb out of solid blocks.
                                player.teleport(this.getOptimalSpawnLocation(world, spawnVector.getBlockX(), spawnVector.getBlockY() + 1, spawnVector.getBlockZ()));
                                spawned.add(player);
                                iterator.remove();
                                this.plugin.log(String.format(ProWalls.STRINGS.getString("game.successTeleportToSpawn"), player.getName()));
                            }
                        } else {
                            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorTeleportToSpawn"), "Spieler nicht gefunden"));
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            this.plugin.logError(String.format(ProWalls.STRINGS.getString("game.errorTeleportToSpawn"), ex.getMessage()));
        }
        return true;
    }

    /**
     * Climbs while the block at the starting height and the block above the current y are solid,
     * stopping at the world's height limit, then returns the block centre one above. The block at
     * the starting height is read once before the loop. Example: start 65, solid at 65–67, air at
     * 68 gives y = 67 and a location at height 68.
     */
    private Location getOptimalSpawnLocation(final World world, final int x, int y, final int z) {
        Block block = world.getBlockAt(x, y, z);
        while (block.getType().isSolid() && world.getBlockAt(x, y + 1, z).getType().isSolid() && (y < world.getMaxHeight())) {
            y++;
        }

        return new Location(world, x + 0.5, y + 1, z + 0.5);
    }

    /**
     * Fires 10 seconds after playersReady and checks the teams again, because players may have
     * left during the countdown.
     */
    private class TaskPlayersReady extends BukkitRunnable {

        private int id;

        @Override
        public void run() {
            if (Game.this.teamsOk()) {
                Game.this.start();
            } else {
                Game.this.changeState(State.IDLING);
                Game.this.messagePlayers(ProWalls.STRINGS.getString("game.errorMinTwoTeams"));
            }
        }

        public void setId(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * One wall-fall reminder step: removes players outside the arena, ends the game if fewer than
     * two teams are left, otherwise subtracts one interval, announces the remaining minutes and
     * schedules a new instance after the next interval, or drops the wall at zero.
     */
    private class TaskPreWallFall extends BukkitRunnable {

        private int id = -1;

        @Override
        public void run() {
            Game.this.kickPlayersWhoAreOutOfArena();

            if (!Game.this.teamsOk()) {
                for (final Team team : Game.this.teams) {
                    if (team.getSize() > 0) {
                        Game.this.end(team);
                        return;
                    }
                }
                Game.this.end(null);
            } else {
                Game.verbleibendeZeit = Game.verbleibendeZeit - Game.reminderInterval;
                // The last step is shortened to the time left, e.g. 2 minutes left with a 5-minute
                // interval gives a 2-minute wait, so the wall falls on time.
                if (Game.verbleibendeZeit < Game.reminderInterval) {
                    Game.reminderInterval = Game.verbleibendeZeit;
                }

                if (Game.verbleibendeZeit <= 0) {
                    Game.this.wallFall();
                } else {
                    Game.this.messagePlayers(String.format(ProWalls.STRINGS.getString("game.wallfallTimeInfo"), ChatColor.BOLD, Game.verbleibendeZeit,
                            (Game.verbleibendeZeit == 1) ? "min" : "mins"));
                    // A new task object is scheduled each time and the stored id is updated, so
                    // wallFall and end can cancel the newest pending reminder.
                    Game.this.taskPreWallFall.setId(Game.this.plugin.getServer().getScheduler()
                            .scheduleSyncDelayedTask(Game.this.plugin, new TaskPreWallFall(), Game.reminderInterval * 60 * 20));
                }
            }
        }

        public void setId(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Runs when the battle time has elapsed: after removing players outside the arena, the first
     * filled team wins if fewer than two teams are left; otherwise the game ends as a draw.
     */
    private class TaskPastWallFall extends BukkitRunnable {

        private int id;

        @Override
        public void run() {
            Game.this.kickPlayersWhoAreOutOfArena();

            if (!Game.this.teamsOk()) {
                for (final Team team : Game.this.teams) {
                    if (team.getSize() > 0) {
                        Game.this.end(team);
                        return;
                    }
                }
            }

            Game.this.end(null);
        }

        public void setId(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Polls ArenaManager until the arena reload started in end has finished, then returns to
     * IDLING so a new match can begin; otherwise it checks again in 60 seconds (1200 ticks).
     */
    private class TaskRollbackDone extends BukkitRunnable {

        @Override
        public void run() {
            if (ArenaManager.isArenaReady(Game.this.plugin)) {
                Game.this.changeState(State.IDLING);
            } else {
                Game.this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(Game.this.plugin, new TaskRollbackDone(), 60 * 20);
            }
        }
    }
}
