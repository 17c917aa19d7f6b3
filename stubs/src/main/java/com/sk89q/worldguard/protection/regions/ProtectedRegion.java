// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.ProtectedRegion (host stub): a named area with flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ProtectedRegion {

    private final String id;
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<Flag<?>, Object>();

    protected ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract BlockVector getMinimumPoint();

    public abstract BlockVector getMaximumPoint();

    /** @return true if the block at that point belongs to the region */
    public abstract boolean contains(Vector pt);

    public boolean contains(int x, int y, int z) {
        return contains(new Vector(x, y, z));
    }

    /** Sets a flag; a null value removes it. */
    public <V> void setFlag(Flag<V> flag, V value) {
        if (value == null) {
            flags.remove(flag);
        } else {
            flags.put(flag, value);
        }
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }
}
