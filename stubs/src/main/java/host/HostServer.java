// The host's server: worlds, players, plug-ins, commands, scheduler, scoreboards, console and logger.
package host;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Holds the host's worlds, known players, offline-player handles and plug-in commands, and hands
 * out one plug-in manager, scheduler, scoreboard manager, console sender and logger each; command
 * lookup and permission checks read the plug-in manager, and player lookups go through the
 * known-player map keyed by lower-case name.
 */
public final class HostServer implements Server {
    private final Host host;
    private final File folder;
    private final Map<String, HostWorld> worlds = new LinkedHashMap<String, HostWorld>();
    private final Map<String, HostPlayer> players = new LinkedHashMap<String, HostPlayer>();
    private final Map<String, OfflinePlayer> offlinePlayers = new LinkedHashMap<String, OfflinePlayer>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private final HostPluginManager pluginManager = new HostPluginManager(this);
    private final HostScheduler scheduler = new HostScheduler(this);
    private final HostScoreboardManager scoreboardManager = new HostScoreboardManager();
    private final HostConsoleSender console = new HostConsoleSender(this);
    private final Logger logger = Logger.getAnonymousLogger();

    HostServer(Host host, File folder) {
        this.host = host;
        this.folder = folder;
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        // Log records are printed through the host as one "[log] LEVEL message" line, not to a
        // server console or log file as in Bukkit.
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                String message = record.getMessage();
                if (record.getParameters() != null && record.getParameters().length > 0 && message != null) {
                    message = MessageFormat.format(message, record.getParameters());
                }
                print("[log] " + record.getLevel().getName() + " " + message
                        + (record.getThrown() == null ? "" : ": " + Host.describe(record.getThrown())));
            }

            @Override
            public void flush() {
                // printed at once
            }

            @Override
            public void close() {
                // nothing held
            }
        });
    }

    void print(String line) {
        host.print(line);
    }

    File getFolder() {
        return folder;
    }

    /** Creates a world with its spawn at 0 64 0 (no event). */
    HostWorld createWorld(String name) {
        HostWorld world = new HostWorld(this, name, 0, 64, 0);
        worlds.put(name, world);
        return world;
    }

    @Override
    public World getWorld(String name) {
        // Looks up the name exactly as it was stored, whereas Bukkit's server ignores case here.
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    /** @return the player of that name who has joined before (online or not), or null */
    HostPlayer getKnownPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ENGLISH));
    }

    void addKnownPlayer(HostPlayer player) {
        players.put(player.getName().toLowerCase(Locale.ENGLISH), player);
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String lower = name.toLowerCase(Locale.ENGLISH);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ENGLISH).startsWith(lower)) {
                int curDelta = player.getName().length() - lower.length();
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        HostPlayer player = getKnownPlayer(name);
        return player != null && player.isOnline() ? player : null;
    }

    @Override
    public Player[] getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (HostPlayer player : players.values()) {
            if (player.isOnline()) {
                online.add(player);
            }
        }
        return online.toArray(new Player[0]);
    }

    /** @return the online player of that name, else one OfflinePlayer per name */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        return offlinePlayers.computeIfAbsent(name, n -> new HostOfflinePlayer(this, n));
    }

    @Override
    public HostPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public HostScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** @throws IllegalArgumentException unless the size is a multiple of 9 */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        return new HostInventory(size, title);
    }

    /** Registers the commands of a plug-in's plugin.yml under their names and aliases (lower case). */
    void registerCommands(Plugin plugin) {
        // Unlike Bukkit, no labels prefixed with the plug-in's name are registered, and the
        // description and aliases are not set on the PluginCommand itself.
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(plugin);
            Map<String, Object> properties = entry.getValue();
            command.setUsage(properties.get("usage") == null ? "" : properties.get("usage").toString());
            List<String> aliases = new ArrayList<String>();
            Object aliasValue = properties.get("aliases");
            if (aliasValue instanceof List) {
                for (Object alias : (List<?>) aliasValue) {
                    aliases.add(alias.toString());
                }
            } else if (aliasValue != null) {
                aliases.add(aliasValue.toString());
            }
            if (properties.get("permission") != null) {
                command.setPermission(properties.get("permission").toString());
            }
            if (properties.get("permission-message") != null) {
                command.setPermissionMessage(properties.get("permission-message").toString());
            }
            commands.put(entry.getKey().toLowerCase(Locale.ENGLISH), command);
            for (String alias : aliases) {
                commands.putIfAbsent(alias.toLowerCase(Locale.ENGLISH), command);
            }
        }
    }

    /**
     * Runs the command line (a leading slash is dropped) through the plug-in command of its first word;
     * the sender is told "Unknown command: line" if there is none.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] words = line.split(" ");
        String label = words[0].toLowerCase(Locale.ENGLISH);
        // Only plug-in commands are known here; Bukkit's own server commands such as version or
        // plugins are not, so they come out as unknown.
        Command command = commands.get(label);
        if (command == null || label.isEmpty()) {
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (CommandException ex) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            print("[host] " + ex.getMessage() + (ex.getCause() == null ? "" : ": " + Host.describe(ex.getCause())));
        }
        return true;
    }

    /**
     * Whether the player has the permission: given to it (or a child of one given), else by the default its
     * plugin.yml declares (given through a parent's children too), else only if it is an operator.
     */
    boolean hasPermission(HostPlayer player, String name) {
        return hasPermission(player, name, new HashSet<String>());
    }

    private boolean hasPermission(HostPlayer player, String name, Set<String> visiting) {
        if (player.getGrantedPermissions().contains(name)) {
            return true;
        }
        if (!visiting.add(name)) {
            return false;
        }
        for (Permission parent : pluginManager.getPermissions()) {
            Boolean value = parent.getChildren().get(name);
            if (value != null && hasPermission(player, parent.getName(), visiting)) {
                return value;
            }
        }
        Permission declared = pluginManager.getPermission(name);
        return declared == null ? player.isOp() : declared.getDefault().getValue(player.isOp());
    }
}
