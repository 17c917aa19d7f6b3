// Stand-in for Bukkit's org.bukkit.block.BlockState: a snapshot of a block; its metadata is the block's own.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.metadata.Metadatable;

public interface BlockState extends Metadatable {
    Location getLocation();

    Chunk getChunk();

    /** Writes the snapshot to the block if the block is still of the snapshot's type. */
    boolean update();

    /** Writes the snapshot to the block; with force even if the block's type changed meanwhile. */
    boolean update(boolean force);
}
