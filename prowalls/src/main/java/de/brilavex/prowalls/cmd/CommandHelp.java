package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.out.Output;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * CommandHelp
 *
 * Command: /prowalls help
 */
public class CommandHelp extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandHelp(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "help";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandHelp.description");
    }

    /**
     * @return short description of the usage
     */
    @Override
    public String getUsage() {
        return "";
    }

    /**
     * Executes the command with the given arguments.
     *
     * @param sender the command sender
     * @param parameter the parameter given
     *
     * @throws IllegalArgumentException if wrong parameters were given
     */
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter) throws IllegalArgumentException {
        // The parameters are ignored, so callers may pass null.
        final ProWalls plugin = ProWalls.getInstance();
        final CommandList cmdList = plugin.getCommandHandler().getCommandList();

        // Header line showing the plugin version from plugin.yml.
        Output.say(sender, String.format("[v.%s by walldev] %s",
                plugin.getDescription().getVersion(), ProWalls.getString("commandHelp.title")));

        // Iterates in CommandList insertion order, so the listing follows the order in which
        // commands are added there.
        for (Command cmd : cmdList) {
            // Commands the sender has no permission for are left out of the listing.
            if (sender.hasPermission(cmd.getPermission())) {
                Output.say(sender, String.format("%s/prowalls %s%s %s",
                        ChatColor.GRAY,
                        ChatColor.LIGHT_PURPLE,
                        cmd.getName(),
                        cmd.getUsage()
                ));

                Output.say(sender, ChatColor.ITALIC +
                        cmd.getDescription() +
                        ChatColor.RESET);
            }
        }
    }
}
