package de.brilavex.prowalls.out;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.OfflineException;
import de.brilavex.prowalls.game.Teamplayer;

import java.util.Collection;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Output {

    /**
     * Bold stays on until a reset, so the reset after "W" drops it and dark aqua has to be sent
     * again for "alls". The trailing reset starts every message unformatted.
     */
    public static final String PREFIX = ChatColor.RESET + "["
            + ChatColor.DARK_AQUA + "Pro"
            + ChatColor.BOLD + "W"
            + ChatColor.RESET + "" + ChatColor.DARK_AQUA + "alls"
            + ChatColor.RESET + "] ";


    /**
     * Starting with an empty string makes this String concatenation, since two ChatColor values
     * cannot be added directly.
     */
    public static final String ERROR_PREFIX = ChatColor.RESET + ""
            + ChatColor.DARK_RED + "[Error] "
            + ChatColor.RESET;

    /**
     * Prints the given message to the plugin's logger output
     *
     * @param msg the message
     */
    public static void log(String msg) {
        // Only written when debug is enabled; otherwise the message is dropped.
        if (ProWalls.getInstance().getSettings().debug) {
            ProWalls.getInstance().getLogger().info(msg);
        }
    }

    /**
     * Prints the given message to the plugin's logger output as error message
     *
     * @param msg the message
     */
    public static void logError(String msg) {
        // Error messages are also dropped unless debug is enabled.
        if (ProWalls.getInstance().getSettings().debug) {
            ProWalls.getInstance().getLogger().severe(msg);
        }
    }

    /**
     * Sends the given message with a plugin prefix to the given sender
     *
     * @param sender the command sender
     * @param msg    the message
     */
    public static void say(CommandSender sender, String msg) {
        sender.sendMessage(Output.PREFIX + msg);
    }

    /**
     * Sends the given message with a plugin prefix to the given player. If the player is offline or null nothing happens
     *
     * @param player the player
     * @param msg    the message
     */
    public static void say(Player player, String msg) {
        if (player != null && player.isOnline()) {
            player.sendMessage(Output.PREFIX + msg);
        }
    }

    /**
     * Sends the given message with a plugin prefix to the given teamplayer. If the player is offline nothing happens
     *
     * @param teamplayer the teamplayer (could be offline)
     * @param msg        the message
     */
    public static void say(Teamplayer teamplayer, String msg) {
        try {
            Player player = teamplayer.getPlayer();

            say(player, msg);
        } catch (OfflineException ignored) {
        }
    }

    /**
     * Sends the given message with error prefix to the given player
     *
     * @param sender the player
     * @param msg    the message
     */
    public static void sayError(Player sender, String msg) {
        // Goes through the Player overload, so null or offline players get nothing. The message
        // then carries both the plugin prefix and the error prefix.
        say(sender, ERROR_PREFIX + msg);
    }

    /**
     * Sends the given message with error prefix to the given sender
     *
     * @param sender the command sender
     * @param msg    the message
     */
    public static void sayError(CommandSender sender, String msg) {
        say(sender, ERROR_PREFIX + msg);
    }

    /**
     * Sends the given message to the given teamplayers with plugin prefix
     *
     * @param teamplayers list of teamplayers
     * @param msg         the message
     */
    public static void say(Collection<Teamplayer> teamplayers, String msg) {
        for (Teamplayer teamplayer : teamplayers) {
            // Each player is caught separately, so an offline member is skipped without stopping
            // the others.
            try {
                say(teamplayer.getPlayer(), msg);
            } catch (OfflineException ignored) {
            }
        }
    }

}
