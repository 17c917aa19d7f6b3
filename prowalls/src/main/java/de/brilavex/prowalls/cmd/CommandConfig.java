package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.conf.ArenaConfigBook;
import de.brilavex.prowalls.conf.BaseConfigBook;
import de.brilavex.prowalls.conf.ConfigBook;
import de.brilavex.prowalls.conf.ConfigFile;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.out.Output;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * CommandConfig
 * <p/>
 * Command: /prowalls config [ArenaId]
 * <p/>
 * Gives the player a book to edit the main settings or,
 * with an arena id, the settings of that arena.
 */
public class CommandConfig extends Command {
    /** One book for each config file (a book listens for its edits and knows when it is held already) */
    private final Map<ConfigFile, BaseConfigBook> books = new HashMap<ConfigFile, BaseConfigBook>();

    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandConfig(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "config";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandConfig.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandConfig.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"c", "co", "conf", "cfg", "book"};
    }

    /**
     * Executes the command with the given arguments.
     * <p/>
     * This function will be called if the sender has the permission for
     * that command. Console usage is determined with the "isPlayer" function.
     *
     * @param sender    the command sender
     * @param parameter the parameter given
     * @throws IllegalArgumentException     if wrong parameters were given
     * @throws ConsoleNotSupportedException if console is not supported for that command
     * @see #isPlayer(CommandSender)
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // A book is an item handed to a player, so the console cannot use this command.
        if (!isPlayer(sender)) {
            throw new ConsoleNotSupportedException();
        }

        // Safe to cast because isPlayer passed above.
        final Player player = (Player) sender;

        // no arena given: the main settings
        if (parameter.length <= 1) {
            // The confirmation is sent only when give reports that the book was handed over.
            if (getBook(ProWalls.getInstance().getSettings(), null).give(player)) {
                Output.say(player, ProWalls.getString("commandConfig.given"));
            }
            return;
        }

        final String arenaId = parameter[1].trim();

        try {
            final Arena arena = ArenaManager.getArena(arenaId);

            // The arena's book edits that arena's config, separate from the main settings book.
            if (getBook(arena.getConfig(), arena).give(player)) {
                Output.say(player, String.format(ProWalls.getString("commandConfig.arenaGiven"), arenaId));
            }
        } catch (NotFoundException e) {
            Output.sayError(player, String.format(ProWalls.getString("commandConfig.arenaNotFound"), arenaId));
        }
    }

    /**
     * @param config the settings or the config of the arena
     * @param arena  the arena, or null for the settings
     * @return the book of that config, made the first time it is asked for
     */
    private BaseConfigBook getBook(ConfigFile config, Arena arena) {
        // Books are cached for the life of this command, keyed by the config object. Every later
        // call for the same config gets the same book.
        BaseConfigBook book = books.get(config);
        if (book == null) {
            // A null arena selects the main settings book; any arena gets an ArenaConfigBook bound
            // to it.
            book = arena == null ? new ConfigBook() : new ArenaConfigBook(arena);
            books.put(config, book);
        }
        return book;
    }
}
