// Stand-in for Bukkit's org.bukkit.entity.Entity: only the members ProWalls and the host call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable {
    Location getLocation();

    World getWorld();

    /** Teleports with cause PLUGIN; false if that was cancelled. */
    boolean teleport(Location location);
}
