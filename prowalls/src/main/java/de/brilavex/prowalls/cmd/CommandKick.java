package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * CommandKick
 *
 * Command: /prowalls kick Player
 */
public class CommandKick extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandKick(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "kick";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandKick.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return ProWalls.getString("commandKick.usage");
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        return new String[]{"k","ki","kic","remove"};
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
     * @throws ConsoleNotSupportedException if console is not supported for that command
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, final String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // The player name at index 1 is required.
        if (parameter.length <= 1) {
            throw new IllegalArgumentException();
        }

        String playerName = parameter[1].trim();
        // Only online players are found; anyone else gets playerNotFound.
        Player player = Bukkit.getServer().getPlayer(playerName);

        if (player != null) {
            try {
                Teamplayer teamplayer = ArenaManager.getPlayer(player);

                if (teamplayer.isInGame()) {
                    // The name is blocked before leaving. CommandAdd unblocks it when it adds the
                    // player to a running game.
                    teamplayer.getArena().getGame().blockPlayer(player.getName());
                    teamplayer.getArena().getGame().leave(playerName);

                    // The player is sent to the arena's lobby, and the flag records that this
                    // teleport has already happened.
                    teamplayer.teleport(teamplayer.getArena().getConfig().lobby);
                    teamplayer.setWasTeleportedToLobby(true);

                    Output.say(player, String.format(ProWalls.getString("commandKick.kickedMsg"), sender.getName()));

                    Output.say(sender, String.format(ProWalls.getString("commandKick.kicked"),
                            playerName,
                            teamplayer.getArena().getId()
                    ));

                    // This broadcast is sent after leave, to whoever getPlayersInGame then
                    // returns.
                    Output.say(teamplayer.getArena().getGame().getPlayersInGame(), MessageFormat.format(
                            ProWalls.getString("commandKick.kickBroadcast"),

                            teamplayer.getColor().getSignColor(),
                            playerName,
                            ChatColor.RESET
                    ));

                    return;
                }
            }
            catch (NotFoundException ignored) {}
            catch (Exception e) {
                // Any other failure stops here with the message of the exception.
                Output.sayError(sender, String.format(ProWalls.getString("commandHandler.errorExecute"), e.getMessage()));
                return;
            }

            Output.sayError(sender, String.format(ProWalls.getString("commandKick.notInGame"), playerName));
        } else {
            Output.sayError(sender, String.format(ProWalls.getString("commandKick.playerNotFound"), playerName));
        }
    }
}
