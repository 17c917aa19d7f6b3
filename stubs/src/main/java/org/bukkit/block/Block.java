// Stand-in for Bukkit's org.bukkit.block.Block: only the members ProWalls, the other stand-ins and the host call.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
    Material getType();

    int getTypeId();

    byte getData();

    void setData(byte data);

    boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Chunk getChunk();

    Location getLocation();

    Block getRelative(BlockFace face);

    Block getRelative(BlockFace face, int distance);

    /** @return a snapshot of this block; a {@link Sign} when it is a SIGN_POST or WALL_SIGN */
    BlockState getState();
}
