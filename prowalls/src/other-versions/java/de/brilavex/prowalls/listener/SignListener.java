/*
 * Manages ProWalls signs whose locations are kept in two MySQL-backed tables, one for team signs
 * and one for starter signs. Writing a sign whose first line starts with "[prowalls" schedules a
 * DatabaseTask. On a later tick that task turns the sign into a team sign for the first spawn
 * color not yet taken or, once every color is taken, into a starter sign. Right-clicks on team
 * signs join, switch or leave teams, and right-clicks on starter signs move the game between
 * idling and players-ready. World loads rewrite stored sign text to its empty-team state, and
 * breaking a sign deletes its record and, for a team sign, its game team.
 */
package de.brilavex.prowalls.listener;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.PlayerAlreadyInATeam;
import de.brilavex.prowalls.exception.PlayerNotFoundException;
import de.brilavex.prowalls.exception.TeamFullException;
import de.brilavex.prowalls.exception.TeamNotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.Spawn;
import de.brilavex.prowalls.game.Team;
import de.brilavex.prowalls.mysql.TableTeamSign;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.scheduler.BukkitRunnable;

import static de.brilavex.prowalls.ProWalls.STRINGS;

public class SignListener implements Listener {

    private final ProWalls plugin;

    public SignListener(ProWalls plugin) {
        this.plugin = plugin;
    }


    /**
     * Makes sure a game Team exists for the color recorded at this sign's location, built with the
     * first max-player value stored for that color. getTeam throwing TeamNotFoundException is the
     * signal that the team is missing, so repeated clicks on one sign add the team only once. A
     * NullPointerException from the lookups is only logged.
     */
    private void createGameTeamBySign(Sign sign) {
        try {
            TableTeamSign tableTeamSign = plugin.getMySqlHandler().getTableTeamSign();
            Team.Color color = tableTeamSign.getColorByLocation(sign.getLocation());
            int maxPlayers = tableTeamSign.getMaxPlayers(color).iterator().next();

            try {
                plugin.getGame().getTeam(color);
            } catch (TeamNotFoundException e) {
                plugin.getGame().addTeam(new Team(plugin, color, maxPlayers, sign));
            }
        } catch (NullPointerException e) {
            plugin.logError(String.format(STRINGS.getString("team.errorCreate"), e.getMessage()));
        }
    }

    /**
     * Resets every stored sign to its initial text when a world loads. Each sign is handled in its
     * own try, so one unreadable location logs an error and the loop goes on with the next.
     */
    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        try {
            TableTeamSign tableTeamSign = plugin.getMySqlHandler().getTableTeamSign();
            Set<Location> locations = tableTeamSign.getSignLocations();
            for (Location location : locations) {
                try {
                    // The block is fetched through the server world looked up by the stored
                    // world's name; a location whose block is no longer a sign is skipped without
                    // a message.
                    Block block = plugin.getServer().getWorld(location.getWorld().getName())
                            .getBlockAt(location);
                    BlockState state = block.getState();
                    if (state instanceof Sign) {
                        Sign sign = (Sign) state;

                        Team.Color color = tableTeamSign.getColorByLocation(location);
                        int maxPlayers = tableTeamSign.getMaxPlayers(color).iterator().next();

                        sign.setLine(1,
                                String.format(STRINGS.getString("sign.team.line1"),
                                        color.getSignColor(),
                                        color));
                        // The member count is always written as 0 here, whatever the current team
                        // sizes are.
                        sign.setLine(2,
                                String.format(STRINGS.getString("sign.team.line2"), 0, maxPlayers));
                        sign.setLine(3,
                                String.format(STRINGS.getString("sign.team.line3"), ChatColor.BOLD));
                        sign.update();
                    }
                } catch (Exception e) {
                    plugin.logError(STRINGS.getString("sign.errorResetJoin"));
                }
            }

            locations = plugin.getMySqlHandler().getTableStarterSign().getSignLocations();
            for (Location location : locations) {
                try {
                    Block block = plugin.getServer().getWorld(location.getWorld().getName())
                            .getBlockAt(location);
                    BlockState state = block.getState();
                    if (state instanceof Sign) {
                        Sign sign = (Sign) state;
                        sign.setLine(2,
                                String.format(STRINGS.getString("sign.start"), ChatColor.BOLD));
                        sign.update();
                    }
                } catch (Exception e) {
                    plugin.logError(STRINGS.getString("sign.errorResetStart"));
                }
            }

        } catch (NullPointerException e) {
            // A NullPointerException from the handler or table lookups ends the whole reset,
            // including any signs not yet processed.
            plugin.logError(e.getMessage());
        }
    }

    /**
     * Turns a newly written sign into a ProWalls sign only when the writer has "prowalls.signs"
     * and the first line, compared in lower case, begins with "[prowalls". Other players get no
     * message and the sign stays plain.
     */
    @EventHandler
    public void onSignChangeEvent(SignChangeEvent event) {
        Player player = event.getPlayer();

        if (player.hasPermission("prowalls.signs")) {
            try {

                if (event.getLine(0).toLowerCase().indexOf("[prowalls") == 0) {
                    /**
                     * Minutes till wall fall are read from the first line, e.g. "[prowalls 5m"
                     */
                    int minutesTillWallFall = Game.DEFAULT_MINUTES_TILL_WALL_FALL;

                    try {
                        // Example: "[prowalls 12m" splits on spaces into "[prowalls" and "12m",
                        // and dropping the last character leaves "12". The last character is
                        // removed whatever it is, so "[prowalls 5" gives an empty string, fails to
                        // parse and keeps the default.
                        String[] line0Array = StringUtils.split(event.getLine(0), " ");
                        if (line0Array.length >= 2) {
                            //strip the trailing unit char, only mins allowed
                            minutesTillWallFall = Integer.parseInt(line0Array[1].substring(0, line0Array[1].length() - 1));
                        }
                    } catch (Exception e) {
                        plugin.logError(STRINGS.getString("sign.setup.errorTime"));
                    }

                    // The database work and the sign rewrite run in a DatabaseTask started with
                    // runTask, so they happen on the main server thread on a later tick, after
                    // this handler has returned. The task's setLine calls then replace the lines
                    // the player typed.
                    new DatabaseTask(plugin, event, minutesTillWallFall).runTask(plugin);

                    // This success message is logged as soon as the task is scheduled, before the
                    // task has run or reported its own errors.
                    plugin.log(STRINGS.getString("sign.setup.success"));
                }

            } catch (Exception e) {
                plugin.logError(String.format(STRINGS.getString("sign.setup.exception"), e.getMessage()));
            }
        }
    }

    /**
     * Handles right-clicks on signs by players with "prowalls.play". A click on a stored team sign
     * joins, switches or leaves a team. A click on a stored starter sign by a player who also
     * holds "prowalls.start" starts or cancels the countdown. Both checks run on every click, so a
     * sign found in neither table does nothing.
     */
    @EventHandler
    public void onSignClick(PlayerInteractEvent event) {
        // Clicks into the air carry no block, so they are dropped before getState is called.
        if (event.getClickedBlock() == null) {
            return;
        }

        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        BlockState blockState = event.getClickedBlock().getState();
        if (blockState instanceof Sign) {
            Sign signBlock = (Sign) blockState;
            Player player = event.getPlayer();

            if (player.hasPermission("prowalls.play")) {

                // Team changes are refused while a game is running or being rolled back; every
                // other state falls through to the team and starter handling.
                switch (plugin.getGame().getState()) {
                    case PLAYING:
                        plugin.sayError(player, STRINGS.getString("sign.join.errorGameRunning"));
                        return;
                    case ROLLBACK:
                        plugin.sayError(player, STRINGS.getString("sign.join.errorRollbackRunning"));
                        return;
                }

                /**
                 * Let player join a team
                 */
                try {
                    Set<Location> signLocations =
                            plugin.getMySqlHandler().getTableTeamSign().getSignLocations();

                    // Each stored team sign location is compared with the clicked sign's through
                    // Location.equals, which compares the world and the coordinates, so only an
                    // exact match acts.
                    for (Location signLocation : signLocations) {
                        if (signLocation.equals(signBlock.getLocation())) {

                            /**
                             * Create team class
                             */
                            createGameTeamBySign(signBlock);

                            // createGameTeamBySign has just made sure a Team for this color
                            // exists, so joinTeam below has a team to add the player to.
                            Team.Color color =
                                    plugin.getMySqlHandler().getTableTeamSign().getColorByLocation(
                                            signLocation);
                            if (color != null) {
                                try {
                                    // If the player is already in a team, joinTeam throws
                                    // PlayerAlreadyInATeam, whose getTeam() is used below to
                                    // choose between leaving and switching.
                                    plugin.getGame().joinTeam(color, player);

                                    try {
                                        Team joinedTeam = plugin.getGame().getTeam(color);
                                        plugin.say(player, String.format(STRINGS.getString("sign.join.success"), joinedTeam));
                                    } catch (TeamNotFoundException e) {
                                        plugin.logError(e.getMessage());
                                    }
                                } catch (PlayerAlreadyInATeam e) {
                                    /**
                                     * Player already in a team clicks a team sign
                                     */
                                    try {
                                        /**
                                         * Remove from old team
                                         */
                                        try {
                                            // The player always leaves the current team first. A
                                            // member clicking their own team's sign therefore ends
                                            // up in no team, while clicking another color's sign
                                            // moves them there.
                                            plugin.getGame().leaveTeam(player);
                                        } catch (PlayerNotFoundException playerNotFound) {
                                            plugin.logError(playerNotFound.getMessage());
                                        }

                                        if (color.equals(e.getTeam().getColor())) {
                                            plugin.say(player, String.format(STRINGS.getString("sign.leave.success"), e.getTeam()));
                                        } else {
                                            // The success message is only sent when joinTeam
                                            // returns true.
                                            if (plugin.getGame().joinTeam(color, player)) {
                                                try {
                                                    plugin.say(player, String.format(STRINGS.getString("sign.join.success"), plugin.getGame().getTeam(color)));
                                                } catch (TeamNotFoundException teamNotFound) {
                                                    plugin.logError(teamNotFound.getMessage());
                                                }
                                            }
                                        }
                                    } catch (PlayerAlreadyInATeam playerAlreadyInATeam) {
                                        /**
                                         * ignore new PlayerAlreadyInException from new color
                                         */
                                        plugin.logError(e.getMessage());
                                    } catch (TeamFullException teamFull) {
                                        // If the new team is full the player is told so, but stays
                                        // out of the team they just left.
                                        plugin.sayError(player, teamFull.getMessage());
                                    }
                                } catch (TeamFullException e) {
                                    plugin.sayError(player, e.getMessage());
                                }
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the team handling is only logged, and the
                    // starter sign check below still runs.
                    plugin.logError(e.getMessage());
                }


                /**
                 * Start game
                 */
                if (player.hasPermission("prowalls.start")) {
                    try {
                        if (plugin.getMySqlHandler().getTableStarterSign().isAtLocation(signBlock.getLocation())) {
                            if (plugin.getGame().isInGame(player)) {

                                switch (plugin.getGame().getState()) {
                                    case PLAYING:
                                        /**
                                         * Game running, cant start
                                         */
                                        plugin.sayError(player, STRINGS.getString("sign.join.errorGameRunning"));
                                        break;
                                    // From IDLING the countdown starts with the wall-fall minutes
                                    // stored for this starter sign. A second click in
                                    // PLAYERS_READY calls cancelStart, so the sign toggles between
                                    // the two states.
                                    case IDLING:
                                        int minutesTillWallFall =
                                                plugin.getMySqlHandler().getTableStarterSign().getMinutesTillWallFall(signBlock.getLocation());
                                        plugin.getGame().playersReady(minutesTillWallFall);
                                        break;
                                    case PLAYERS_READY:
                                        plugin.getGame().cancelStart();
                                        break;
                                }
                            } else {
                                /**
                                 * Player not in a team
                                 */
                                plugin.sayError(player, STRINGS.getString("sign.start.errorNoMember"));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, including one from the table lookups, is logged with
                        // its message and the click has no further effect.
                        plugin.logError(String.format(STRINGS.getString("sign.start.exception"), e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * When a sign is broken, any team-sign record at that exact location is deleted together with
     * its game Team, and any starter-sign record there is deleted too. Both checks run, each in
     * its own try, and this handler never cancels the break.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        BlockState blockState = event.getBlock().getState();

        if (blockState instanceof Sign) {
            /**
             * Team sign
             */
            try {
                Set<Location> signLocations =
                        plugin.getMySqlHandler().getTableTeamSign().getSignLocations();
                if (!signLocations.isEmpty()) {
                    Location blockLocation = event.getBlock().getLocation();

                    for (Location signLocation : signLocations) {
                        // The world test runs first, so stored signs in worlds other than the
                        // breaker's are skipped before the full location comparison.
                        if (player.getWorld().equals(signLocation.getWorld())) {
                            if (blockLocation.equals(signLocation)) {
                                /**
                                 * Remove the game team
                                 */
                                Team.Color color =
                                        plugin.getMySqlHandler().getTableTeamSign().getColorByLocation(
                                                signLocation);
                                if (color != null) {
                                    try {
                                        // A TeamNotFoundException from removeTeam is only logged,
                                        // and the database row is still deleted below.
                                        plugin.getGame().removeTeam(color);
                                    } catch (TeamNotFoundException e) {
                                        plugin.logError(String.format(STRINGS.getString("game.errorTeamQuitGame"), e.getMessage()));
                                    }
                                } else {
                                    plugin.logError(String.format(STRINGS.getString("game.errorTeamQuitGame"), "Color unknown"));
                                }

                                // delete reports success as a boolean; on false the failure is
                                // logged as a MySQL error and the player gets no message.
                                if (plugin.getMySqlHandler().getTableTeamSign().delete(signLocation)) {
                                    plugin.say(player, STRINGS.getString("sign.setup.removed"));
                                } else {
                                    plugin.logError(String.format(STRINGS.getString("sign.errorSQLRemove"), "MySQL error"));
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                plugin.logError(e.getMessage());
            }

            /**
             * Starter sign
             */
            try {
                // The starter sign check uses the block's location directly and runs even when a
                // team sign record above already matched.
                if (plugin.getMySqlHandler().getTableStarterSign().isAtLocation(event.getBlock().getLocation())) {
                    if (plugin.getMySqlHandler().getTableStarterSign().delete(event.getBlock().getLocation())) {
                        plugin.say(player, STRINGS.getString("sign.setup.removed"));
                    } else {
                        plugin.logError(String.format(STRINGS.getString("sign.errorSQLRemove"), "MySQL error"));
                    }
                }
            } catch (Exception e) {
                plugin.logError(String.format(STRINGS.getString("sign.errorSQLRemove"), e.getMessage()));
            }
        }
    }

    /**
     * Finishes sign setup on a later tick. It picks a role for the sign from the arena spawns and
     * the colors already used by team signs, stores that role, and writes the sign's four lines.
     * The three fields are captured when onSignChangeEvent schedules the task.
     */
    private class DatabaseTask extends BukkitRunnable {

        private final ProWalls plugin;
        private final SignChangeEvent signChangeEvent;
        private final int minutesTillWallFall;

        public DatabaseTask(ProWalls plugin, SignChangeEvent signChangeEvent, int minutesTillWallFall) {
            this.plugin = plugin;
            this.signChangeEvent = signChangeEvent;
            this.minutesTillWallFall = minutesTillWallFall;
        }

        @Override
        public void run() {
            // The block is read again because it may have been broken or replaced since the event;
            // if it is no longer a sign, the task does nothing.
            BlockState blockState = signChangeEvent.getBlock().getState();
            if (blockState instanceof Sign) {
                try {
                    Sign sign = (Sign) blockState;
                    /**
                     * Check for free spawns on map
                     */
                    Set<Spawn> spawns = plugin.getMySqlHandler().getTableSettings().getSpawns();
                    // With no spawns configured, the sign gets the noarena text in the final else
                    // branch instead.
                    if (!spawns.isEmpty()) {
                        Team.Color teamColor = null;
                        Set<Team.Color> occupiedColors = plugin.getMySqlHandler().getTableTeamSign().getColors();
                        // The first spawn whose color has no team sign yet decides the color, so
                        // which free color wins follows the iteration order of the returned Set. A
                        // null set of occupied colors counts as no color taken.
                        for (Spawn spawn : spawns) {
                            if (occupiedColors == null || !occupiedColors.contains(spawn.getTeamColor())) {
                                teamColor = spawn.getTeamColor();
                                break;
                            }
                        }

                        // When every spawn color already has a team sign, the sign becomes a
                        // starter sign carrying the minutes parsed from its first line.
                        if (teamColor == null) {
                            /**
                             * Insert starter block if no spawn left
                             */
                            if (plugin.getMySqlHandler().getTableStarterSign().insert(
                                    sign.getLocation(),
                                    minutesTillWallFall,
                                    5)) {
                                sign.setLine(0, String.format("%sProWalls", ChatColor.UNDERLINE));
                                sign.setLine(1, "");
                                sign.setLine(
                                        2,
                                        String.format(
                                                STRINGS.getString("sign.start"),
                                                ChatColor.BOLD));
                                // The unit follows the number, e.g. 1 gives "min" and 5 gives
                                // "mins".
                                sign.setLine(
                                        3,
                                        String.format(
                                                STRINGS.getString("sign.fallMins"),
                                                ChatColor.ITALIC,
                                                minutesTillWallFall,
                                                (minutesTillWallFall == 1 ? "min" : "mins")));

                            } else {
                                // If the starter row could not be inserted, the header is struck
                                // through and the sqlerror lines are written, so the failure shows
                                // on the block.
                                sign.setLine(0, String.format("%sProWalls", ChatColor.STRIKETHROUGH));
                                sign.setLine(
                                        1,
                                        String.format(STRINGS.getString("sign.start.sqlerror.line1"), ChatColor.DARK_RED));
                                sign.setLine(
                                        2,
                                        String.format(STRINGS.getString("sign.start.sqlerror.line2"), ChatColor.DARK_RED));
                                sign.setLine(
                                        3,
                                        String.format(STRINGS.getString("sign.start.sqlerror.line3"), ChatColor.DARK_RED));
                            }
                        } else {
                            // A team's size is the number of spawns with its color, e.g. three
                            // spawns tagged with the chosen color give maxPlayers 3. This value is
                            // stored with the sign row, where getMaxPlayers later reads it back.
                            int maxPlayers = 0;

                            for (Spawn spawn : spawns) {
                                if (spawn.getTeamColor().equals(teamColor)) {
                                    maxPlayers++;
                                }
                            }

                            /**
                             * Need to save the sign to database
                             */
                            plugin.getMySqlHandler().getTableTeamSign().insert(
                                    teamColor,
                                    maxPlayers,
                                    sign.getLocation());

                            /**
                             * Convert sign
                             */
                            sign.setLine(0, String.format("%sProWalls", ChatColor.UNDERLINE));
                            sign.setLine(1,
                                    String.format(STRINGS.getString("sign.team.line1"),
                                            teamColor.getSignColor(),
                                            teamColor));
                            // The new team starts at 0 of maxPlayers members, matching the text
                            // onWorldLoad writes.
                            sign.setLine(2,
                                    String.format(STRINGS.getString("sign.team.line2"), 0, maxPlayers));
                            sign.setLine(3,
                                    String.format(STRINGS.getString("sign.team.line3"), ChatColor.BOLD));

                            /**
                             * Create team class
                             */
                            plugin.getGame().addTeam(new Team(plugin, teamColor, maxPlayers, sign));
                        }
                    } else {
                        sign.setLine(0, String.format("%sProWalls", ChatColor.UNDERLINE));
                        sign.setLine(1, String.format(STRINGS.getString("sign.noarena.line1"), ChatColor.DARK_RED));
                        sign.setLine(2, STRINGS.getString("sign.noarena.line2"));
                        sign.setLine(3, STRINGS.getString("sign.noarena.line3"));
                    }
                    // update writes all line changes back to the block and is shared by all three
                    // branches, so text set in any of them only appears after this call.
                    sign.update();
                } catch (Exception e) {
                    // Any failure, including a database error, is logged, and the sign then keeps
                    // the text the event left on it.
                    plugin.logError(String.format(STRINGS.getString("sign.setup.error"), e.getMessage()));
                }
            }
        }
    }

}
