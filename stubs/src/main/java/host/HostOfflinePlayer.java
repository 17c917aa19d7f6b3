// The host's OfflinePlayer: any name, online or not.
package host;

import java.util.Locale;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

final class HostOfflinePlayer implements OfflinePlayer {
    private final HostServer server;
    private final String name;

    HostOfflinePlayer(HostServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return server.getPlayerExact(name);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OfflinePlayer && name.equalsIgnoreCase(((OfflinePlayer) obj).getName());
    }

    @Override
    public int hashCode() {
        return name.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public String toString() {
        return "HostOfflinePlayer{name=" + name + "}";
    }
}
