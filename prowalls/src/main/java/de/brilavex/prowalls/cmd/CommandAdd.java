package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.arena.Rollback;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.TeamColor;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * CommandAdd
 *
 * Command: /prowalls add ArenaId PlayerName TeamColor
 */
public class CommandAdd extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandAdd(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "add";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandAdd.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandAdd.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"a","ad"};
    }

    /**
     * Executes the command with the given arguments.
     * <p/>
     * This function will be called if the sender has the permission for
     * that command. Console usage is determined with the "isPlayer" function.
     *
     * @param sender    the command sender
     * @param parameter the parameter given
     * @throws IllegalArgumentException         if wrong parameters were given
     * @throws ConsoleNotSupportedException if console is not supported for that command
     * @see #isPlayer(org.bukkit.command.CommandSender)
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // Indices 1 to 3 are read, so fewer than four entries is a usage error.
        if (parameter.length <= 3) {
            throw new IllegalArgumentException();
        }

        final String arenaId = parameter[1].trim();
        final String playerName = parameter[2].trim();
        final String colorName = parameter[3].trim();

        // The lookup happens here but is checked only after the arena. When both are missing, the
        // sender sees only the arena error.
        final Player player = Bukkit.getServer().getPlayer(playerName);
        final Arena arena;

        try {
            arena = ArenaManager.getArena(arenaId);
        } catch (NotFoundException e) {
            Output.sayError(sender, String.format(ProWalls.getString("commandAdd.arenaNotFound"), arenaId));
            return;
        }

        //check if we've found the player
        if (player == null) {
            Output.sayError(sender, String.format(ProWalls.getString("commandAdd.playerNotFound"), playerName));
            return;
        }

        final TeamColor color;

        //try to convert the team color
        try {
            // Matched by constant name after upper-casing, so "red" and "Red" both give RED.
            color = TeamColor.valueOf(colorName.toUpperCase());
        }
        catch (IllegalArgumentException ignored) {
            Output.sayError(sender, ProWalls.getString("commandAdd.illegalColor"));
            return;
        }

        //check if player is already in game
        try {
            // A player unknown to ArenaManager counts as not in a game, so NotFoundException is
            // ignored below.
            final Teamplayer teamplayer = ArenaManager.getPlayer(player);

            if (teamplayer.isInGame()) {
                Output.sayError(sender, String.format(ProWalls.getString("commandAdd.alreadyInGame"), playerName));
                return;
            }
        }
        catch (NotFoundException ignored) {}

        //check if we're in the middle of rollback
        if(Rollback.isQueued(arena)) {
            // Nobody may join while the arena is still queued for rollback.
            Output.sayError(sender, ProWalls.getString("commandAdd.waitForRollback"));
            return;
        }

        //check if teams exist
        final int maxPlayers = arena.getMaxPlayers(color);
        // A maximum of 0 for this colour means the arena has no such team.
        if (maxPlayers == 0) {
            Output.sayError(sender, MessageFormat.format(
                    ProWalls.getString("commandAdd.illegalTeam"),
                    color.getSignColor(),
                    color,
                    ChatColor.RESET
            ));

            return;
        }

        // The join happens in every state. A running game also needs the player unblocked, moved
        // to the spawn and added to the scoreboard.
        arena.getGame().join(player, color);

        //if the game is already running, we have to
        //add the player manually
        if (arena.getGame().isRunning()) {
            try {
                final Teamplayer teamplayer = ArenaManager.getPlayer(player);

                // Undoes the block that CommandKick sets, so a kicked player can be added back to
                // a running game.
                arena.getGame().unblockPlayer(player.getName());
                teamplayer.teleportToTeamSpawn();
                teamplayer.getArena().getGame().addPlayerToScoreboard(teamplayer);
            }
            catch (Exception e) {
                // A failure here is only reported. The player stays joined, and the success and
                // join messages below are still sent.
                Output.sayError(sender, String.format(ProWalls.getString("commandAdd.initFailed"), e.getMessage()));
            }
        }

        // Placeholders: {0} name, {1} sign colour, {2} colour, {3} reset, {4} arena id.
        Output.say(sender, MessageFormat.format(
                ProWalls.getString("commandAdd.success"),
                playerName,
                color.getSignColor(),
                color,
                ChatColor.RESET,
                arenaId
        ));

        Output.say(arena.getGame().getPlayersInGame(), MessageFormat.format(
                ProWalls.getString("commandAdd.joinBroadcast"),

                playerName,
                color.getSignColor(),
                color,
                ChatColor.RESET
        ));
    }
}
