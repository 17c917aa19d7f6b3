// The host: a server in a folder with its world, the WorldEdit, WorldGuard and LWC stand-ins and plug-ins.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.griefcraft.lwc.LWCPlugin;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A server in a folder with world "world", the WorldEdit, WorldGuard and LWC stand-ins, plug-ins loaded from jars or
 * a class loader, and console actions (see Actions) whose output goes to a consumer.
 */
public final class Host {
    private final Consumer<String> out;
    private final HostServer server;
    private final Actions actions;
    private List<String> capture;

    /**
     * Creates the server in the folder (created if missing) with the world "world" (spawn 0 64 0, all air), makes it
     * Bukkit's server and loads the WorldEdit, WorldGuard and LWC stand-ins (enabled by enablePlugins, first).
     */
    public Host(File serverFolder, Consumer<String> out) {
        this.out = out;
        File folder = serverFolder.getAbsoluteFile();
        folder.mkdirs();
        this.server = new HostServer(this, folder);
        Bukkit.setServer(server);
        server.createWorld("world");
        this.actions = new Actions(this, server);
        addPlugin(new WorldEditPlugin(), new PluginDescriptionFile("WorldEdit", "5.6.3", WorldEditPlugin.class.getName()));
        addPlugin(new WorldGuardPlugin(), new PluginDescriptionFile("WorldGuard", "5.9", WorldGuardPlugin.class.getName()));
        addPlugin(new LWCPlugin(), new PluginDescriptionFile("LWC", "4.4.0", LWCPlugin.class.getName()));
    }

    /**
     * Loads a plug-in jar like a server does: its plugin.yml (name, main, version, commands, permissions), its classes
     * by a new class loader under the host's, data folder plugins/&lt;name&gt;/; onLoad is called, it is not enabled.
     * @throws IllegalArgumentException if it cannot be loaded
     */
    public void loadPlugin(File jar) {
        PluginDescriptionFile description;
        try (JarFile file = new JarFile(jar)) {
            JarEntry entry = file.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new IllegalArgumentException("Could not load " + jar + ": it has no plugin.yml");
            }
            try (InputStream in = file.getInputStream(entry)) {
                description = new PluginDescriptionFile(in);
            }
        } catch (IOException | InvalidDescriptionException ex) {
            throw new IllegalArgumentException("Could not load " + jar + ": " + ex.getMessage(), ex);
        }
        URLClassLoader loader;
        try {
            loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader());
        } catch (IOException ex) {
            throw new IllegalArgumentException("Could not load " + jar + ": " + ex.getMessage(), ex);
        }
        load(description, loader);
    }

    /**
     * Loads the plug-in whose plugin.yml the class loader finds (its classes come from that loader), as loadPlugin(File).
     * @throws IllegalArgumentException if it cannot be loaded
     */
    public void loadPlugin(ClassLoader loader) {
        URL resource = loader.getResource("plugin.yml");
        if (resource == null) {
            throw new IllegalArgumentException("Could not load a plug-in: no plugin.yml on " + loader);
        }
        try (InputStream in = resource.openStream()) {
            load(new PluginDescriptionFile(in), loader);
        } catch (IOException | InvalidDescriptionException ex) {
            throw new IllegalArgumentException("Could not load " + resource + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Plug-ins load in the order given and their depend and softdepend lists are not read, unlike
     * Bukkit, which orders loading by them and refuses a plug-in whose dependency is missing.
     */
    private void load(PluginDescriptionFile description, ClassLoader loader) {
        JavaPlugin plugin;
        try {
            Class<?> main = Class.forName(description.getMain(), true, loader);
            plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError ex) {
            throw new IllegalArgumentException("Could not load " + description.getFullName() + ": " + describe(ex), ex);
        }
        addPlugin(plugin, description);
    }

    private void addPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(server, description, new File(new File(server.getFolder(), "plugins"), description.getName()));
        server.getPluginManager().addPlugin(plugin);
        server.registerCommands(plugin);
        plugin.onLoad();
    }

    /** Enables the plug-ins not enabled, in the order they were loaded. */
    public void enablePlugins() {
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            server.getPluginManager().enablePlugin(plugin);
        }
    }

    /** Disables the plug-ins, the last loaded first (their tasks are cancelled, their listeners unregistered). */
    public void disablePlugins() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(plugins[i]);
        }
    }

    /** Runs one console action (or a console command line); what happens is printed. */
    public void exec(String line) {
        try {
            actions.exec(line);
        } catch (RuntimeException ex) {
            print("[host] " + line.trim() + ": " + describe(ex));
        }
    }

    /** Runs the lines one after the other; returns what was printed meanwhile, lines joined with "\n". */
    public String run(String... lines) {
        List<String> previous = capture;
        capture = new ArrayList<String>();
        try {
            for (String line : lines) {
                exec(line);
            }
            return String.join("\n", capture);
        } finally {
            capture = previous;
        }
    }

    /** Prints a line (colour codes removed). */
    synchronized void print(String line) {
        String plain = ChatColor.stripColor(line);
        out.accept(plain);
        if (capture != null) {
            capture.add(plain);
        }
    }

    /** @return the exception and the first place outside the JDK it went through */
    static String describe(Throwable ex) {
        for (StackTraceElement frame : ex.getStackTrace()) {
            String type = frame.getClassName();
            if (!type.startsWith("java.") && !type.startsWith("jdk.") && !type.startsWith("sun.")) {
                return ex + " (at " + frame + ")";
            }
        }
        return ex.toString();
    }

    /** @return "world x,y,z" */
    static String describe(Location location) {
        return location.getWorld().getName() + " " + location.getX() + "," + location.getY() + "," + location.getZ();
    }

    /** @return "TYPE[:damage] xAmount[ "display name"]" or "empty" */
    static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        StringBuilder sb = new StringBuilder(item.getType().name());
        if (item.getDurability() != 0) {
            sb.append(':').append(item.getDurability());
        }
        sb.append(" x").append(item.getAmount());
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            sb.append(" \"").append(item.getItemMeta().getDisplayName()).append('"');
        }
        return sb.toString();
    }
}
