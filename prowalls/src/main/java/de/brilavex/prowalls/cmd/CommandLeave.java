package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * CommandLeave
 *
 * Command: /prowalls leave
 */
public class CommandLeave extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandLeave(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "leave";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return "Leave a game";
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return "";
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"le", "lea", "leav", "quit", "part"};
    }

    /**
     * Executes the command with the given arguments.
     *
     * This function will be called if the sender has the permission for
     * that command. Console usage is determined with the "isPlayer" function.
     *
     * @see #isPlayer(org.bukkit.command.CommandSender)
     *
     * @param sender the command sender
     * @param parameter the parameter given
     *
     * @throws IllegalArgumentException if wrong parameters were given
     * @throws de.brilavex.prowalls.exception.ConsoleNotSupportedException if console is not supported for that command
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // Only players can be in a game, so console senders are rejected before the cast below.
        if (!isPlayer(sender)) {
            throw new ConsoleNotSupportedException();
        }

        // The cast cannot fail after the isPlayer check above.
        final Player player = (Player) sender;

        try {
            // An unknown player throws NotFoundException. That case ends at the same error message
            // as a player who is not in a game.
            final Teamplayer teamplayer = ArenaManager.getPlayer(player);
            if (teamplayer.isInGame()) {
                // The game removes the player by the teamplayer's name.
                teamplayer.getArena().getGame().leave(teamplayer.getName());
                Output.say(player, ProWalls.getString("commandLeave.success"));
                // Returning here skips the error message below.
                return;
            }
        }
        catch (NotFoundException ignored) {}

        Output.sayError(player, ProWalls.getString("commandLeave.error"));
    }
}
