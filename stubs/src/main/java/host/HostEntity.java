// The host's entity: a location and metadata.
package host;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

abstract class HostEntity implements Entity {
    protected final HostServer server;
    protected Location location;
    private final MetadataStore metadata = new MetadataStore();

    HostEntity(HostServer server, Location location) {
        this.server = server;
        this.location = location.clone();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location destination) {
        return teleport(destination, TeleportCause.PLUGIN);
    }

    public boolean teleport(Location destination, TeleportCause cause) {
        // Always moves and returns true, firing no event; Bukkit returns false for a dead entity
        // or one with a passenger.
        location = destination.clone();
        return true;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        metadata.set(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return metadata.get(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.has(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.remove(key, owningPlugin);
    }

    String describeMetadata() {
        return metadata.describe();
    }
}
