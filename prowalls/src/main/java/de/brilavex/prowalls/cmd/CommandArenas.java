package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * CommandArenas
 * <p/>
 * Command: /prowalls arenas
 * <p/>
 * Lists the arenas, one line an arena: its id, the state of its game
 * and the players in its game.
 */
public class CommandArenas extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandArenas(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "arenas";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandArenas.description");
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
        return new String[]{"ar", "arena", "list", "games"};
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
        // The arenas are copied so that sorting leaves the manager's collection in its own order.
        final List<Arena> arenas = new ArrayList<Arena>(ArenaManager.getArenas());

        if (arenas.isEmpty()) {
            Output.say(sender, ProWalls.getString("commandArenas.none"));
            return;
        }

        // sorted by id, so the list reads the same each time
        Collections.sort(arenas, new Comparator<Arena>() {
            @Override
            public int compare(Arena a, Arena b) {
                // Case-insensitive. Collections.sort is stable, so ids that differ only in case
                // keep their input order.
                return a.getId().compareToIgnoreCase(b.getId());
            }
        });

        // The title receives the number of arenas, which is never 0 here.
        Output.say(sender, String.format(ProWalls.getString("commandArenas.title"), arenas.size()));

        for (Arena arena : arenas) {
            // Entry arguments are the id, the game state, the player count and the coloured names.
            Output.say(sender, String.format(ProWalls.getString("commandArenas.entry"),
                    arena.getId(),
                    arena.getGame().getState(),
                    arena.getGame().getPlayersInGame().size(),
                    getPlayerNames(arena)
            ));
        }
    }

    /**
     * Joins the names of the players in the arena's game, each in its team color
     *
     * @param arena the arena
     * @return the names separated by commas, or "-" when nobody is in the game
     */
    private static String getPlayerNames(Arena arena) {
        // The players are copied so that sorting leaves the game's collection unchanged.
        final List<Teamplayer> teamplayers = new ArrayList<Teamplayer>(arena.getGame().getPlayersInGame());

        if (teamplayers.isEmpty()) {
            return "-";
        }

        Collections.sort(teamplayers, new Comparator<Teamplayer>() {
            @Override
            public int compare(Teamplayer a, Teamplayer b) {
                // Players are sorted by name ignoring case, so the list reads the same each time.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        final StringBuilder sb = new StringBuilder();

        for (Teamplayer teamplayer : teamplayers) {
            // The separator goes only between names, never before the first.
            if (sb.length() > 0) {
                sb.append(", ");
            }

            // The reset after each name keeps the colour from running into the separator and the
            // rest of the entry.
            sb.append(teamplayer.getColor().getSignColor())
                    .append(teamplayer.getName())
                    .append(ChatColor.RESET);
        }

        return sb.toString();
    }
}
