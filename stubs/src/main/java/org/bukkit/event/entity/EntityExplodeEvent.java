// Stand-in for Bukkit's org.bukkit.event.entity.EntityExplodeEvent: an explosion destroys the blocks left in blockList().
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private final Location location;
    private final List<Block> blocks;
    private boolean cancel;

    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks) {
        super(what);
        this.location = location;
        this.blocks = blocks;
    }

    public Location getLocation() {
        return location;
    }

    /** @return the blocks the explosion destroys; handlers remove the ones it should spare */
    public List<Block> blockList() {
        return blocks;
    }

    /**
     * Unlike Bukkit's, no setCancelled here: always false.
     */
    @Override
    public boolean isCancelled() {
        return cancel;
    }
}
