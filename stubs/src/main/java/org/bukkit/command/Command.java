// Stand-in for Bukkit's org.bukkit.command.Command: a command with its name, aliases, usage and permission.
package org.bukkit.command;

public abstract class Command {
    private String usageMessage = "";
    private String permission;
    private String permissionMessage;

    /** Runs the command; the label is the word the sender typed (the name or an alias). */
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getUsage() {
        return usageMessage;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage == null ? "" : usage;
        return this;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    /** Tells the sender when it lacks the command's permission. */
    public boolean testPermission(CommandSender target) {
        // One permission only here; Bukkit splits it on ';' and accepts any of the parts.
        if (permission == null || permission.isEmpty() || target.hasPermission(permission)) {
            return true;
        }
        if (permissionMessage == null) {
            target.sendMessage("I'm sorry, but you do not have permission to perform this command. "
                    + "Please contact the server administrators if you believe that this is in error.");
        } else if (!permissionMessage.isEmpty()) {
            for (String line : permissionMessage.replace("<permission>", permission).split("\n")) {
                target.sendMessage(line);
            }
        }
        return false;
    }
}
