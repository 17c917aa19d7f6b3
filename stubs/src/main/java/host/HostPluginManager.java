// The host's plug-in manager: plug-ins, their permissions, and events passed to @EventHandler methods.
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

/** Events go by reflection to the @EventHandler methods of registered listeners, in EventPriority order. */
public final class HostPluginManager implements PluginManager {
    private final HostServer server;
    private final JavaPluginLoader loader = new JavaPluginLoader();
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<String, Permission> permissions = new LinkedHashMap<String, Permission>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    /** An @EventHandler method of a registered listener. */
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> eventType, EventPriority priority,
            boolean ignoreCancelled) {
    }

    HostPluginManager(HostServer server) {
        this.server = server;
    }

    /** Adds a loaded plug-in with the permissions of its description. */
    void addPlugin(Plugin plugin) {
        if (plugins.containsKey(plugin.getName())) {
            throw new IllegalArgumentException("A plugin named " + plugin.getName() + " is loaded already");
        }
        plugins.put(plugin.getName(), plugin);
        for (Permission permission : plugin.getDescription().getPermissions()) {
            permissions.put(permission.getName(), permission);
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public Permission getPermission(String name) {
        return permissions.get(name);
    }

    Iterable<Permission> getPermissions() {
        return permissions.values();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException in this case; this throws
            // IllegalStateException instead.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<Method>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                server.print("[host] " + plugin.getDescription().getFullName()
                        + " attempted to register an invalid EventHandler method signature \"" + method + "\" in "
                        + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, parameters[0], annotation.priority(),
                    annotation.ignoreCancelled()));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            // A handler gets every event its parameter type accepts, supertypes included. Bukkit
            // instead dispatches through the handler list of the event's own class, and it refuses
            // to register a handler for a class without such a list.
            if (!handler.eventType().isInstance(event) || !handler.plugin().isEnabled()) {
                continue;
            }
            if (handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException ex) {
                server.print("[host] Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getDescription().getFullName() + ": " + Host.describe(ex.getCause()));
            } catch (IllegalAccessException ex) {
                server.print("[host] Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getDescription().getFullName() + ": " + ex);
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        server.print("[host] Enabling " + plugin.getDescription().getFullName());
        try {
            loader.enablePlugin(plugin);
        } catch (Throwable ex) {
            server.print("[host] Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?): " + Host.describe(ex));
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            server.print("[host] Disabling " + plugin.getDescription().getFullName());
            try {
                loader.disablePlugin(plugin);
            } catch (Throwable ex) {
                server.print("[host] Error occurred while disabling " + plugin.getDescription().getFullName()
                        + " (Is it up to date?): " + Host.describe(ex));
            }
        }
        // These two steps run even for a plugin that is already disabled, whereas Bukkit cancels
        // tasks and unregisters handlers only while disabling an enabled plugin.
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }
}
