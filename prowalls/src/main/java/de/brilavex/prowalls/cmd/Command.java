package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.exception.ConsoleNotSupportedException;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command
 *
 * Abstract class for the Command interface
 */
public abstract class Command implements CommandInterface {

    /**
     * The permission node
     */
    private final String permission;

    /**
     * Constructs a new command
     *
     * @param permission the assigned permission
     */
    public Command(String permission) {
        this.permission = permission;
    }

    /**
     * Check if the CommandSender is a player
     *
     * @param sender the CommandSender
     * @return <code>true</code> if the sender is a player
     */
    protected static boolean isPlayer(CommandSender sender) {
        // Console and command block senders are not Players, so this is false for them.
        return sender instanceof Player;
    }

    /**
     * Returns an array with all aliases attached to this command
     *
     * @return the aliases
     */
    @Override
    public String[] getAliases() {
        // By default there are no aliases. Subclasses override this to add the short forms that
        // CommandList.get also matches.
        return new String[0];
    }

    /**
     * Executes the command with the given arguments.
     *
     * Checks first if the sender is allowed to execute the command
     * and will execute it then with executeCheckedPermission if so.
     *
     * @see #executeCheckedPermission(CommandSender, String[])
     *
     * @param sender the command sender
     * @param parameter the parameter given
     * @throws IllegalArgumentException if wrong parameters were given
     * @throws de.brilavex.prowalls.exception.ConsoleNotSupportedException if console is not supported for that command
     */
    public final void execute(CommandSender sender, String[] parameter) throws IllegalArgumentException, ConsoleNotSupportedException {
        // Without the permission the call returns silently. No message is sent and nothing is
        // thrown.
        if (sender.hasPermission(permission)) {
            executeCheckedPermission(sender, parameter);
        }
    }

    /**
     * Returns the permission node needed to execute the command
     *
     * @return the permission
     */
    @Override
    public String getPermission() {
        return permission;
    }

}
