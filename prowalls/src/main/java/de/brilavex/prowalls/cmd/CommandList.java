package de.brilavex.prowalls.cmd;

import de.brilavex.prowalls.exception.IllegalCommandException;

import java.util.ArrayList;

/**
 * CommandList
 *
 * Manages all command instances.
 */
public class CommandList extends ArrayList<Command> {

    /**
     * Constructs a new CommandList
     */
    public CommandList() {
        // Registration order is both the help order and the lookup order. If a name or alias were
        // shared, the earlier command would win. Several commands share a permission node, so
        // granting prowalls.setup enables all of them.
        add(new CommandHelp("prowalls.help"));
        add(new CommandSet("prowalls.setup"));
        add(new CommandDel("prowalls.setup"));
        add(new CommandLobby("prowalls.setup"));
        add(new CommandRollback("prowalls.setup"));
        add(new CommandReload("prowalls.setup"));

        add(new CommandEnd("prowalls.referee"));
        add(new CommandLeave("prowalls.leave"));
        add(new CommandAdd("prowalls.referee"));
        add(new CommandKick("prowalls.referee"));

        add(new CommandBattle("prowalls.referee"));
        add(new CommandArenas("prowalls.arenas"));

        add(new CommandConfig("prowalls.setup"));
    }

    /**
     * Returns the command with the given name
     *
     * @param cmdName the command name or one of its aliases
     * @return the command object
     * @throws IllegalCommandException if the command couldn't be found
     */
    public Command get(String cmdName) throws IllegalCommandException {
        // Each command is checked in list order: first its name, then its aliases, always
        // case-insensitively.
        for (Command cmd: this) {
            if (cmd.getName().equalsIgnoreCase(cmdName)) {
                return cmd;
            }

            for (String alias : cmd.getAliases()) {
                if (alias.equalsIgnoreCase(cmdName)) {
                    return cmd;
                }
            }
        }

        // Neither a name nor an alias matched.
        throw new IllegalCommandException();
    }
}
