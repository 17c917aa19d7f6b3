// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command of a plug-in's plugin.yml, run by its onCommand.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * Runs a plug-in command through the plug-in's own onCommand in this stub; Bukkit's PluginCommand
 * instead calls the executor set with setExecutor, which is the plug-in only by default.
 */
public final class PluginCommand extends Command {
    private final Plugin owningPlugin;

    public PluginCommand(Plugin owner) {
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled()) {
            throw new CommandException("Cannot execute command '" + commandLabel + "' in plugin "
                    + owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
        }
        if (!testPermission(sender)) {
            return true;
        }
        boolean success;
        try {
            success = owningPlugin.onCommand(sender, this, commandLabel, args);
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin "
                    + owningPlugin.getDescription().getFullName(), ex);
        }
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }
}
