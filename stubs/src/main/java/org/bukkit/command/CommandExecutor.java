// Stand-in for Bukkit's org.bukkit.command.CommandExecutor.
package org.bukkit.command;

public interface CommandExecutor {
    /** @return false to have the command's usage sent to the sender */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
