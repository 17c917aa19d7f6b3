/*
 * Implements the lobby subcommand, which stores the executing player's current position as an
 * arena's lobby and saves that arena's config. Command.execute calls it only after the permission
 * check passes. It rejects console senders and a missing arena id before looking up the arena.
 */
package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.out.Output;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * CommandLobby
 *
 * Command: /prowalls lobby Arena
 */
public class CommandLobby extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandLobby(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "lobby";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandLobby.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandLobby.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        // CommandList.get compares these aliases without regard to case, so "/prowalls SetLobby
        // a1" also reaches this command.
        return new String[]{"l","lo","lob","lobb","setlobby"};
    }

    /**
     * @see CommandInterface#executeCheckedPermission(org.bukkit.command.CommandSender, String[])
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // This check must come before the cast below; a console sender gets an error and the help
        // listing from CommandHandler.
        if (!isPlayer(sender)) {
            throw new ConsoleNotSupportedException();
        }

        // parameter[0] is the subcommand word itself, so at least two elements are needed, for
        // example ["lobby", "a1"]. Fewer makes CommandHandler print this command's usage.
        if (parameter.length <= 1) {
            throw new IllegalArgumentException();
        }

        final String arenaId = parameter[1].trim();
        final Player player = (Player) sender;
        final Arena arena;

        try {
            arena = ArenaManager.getArena(arenaId);

            final Location location = player.getLocation();

            // The lobby has to lie outside the arena's bounds, so standing inside the arena gives
            // an error and nothing is saved.
            if (!arena.contains(location)) {
                // The location is written to the in-memory config first and then persisted with
                // save; without save the lobby would exist only until the config is loaded again.
                arena.getConfig().lobby = location;
                arena.getConfig().save();

                Output.say(player, String.format(ProWalls.getString("commandLobby.defined"), arenaId));
            } else {
                Output.sayError(player, ProWalls.getString("commandLobby.notInside"));
            }
        } catch (NotFoundException e) {
            Output.sayError(player, String.format(ProWalls.getString("commandLobby.arenaNotFound"), e.getMessage()));
        }
    }

}
