package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.out.Output;

import org.bukkit.command.CommandSender;

/**
 * CommandReload
 * <p/>
 * Command: /prowalls reload
 * <p/>
 * Reads config.yml and the arena files again.
 */
public class CommandReload extends Command {
    /**
     * Constructs a new command
     *
     * @param permission the permission node
     */
    public CommandReload(String permission) {
        super(permission);
    }

    /**
     * @return the command name
     */
    @Override
    public String getName() {
        return "reload";
    }

    /**
     * @return short description of the command
     */
    @Override
    public String getDescription() {
        return ProWalls.getString("commandReload.description");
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
        return new String[]{"rl", "rel", "reloa"};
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
        // Settings come first, then arenas, then team signs, so the signs are set up for the
        // arenas just loaded.
        ProWalls.getInstance().getSettings().load();
        ArenaManager.loadArenas();
        ArenaManager.initArenaTeamSigns();

        // The count reported is the number of arenas after the reload.
        Output.say(sender, String.format(ProWalls.getString("commandReload.reloaded"), ArenaManager.getArenas().size()));
        // The log names who triggered the reload.
        Output.log(String.format(ProWalls.getString("commandReload.logSuccess"), sender.getName()));
    }
}
